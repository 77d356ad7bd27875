package com.dratetia.assessment.common.view;

/**
 * Listens to entered values and resets
 */
public interface InputListener {

    /**
     * Called with the value the user entered.
     */
    void onValueEntered(String newValue);

    void onReset();
}

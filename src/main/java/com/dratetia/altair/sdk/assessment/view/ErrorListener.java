/*
 * Callback that receives the Throwable of a failed operation.
 */
package com.dratetia.altair.sdk.assessment.view;

public interface ErrorListener {
    void onFailure(Throwable e);
}

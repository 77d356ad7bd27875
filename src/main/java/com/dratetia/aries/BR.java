package com.dratetia.aries;

/**
 * Ids of the data-binding variables of the keyboard layouts; the generated bindings of this package
 * pass them to notifyPropertyChanged. Id 0 stands for every property.
 */
public class BR {
    public static final int _all = 0;

    /**
     * Bindings refer to these ids by number, so the values must stay fixed.
     */
    public static final int viewModel = 1;
}

package com.dratetia.ada.carditemsview.mojo;

/**
 * Ids of the bindable variables of this module's layouts, passed to notifyPropertyChanged by the
 * bindings. 0 stands for "all properties".
 */
public class BR {
  /**
   * Variable ids start at 1 because 0 is taken by _all. Each id must stay unique in this class.
   */
  public static final int _all = 0;

  public static final int autoScroll = 1;

  public static final int cancelledSubscription = 2;

  public static final int darkMode = 3;

  public static final int expanded = 4;

  public static final int inactive = 5;

  public static final int loading = 6;

  public static final int selected = 7;

  public static final int showButtons = 8;

  public static final int showIndicator = 9;

  public static final int tintColor = 10;

  public static final int title = 11;
}

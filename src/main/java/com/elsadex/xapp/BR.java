package com.elsadex.xapp;

/**
 * Ids of the bindable variables, as the generated bindings pass them to setVariable and
 * notifyPropertyChanged.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 2;
}

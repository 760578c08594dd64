/*
 * Registers AppMainViewModel with Hilt through two Dagger modules. One adds the class's fully
 * qualified name to a set of strings. The other binds the view model into a map of ViewModel keyed
 * by that same name, so the set entry and the map key must stay identical.
 */
package com.elsadex.xapp.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AppMainViewModel_HiltModules {
  private AppMainViewModel_HiltModules() {
  }

  /**
   * This module contributes one element to a Set<String> multibinding.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.elsadex.xapp.ui.AppMainViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The string key must match the name returned by KeyModule.provide exactly, or the set entry
     * and the map entry will not pair up.
     */
    @Binds
    @IntoMap
    @StringKey("com.elsadex.xapp.ui.AppMainViewModel")
    public abstract ViewModel binds(AppMainViewModel vm);
  }
}

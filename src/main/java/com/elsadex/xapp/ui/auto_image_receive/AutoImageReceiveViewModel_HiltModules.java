/*
 * Registers AutoImageReceiveViewModel with Hilt under its fully qualified class name, in two
 * forms. BindsModule puts the instance into a string-keyed ViewModel map, and KeyModule adds the
 * same name to a set of strings.
 */
package com.elsadex.xapp.ui.auto_image_receive;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AutoImageReceiveViewModel_HiltModules {
  private AutoImageReceiveViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.elsadex.xapp.ui.auto_image_receive.AutoImageReceiveViewModel")
    public abstract ViewModel binds(AutoImageReceiveViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This literal must stay identical to the @StringKey in BindsModule, so that the set entry
      // and the map entry name the same view model.
      return "com.elsadex.xapp.ui.auto_image_receive.AutoImageReceiveViewModel";
    }
  }
}

/*
 * Exposes the KeyModule class-name string as a Dagger Factory. One stateless instance is shared,
 * and each provided value passes a non-null check before it is returned.
 */
package com.elsadex.xapp.ui.auto_image_receive;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AutoImageReceiveViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AutoImageReceiveViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AutoImageReceiveViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class loads only when create first runs, so class initialization builds the single
   * instance lazily and once.
   */
  private static final class InstanceHolder {
    private static final AutoImageReceiveViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AutoImageReceiveViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

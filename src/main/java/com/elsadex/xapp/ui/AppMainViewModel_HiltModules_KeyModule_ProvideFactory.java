/*
 * Wraps KeyModule.provide as a Dagger Factory of String so the class-name key can be requested
 * like any other binding.
 */
package com.elsadex.xapp.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppMainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Returns the same shared instance on every call, since the factory has no state.
   */
  public static AppMainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AppMainViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialised only on first access to INSTANCE, and JVM class initialisation
   * makes that creation happen once across threads.
   */
  private static final class InstanceHolder {
    private static final AppMainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppMainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Builds InitializingAppViewModel instances for dependency injection. create stores an Application
 * provider, and each get call resolves it and constructs a fresh view model through newInstance.
 */
package com.elsadex.xapp.ui.configuration;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitializingAppViewModel_Factory implements Factory<InitializingAppViewModel> {
  private final Provider<Application> applicationProvider;

  public InitializingAppViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public InitializingAppViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static InitializingAppViewModel_Factory create(
      Provider<Application> applicationProvider) {
    return new InitializingAppViewModel_Factory(applicationProvider);
  }

  /**
   * A static path for callers that already have the Application. It skips the stored provider
   * entirely.
   */
  public static InitializingAppViewModel newInstance(Application application) {
    return new InitializingAppViewModel(application);
  }
}

/*
 * Creates ConfigurationViewModel objects for injection. create wraps an Application provider; get
 * reads that provider each time and passes the value to newInstance, which calls the constructor
 * directly.
 */
package com.elsadex.xapp.ui.configuration;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigurationViewModel_Factory implements Factory<ConfigurationViewModel> {
  private final Provider<Application> applicationProvider;

  public ConfigurationViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConfigurationViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static ConfigurationViewModel_Factory create(Provider<Application> applicationProvider) {
    return new ConfigurationViewModel_Factory(applicationProvider);
  }

  /**
   * Lets a caller that already holds the Application build the view model without going through a
   * provider.
   */
  public static ConfigurationViewModel newInstance(Application application) {
    return new ConfigurationViewModel(application);
  }
}

/*
 * Builds AppMainViewModel instances for Dagger from an Application and an Activity supplied by two
 * providers. The static create method wraps the providers in a factory, and get resolves both
 * providers and passes the values to newInstance.
 */
package com.elsadex.xapp.ui;

import android.app.Activity;
import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppMainViewModel_Factory implements Factory<AppMainViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Activity> activityProvider;

  public AppMainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<Activity> activityProvider) {
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public AppMainViewModel get() {
    return newInstance(applicationProvider.get(), activityProvider.get());
  }

  /**
   * Stores the two providers as given without calling them, so resolving the application and
   * activity waits until get is called.
   */
  public static AppMainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<Activity> activityProvider) {
    return new AppMainViewModel_Factory(applicationProvider, activityProvider);
  }

  /**
   * Calls the constructor directly, which lets callers that already hold both values skip the
   * providers.
   */
  public static AppMainViewModel newInstance(Application application, Activity activity) {
    return new AppMainViewModel(application, activity);
  }
}

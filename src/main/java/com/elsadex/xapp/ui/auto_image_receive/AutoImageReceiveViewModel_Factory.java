/*
 * Builds AutoImageReceiveViewModel objects for Dagger. It keeps a provider of the Application, and
 * on each get call it resolves that provider and passes the result to the view model constructor
 * through newInstance.
 */
package com.elsadex.xapp.ui.auto_image_receive;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoImageReceiveViewModel_Factory implements Factory<AutoImageReceiveViewModel> {
  private final Provider<Application> applicationProvider;

  public AutoImageReceiveViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AutoImageReceiveViewModel get() {
    // Every call constructs a new view model. Nothing is reused between calls at this level.
    return newInstance(applicationProvider.get());
  }

  public static AutoImageReceiveViewModel_Factory create(Provider<Application> applicationProvider) {
    return new AutoImageReceiveViewModel_Factory(applicationProvider);
  }

  public static AutoImageReceiveViewModel newInstance(Application application) {
    return new AutoImageReceiveViewModel(application);
  }
}

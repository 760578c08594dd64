/*
 * Produces FWUpdateViewModel objects for Dagger. Each get call takes the Application from the
 * stored provider and hands it to newInstance, which calls the view model constructor.
 */
package com.elsadex.xapp.ui.fw_update;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FWUpdateViewModel_Factory implements Factory<FWUpdateViewModel> {
  private final Provider<Application> applicationProvider;

  public FWUpdateViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FWUpdateViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static FWUpdateViewModel_Factory create(Provider<Application> applicationProvider) {
    return new FWUpdateViewModel_Factory(applicationProvider);
  }

  /**
   * Constructs the view model straight from a given Application, with no provider involved.
   */
  public static FWUpdateViewModel newInstance(Application application) {
    return new FWUpdateViewModel(application);
  }
}

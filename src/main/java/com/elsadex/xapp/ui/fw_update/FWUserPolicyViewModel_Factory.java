/*
 * Supplies FWUserPolicyViewModel instances for injection. The factory keeps an Application
 * provider, and on every get call it resolves the provider and builds a new view model via
 * newInstance.
 */
package com.elsadex.xapp.ui.fw_update;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FWUserPolicyViewModel_Factory implements Factory<FWUserPolicyViewModel> {
  private final Provider<Application> applicationProvider;

  public FWUserPolicyViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FWUserPolicyViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static FWUserPolicyViewModel_Factory create(Provider<Application> applicationProvider) {
    return new FWUserPolicyViewModel_Factory(applicationProvider);
  }

  /**
   * Usable on its own when the Application is already known. This path does not touch the
   * provider.
   */
  public static FWUserPolicyViewModel newInstance(Application application) {
    return new FWUserPolicyViewModel(application);
  }
}

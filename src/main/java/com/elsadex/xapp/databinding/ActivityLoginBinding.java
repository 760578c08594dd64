/*
 * Abstract base of the login screen's data binding. Every inflate and bind overload ends in
 * ViewDataBinding with R.layout.activity_login, and the overloads without a component pass
 * DataBindingUtil's default one. The views arrive ready through the constructor; a subclass
 * supplies setViewModel, and getViewModel only returns whatever is stored in mViewModel.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.login.LoginView;
import com.elsadex.xapp.ui.login.LoginViewModel;

/**
 * Binding for the login screen. It holds the views of R.layout.activity_login by id and carries
 * the LoginViewModel as its bindable variable.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final CustomIndicator loginCustomIndicator;

  @NonNull
  public final CustomModal loginCustomModal;

  @NonNull
  public final LoginView loginView;

  @NonNull
  public final ScreenTitleView screenTitleView;

  @NonNull
  public final View viewSystemNavigationArea3;

  @Bindable
  protected LoginViewModel mViewModel;

  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomIndicator loginCustomIndicator, CustomModal loginCustomModal, LoginView loginView,
      ScreenTitleView screenTitleView, View viewSystemNavigationArea3) {
    // _localFieldCount is the number of observables the subclass will watch; the five views are
    // then kept as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.loginCustomIndicator = loginCustomIndicator;
    this.loginCustomModal = loginCustomModal;
    this.loginView = loginView;
    this.screenTitleView = screenTitleView;
    this.viewSystemNavigationArea3 = viewSystemNavigationArea3;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so a component installed app-wide still reaches
    // this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; the binding is returned either
    // way.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached for the caller to add.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from activity_login; the cast holds only for
    // that layout.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}

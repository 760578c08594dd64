/*
 * Abstract base of the progress modal's data binding: every inflate and bind overload resolves
 * through ViewDataBinding with R.layout.progress_modal, the forms without a component using
 * DataBindingUtil's default one. With no view fields, the constructor only forwards the
 * observed-field count; the subclass supplies setViewModel.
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
import com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel;

/**
 * Binding for R.layout.progress_modal, the progress bar and text shown while the user settings
 * are being transferred. Its views have no ids; they are bound to the view model's progress and
 * progressText.
 */
public abstract class ProgressModalBinding extends ViewDataBinding {
  @Bindable
  protected UserInfoConfigViewModel mViewModel;

  /**
   * ProgressModalBindingImpl passes 2 here, one for each LiveData it watches.
   */
  protected ProgressModalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable UserInfoConfigViewModel viewModel);

  @Nullable
  public UserInfoConfigViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ProgressModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProgressModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the modal is added to root as it is inflated.
    return ViewDataBinding.<ProgressModalBinding>inflateInternal(inflater, R.layout.progress_modal, root, attachToRoot, component);
  }

  public static ProgressModalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressModalBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from progress_modal; the cast holds only for
    // that layout.
    return (ProgressModalBinding)bind(component, view, R.layout.progress_modal);
  }
}

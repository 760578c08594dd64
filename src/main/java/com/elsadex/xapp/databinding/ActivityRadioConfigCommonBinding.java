/*
 * Abstract base for the radio configuration screen binding: it holds the three id-bound views and
 * the @Bindable view model, and offers static inflate and bind factories. Every inflate overload
 * ends in inflateInternal with R.layout.activity_radio_config_common, and bind wraps a view that
 * has already been inflated. The public forms without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). setViewModel is left to the implementing class.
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
import com.elsadex.xapp.ui.common.CustomRecyclerView;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.configuration.ActivityRecordConfigViewModel;

public abstract class ActivityRadioConfigCommonBinding extends ViewDataBinding {
  @NonNull
  public final CustomRecyclerView radioConfigRecyclerView;

  @NonNull
  public final ScreenTitleView radioConfigScreenTitleView;

  @NonNull
  public final View viewActivityRadioConfigSystemNavigationArea;

  /**
   * Only the subclass's setViewModel stores this value; getViewModel returns whatever was last
   * stored, or null before any call.
   */
  @Bindable
  protected ActivityRecordConfigViewModel mViewModel;

  protected ActivityRadioConfigCommonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomRecyclerView radioConfigRecyclerView,
      ScreenTitleView radioConfigScreenTitleView, View viewActivityRadioConfigSystemNavigationArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioConfigRecyclerView = radioConfigRecyclerView;
    this.radioConfigScreenTitleView = radioConfigScreenTitleView;
    this.viewActivityRadioConfigSystemNavigationArea = viewActivityRadioConfigSystemNavigationArea;
  }

  public abstract void setViewModel(@Nullable ActivityRecordConfigViewModel viewModel);

  @Nullable
  public ActivityRecordConfigViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRadioConfigCommonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRadioConfigCommonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for layout parameters and the caller adds the
    // returned root view itself.
    return ViewDataBinding.<ActivityRadioConfigCommonBinding>inflateInternal(inflater, R.layout.activity_radio_config_common, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRadioConfigCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRadioConfigCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the binding's root
    // view to a hierarchy.
    return ViewDataBinding.<ActivityRadioConfigCommonBinding>inflateInternal(inflater, R.layout.activity_radio_config_common, null, false, component);
  }

  public static ActivityRadioConfigCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRadioConfigCommonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_radio_config_common.
    return (ActivityRadioConfigCommonBinding)bind(component, view, R.layout.activity_radio_config_common);
  }
}

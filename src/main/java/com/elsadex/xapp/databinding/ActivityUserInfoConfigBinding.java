/*
 * Holds typed references to the views of the user-info configuration screen and to the view model
 * that drives them. It offers static ways to get that holder, either by inflating the layout or by
 * binding to a view tree already inflated from it. Every inflate and bind path names the same
 * layout resource, and the forms without a component argument fill in the default binding
 * component before delegating. Subclasses supply setViewModel, which has to store into mViewModel
 * for getViewModel to return it.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.CustomModalScrollList;
import com.elsadex.xapp.ui.common.CustomRecyclerView;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel;

public abstract class ActivityUserInfoConfigBinding extends ViewDataBinding {
  @NonNull
  public final ScreenTitleView screenTitleView;

  @NonNull
  public final CustomRecyclerView settingRycyclerView;

  @NonNull
  public final FrameLayout userInfoBottomView;

  @NonNull
  public final CustomIndicator userInfoConfigCustomIndicator;

  @NonNull
  public final CustomModal userInfoConfigCustomModal;

  @NonNull
  public final CustomModalScrollList userInfoConfigCustomScrollModal;

  @NonNull
  public final ProgressModalBinding userInfoConfigProgressModal;

  /**
   * Read by getViewModel and written only through the subclass's setViewModel; marked bindable so
   * a replacement can be announced to observers of this binding.
   */
  @Bindable
  protected UserInfoConfigViewModel mViewModel;

  /**
   * Each view reference is assigned once and never reassigned, so a binding stays tied to the one
   * inflated tree whose views the subclass located and passed in; the local field count tells the
   * base class how many observable objects it may track.
   */
  protected ActivityUserInfoConfigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScreenTitleView screenTitleView, CustomRecyclerView settingRycyclerView,
      FrameLayout userInfoBottomView, CustomIndicator userInfoConfigCustomIndicator,
      CustomModal userInfoConfigCustomModal,
      CustomModalScrollList userInfoConfigCustomScrollModal,
      ProgressModalBinding userInfoConfigProgressModal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.screenTitleView = screenTitleView;
    this.settingRycyclerView = settingRycyclerView;
    this.userInfoBottomView = userInfoBottomView;
    this.userInfoConfigCustomIndicator = userInfoConfigCustomIndicator;
    this.userInfoConfigCustomModal = userInfoConfigCustomModal;
    this.userInfoConfigCustomScrollModal = userInfoConfigCustomScrollModal;
    this.userInfoConfigProgressModal = userInfoConfigProgressModal;
  }

  public abstract void setViewModel(@Nullable UserInfoConfigViewModel viewModel);

  @Nullable
  public UserInfoConfigViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityUserInfoConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; with attachToRoot false, root
    // only lends layout parameters to the inflated tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserInfoConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserInfoConfigBinding>inflateInternal(inflater, R.layout.activity_user_info_config, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserInfoConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserInfoConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the returned root view carries no layout parameters
    // taken from a container.
    return ViewDataBinding.<ActivityUserInfoConfigBinding>inflateInternal(inflater, R.layout.activity_user_info_config, null, false, component);
  }

  public static ActivityUserInfoConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserInfoConfigBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the base lookup returning a binding made for activity_user_info_config,
    // the layout id passed here.
    return (ActivityUserInfoConfigBinding)bind(component, view, R.layout.activity_user_info_config);
  }
}

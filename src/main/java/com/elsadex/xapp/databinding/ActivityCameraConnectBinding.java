/*
 * Gives typed handles to the views of the activity_camera_connect layout and holds the
 * CameraConnectViewModel that the layout's expressions read. The inflate methods build a new view
 * tree from that layout, and bind wraps a tree that is already inflated; both go through
 * ViewDataBinding with a binding component, which is DataBindingUtil's default unless one is
 * passed. A subclass must supply setViewModel, which stores mViewModel and schedules a rebind,
 * while getViewModel only reads it back.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.camera_connect.CameraConnectViewModel;
import com.elsadex.xapp.ui.common.BulletedLabels;
import com.elsadex.xapp.ui.common.CustomConstraintLayout;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.ScreenTitleView;

public abstract class ActivityCameraConnectBinding extends ViewDataBinding {
  @NonNull
  public final BulletedLabels bulletedLabels2;

  @NonNull
  public final CustomConstraintLayout contentLayout;

  @NonNull
  public final CustomModal errorModal;

  @NonNull
  public final CustomIndicator indicator10;

  @NonNull
  public final ScreenTitleView screenTitleView3;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final View viewSystemNavigationArea;

  @Bindable
  protected CameraConnectViewModel mViewModel;

  /**
   * Each view argument is stored as given; _localFieldCount is the number of observable slots the
   * base class tracks for this binding.
   */
  protected ActivityCameraConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BulletedLabels bulletedLabels2, CustomConstraintLayout contentLayout, CustomModal errorModal,
      CustomIndicator indicator10, ScreenTitleView screenTitleView3, TextView textView26,
      View viewSystemNavigationArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bulletedLabels2 = bulletedLabels2;
    this.contentLayout = contentLayout;
    this.errorModal = errorModal;
    this.indicator10 = indicator10;
    this.screenTitleView3 = screenTitleView3;
    this.textView26 = textView26;
    this.viewSystemNavigationArea = viewSystemNavigationArea;
  }

  /**
   * Implementations must store the model in mViewModel and mark the bindings dirty so the views
   * are refreshed.
   */
  public abstract void setViewModel(@Nullable CameraConnectViewModel viewModel);

  @Nullable
  public CameraConnectViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCameraConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; root may be null, in which
    // case nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_camera_connect and returns the binding typed as
    // this class.
    return ViewDataBinding.<ActivityCameraConnectBinding>inflateInternal(inflater, R.layout.activity_camera_connect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCameraConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new tree is not attached anywhere and no parent
    // layout params are applied to its root.
    return ViewDataBinding.<ActivityCameraConnectBinding>inflateInternal(inflater, R.layout.activity_camera_connect, null, false, component);
  }

  public static ActivityCameraConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from activity_camera_connect, since the layout id
    // picks the binding class.
    return (ActivityCameraConnectBinding)bind(component, view, R.layout.activity_camera_connect);
  }
}

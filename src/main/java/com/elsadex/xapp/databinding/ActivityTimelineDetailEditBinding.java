/*
 * Declares the typed holder for the activity_timeline_detail_edit layout: one final field per
 * view, plus the bound TimelineDetailEditViewModel variable. Callers get an instance from the
 * static inflate or bind methods, which hand the layout resource to ViewDataBinding and cast its
 * result to this type. ActivityTimelineDetailEditBindingImpl supplies the views to the constructor
 * and implements setViewModel, which is what actually pushes view model values into these views.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.CustomConstraintLayout;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomLinearLayout;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.common.UserInputView;
import com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailCustomEditText;
import com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewModel;

/**
 * All 24 view fields are final, assigned once in the constructor and marked non-null, so a
 * subclass must supply a view for every one of them.
 */
public abstract class ActivityTimelineDetailEditBinding extends ViewDataBinding {
  @NonNull
  public final CustomIndicator customIndicator;

  @NonNull
  public final CustomLinearLayout customLinearLayout;

  @NonNull
  public final CustomLinearLayout customLinearLayout2;

  @NonNull
  public final ImageButton imageDelete;

  @NonNull
  public final TextView imageTitleLabel;

  @NonNull
  public final ImageButton imageUpload;

  @NonNull
  public final View keyboardArea;

  /**
   * The subclass fills this from slot 0 of its mapped views, which is the root view of the layout.
   */
  @NonNull
  public final CustomConstraintLayout layoutRoot;

  @NonNull
  public final TextView locationInfoDeleteButton;

  @NonNull
  public final CustomConstraintLayout locationInfoDeleteCustomConstraintLayout;

  @NonNull
  public final TextView locationInfoDeleteLabel;

  @NonNull
  public final TextView locationInfoLabel;

  @NonNull
  public final CustomModal modal;

  @NonNull
  public final TimelineDetailCustomEditText pointMemoEdit;

  @NonNull
  public final TextView pointMemoLabel;

  @NonNull
  public final ScreenTitleView screenTitleView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button shootingInfoDeleteButton;

  @NonNull
  public final CustomConstraintLayout shootingInfoDeleteButtonView;

  @NonNull
  public final TimelineDetailCustomEditText shootingMemoEdit;

  @NonNull
  public final TextView shootingMemoLabel;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final UserInputView userInputView;

  @NonNull
  public final View viewSystemNavigationArea;

  /**
   * Last view model passed to setViewModel; it stays null until one is set, and getViewModel
   * returns it unchanged.
   */
  @Bindable
  protected TimelineDetailEditViewModel mViewModel;

  /**
   * _localFieldCount is how many observable sources the base class can track for this binding; the
   * subclass passes 10, one for each LiveData or StateFlow it watches.
   */
  protected ActivityTimelineDetailEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomIndicator customIndicator, CustomLinearLayout customLinearLayout,
      CustomLinearLayout customLinearLayout2, ImageButton imageDelete, TextView imageTitleLabel,
      ImageButton imageUpload, View keyboardArea, CustomConstraintLayout layoutRoot,
      TextView locationInfoDeleteButton,
      CustomConstraintLayout locationInfoDeleteCustomConstraintLayout,
      TextView locationInfoDeleteLabel, TextView locationInfoLabel, CustomModal modal,
      TimelineDetailCustomEditText pointMemoEdit, TextView pointMemoLabel,
      ScreenTitleView screenTitleView, ScrollView scrollView, Button shootingInfoDeleteButton,
      CustomConstraintLayout shootingInfoDeleteButtonView,
      TimelineDetailCustomEditText shootingMemoEdit, TextView shootingMemoLabel,
      ImageView thumbnailImage, UserInputView userInputView, View viewSystemNavigationArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customIndicator = customIndicator;
    this.customLinearLayout = customLinearLayout;
    this.customLinearLayout2 = customLinearLayout2;
    this.imageDelete = imageDelete;
    this.imageTitleLabel = imageTitleLabel;
    this.imageUpload = imageUpload;
    this.keyboardArea = keyboardArea;
    this.layoutRoot = layoutRoot;
    this.locationInfoDeleteButton = locationInfoDeleteButton;
    this.locationInfoDeleteCustomConstraintLayout = locationInfoDeleteCustomConstraintLayout;
    this.locationInfoDeleteLabel = locationInfoDeleteLabel;
    this.locationInfoLabel = locationInfoLabel;
    this.modal = modal;
    this.pointMemoEdit = pointMemoEdit;
    this.pointMemoLabel = pointMemoLabel;
    this.screenTitleView = screenTitleView;
    this.scrollView = scrollView;
    this.shootingInfoDeleteButton = shootingInfoDeleteButton;
    this.shootingInfoDeleteButtonView = shootingInfoDeleteButtonView;
    this.shootingMemoEdit = shootingMemoEdit;
    this.shootingMemoLabel = shootingMemoLabel;
    this.thumbnailImage = thumbnailImage;
    this.userInputView = userInputView;
    this.viewSystemNavigationArea = viewSystemNavigationArea;
  }

  /**
   * The implementation stores the value, marks the view model as dirty and schedules a rebind
   * rather than updating views immediately.
   */
  public abstract void setViewModel(@Nullable TimelineDetailEditViewModel viewModel);

  @Nullable
  public TimelineDetailEditViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Same as the four-argument overload, using whatever default DataBindingComponent is currently
   * registered with DataBindingUtil.
   */
  @NonNull
  public static ActivityTimelineDetailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_timeline_detail_edit; with attachToRoot false, root only supplies
   * layout parameters and the returned binding's root is not added to it.
   */
  @NonNull
  @Deprecated
  public static ActivityTimelineDetailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTimelineDetailEditBinding>inflateInternal(inflater, R.layout.activity_timeline_detail_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a window or
   * parent itself.
   */
  @NonNull
  public static ActivityTimelineDetailEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimelineDetailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTimelineDetailEditBinding>inflateInternal(inflater, R.layout.activity_timeline_detail_edit, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component.
   */
  @NonNull
  public static ActivityTimelineDetailEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimelineDetailEditBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view really comes from activity_timeline_detail_edit, since the
    // layout id decides which binding class is built.
    return (ActivityTimelineDetailEditBinding)bind(component, view, R.layout.activity_timeline_detail_edit);
  }
}

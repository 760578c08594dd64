/*
 * Holds typed references to the views of the walk-through screen: a ViewPager2 for the pages,
 * back, next and complete controls in plain and image forms, a title view, a Compose host and the
 * surrounding layouts. It also carries the walk-through view model. Static factories inflate the
 * activity_walk_through layout or bind to a view already inflated from it, with the forms that
 * lack a component argument filling in the default one. Subclasses implement setViewModel and must
 * store into mViewModel for getViewModel to return it.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.CustomConstraintLayout;
import com.elsadex.xapp.ui.common.CustomLinearLayout;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.walk_through.WalkThroughViewModel;

public abstract class ActivityWalkThroughBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backImageButton;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final AppCompatButton completeImageButton;

  @NonNull
  public final ComposeView composeView;

  /**
   * Typed only as View, so callers needing a more specific type must cast it themselves.
   */
  @NonNull
  public final View navigationView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageButton nextImageButton;

  @NonNull
  public final ScreenTitleView screenTitleView;

  @NonNull
  public final View transmissionTitle;

  @NonNull
  public final CustomConstraintLayout walkThroughFullScreenControl;

  @NonNull
  public final CustomLinearLayout walkThroughMain;

  @NonNull
  public final ViewPager2 walkThroughViewPager2;

  /**
   * Written by the subclass's setViewModel and read back by getViewModel; bindable so a
   * replacement can be announced to observers of this binding.
   */
  @Bindable
  protected WalkThroughViewModel mViewModel;

  /**
   * Every view reference is fixed at construction and never reassigned, so a binding stays tied to
   * one inflated tree.
   */
  protected ActivityWalkThroughBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backImageButton, Button completeButton, AppCompatButton completeImageButton,
      ComposeView composeView, View navigationView, Button nextButton, ImageButton nextImageButton,
      ScreenTitleView screenTitleView, View transmissionTitle,
      CustomConstraintLayout walkThroughFullScreenControl, CustomLinearLayout walkThroughMain,
      ViewPager2 walkThroughViewPager2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImageButton = backImageButton;
    this.completeButton = completeButton;
    this.completeImageButton = completeImageButton;
    this.composeView = composeView;
    this.navigationView = navigationView;
    this.nextButton = nextButton;
    this.nextImageButton = nextImageButton;
    this.screenTitleView = screenTitleView;
    this.transmissionTitle = transmissionTitle;
    this.walkThroughFullScreenControl = walkThroughFullScreenControl;
    this.walkThroughMain = walkThroughMain;
    this.walkThroughViewPager2 = walkThroughViewPager2;
  }

  /**
   * Left to the subclass; getViewModel only returns what that setter stored in mViewModel.
   */
  public abstract void setViewModel(@Nullable WalkThroughViewModel viewModel);

  @Nullable
  public WalkThroughViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityWalkThroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; attachToRoot decides whether the inflated tree is added to
    // root or root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWalkThroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWalkThroughBinding>inflateInternal(inflater, R.layout.activity_walk_through, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWalkThroughBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWalkThroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so no layout parameters are taken from a container.
    return ViewDataBinding.<ActivityWalkThroughBinding>inflateInternal(inflater, R.layout.activity_walk_through, null, false, component);
  }

  public static ActivityWalkThroughBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWalkThroughBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base lookup returning a binding for activity_walk_through, the layout
    // id passed here.
    return (ActivityWalkThroughBinding)bind(component, view, R.layout.activity_walk_through);
  }
}

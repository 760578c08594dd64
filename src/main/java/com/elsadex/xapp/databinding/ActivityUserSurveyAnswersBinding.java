/*
 * Holds typed references to the four views of the user survey answers layout: a Compose host, two
 * plain views and the root constraint layout. Static factories either inflate that layout or bind
 * to a view already inflated from it. No bindable variable is declared, so the binding only gives
 * access to views.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.CustomConstraintLayout;

public abstract class ActivityUserSurveyAnswersBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final View navigationView;

  @NonNull
  public final View pickerView;

  @NonNull
  public final CustomConstraintLayout rootLayout;

  /**
   * Each field is assigned once; the subclass passes the views already cast from the array the
   * layout was mapped into.
   */
  protected ActivityUserSurveyAnswersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ComposeView composeView, View navigationView, View pickerView,
      CustomConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.navigationView = navigationView;
    this.pickerView = pickerView;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static ActivityUserSurveyAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserSurveyAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate form ends here or at the parentless variant, both naming
    // activity_user_survey_answers, so the result always belongs to that layout.
    return ViewDataBinding.<ActivityUserSurveyAnswersBinding>inflateInternal(inflater, R.layout.activity_user_survey_answers, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserSurveyAnswersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserSurveyAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view carries no layout parameters from a
    // container.
    return ViewDataBinding.<ActivityUserSurveyAnswersBinding>inflateInternal(inflater, R.layout.activity_user_survey_answers, null, false, component);
  }

  public static ActivityUserSurveyAnswersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserSurveyAnswersBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the base lookup returning a binding for activity_user_survey_answers, the
    // layout id handed over here.
    return (ActivityUserSurveyAnswersBinding)bind(component, view, R.layout.activity_user_survey_answers);
  }
}

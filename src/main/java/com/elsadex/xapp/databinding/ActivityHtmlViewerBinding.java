/*
 * Gives typed handles to the views of the activity_html_viewer layout, among them a WebView, a
 * language picker, an agreement button, an error modal and an indicator, and holds the
 * AbstractHtmlViewerViewModel its expressions read. It is built the same way as the other layout
 * bindings: inflate creates a new tree from the layout and bind wraps an inflated one, using
 * DataBindingUtil's default component unless one is given. A subclass supplies setViewModel, which
 * must store the model in mViewModel; getViewModel returns that field.
 */
package com.elsadex.xapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel;
import com.elsadex.xapp.ui.common.CustomConstraintLayout;
import com.elsadex.xapp.ui.common.CustomIndicator;
import com.elsadex.xapp.ui.common.CustomLinearLayout;
import com.elsadex.xapp.ui.common.CustomModal;
import com.elsadex.xapp.ui.common.ScreenTitleView;
import com.elsadex.xapp.ui.configuration.LanguagePickerView;

public abstract class ActivityHtmlViewerBinding extends ViewDataBinding {
  @NonNull
  public final Button AgreementButton;

  @NonNull
  public final CustomConstraintLayout buttonView1;

  @NonNull
  public final View clearView1;

  @NonNull
  public final CustomIndicator customIndicator;

  @NonNull
  public final View dividerView;

  @NonNull
  public final CustomModal errorModal;

  @NonNull
  public final CustomLinearLayout languagePicker;

  @NonNull
  public final LanguagePickerView languagePickerView1;

  @NonNull
  public final FrameLayout lineView;

  @NonNull
  public final View pickerView1;

  @NonNull
  public final ScreenTitleView screenTitleView1;

  @NonNull
  public final View systemNavigation1;

  @NonNull
  public final CustomConstraintLayout viewRoot;

  @NonNull
  public final WebView webView1;

  @Bindable
  protected AbstractHtmlViewerViewModel mViewModel;

  /**
   * Stores each view handle exactly as passed, keeping the order the parameters arrive in;
   * _localFieldCount goes to the base class as the number of observable slots it tracks.
   */
  protected ActivityHtmlViewerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button AgreementButton, CustomConstraintLayout buttonView1,
      View clearView1, CustomIndicator customIndicator, View dividerView, CustomModal errorModal,
      CustomLinearLayout languagePicker, LanguagePickerView languagePickerView1,
      FrameLayout lineView, View pickerView1, ScreenTitleView screenTitleView1,
      View systemNavigation1, CustomConstraintLayout viewRoot, WebView webView1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.AgreementButton = AgreementButton;
    this.buttonView1 = buttonView1;
    this.clearView1 = clearView1;
    this.customIndicator = customIndicator;
    this.dividerView = dividerView;
    this.errorModal = errorModal;
    this.languagePicker = languagePicker;
    this.languagePickerView1 = languagePickerView1;
    this.lineView = lineView;
    this.pickerView1 = pickerView1;
    this.screenTitleView1 = screenTitleView1;
    this.systemNavigation1 = systemNavigation1;
    this.viewRoot = viewRoot;
    this.webView1 = webView1;
  }

  /**
   * The abstract type lets the binding accept any subclass of AbstractHtmlViewerViewModel.
   */
  public abstract void setViewModel(@Nullable AbstractHtmlViewerViewModel viewModel);

  @Nullable
  public AbstractHtmlViewerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHtmlViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; root may be null, and then nothing is
    // attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHtmlViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_html_viewer and returns the binding typed as this
    // class.
    return ViewDataBinding.<ActivityHtmlViewerBinding>inflateInternal(inflater, R.layout.activity_html_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHtmlViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHtmlViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the tree unattached, so no parent layout params
    // are applied to its root.
    return ViewDataBinding.<ActivityHtmlViewerBinding>inflateInternal(inflater, R.layout.activity_html_viewer, null, false, component);
  }

  public static ActivityHtmlViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHtmlViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view was inflated from activity_html_viewer, because the layout
    // id decides which binding class is made.
    return (ActivityHtmlViewerBinding)bind(component, view, R.layout.activity_html_viewer);
  }
}

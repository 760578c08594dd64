/*
 * Concrete binding for the survey answers layout that only maps views: it observes no fields and
 * has no variables, so a rebind does nothing but clear its single dirty bit.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsadex.xapp.R;

public class ActivityUserSurveyAnswersBindingImpl extends ActivityUserSurveyAnswersBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // No included layouts; the three named views take slots 1 to 3 and the root layout takes slot
    // 0 of a four-slot array.
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.pickerView, 1);
    sViewsWithIds.put(R.id.compose_view, 2);
    sViewsWithIds.put(R.id.navigationView, 3);
  }

  private long mDirtyFlags = -1L;

  public ActivityUserSurveyAnswersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityUserSurveyAnswersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, matching onFieldChange, which returns false for any change.
    super(bindingComponent, root, 0
      , (androidx.compose.ui.platform.ComposeView) bindings[2]
      , (android.view.View) bindings[3]
      , (android.view.View) bindings[1]
      , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0]
      );
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the single 0x1 bit, which the first executeBindings pass clears.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Returns true for any id and stores nothing, as there are no variables to receive.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

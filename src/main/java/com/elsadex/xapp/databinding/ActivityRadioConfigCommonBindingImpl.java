/*
 * Implements the radio configuration binding for a layout without binding expressions. The
 * constructor maps four views, slots 1 to 3 by id and the root in slot 0, and uses no observer
 * slots. setViewModel only stores the model and schedules nothing, onFieldChange always returns
 * false, and executeBindings just clears mDirtyFlags. As a result, hasPendingBindings is true only
 * from invalidateAll until the next pass.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;

public class ActivityRadioConfigCommonBindingImpl extends ActivityRadioConfigCommonBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radioConfigScreenTitleView, 1);
        sViewsWithIds.put(R.id.radioConfigRecyclerView, 2);
        sViewsWithIds.put(R.id.viewActivityRadioConfigSystemNavigationArea, 3);
    }
    // views
    @NonNull
    private final com.elsadex.xapp.ui.common.CustomConstraintLayout mboundView0;

    public ActivityRadioConfigCommonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array, and sViewsWithIds supplies slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityRadioConfigCommonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0, because nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (com.elsadex.xapp.ui.common.CustomRecyclerView) bindings[2]
            , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[1]
            , (android.view.View) bindings[3]
            );
        // The root layout is not a base-class field, so it is kept here only to clear its tag.
        this.mboundView0 = (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.elsadex.xapp.ui.configuration.ActivityRecordConfigViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No view reads the model, so storing it sets no dirty bit and triggers no rebind.
     */
    public void setViewModel(@Nullable com.elsadex.xapp.ui.configuration.ActivityRecordConfigViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // There is nothing to write to the views; clearing the flags under the lock is what ends
        // the pending state that invalidateAll began.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Keeps a progress bar and a text view in step with the view model's progress and progressText
 * LiveData. Setting the model, or a change in either LiveData, ORs a bit into mDirtyFlags and
 * leads to a rebind. executeBindings takes and clears the flags under lock, rereads only what the
 * set bits cover, re-registers the LiveData as observed fields 0 and 1, and writes the values to
 * the views.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.BR;

/**
 * Dirty bits: 0x1 progress, 0x2 progressText, 0x4 the view model, 0x8 a full rebind.
 */
public class ProgressModalBindingImpl extends ProgressModalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view has an id; mapBindings finds the three by the binding tags in the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final com.elsadex.xapp.ui.common.CustomConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ProgressModalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProgressModalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 is progress, slot 1 is progressText.
        super(bindingComponent, root, 2);
        this.mboundView0 = (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone covers everything, since both masks, 0xd and 0xe, include it.
                mDirtyFlags = 0x8L;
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
        if (BR.viewModel == variableId) {
            setViewModel((com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies in both masks, so a new model rereads both LiveData and rebinds both views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel(0x1L, fieldId);
            case 1 :
                return onChangeViewModel(0x2L, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(long flag, int fieldId) {
        // A LiveData change arrives as BR._all; returning true makes the base class request a
        // rebind, while any other id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a change during this pass sets a fresh bit for
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelProgress = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelProgressText = null;
        int viewModelProgressGetValue = 0;
        java.lang.String viewModelProgressTextGetValue = null;

        // 0xd is progress, model or full rebind; for example a progressText change alone sets 0x2,
        // which skips this block and leaves the bar as it is.
        if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.getProgress();
                }
                // Runs with null too, dropping the old slot-0 registration, so a replaced or
                // cleared model stops driving updates.
                updateLiveDataRegistration(0, viewModelProgress);
                // A null model, LiveData or value leaves the bar at 0, since safeUnbox turns a
                // null Integer into 0.
                if (viewModelProgress != null) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.progress.getValue())
                    viewModelProgressGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgress.getValue());
                }
        }
        // 0xe is progressText, model or full rebind.
        if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.progressText
                    viewModelProgressText = viewModel.getProgressText();
                }
                updateLiveDataRegistration(1, viewModelProgressText);
                if (viewModelProgressText != null) {
                    // read viewModel.progressText.getValue()
                    viewModelProgressTextGetValue = viewModelProgressText.getValue();
                }
        }
        // Views are written only after all reads, under the same masks as the reads.
        if ((dirtyFlags & 0xdL) != 0) {
            this.mboundView1.setProgress(viewModelProgressGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelProgressTextGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

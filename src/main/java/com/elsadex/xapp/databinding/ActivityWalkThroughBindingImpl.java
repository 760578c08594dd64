/*
 * The constructor collects the 12 views of the layout, passes them to the base class, and starts
 * with the full-rebind flag. executeBindings only resets mDirtyFlags, so hasPendingBindings is
 * true from construction or invalidateAll until the next binding pass runs.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.BR;
import com.elsadex.xapp.R;

/**
 * The walk-through layout binds no expression; the view model is only held. Dirty bits: 0x1 the
 * view model, 0x2 a full rebind.
 */
public class ActivityWalkThroughBindingImpl extends ActivityWalkThroughBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; every other view is found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is the view's slot in the array mapBindings fills; the constructor reads the
        // same slots, so both must change together.
        sViewsWithIds.put(R.id.screenTitleView, 1);
        sViewsWithIds.put(R.id.transmissionTitle, 2);
        sViewsWithIds.put(R.id.walkThroughMain, 3);
        sViewsWithIds.put(R.id.walkThroughViewPager2, 4);
        sViewsWithIds.put(R.id.composeView, 5);
        sViewsWithIds.put(R.id.nextButton, 6);
        sViewsWithIds.put(R.id.completeButton, 7);
        sViewsWithIds.put(R.id.nextImageButton, 8);
        sViewsWithIds.put(R.id.backImageButton, 9);
        sViewsWithIds.put(R.id.completeImageButton, 10);
        sViewsWithIds.put(R.id.navigationView, 11);
    }

    public ActivityWalkThroughBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root at 0 plus the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityWalkThroughBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Third argument 0: this binding observes no LiveData or observable fields; the casts
        // follow the base constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.compose.ui.platform.ComposeView) bindings[5]
            , (android.view.View) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageButton) bindings[8]
            , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[1]
            , (android.view.View) bindings[2]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0]
            , (com.elsadex.xapp.ui.common.CustomLinearLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        // Clears the tag data binding used to find this view; setRootTag then marks the root so a
        // later lookup from it returns this binding.
        this.walkThroughFullScreenControl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: 0x2 already stands for a full rebind.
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
        // Any other variable id is declined with false; a model of the wrong type fails in the
        // cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.elsadex.xapp.ui.walk_through.WalkThroughViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elsadex.xapp.ui.walk_through.WalkThroughViewModel ViewModel) {
        // Only stored: no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change notification marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing is the whole pass; hasPendingBindings then reads false until invalidateAll
            // sets 0x2 again.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

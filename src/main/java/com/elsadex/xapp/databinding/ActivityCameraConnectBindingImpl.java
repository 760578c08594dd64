/*
 * Keeps two views of the camera-connect screen in step with CameraConnectViewModel: errorModal and
 * indicator10 become VISIBLE when the model's matching ObservableField<Boolean> holds true, and
 * GONE when it holds false or null or when there is no model. A bitmask in mDirtyFlags records
 * what changed: field callbacks set bits 0 and 1, setViewModel sets bit 2 and invalidateAll sets
 * bit 3. executeBindings takes and clears that mask under the instance lock, re-reads only the
 * fields whose bits are set, moves the observers to the current fields, and sets visibility. The
 * constructor maps the inflated tree into an eight-slot array and casts each slot into the view
 * fields of the parent class.
 */
package com.elsadex.xapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.camera_connect.CameraConnectViewModel;

public class ActivityCameraConnectBindingImpl extends ActivityCameraConnectBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 3 through 7 of the bindings array; slots 0 to 2 hold the root,
        // indicator10 and errorModal, which the constructor reads and then clears tags on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screenTitleView3, 3);
        sViewsWithIds.put(R.id.contentLayout, 4);
        sViewsWithIds.put(R.id.textView26, 5);
        sViewsWithIds.put(R.id.bulletedLabels2, 6);
        sViewsWithIds.put(R.id.viewSystemNavigationArea, 7);
    }
    /**
     * The root CustomConstraintLayout, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final com.elsadex.xapp.ui.common.CustomConstraintLayout mboundView0;

    public ActivityCameraConnectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering slots 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCameraConnectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots, matching the two cases in onFieldChange and the two
        // updateRegistration ids.
        super(bindingComponent, root, 2
            , (com.elsadex.xapp.ui.common.BulletedLabels) bindings[6]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[4]
            , (com.elsadex.xapp.ui.common.CustomModal) bindings[2]
            , (com.elsadex.xapp.ui.common.CustomIndicator) bindings[1]
            , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[7]
            );
        // Clears the tags on the views that carry bound expressions once mapBindings has located
        // them.
        this.errorModal.setTag(null);
        this.indicator10.setTag(null);
        this.mboundView0 = (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so it can be found again from the view.
        setRootTag(root);
        // Marks everything dirty so the first pass computes both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is bit 3; it lies inside both masks (0x8 & 0xd = 0x8 and 0x8 & 0xe = 0x8),
                // so the next pass refreshes both views.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that every writer of mDirtyFlags uses.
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
        // Id 2 is the viewModel variable, the same id passed to notifyPropertyChanged; any other
        // id is ignored and reported as not set.
        if (2 == variableId) {
            setViewModel((CameraConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CameraConnectViewModel ViewModel) {
        // The field is written before the dirty bit, so the pass that follows reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 is in both 0xd and 0xe, so a new model refreshes both views and moves both
            // registrations to its fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the error-modal flag, 1 for
        // the indicator flag.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsVisibleErrorModal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsVisibleIndicator((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsVisibleErrorModal(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsVisibleErrorModal, int fieldId) {
        // Only fieldId 0, the notice sent when the whole ObservableField changes, sets bit 0;
        // returning true lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsVisibleIndicator(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsVisibleIndicator, int fieldId) {
        // Same as the error-modal case but for bit 1, so only the indicator is recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask in one locked step means a change made during this pass
        // sets new bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when a branch below is skipped; with a null model the Boolean stays
        // null, safeUnbox turns it into false, and the view becomes GONE.
        int viewModelIsVisibleErrorModalViewVISIBLEViewGONE = 0;
        boolean viewModelIsVisibleErrorModalGetValue = false;
        int viewModelIsVisibleIndicatorViewVISIBLEViewGONE = 0;
        com.elsadex.xapp.ui.camera_connect.CameraConnectViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsVisibleErrorModalGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsVisibleErrorModal = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsVisibleIndicator = null;
        java.lang.Boolean viewModelIsVisibleIndicatorGet = null;
        boolean viewModelIsVisibleIndicatorGetValue = false;

        // 0xf covers bits 0 to 3, every input this binding reads.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is bits 0, 2 and 3: the error-modal field changed, the model changed or all
                // was invalidated; an indicator-only change (bit 1) skips this block.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isVisibleErrorModal()
                            viewModelIsVisibleErrorModal = viewModel.isVisibleErrorModal();
                        }
                        // Moves the slot 0 listener to the current field, or drops it when null,
                        // so later set() calls on that field reach onFieldChange.
                        updateRegistration(0, viewModelIsVisibleErrorModal);


                        if (viewModelIsVisibleErrorModal != null) {
                            // read viewModel.isVisibleErrorModal().get()
                            viewModelIsVisibleErrorModalGet = viewModelIsVisibleErrorModal.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isVisibleErrorModal().get())
                        viewModelIsVisibleErrorModalGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsVisibleErrorModalGet);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(viewModelIsVisibleErrorModalGetValue) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isVisibleErrorModal().get()) ? View.VISIBLE : View.GONE
                    viewModelIsVisibleErrorModalViewVISIBLEViewGONE = ((viewModelIsVisibleErrorModalGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // 0xe is bits 1, 2 and 3, the inputs of the indicator's visibility.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.isVisibleIndicator()
                            viewModelIsVisibleIndicator = viewModel.isVisibleIndicator();
                        }
                        // Moves the slot 1 listener to the current indicator field, or drops it
                        // when null.
                        updateRegistration(1, viewModelIsVisibleIndicator);


                        if (viewModelIsVisibleIndicator != null) {
                            // read viewModel.isVisibleIndicator().get()
                            viewModelIsVisibleIndicatorGet = viewModelIsVisibleIndicator.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isVisibleIndicator().get())
                        viewModelIsVisibleIndicatorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsVisibleIndicatorGet);
                    if((dirtyFlags & 0xeL) != 0) {
                        if(viewModelIsVisibleIndicatorGetValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isVisibleIndicator().get()) ? View.VISIBLE : View.GONE
                    viewModelIsVisibleIndicatorViewVISIBLEViewGONE = ((viewModelIsVisibleIndicatorGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Views are touched only when their bits were set; for an indicator-only change the mask
        // is 0x2, and 0x2 & 0xd = 0, so errorModal keeps its state while 0x2 & 0xe = 0x2 updates
        // indicator10.
        if ((dirtyFlags & 0xdL) != 0) {

            this.errorModal.setVisibility(viewModelIsVisibleErrorModalViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.indicator10.setVisibility(viewModelIsVisibleIndicatorViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isVisibleErrorModal()
        flag 1 (0x2L): viewModel.isVisibleIndicator()
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isVisibleErrorModal() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.isVisibleErrorModal() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): viewModel.isVisibleIndicator() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): viewModel.isVisibleIndicator() ? View.VISIBLE : View.GONE
    flag mapping end*/
}

/*
 * Binds a login screen's progress indicator and modal to a LoginViewModel, showing each only while
 * its Boolean source is true. The indicator's source is a MutableLiveData and the modal's is an
 * ObservableField, so they sit in two observer slots registered through different calls and are
 * read with getValue() and get(). setViewModel and the change callbacks set bits in mDirtyFlags
 * under the lock and request a rebind. executeBindings clears the bits and touches only the views
 * whose inputs changed; invalidateAll in the constructor forces the first full pass.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;
import com.elsadex.xapp.ui.login.LoginViewModel;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 3 to 5 are found by id and never updated here; slots 0 to 2 are found by tag, with
        // slot 0 being the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.screenTitleView, 3);
        sViewsWithIds.put(R.id.loginView, 4);
        sViewsWithIds.put(R.id.viewSystemNavigationArea3, 5);
    }
    // views
    @NonNull
    private final com.elsadex.xapp.ui.common.CustomConstraintLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 matches the two observer slots in onFieldChange.
        super(bindingComponent, root, 2
            , (com.elsadex.xapp.ui.common.CustomIndicator) bindings[2]
            , (com.elsadex.xapp.ui.common.CustomModal) bindings[1]
            , (com.elsadex.xapp.ui.login.LoginView) bindings[4]
            , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[3]
            , (android.view.View) bindings[5]
            );
        this.loginCustomIndicator.setTag(null);
        this.loginCustomModal.setTag(null);
        // The root layout is not a base-class field, so it is kept here in mboundView0, where it
        // is only used to clear its tag.
        this.mboundView0 = (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass runs with flags 0x8, which both masks (0xd and 0xe) contain, so both
        // views are set; with no model yet, both go GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is this binding's invalidate-all bit, and it replaces any bits already set.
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
        // Id 2 is the view model; a wrong non-null type throws ClassCastException, and other ids
        // return false.
        if (2 == variableId) {
            setViewModel((com.elsadex.xapp.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both masks, so a new model re-reads and re-registers both sources.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the indicator LiveData and slot 1 the modal ObservableField; each cast must
        // match what executeBindings registered in that slot.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsShownIndicator((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsShownCustomModal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsShownIndicator(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShownIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only fieldId 0 counts as a change to the modal field; any other id leaves the flags alone
     * and returns false.
     */
    private boolean onChangeViewModelIsShownCustomModal(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsShownCustomModal, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelIsShownCustomModalGet = null;
        boolean viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGetValue1 = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShownIndicator = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsShownCustomModal = null;
        boolean viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet0 = false;
        java.lang.Boolean viewModelIsShownIndicatorGetValue = null;
        com.elsadex.xapp.ui.login.LoginViewModel viewModel = mViewModel;

        // 0xf covers bits 0x1, 0x2, 0x4 and 0x8. 0xd is 0x8|0x4|0x1 for the indicator, and 0xe is
        // 0x8|0x4|0x2 for the modal. Example: the modal field changes to true, bit 0x2 is set,
        // only the 0xe block runs, and loginCustomModal becomes VISIBLE.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShownIndicator
                        viewModelIsShownIndicator = viewModel.isShownIndicator();
                    }
                    updateLiveDataRegistration(0, viewModelIsShownIndicator);


                    if (viewModelIsShownIndicator != null) {
                        // read viewModel.isShownIndicator.getValue()
                        viewModelIsShownIndicatorGetValue = viewModelIsShownIndicator.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShownIndicator.getValue())
                    viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShownIndicatorGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGetValue1) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShownCustomModal
                        viewModelIsShownCustomModal = viewModel.isShownCustomModal();
                    }
                    // updateRegistration is used here, not updateLiveDataRegistration, because
                    // this source is an ObservableField, whose value is read with get().
                    updateRegistration(1, viewModelIsShownCustomModal);


                    if (viewModelIsShownCustomModal != null) {
                        // read viewModel.isShownCustomModal.get()
                        viewModelIsShownCustomModalGet = viewModelIsShownCustomModal.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShownCustomModal.get())
                    viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShownCustomModalGet);
                // safeUnbox maps a null value or a missing model to false, which hides the modal;
                // the branch bits 0x80 and 0x40 stay in the local copy.
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet0) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
        }

        // Each view is written under the same mask as its read, so a change to one source leaves
        // the other view untouched.
        if ((dirtyFlags & 0xdL) != 0) {

            this.loginCustomIndicator.setVisibility(viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGetValue1 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.loginCustomModal.setVisibility(viewModelIsShownIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isShownIndicator
        flag 1 (0x2L): viewModel.isShownCustomModal
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isShownIndicator ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.isShownIndicator ? View.VISIBLE : View.GONE
        flag 6 (0x40L): viewModel.isShownCustomModal ? View.VISIBLE : View.GONE
        flag 7 (0x80L): viewModel.isShownCustomModal ? View.VISIBLE : View.GONE
    flag mapping end*/
}

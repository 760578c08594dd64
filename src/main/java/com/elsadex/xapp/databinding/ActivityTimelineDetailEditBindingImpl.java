/*
 * Keeps the timeline detail edit screen in step with its view model, two-way for the two memo
 * fields and one-way for the thumbnail and location delete controls. Each observed source has a
 * slot number, and a change in slot n sets bit 1 << n in mDirtyFlags; bit 0x400 marks a new view
 * model and 0x800 forces everything. executeBindings takes and clears those bits, then for each
 * group whose mask is hit re-reads the view model chain, re-registers its observers and writes the
 * result to one view. Edits typed into either memo box go the other way through the
 * InverseBindingListener fields into the matching MutableLiveData. Bit updates are guarded by
 * synchronized(this), and view updates happen only inside executeBindings.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.elsadex.xapp.R;

/**
 * View slots 0 to 7 are views the bindings write to; slots 8 to 23 are other views located by
 * their id through sViewsWithIds.
 */
public class ActivityTimelineDetailEditBindingImpl extends ActivityTimelineDetailEditBinding {

    /**
     * Null because this layout has no include tags that need their own nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills; the slot numbers
     * must match the indexes read in the private constructor, e.g. R.id.modal goes to slot 22,
     * which becomes the modal field.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.customLinearLayout2, 8);
        sViewsWithIds.put(R.id.screenTitleView, 9);
        sViewsWithIds.put(R.id.scrollView, 10);
        sViewsWithIds.put(R.id.customLinearLayout, 11);
        sViewsWithIds.put(R.id.imageDelete, 12);
        sViewsWithIds.put(R.id.imageUpload, 13);
        sViewsWithIds.put(R.id.imageTitleLabel, 14);
        sViewsWithIds.put(R.id.userInputView, 15);
        sViewsWithIds.put(R.id.shootingMemoLabel, 16);
        sViewsWithIds.put(R.id.pointMemoLabel, 17);
        sViewsWithIds.put(R.id.locationInfoLabel, 18);
        sViewsWithIds.put(R.id.shootingInfoDeleteButtonView, 19);
        sViewsWithIds.put(R.id.keyboardArea, 20);
        sViewsWithIds.put(R.id.viewSystemNavigationArea, 21);
        sViewsWithIds.put(R.id.modal, 22);
        sViewsWithIds.put(R.id.customIndicator, 23);
    }
    /**
     * Runs on each text change in pointMemoEdit after setTextWatcher has attached it, copying the
     * current text into ViewModel.pointMemo.
     */
    private InverseBindingListener pointMemoEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ViewModel.pointMemo.value
            //         is ViewModel.pointMemo.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(pointMemoEdit);
            // localize variables for thread safety
            // ViewModel
            com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewModel ViewModel = mViewModel;
            // ViewModel.pointMemo
            androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPointMemo = null;
            // ViewModel != null
            boolean ViewModelJavaLangObjectNull = false;
            // ViewModel.pointMemo != null
            boolean ViewModelPointMemoJavaLangObjectNull = false;



            // With no view model, or a view model whose pointMemo is null, the typed text is
            // simply dropped and nothing is written.
            ViewModelJavaLangObjectNull = (ViewModel) != (null);
            if (ViewModelJavaLangObjectNull) {


                ViewModelPointMemo = ViewModel.getPointMemo();

                ViewModelPointMemoJavaLangObjectNull = (ViewModelPointMemo) != (null);
                if (ViewModelPointMemoJavaLangObjectNull) {




                    // setValue must run on the main thread, which holds here because text watchers
                    // fire there; the LiveData change then sets bit 0x40, and the rebind writes
                    // the same text back, which TextViewBindingAdapter.setText skips when it is
                    // unchanged, so there is no loop.
                    ViewModelPointMemo.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Mirror of the pointMemo listener for shootingMemoEdit, writing into ViewModel.shootingMemo
     * under the same null checks.
     */
    private InverseBindingListener shootingMemoEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ViewModel.shootingMemo.value
            //         is ViewModel.shootingMemo.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(shootingMemoEdit);
            // localize variables for thread safety
            // ViewModel
            com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewModel ViewModel = mViewModel;
            // ViewModel.shootingMemo
            androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelShootingMemo = null;
            // ViewModel != null
            boolean ViewModelJavaLangObjectNull = false;
            // ViewModel.shootingMemo != null
            boolean ViewModelShootingMemoJavaLangObjectNull = false;



            ViewModelJavaLangObjectNull = (ViewModel) != (null);
            if (ViewModelJavaLangObjectNull) {


                ViewModelShootingMemo = ViewModel.getShootingMemo();

                ViewModelShootingMemoJavaLangObjectNull = (ViewModelShootingMemo) != (null);
                if (ViewModelShootingMemoJavaLangObjectNull) {




                    // This write comes back as a change in slot 7 (bit 0x80), which re-reads
                    // shootingMemo on the next rebind.
                    ViewModelShootingMemo.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 0x800,
     * so the first executeBindings refreshes every view and attaches both text watchers.
     */
    private long mDirtyFlags = -1L;

    public ActivityTimelineDetailEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 24-slot array, using sViewsWithIds for
        // views with ids and tags for the others.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityTimelineDetailEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 passed here is the local field count and matches the highest onFieldChange case,
        // 9, plus one; each later index picks one slot of the array, cast to that field's type.
        super(bindingComponent, root, 10
            , (com.elsadex.xapp.ui.common.CustomIndicator) bindings[23]
            , (com.elsadex.xapp.ui.common.CustomLinearLayout) bindings[11]
            , (com.elsadex.xapp.ui.common.CustomLinearLayout) bindings[8]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageButton) bindings[13]
            , (android.view.View) bindings[20]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (com.elsadex.xapp.ui.common.CustomModal) bindings[22]
            , (com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailCustomEditText) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[9]
            , (android.widget.ScrollView) bindings[10]
            , (android.widget.Button) bindings[7]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[19]
            , (com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailCustomEditText) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (com.elsadex.xapp.ui.common.UserInputView) bindings[15]
            , (android.view.View) bindings[21]
            );
        // These eight views were found by tag, so their tags are cleared here so that later code
        // can use View tags freely.
        this.layoutRoot.setTag(null);
        this.locationInfoDeleteButton.setTag(null);
        this.locationInfoDeleteCustomConstraintLayout.setTag(null);
        this.locationInfoDeleteLabel.setTag(null);
        this.pointMemoEdit.setTag(null);
        this.shootingInfoDeleteButton.setTag(null);
        this.shootingMemoEdit.setTag(null);
        this.thumbnailImage.setTag(null);
        // Tags the root with this binding so that a later bind or getBinding on the same view
        // returns this instance.
        setRootTag(root);
        // Needed so a freshly built binding fills its views on the first frame even if
        // setViewModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x800, yet that bit is part of every mask in executeBindings, so each
                // group is recomputed and the one-time watcher and button text setup runs again.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining dirty bit, including an unprocessed 0x400 from setViewModel, means the
            // views lag the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is this layout's viewModel variable; any other id returns false so a
        // caller can tell the variable does not belong here.
        if (1 == variableId) {
            setViewModel((com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x400 is in every group mask, so a new view model, or null, causes all six value
            // groups to be re-read on the next pass.
            mDirtyFlags |= 0x400L;
        }
        // Uses id 1, the same id setVariable accepts, so observers of this binding's bindable
        // property learn about the swap.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration or
        // updateStateFlowRegistration in executeBindings, so this switch must use the same
        // numbers: for example slot 8 is the outer locationInfoDeleteTextColor LiveData and slot 1
        // is the StateFlow inside it.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImageBmp((androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<android.graphics.Bitmap>>) object, fieldId);
            case 1 :
                return onChangeViewModelLocationInfoDeleteTextColorGetValue((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelImageBmpGetValue((kotlinx.coroutines.flow.MutableStateFlow<android.graphics.Bitmap>) object, fieldId);
            case 3 :
                return onChangeViewModelLocationInfoDeleteLayoutClickable((androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>>) object, fieldId);
            case 4 :
                return onChangeViewModelLocationInfo((androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>>) object, fieldId);
            case 5 :
                return onChangeViewModelLocationInfoDeleteLayoutClickableGetValue((kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelPointMemo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelShootingMemo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelLocationInfoDeleteTextColor((androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.Integer>>) object, fieldId);
            case 9 :
                return onChangeViewModelLocationInfoGetValue((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below follows the same pattern: only fieldId 0 counts as a change, and it sets
     * the bit for its slot; returning true tells the base class to schedule a rebind.
     */
    private boolean onChangeViewModelImageBmp(androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<android.graphics.Bitmap>> ViewModelImageBmp, int fieldId) {
        // Slot 0, the outer imageBmp LiveData, sets 0x1, which is in mask 0xc05, so the thumbnail
        // is reloaded.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationInfoDeleteTextColorGetValue(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Integer> ViewModelLocationInfoDeleteTextColorGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, the StateFlow inside imageBmp, also feeds mask 0xc05, so a new bitmap emitted by the
     * same flow updates the thumbnail without the LiveData changing.
     */
    private boolean onChangeViewModelImageBmpGetValue(kotlinx.coroutines.flow.MutableStateFlow<android.graphics.Bitmap> ViewModelImageBmpGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationInfoDeleteLayoutClickable(androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>> ViewModelLocationInfoDeleteLayoutClickable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationInfo(androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>> ViewModelLocationInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationInfoDeleteLayoutClickableGetValue(kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> ViewModelLocationInfoDeleteLayoutClickableGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 sets 0x40; traced through, a new pointMemo value sets 0x40, mask 0xc40 matches, and
     * pointMemoEdit gets the new text.
     */
    private boolean onChangeViewModelPointMemo(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPointMemo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShootingMemo(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelShootingMemo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationInfoDeleteTextColor(androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.Integer>> ViewModelLocationInfoDeleteTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationInfoGetValue(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelLocationInfoGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // ViewModel.locationInfoDeleteLayoutClickable.getValue()
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean> ViewModelLocationInfoDeleteLayoutClickableGetValue = null;
        // ViewModel.pointMemo
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPointMemo = null;
        // ViewModel.imageBmp
        androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<android.graphics.Bitmap>> ViewModelImageBmp = null;
        // androidx.databinding.ViewDataBinding.safeUnbox(ViewModelLocationInfoDeleteTextColorGetValueGetValue)
        int androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteTextColorGetValue = 0;
        // ViewModel.shootingMemo
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelShootingMemo = null;
        // ViewModel.imageBmp.getValue()
        kotlinx.coroutines.flow.MutableStateFlow<android.graphics.Bitmap> ViewModelImageBmpGetValue = null;
        // getRoot().getContext().getColor(androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteTextColorGetValue)
        int getRootGetContextGetColorViewModelLocationInfoDeleteTextColor = 0;
        // ViewModel.locationInfoDeleteTextColor
        androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.Integer>> ViewModelLocationInfoDeleteTextColor = null;
        // ViewModelImageBmpGetValue.getValue()
        android.graphics.Bitmap ViewModelImageBmpGetValueGetValue = null;
        // ViewModelLocationInfoDeleteTextColorGetValue.getValue()
        java.lang.Integer ViewModelLocationInfoDeleteTextColorGetValueGetValue = null;
        // ViewModelLocationInfoGetValue.getValue()
        java.lang.String ViewModelLocationInfoGetValueGetValue = null;
        // ViewModel.locationInfo.getValue()
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelLocationInfoGetValue = null;
        // ViewModel.locationInfoDeleteLayoutClickable
        androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.Boolean>> ViewModelLocationInfoDeleteLayoutClickable = null;
        // ViewModelPointMemo.value
        java.lang.String ViewModelPointMemoValue = null;
        // ViewModelLocationInfoDeleteLayoutClickableGetValue.getValue()
        java.lang.Boolean ViewModelLocationInfoDeleteLayoutClickableGetValueGetValue = null;
        // ViewModelShootingMemo.value
        java.lang.String ViewModelShootingMemoValue = null;
        // ViewModel.locationInfo
        androidx.lifecycle.MutableLiveData<kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>> ViewModelLocationInfo = null;
        // androidx.databinding.ViewDataBinding.safeUnbox(ViewModelLocationInfoDeleteLayoutClickableGetValue.getValue())
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteLayoutClickableGetValueGetValue = false;
        // ViewModel
        com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewModel ViewModel = mViewModel;
        // ViewModel.locationInfoDeleteTextColor.getValue()
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.Integer> ViewModelLocationInfoDeleteTextColorGetValue = null;

        // 0xfff covers all 12 bits, so the whole read phase is skipped when nothing is dirty.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Mask 0xc05 is 0x800, 0x400, slot 2 and slot 0: the image chain is re-read when the
            // view model, the outer LiveData or the inner StateFlow changes.
            if ((dirtyFlags & 0xc05L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.imageBmp
                        ViewModelImageBmp = ViewModel.getImageBmp();
                    }
                    // The LiveData is observed before its value is read so a later change is not
                    // missed; passing null when there is no view model stops observing the
                    // previous source in slot 0.
                    updateLiveDataRegistration(0, ViewModelImageBmp);


                    if (ViewModelImageBmp != null) {
                        // read ViewModel.imageBmp.getValue()
                        ViewModelImageBmpGetValue = ViewModelImageBmp.getValue();
                    }
                    // Observes the nested StateFlow separately in slot 2, since a flow emitting a
                    // new value does not change the LiveData that holds it.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 2, ViewModelImageBmpGetValue);


                    if (ViewModelImageBmpGetValue != null) {
                        // read ViewModel.imageBmp.getValue().getValue()
                        ViewModelImageBmpGetValueGetValue = ViewModelImageBmpGetValue.getValue();
                    }
            }
            // Mask 0xc28 covers slot 3, the outer clickable LiveData, and slot 5, its inner
            // StateFlow; safeUnbox below turns a null Boolean anywhere in the chain into false.
            if ((dirtyFlags & 0xc28L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.locationInfoDeleteLayoutClickable
                        ViewModelLocationInfoDeleteLayoutClickable = ViewModel.getLocationInfoDeleteLayoutClickable();
                    }
                    updateLiveDataRegistration(3, ViewModelLocationInfoDeleteLayoutClickable);


                    if (ViewModelLocationInfoDeleteLayoutClickable != null) {
                        // read ViewModel.locationInfoDeleteLayoutClickable.getValue()
                        ViewModelLocationInfoDeleteLayoutClickableGetValue = ViewModelLocationInfoDeleteLayoutClickable.getValue();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 5, ViewModelLocationInfoDeleteLayoutClickableGetValue);


                    if (ViewModelLocationInfoDeleteLayoutClickableGetValue != null) {
                        // read ViewModel.locationInfoDeleteLayoutClickable.getValue().getValue()
                        ViewModelLocationInfoDeleteLayoutClickableGetValueGetValue = ViewModelLocationInfoDeleteLayoutClickableGetValue.getValue();
                    }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.locationInfoDeleteLayoutClickable.getValue().getValue())
                        androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteLayoutClickableGetValueGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelLocationInfoDeleteLayoutClickableGetValueGetValue);
            }
            // Mask 0xe10 covers slot 4, the outer locationInfo LiveData, and slot 9, its inner
            // flow; if either is null the label text is set to null.
            if ((dirtyFlags & 0xe10L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.locationInfo
                        ViewModelLocationInfo = ViewModel.getLocationInfo();
                    }
                    updateLiveDataRegistration(4, ViewModelLocationInfo);


                    if (ViewModelLocationInfo != null) {
                        // read ViewModel.locationInfo.getValue()
                        ViewModelLocationInfoGetValue = ViewModelLocationInfo.getValue();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 9, ViewModelLocationInfoGetValue);


                    if (ViewModelLocationInfoGetValue != null) {
                        // read ViewModel.locationInfo.getValue().getValue()
                        ViewModelLocationInfoGetValueGetValue = ViewModelLocationInfoGetValue.getValue();
                    }
            }
            // The memo groups have a single level, a plain MutableLiveData<String>, so only one
            // slot each is registered: 6 here and 7 for shootingMemo.
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.pointMemo
                        ViewModelPointMemo = ViewModel.getPointMemo();
                    }
                    updateLiveDataRegistration(6, ViewModelPointMemo);


                    if (ViewModelPointMemo != null) {
                        // read ViewModel.pointMemo.value
                        ViewModelPointMemoValue = ViewModelPointMemo.getValue();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.shootingMemo
                        ViewModelShootingMemo = ViewModel.getShootingMemo();
                    }
                    updateLiveDataRegistration(7, ViewModelShootingMemo);


                    if (ViewModelShootingMemo != null) {
                        // read ViewModel.shootingMemo.value
                        ViewModelShootingMemoValue = ViewModelShootingMemo.getValue();
                    }
            }
            // Mask 0xd02 covers slot 8, the outer text color LiveData, and slot 1, its inner flow;
            // safeUnbox turns a null Integer into 0 before the color lookup.
            if ((dirtyFlags & 0xd02L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.locationInfoDeleteTextColor
                        ViewModelLocationInfoDeleteTextColor = ViewModel.getLocationInfoDeleteTextColor();
                    }
                    updateLiveDataRegistration(8, ViewModelLocationInfoDeleteTextColor);


                    if (ViewModelLocationInfoDeleteTextColor != null) {
                        // read ViewModel.locationInfoDeleteTextColor.getValue()
                        ViewModelLocationInfoDeleteTextColorGetValue = ViewModelLocationInfoDeleteTextColor.getValue();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, ViewModelLocationInfoDeleteTextColorGetValue);


                    if (ViewModelLocationInfoDeleteTextColorGetValue != null) {
                        // read ViewModel.locationInfoDeleteTextColor.getValue().getValue()
                        ViewModelLocationInfoDeleteTextColorGetValueGetValue = ViewModelLocationInfoDeleteTextColorGetValue.getValue();
                    }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.locationInfoDeleteTextColor.getValue().getValue())
                        androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteTextColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelLocationInfoDeleteTextColorGetValueGetValue);

                        // the view model holds a color resource id
                        getRootGetContextGetColorViewModelLocationInfoDeleteTextColor = getRoot().getContext().getColor(androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteTextColorGetValue);
            }
        }
        // The write phase reuses the same masks as the read phase, so each view is touched only
        // when one of its sources, the view model or the force bit changed.
        if ((dirtyFlags & 0xd02L) != 0) {

            this.locationInfoDeleteButton.setTextColor(getRootGetContextGetColorViewModelLocationInfoDeleteTextColor);
        }
        if ((dirtyFlags & 0xc28L) != 0) {

            this.locationInfoDeleteCustomConstraintLayout.setClickable(androidxDatabindingViewDataBindingSafeUnboxViewModelLocationInfoDeleteLayoutClickableGetValueGetValue);
        }
        if ((dirtyFlags & 0xe10L) != 0) {

            TextViewBindingAdapter.setText(this.locationInfoDeleteLabel, ViewModelLocationInfoGetValueGetValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            TextViewBindingAdapter.setText(this.pointMemoEdit, ViewModelPointMemoValue);
        }
        // Only the force bit 0x800 reaches this block, so the text watchers are attached and the
        // button label is set at construction and after invalidateAll, not on each value change.
        if ((dirtyFlags & 0x800L) != 0) {

            // Attaches the inverse listener as the afterTextChanged callback, with no before or
            // on-change callbacks; this is what makes pointMemoEdit two-way.
            TextViewBindingAdapter.setTextWatcher(this.pointMemoEdit, null, null, null, pointMemoEditandroidTextAttrChanged);
            // Fills the button text by formatting one string resource with a second string
            // resource as its argument, both taken from the button's own resources.
            TextViewBindingAdapter.setText(this.shootingInfoDeleteButton, java.lang.String.format(this.shootingInfoDeleteButton.getResources().getString(com.elsadex.xapp.R.string._31_06_014), this.shootingInfoDeleteButton.getResources().getString(com.elsadex.xapp.R.string._Glossary_019)));
            TextViewBindingAdapter.setTextWatcher(this.shootingMemoEdit, null, null, null, shootingMemoEditandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            TextViewBindingAdapter.setText(this.shootingMemoEdit, ViewModelShootingMemoValue);
        }
        // setImageBitmap receives null when the view model, imageBmp, its flow or the flow's value
        // is null, so the thumbnail is cleared in those cases.
        if ((dirtyFlags & 0xc05L) != 0) {

            this.thumbnailImage.setImageBitmap(ViewModelImageBmpGetValueGetValue);
        }
    }
}

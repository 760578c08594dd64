/*
 * Binds an HTML viewer screen's views to an AbstractHtmlViewerViewModel: one String LiveData
 * supplies the agreement button's text, and five Boolean LiveData values switch five views between
 * VISIBLE and GONE. Changes arrive through setViewModel, or through onFieldChange when an observed
 * LiveData fires. Both set a bit in mDirtyFlags under the object lock and request a rebind.
 * executeBindings then takes and clears those bits, re-reads and re-registers only the LiveData
 * whose bits are set, and updates only the views that depend on them. The constructor runs
 * invalidateAll so that the first pass reads every property.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elsadex.xapp.R;

/**
 * Concrete binding for the HTML viewer layout; the view fields and mViewModel belong to
 * ActivityHtmlViewerBinding and are filled through the super call in the private constructor.
 */
public class ActivityHtmlViewerBindingImpl extends ActivityHtmlViewerBinding  {

    /**
     * There are no included layouts, so mapBindings creates no child bindings and
     * hasPendingBindings has none to check.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 7 to 13 of the bindings array; executeBindings never updates
        // these views, so they only need to be found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pickerView1, 7);
        sViewsWithIds.put(R.id.screenTitleView1, 8);
        sViewsWithIds.put(R.id.languagePickerView1, 9);
        sViewsWithIds.put(R.id.dividerView, 10);
        sViewsWithIds.put(R.id.webView1, 11);
        sViewsWithIds.put(R.id.lineView, 12);
        sViewsWithIds.put(R.id.systemNavigation1, 13);
    }

    /**
     * mapBindings walks the root and returns a 14-slot array, with slots 7 to 13 found through
     * sViewsWithIds and the remaining slots found by their binding tags; the private constructor
     * then consumes that array.
     */
    public ActivityHtmlViewerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityHtmlViewerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 6 matches the six observer slots (0 to 5) that onFieldChange
        // handles; each array slot is cast to the type the base class expects, so the casts must
        // follow the layout's view types and order.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[4]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[3]
            , (android.view.View) bindings[1]
            , (com.elsadex.xapp.ui.common.CustomIndicator) bindings[5]
            , (android.view.View) bindings[10]
            , (com.elsadex.xapp.ui.common.CustomModal) bindings[6]
            , (com.elsadex.xapp.ui.common.CustomLinearLayout) bindings[2]
            , (com.elsadex.xapp.ui.configuration.LanguagePickerView) bindings[9]
            , (android.widget.FrameLayout) bindings[12]
            , (android.view.View) bindings[7]
            , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[8]
            , (android.view.View) bindings[13]
            , (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0]
            , (android.webkit.WebView) bindings[11]
            );
        // Clears the tags that were used to locate the bound views; setRootTag then tags the root
        // with this binding so it can be recovered from the view.
        this.AgreementButton.setTag(null);
        this.buttonView1.setTag(null);
        this.clearView1.setTag(null);
        this.customIndicator.setTag(null);
        this.errorModal.setTag(null);
        this.languagePicker.setTag(null);
        this.viewRoot.setTag(null);
        setRootTag(root);
        // Schedules the first pass with flag 0x80, so all six properties are read even with no
        // view model set; at that point each view becomes GONE and the button text is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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
            setViewModel((com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 0x40 is in every block mask, so the next pass re-reads all six LiveData from the new
     * model and re-registers the observer slots on them; notifyPropertyChanged(2) tells listeners
     * on this binding that the view model property changed.
     */
    public void setViewModel(@Nullable com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAgreeButtonTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsShowIndicator((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsShowClearTopView((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsShowCustomModal((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelIsShowAgreeButton((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelIsShowLanguagePicker((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the title dirty (bit 0x1), and returning true lets the base class
     * schedule a rebind; the five handlers below work the same way for bits 0x2 to 0x20.
     */
    private boolean onChangeViewModelAgreeButtonTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAgreeButtonTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowIndicator(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowClearTopView(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowClearTopView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowCustomModal(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowCustomModal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowAgreeButton(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowAgreeButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowLanguagePicker(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowLanguagePicker, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and resets the flags under the lock, so a change that lands while views are
        // being written sets a fresh bit and triggers another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAgreeButtonTitleGetValue = null;
        boolean viewModelIsShowIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowIndicatorGetValue0 = false;
        boolean viewModelIsShowClearTopViewAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowClearTopViewGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowClearTopView = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowAgreeButton = null;
        boolean viewModelIsShowCustomModalAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowCustomModalGetValue2 = false;
        java.lang.Boolean viewModelIsShowAgreeButtonGetValue = null;
        boolean viewModelIsShowLanguagePickerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowLanguagePickerGetValue3 = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowIndicator = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowCustomModal = null;
        java.lang.Boolean viewModelIsShowCustomModalGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAgreeButtonTitle = null;
        // mViewModel is read once, so the whole pass works against one model even if setViewModel
        // runs meanwhile.
        com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsShowIndicatorGetValue = null;
        boolean viewModelIsShowAgreeButtonAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeButtonGetValue1 = false;
        java.lang.Boolean viewModelIsShowClearTopViewGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowLanguagePicker = null;
        java.lang.Boolean viewModelIsShowLanguagePickerGetValue = null;

        // 0xff covers flags 0 to 7, the bits that invalidateAll, setViewModel and onFieldChange
        // set; when none of them is set, no property is read.
        if ((dirtyFlags & 0xffL) != 0) {


            // Mask 0xc1 is 0x80|0x40|0x1: a full invalidate, a new model, or a title change. For
            // example, a title LiveData holding "OK" gets registered in slot 0, and "OK" is later
            // written to AgreementButton.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.agreeButtonTitle
                        viewModelAgreeButtonTitle = viewModel.getAgreeButtonTitle();
                    }
                    // Called even when the LiveData is null, so slot 0 always follows whatever the
                    // current model supplies.
                    updateLiveDataRegistration(0, viewModelAgreeButtonTitle);


                    if (viewModelAgreeButtonTitle != null) {
                        // read viewModel.agreeButtonTitle.getValue()
                        viewModelAgreeButtonTitleGetValue = viewModelAgreeButtonTitle.getValue();
                    }
            }
            // A null model, or a LiveData with no value, yields null; safeUnbox turns that into
            // false, so the indicator goes GONE instead of failing on unboxing.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowIndicator
                        viewModelIsShowIndicator = viewModel.isShowIndicator();
                    }
                    updateLiveDataRegistration(1, viewModelIsShowIndicator);


                    if (viewModelIsShowIndicator != null) {
                        // read viewModel.isShowIndicator.getValue()
                        viewModelIsShowIndicatorGetValue = viewModelIsShowIndicator.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowIndicator.getValue())
                    viewModelIsShowIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowIndicatorGetValue0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowIndicatorGetValue);
                // Records in the local copy which branch of the visibility expression applies:
                // 0x20000 for true, 0x10000 for false.
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelIsShowIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowIndicatorGetValue0) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowClearTopView
                        viewModelIsShowClearTopView = viewModel.isShowClearTopView();
                    }
                    updateLiveDataRegistration(2, viewModelIsShowClearTopView);


                    if (viewModelIsShowClearTopView != null) {
                        // read viewModel.isShowClearTopView.getValue()
                        viewModelIsShowClearTopViewGetValue = viewModelIsShowClearTopView.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowClearTopView.getValue())
                    viewModelIsShowClearTopViewAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowClearTopViewGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowClearTopViewGetValue);
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelIsShowClearTopViewAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowClearTopViewGetValue) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            // Example: when only isShowCustomModal fires, onFieldChange sets 0x8 and dirtyFlags is
            // 0x8. Only this 0xc8 block matches (0xc1 & 0x8 is 0, and so on), so only errorModal's
            // visibility changes below.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowCustomModal
                        viewModelIsShowCustomModal = viewModel.isShowCustomModal();
                    }
                    updateLiveDataRegistration(3, viewModelIsShowCustomModal);


                    if (viewModelIsShowCustomModal != null) {
                        // read viewModel.isShowCustomModal.getValue()
                        viewModelIsShowCustomModalGetValue = viewModelIsShowCustomModal.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowCustomModal.getValue())
                    viewModelIsShowCustomModalAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowCustomModalGetValue2 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowCustomModalGetValue);
                if((dirtyFlags & 0xc8L) != 0) {
                    if(viewModelIsShowCustomModalAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowCustomModalGetValue2) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
            // Mask 0xd0 is 0x80|0x40|0x10 for isShowAgreeButton in slot 4; its result drives
            // buttonView1's visibility, while AgreementButton gets only its text, from the title
            // block.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowAgreeButton
                        viewModelIsShowAgreeButton = viewModel.isShowAgreeButton();
                    }
                    updateLiveDataRegistration(4, viewModelIsShowAgreeButton);


                    if (viewModelIsShowAgreeButton != null) {
                        // read viewModel.isShowAgreeButton.getValue()
                        viewModelIsShowAgreeButtonGetValue = viewModelIsShowAgreeButton.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowAgreeButton.getValue())
                    viewModelIsShowAgreeButtonAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeButtonGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowAgreeButtonGetValue);
                if((dirtyFlags & 0xd0L) != 0) {
                    if(viewModelIsShowAgreeButtonAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeButtonGetValue1) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // Mask 0xe0 is 0x80|0x40|0x20 for isShowLanguagePicker in slot 5; a missing value
            // hides languagePicker.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShowLanguagePicker
                        viewModelIsShowLanguagePicker = viewModel.isShowLanguagePicker();
                    }
                    updateLiveDataRegistration(5, viewModelIsShowLanguagePicker);


                    if (viewModelIsShowLanguagePicker != null) {
                        // read viewModel.isShowLanguagePicker.getValue()
                        viewModelIsShowLanguagePickerGetValue = viewModelIsShowLanguagePicker.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowLanguagePicker.getValue())
                    viewModelIsShowLanguagePickerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowLanguagePickerGetValue3 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowLanguagePickerGetValue);
                if((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelIsShowLanguagePickerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowLanguagePickerGetValue3) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
        }

        // Writes use the same masks as the reads, so a view is touched only when its own LiveData,
        // the model or the invalidate bit changed, and never with a default left over from a
        // skipped block.
        if ((dirtyFlags & 0xc1L) != 0) {

            // The text goes through TextViewBindingAdapter.setText; a null title, from a missing
            // model or an unset LiveData, is passed on as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.AgreementButton, viewModelAgreeButtonTitleGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            this.buttonView1.setVisibility(viewModelIsShowAgreeButtonAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowAgreeButtonGetValue1 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            this.clearView1.setVisibility(viewModelIsShowClearTopViewAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowClearTopViewGetValue ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.customIndicator.setVisibility(viewModelIsShowIndicatorAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowIndicatorGetValue0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            this.errorModal.setVisibility(viewModelIsShowCustomModalAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowCustomModalGetValue2 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            this.languagePicker.setVisibility(viewModelIsShowLanguagePickerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsShowLanguagePickerGetValue3 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.agreeButtonTitle
        flag 1 (0x2L): viewModel.isShowIndicator
        flag 2 (0x4L): viewModel.isShowClearTopView
        flag 3 (0x8L): viewModel.isShowCustomModal
        flag 4 (0x10L): viewModel.isShowAgreeButton
        flag 5 (0x20L): viewModel.isShowLanguagePicker
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.isShowAgreeButton ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewModel.isShowAgreeButton ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.isShowCustomModal ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.isShowCustomModal ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.isShowLanguagePicker ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.isShowLanguagePicker ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewModel.isShowClearTopView ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.isShowClearTopView ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.isShowIndicator ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.isShowIndicator ? View.VISIBLE : View.GONE
    flag mapping end*/
}

/*
 * Keeps the visibility of four overlay views on the user-info configuration screen in step with
 * four Boolean observables exposed by the view model. Each observable, and the included
 * progress-modal binding, owns a bit in mDirtyFlags; a change sets its bit and requests a rebind.
 * executeBindings later takes and clears the bits, re-reads only the observables whose masks
 * match, re-registers listeners on them and sets each view to VISIBLE when the value is true and
 * GONE otherwise. Setting the view model or calling invalidateAll marks all four groups at once,
 * and the included progress-modal binding is invalidated, queried and executed together with this
 * one.
 */
package com.elsadex.xapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsadex.xapp.BR;
import com.elsadex.xapp.R;

public class ActivityUserInfoConfigBindingImpl extends ActivityUserInfoConfigBinding {

  /**
   * Tells mapBindings that slot 4 of the binding array comes from an included progress_modal
   * layout under the root view in slot 0, so it is bound as a nested binding instead of a plain
   * view.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, 
        new String[] {"progress_modal"},
        new int[] {4},
        new int[] {R.layout.progress_modal});
    // Views found by resource id, with the slot each takes in the eight-entry array; slots 1 to 3,
    // whose tags the constructor clears, are the views bound to expressions.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.screenTitleView, 5);
    sViewsWithIds.put(R.id.settingRycyclerView, 6);
    sViewsWithIds.put(R.id.userInfoBottomView, 7);
  }
  // views
  @NonNull
  private final com.elsadex.xapp.ui.common.CustomConstraintLayout mboundView0;

  /**
   * Pending-work bits: 0x1, 0x4, 0x8 and 0x10 for the indicator, scroll-modal, progress-modal and
   * custom-modal observables, 0x2 for the included binding, 0x20 for a new view model and 0x40 for
   * a full invalidation. Starting at -1 marks everything dirty until the constructor's
   * invalidateAll narrows it to 0x40.
   */
  private long mDirtyFlags = -1L;

  public ActivityUserInfoConfigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root once and fills an eight-slot array, index 0 being the root
    // layout, which the private constructor then casts into the typed fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityUserInfoConfigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five observed local fields: the four view-model observables under ids 0, 2, 3 and 4 and the
    // included progress-modal binding under id 1, matching the cases in onFieldChange.
    super(bindingComponent, root, 5
      , (com.elsadex.xapp.ui.common.ScreenTitleView) bindings[5]
      , (com.elsadex.xapp.ui.common.CustomRecyclerView) bindings[6]
      , (android.widget.FrameLayout) bindings[7]
      , (com.elsadex.xapp.ui.common.CustomIndicator) bindings[3]
      , (com.elsadex.xapp.ui.common.CustomModal) bindings[1]
      , (com.elsadex.xapp.ui.common.CustomModalScrollList) bindings[2]
      , (com.elsadex.xapp.databinding.ProgressModalBinding) bindings[4]
      );
    this.mboundView0 = (com.elsadex.xapp.ui.common.CustomConstraintLayout) bindings[0];
    // Tags that marked these views for lookup are cleared once the references are held.
    this.mboundView0.setTag(null);
    this.userInfoConfigCustomIndicator.setTag(null);
    this.userInfoConfigCustomModal.setTag(null);
    this.userInfoConfigCustomScrollModal.setTag(null);
    // Links the included binding to this one as its container.
    setContainedBinding(this.userInfoConfigProgressModal);
    setRootTag(root);
    // Makes the first pass evaluate every visibility; if no view model is set before that pass,
    // all four views end up GONE.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning instead of or-ing leaves only 0x40, which every group mask in executeBindings
        // contains, so one pass recomputes all four visibilities.
        mDirtyFlags = 0x40L;
    }
    // The included layout keeps its own flags, so it has to be invalidated separately.
    userInfoConfigProgressModal.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included binding counts as pending here too, since executeBindings runs
    // it.
    if (userInfoConfigProgressModal.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 2 is the view-model variable, the same id announced by setViewModel; any other id returns
    // false and nothing is stored.
    if (2 == variableId) {
      setViewModel((com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel ViewModel) {
    // The field is assigned before the rebind is requested, so the pass reads the new model; 0x20
    // is in every group mask, so all four observables are re-read and re-registered on it.
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    userInfoConfigProgressModal.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Each case receives changes from the object registered under that local id by
      // updateRegistration in executeBindings, or from the included binding for id 1.
      case 0 :
        return onChangeViewModelIsShownIndicator((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeUserInfoConfigProgressModal((com.elsadex.xapp.databinding.ProgressModalBinding) object, fieldId);
      case 2 :
        return onChangeViewModelIsShownCustomScrollModal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangeViewModelIsShownProgressModal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 4 :
        return onChangeViewModelIsShownCustomModal((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelIsShownIndicator(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsShownIndicator, int fieldId) {
    // Only a change reported as BR._all marks the bit; any other field id returns false, so no
    // rebind follows.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUserInfoConfigProgressModal(com.elsadex.xapp.databinding.ProgressModalBinding UserInfoConfigProgressModal, int fieldId) {
    // Marks 0x2, which no visibility mask includes, so this change alone only leads to the
    // included binding being executed again at the end of executeBindings.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsShownCustomScrollModal(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsShownCustomScrollModal, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsShownProgressModal(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsShownProgressModal, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsShownCustomModal(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsShownCustomModal, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and resetting under the lock means a change that arrives while the views are being
    // updated sets fresh bits and is handled by the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsShownCustomModal = null;
    java.lang.Boolean viewModelIsShownCustomModalGet = null;
    int viewModelIsShownIndicatorViewVISIBLEViewGONE = 0;
    java.lang.Boolean viewModelIsShownIndicatorGet = null;
    int viewModelIsShownCustomScrollModalViewVISIBLEViewGONE = 0;
    int viewModelIsShownProgressModalViewVISIBLEViewGONE = 0;
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsShownIndicator = null;
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsShownCustomScrollModal = null;
    com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel viewModel = mViewModel;
    int viewModelIsShownCustomModalViewVISIBLEViewGONE = 0;
    java.lang.Boolean viewModelIsShownCustomScrollModalGet = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomScrollModalGet = false;
    java.lang.Boolean viewModelIsShownProgressModalGet = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGet = false;
    androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsShownProgressModal = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownProgressModalGet = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet = false;

    // 0x7d covers every bit except 0x2; a change to the included binding alone (dirtyFlags 0x2)
    // skips all reading here.
    if ((dirtyFlags & 0x7dL) != 0) {


        // Mask 0x61 is full invalidation, new view model or indicator change. Example: if only
        // isShownIndicator fires, dirtyFlags is 0x1, so this group runs and the other three are
        // skipped.
        if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isShownIndicator
                    viewModelIsShownIndicator = viewModel.isShownIndicator();
                }
                // Registering even a null observable drops the listener previously held under id
                // 0, so an old view model stops triggering rebinds.
                updateRegistration(0, viewModelIsShownIndicator);


                // A missing view model, a null observable or a null value all reach safeUnbox as
                // null and become false, which hides the view.
                if (viewModelIsShownIndicator != null) {
                    // read viewModel.isShownIndicator.get()
                    viewModelIsShownIndicatorGet = viewModelIsShownIndicator.get();
                }
                // read safeUnbox(viewModel.isShownIndicator.get())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShownIndicatorGet);
            // Records on the local copy which branch the value took: 0x1000 for true, 0x800 for
            // false.
            if((dirtyFlags & 0x61L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGet) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShownIndicator.get()) ? View.VISIBLE : View.GONE
                viewModelIsShownIndicatorViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownIndicatorGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x64: the scroll-modal observable (0x4) plus the shared 0x20 and 0x40 bits;
        // registered under local id 2.
        if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isShownCustomScrollModal
                    viewModelIsShownCustomScrollModal = viewModel.isShownCustomScrollModal();
                }
                updateRegistration(2, viewModelIsShownCustomScrollModal);


                if (viewModelIsShownCustomScrollModal != null) {
                    // read viewModel.isShownCustomScrollModal.get()
                    viewModelIsShownCustomScrollModalGet = viewModelIsShownCustomScrollModal.get();
                }
                // read safeUnbox(viewModel.isShownCustomScrollModal.get())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomScrollModalGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShownCustomScrollModalGet);
            if((dirtyFlags & 0x64L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomScrollModalGet) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShownCustomScrollModal.get()) ? View.VISIBLE : View.GONE
                viewModelIsShownCustomScrollModalViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomScrollModalGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x68 for the progress-modal observable, local id 3; its result is applied to the
        // root of the included binding further down.
        if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isShownProgressModal
                    viewModelIsShownProgressModal = viewModel.isShownProgressModal();
                }
                updateRegistration(3, viewModelIsShownProgressModal);


                if (viewModelIsShownProgressModal != null) {
                    // read viewModel.isShownProgressModal.get()
                    viewModelIsShownProgressModalGet = viewModelIsShownProgressModal.get();
                }
                // read safeUnbox(viewModel.isShownProgressModal.get())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownProgressModalGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShownProgressModalGet);
            if((dirtyFlags & 0x68L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownProgressModalGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShownProgressModal.get()) ? View.VISIBLE : View.GONE
                viewModelIsShownProgressModalViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownProgressModalGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x70 for the custom-modal observable, local id 4.
        if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isShownCustomModal
                    viewModelIsShownCustomModal = viewModel.isShownCustomModal();
                }
                updateRegistration(4, viewModelIsShownCustomModal);


                if (viewModelIsShownCustomModal != null) {
                    // read viewModel.isShownCustomModal.get()
                    viewModelIsShownCustomModalGet = viewModelIsShownCustomModal.get();
                }
                // read safeUnbox(viewModel.isShownCustomModal.get())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShownCustomModalGet);
            if((dirtyFlags & 0x70L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShownCustomModal.get()) ? View.VISIBLE : View.GONE
                viewModelIsShownCustomModalViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsShownCustomModalGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
    }
    // Each view is touched only when its own mask matches, so an unrelated change leaves the
    // others as they were; these masks must match the ones used above, or a visibility still at
    // its default 0, which is View.VISIBLE, would be applied.
    if ((dirtyFlags & 0x61L) != 0) {

        this.userInfoConfigCustomIndicator.setVisibility(viewModelIsShownIndicatorViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x70L) != 0) {

        this.userInfoConfigCustomModal.setVisibility(viewModelIsShownCustomModalViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x64L) != 0) {

        this.userInfoConfigCustomScrollModal.setVisibility(viewModelIsShownCustomScrollModalViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        // The included layout is a binding, not a view, so its root view is the one shown or
        // hidden.
        this.userInfoConfigProgressModal.getRoot().setVisibility(viewModelIsShownProgressModalViewVISIBLEViewGONE);
    }
    // Runs the included binding's own pending work on every pass, whichever bits were set here.
    executeBindingsOn(userInfoConfigProgressModal);
  }
}

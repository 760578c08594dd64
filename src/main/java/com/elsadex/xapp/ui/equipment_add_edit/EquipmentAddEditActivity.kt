/*
 * Runs a Compose screen for adding or editing one piece of equipment, with the work done by
 * EquipmentAddEditViewModel. Extras from the launching intent (series, model, id, category) are
 * handed to the view model once. The header's back and Done buttons and the system back press all
 * call view-model handlers. The top-level composables below read view-model flags: ShowCustomModal
 * wraps a CustomModal view while a modal is requested, and FinishActivity sends a result back and
 * closes the screen. keyboardAsState tracks keyboard visibility through global layout callbacks,
 * and KeyboardCheck uses it to move focus to the screen's box target while the keyboard is hidden.
 */
package com.elsadex.xapp.ui.equipment_add_edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.theme.XAppTheme
import kotlinx.coroutines.launch

class EquipmentAddEditActivity : BaseAppCompatActivity() {

    /** class name used for logging */
    val className: String = javaClass.simpleName
    /** viewModel */
    internal val viewModel: EquipmentAddEditViewModel by viewModels()
    /** series name */
    private val seriesName: String by lazy {
        // getStringExtra gives null when the extra is absent, so a missing name becomes an empty
        // string.
        intent.getStringExtra("SeriesName") ?: ""
    }
    /** model name */
    private val modelName: String by lazy {
        intent.getStringExtra("ModelName") ?: ""
    }
    /** equipment id */
    internal val equipmentId: Long by lazy {
        // -1L marks a missing id, and the top bar uses that to pick add mode; any other value
        // means the screen edits an existing entry.
        intent.getLongExtra("EquipmentId", -1L)
    }
    /** equipment category */
    internal val equipmentCategory: EquipmentCategory? by lazy {
        // The category arrives as an enum ordinal, so an extra of 1 maps to the second declared
        // constant. A missing extra (-1) or an out-of-range number matches nothing, and find
        // returns null.
        intent.getIntExtra("Category", -1).let { getCategory ->
            EquipmentCategory.values().find { e -> e.ordinal == getCategory }
        }
    }

    /**
     * Process when onCreate is called
     * @param savedInstanceState State to restore when recreated after being cleared from memory by the OS
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The anonymous object is declared inside onCreate, so its class's enclosingMethod is
        // onCreate, which gives the method name for the log lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // The view model can outlive the activity across recreation. When it already holds edits,
        // initialize is skipped so those edits are not overwritten, and isInitialized is left
        // false.
        viewModel.isInitialized = !viewModel.isEdited
        if (!viewModel.isEdited) {
            // The last argument tells the view model whether the activity is being restored from
            // saved state.
            viewModel.initialize(seriesName, modelName, equipmentId, equipmentCategory, savedInstanceState != null)
        }

        // The callback is created enabled and never disabled here, so system back presses go to
        // onBack instead of the default finish.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            XAppTheme {
                val scaffoldState = rememberScaffoldState()
                val focusRequester = remember { FocusRequester() }
                Scaffold(modifier = Modifier,
                    scaffoldState = scaffoldState,
                    topBar = {
                        var title = when (equipmentCategory) {
                            // A null or unknown category leaves the add-mode title empty.
                            EquipmentCategory.Camera -> getString(R.string._EquipmentStatus_21_002)
                            EquipmentCategory.Lens -> getString(R.string._EquipmentStatus_21_003)
                            EquipmentCategory.Accessory -> getString(R.string._EquipmentStatus_21_004)
                            else -> ""
                        }
                        var isAddEquipment = true
                        if (equipmentId != -1L) {
                            // A supplied id switches to edit mode: a fixed edit title replaces the
                            // category title, and Done calls onBtnDone instead of onBtnAdd.
                            title = getString(R.string._EquipmentStatus_14_002)
                            isAddEquipment = false
                        }
                        CustomBlackHeader(type = CustomHeaderType.TitleDone, title = title,
                            btnText = getString(R.string._EquipmentStatus_14_003), btnEnabled = !viewModel.isError, onBack = {
                                onBack()
                            }, onBtnDone = {
                                onDone(isAddEquipment)
                            })
                    }, content = { innerPadding ->
                        val interactionSource = remember { MutableInteractionSource() }
                        val coroutineScope = rememberCoroutineScope()
                        Box(modifier = Modifier
                            .padding(innerPadding)
                            .consumeWindowInsets(innerPadding)
                            .fillMaxSize()
                            .focusRequester(focusRequester)
                            .focusTarget()
                            .clickable(interactionSource = interactionSource,
                                indication = null,
                                enabled = true,
                                onClick = {
                                    coroutineScope.launch {
                                        // A tap on any empty part of the screen moves focus to
                                        // this box's focus target and takes it from whichever text
                                        // field had it; indication = null hides the ripple.
                                        focusRequester.requestFocus()
                                    }
                                }), contentAlignment = Alignment.TopStart) {
                            EquipmentAddEditCompose(viewModel)
                        }
                        KeyboardCheck(focusRequester)
                        ShowSnackbar(scaffoldState)
                    }, bottomBar = {
                        SystemNavigationAreaView(viewModel.systemNavigationViewHeight)
                    })
                // Placed after the Scaffold inside the same theme, so the modal is drawn over the
                // screen content.
                ShowCustomModal(viewModel, focusRequester)
                // Checked on every recomposition, and it acts once the view model sets
                // isFinishActivity.
                FinishActivity(this, viewModel)
            }
        }

        // onCreate finish
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Process when onStart is called
     */
    override fun onStart() {
        super.onStart()
        // Runs on every start, so the bottom-area height is refreshed whenever the activity
        // becomes visible again.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
    }

    /** On press back button action */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBack()
        }
    }

    /**
     * Process when back button is pressed
     */
    fun onBack() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Analytics
        viewModel.loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.Back.id)

        // While a modal is open, back answers the modal instead of the screen. WhiteButton2 and
        // WhiteButton4 go to the white cancel handler, and every other modal type goes to the
        // black button handler. The screen's own back runs only when no modal is shown.
        if (viewModel.isShowCustomModal) {
            if (viewModel.modalType == ModalType.WhiteButton2 || viewModel.modalType == ModalType.WhiteButton4) {
                viewModel.onBtnWhiteCancel("")
            } else {
                viewModel.onBtnBlack("")
            }
        } else {
            viewModel.onBtnBack()
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Process when Done button is pressed
     */
    fun onDone(isAddEquipment: Boolean) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Analytics
        viewModel.loggingTappedEvent(ButtonKind.EquipmentAddEdit.Entrance.Done.id)

        // The flag comes from the top bar, where equipmentId == -1L means adding.
        if (isAddEquipment) {
            viewModel.onBtnAdd()
        } else {
            viewModel.onBtnDone()
        }

        LogUtil.log(className, methodName, "<-----")
    }
}

@Composable
fun ShowCustomModal(viewModel: EquipmentAddEditViewModel, focusRequester: FocusRequester) {
    if (viewModel.isShowCustomModal) {
        // Focus is pulled to the screen's box target while the modal is up, taking it away from
        // any text field behind it.
        focusRequester.requestFocus()
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // factory builds the CustomModal once. update runs after that and again whenever the
            // view-model values it reads change, so title, texts, type and delegate follow the
            // view model.
            AndroidView(
                factory = { context ->
                    val modal = CustomModal(context)
                    modal.delegate = viewModel.modalDelegate
                    modal
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    view.type = viewModel.modalType
                    view.setTitle(viewModel.modalTitle)
                    if (viewModel.modalMessages.isNotEmpty()) {
                        // Messages and subtitle are passed only when non-empty; with an empty list
                        // or string the setter is not called at all.
                        view.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                    }
                    if (viewModel.modalSubTitle.isNotEmpty()) {
                        view.setSubTitle(viewModel.modalSubTitle)
                    }
                    view.delegate = viewModel.modalDelegate

                    val modalType = viewModel.modalType
                    if (modalType.ordinal in ModalType.BlackButton1.ordinal..ModalType.BlackButton4.ordinal) {
                        // The checks compare ordinals, so they depend on declaration order. Every
                        // type declared from BlackButton1 to BlackButton4 gets one button text,
                        // every type from WhiteButton1 to WhiteButton6 gets run and cancel texts,
                        // and any other type gets neither.
                        view.setButtonBlackText(viewModel.modalButtonTitle)
                    } else if (modalType.ordinal in ModalType.WhiteButton1.ordinal..ModalType.WhiteButton6.ordinal) {
                        view.setRunBtnText(viewModel.modalButtonTitle)
                        view.setCancelBtnText(viewModel.modalCancelButtonTitle)
                    }
                })
        }
    }
}

@Composable
fun FinishActivity(activity: EquipmentAddEditActivity, viewModel: EquipmentAddEditViewModel) {
    if (viewModel.isFinishActivity) {
        // Clears the shared toast flag before the screen closes.
        isShowToast.value = false
        val intent = Intent()
        // The caller reads the outcome from "Result"; the activity result code is RESULT_OK in
        // every case.
        intent.putExtra("Result", viewModel.navigationResult)
        if (viewModel.navigationResult == EquipmentNavigationResult.SYSTEM_ERROR.value) {
            // The system error is attached only when the result equals SYSTEM_ERROR, and it is
            // cast to Parcelable so it can travel in the intent.
            intent.putExtra("SystemError", viewModel.systemError as Parcelable)
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
        UiUtils.overrideTransition(
            activity,
            1,
            R.anim.anim_horizontal_close_enter,
            R.anim.anim_horizontal_close_exit
        )
        // Clearing the flag stops any later recomposition before destruction from setting the
        // result and finishing a second time.
        viewModel.isFinishActivity = false
    }
}

@Composable
fun keyboardAsState(): State<Boolean> {
    // Remembered, so the same state object survives recompositions, and the listener keeps writing
    // into it.
    val isImeVisible = remember { mutableStateOf(false) }
    val rootView = LocalView.current
    val viewTreeObserver = rootView.viewTreeObserver
    // Keyed on the observer: if the root view's observer changes, the old listener is removed and
    // a new one is added.
    DisposableEffect(viewTreeObserver) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // If the root window insets are not available yet, the keyboard counts as visible
            // (true), so KeyboardCheck makes no focus request in that case.
            val inset =
                ViewCompat.getRootWindowInsets(rootView)?.isVisible(WindowInsetsCompat.Type.ime())
                    ?: true
            isImeVisible.value = inset
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)

        onDispose {
            // Removing the listener on dispose stops layout callbacks from writing state after
            // this composable leaves composition.
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
    return isImeVisible
}

@Composable
fun KeyboardCheck(focusRequester: FocusRequester) {
    val isKeyboardShown by keyboardAsState()
    // While the keyboard is visible nothing is requested, so focus stays in the field the user is
    // typing in.
    if (isKeyboardShown) {
        // No issue
    } else {
        // Requests focus after every recomposition while the keyboard is hidden, which pulls focus
        // back to the same field (after it, as the requester's node is attached only then).
        SideEffect { focusRequester.requestFocus() }
    }

}

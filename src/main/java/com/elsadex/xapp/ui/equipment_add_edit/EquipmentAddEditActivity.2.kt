package com.elsadex.xapp.ui.equipment_add_edit

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.ViewTreeObserver
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.isShowToast

@Composable
fun ShowCustomModal(viewModel: EquipmentAddEditViewModel, focusRequester: FocusRequester) {
    if (viewModel.isShowCustomModal) {
        focusRequester.requestFocus()
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory runs once per composition; update re-runs on each recomposition, so
            // type, texts and delegate are reapplied there.
            AndroidView(
                factory = { context ->
                    val modal = CustomModal(context)
                    modal.setDelegate(viewModel.modalDelegate)
                    modal
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    view.setType(viewModel.modalType)
                    view.setTitle(viewModel.modalTitle)
                    if (viewModel.modalMessages.isNotEmpty()) {
                        // Messages and subtitle are only pushed when non-empty, so an empty list
                        // or string leaves whatever the view last showed.
                        view.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                    }
                    if (viewModel.modalSubTitle.isNotEmpty()) {
                        view.setSubTitle(viewModel.modalSubTitle)
                    }
                    view.setDelegate(viewModel.modalDelegate)

                    val modalType = viewModel.modalType
                    if (modalType.ordinal in ModalType.BlackButton1.ordinal..ModalType.BlackButton4.ordinal) {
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
        isShowToast().value = false
        val intent = Intent()
        intent.putExtra("Result", viewModel.navigationResult)
        if (viewModel.navigationResult == EquipmentNavigationResult.SYSTEM_ERROR.value) {
            // The cast throws if systemError is null or not Parcelable, so a SYSTEM_ERROR result
            // must carry a Parcelable error.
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
        // Reset after finishing so a recomposition before the activity is gone does not set the
        // result and finish again.
        viewModel.isFinishActivity = false
    }
}

@Composable
fun keyboardAsState(): State<Boolean> {
    val isImeVisible = remember { mutableStateOf(false) }
    val rootView = LocalView.current
    val viewTreeObserver = rootView.viewTreeObserver
    DisposableEffect(viewTreeObserver) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // If no root insets are available yet, the keyboard is treated as visible, which keeps
            // KeyboardCheck from requesting focus.
            val inset =
                ViewCompat.getRootWindowInsets(rootView)?.isVisible(WindowInsetsCompat.Type.ime())
                    ?: true
            isImeVisible.value = inset
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Removing the listener on dispose, or when the observer changes, keeps a stale observer
        // from holding this state.
        onDispose {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
    return isImeVisible
}

@Composable
fun KeyboardCheck(focusRequester: FocusRequester) {
    val isKeyboardShown by keyboardAsState()
    if (isKeyboardShown) {
        // No issue
    } else {
        // Requests focus on every recomposition while the keyboard is hidden, which pulls focus
        // back to the same field.
        focusRequester.requestFocus()
    }

}

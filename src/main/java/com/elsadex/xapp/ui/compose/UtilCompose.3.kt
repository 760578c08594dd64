package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomModal
import kotlinx.coroutines.flow.MutableStateFlow

var modalCheckBoxMargin: Rect? = null
/**
 * Must be initialized before DisplayModalOverTabBar is composed; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
private lateinit var isShowCustomModal : MutableStateFlow<Boolean>
private lateinit var modalSubTitle : MutableStateFlow<String>

@Composable
fun SystemNavigationAreaView(bottomViewHeight: MutableState<Int>) {
    // Height is taken as dp, so a value of 48 gives a 48dp black strip.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(bottomViewHeight.value.dp)
        .background(colorResource(id = R.color.common_background_true_balck)))
}

@Composable
fun KeepScreen(isKeepScreen: MutableState<Boolean>) {
    LogUtil.log("UtilCompose", "KeepScreen", "----->")

    val context = LocalContext.current
    val window = getActivity(context)?.window
    // Runs on every recomposition; the flag is added or cleared to match the current value, and
    // nothing happens when no Activity is found.
    if (isKeepScreen.value) {
        LogUtil.log("UtilCompose", "KeepScreen", "addFlags: FLAG_KEEP_SCREEN_ON")
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        LogUtil.log("UtilCompose", "KeepScreen", "clearFlags: FLAG_KEEP_SCREEN_ON")
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    LogUtil.log("UtilCompose", "KeepScreen", "<-----")
}

fun getActivity(context: Context): Activity? {
    var currentContext = context
    // A Context may wrap other wrappers, so the loop unwraps baseContext until it reaches an
    // Activity; any non-wrapper context that is not an Activity ends the walk with null.
    while (currentContext is ContextWrapper) {
        if (currentContext is Activity) return currentContext
        currentContext = currentContext.baseContext
    }
    return null
}

@Composable
fun DisplayModalOverTabBar() {
    val isShowCustom = isShowCustomModal.collectAsState()
    val subTitle = modalSubTitle.collectAsState()
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(
        "UtilCompose",
        methodName,
        "start. isShowCustomModal[${isShowCustom.value}]"
    )
    if (isShowCustom.value) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The factory runs once per view instance, so it only fixes the 625dp width and
            // centres the modal horizontally at the top; all content that can change is applied in
            // update, which runs again on recomposition.
            AndroidView(
                factory = { ctx ->
                    CustomModal(ctx, null).apply {
                        625.dp.dpValueToPx(ctx).let { widthInPx ->
                            modalLayoutParams =
                                ConstraintLayout.LayoutParams(
                                    widthInPx,
                                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    startToStart =
                                        ConstraintLayout.LayoutParams.PARENT_ID
                                    endToEnd =
                                        ConstraintLayout.LayoutParams.PARENT_ID
                                    topToTop =
                                        ConstraintLayout.LayoutParams.PARENT_ID
                                }
                        }
                    }
                },
                update = { customModal ->
                    customModal.setType(modalType)
                    customModal.setTitle(modalTitle)
                    if (modalMessages.isNotEmpty()) {
                        customModal.setMsg(modalBulletedType, modalMessages)
                    }
                    if (modalGrayBoxText.isNotEmpty()) {
                        customModal.setAppId(modalGrayBoxText)
                    }
                    if (subTitle.value.isNotEmpty()) {
                        customModal.setSubTitle(subTitle.value)
                    }
                    customModal.setDelegate(modalDelegate)
                    if (modalType.ordinal in ModalType.BlackButton1.ordinal..ModalType.BlackButton4.ordinal) {
                        customModal.setButtonBlackText(modalButtonTitle)
                    } else if (modalType.ordinal in ModalType.WhiteButton1.ordinal..ModalType.WhiteButton5.ordinal) {
                        customModal.setRunBtnText(modalButtonTitle)
                        customModal.setCancelBtnText(modalCancelButtonTitle)
                    } else if (modalType == ModalType.WhiteButton6) {
                        customModal.setRunBtnText(modalButtonTitle)
                        customModal.setCancelBtnText(modalCancelButtonTitle)
                        customModal.setCheckBoxTitleList(modalCheckBoxTitleList, modalCheckBoxDataList)
                        // When no margin Rect has been set, every side falls back to 0.
                        customModal.setCheckBoxesMargin(modalCheckBoxMargin?.left ?: 0, modalCheckBoxMargin?.top ?: 0, modalCheckBoxMargin?.right ?: 0, modalCheckBoxMargin?.bottom ?: 0)
                        customModal.setCheckBoxSpace(modalCheckBoxSpace)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            )
        }
    } else {
        // Hiding the modal resets its parameters, so the next time it is shown the values set in
        // between are used instead of stale ones.
        clearModalParameter()
    }
    LogUtil.log("UtilCompose", methodName, "end.")
}

package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.SlotType
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.toastMessage

/**
 * 選択スロットが有効かどうかを返します。
 */
fun isSlotEnabled(slotType: SlotType, btnDisabled: Boolean): Boolean =
    if (slotType != SlotType.Default) {
        // Any slot type other than Default always yields false; only Default passes btnDisabled
        // through.
        false
    } else {
        btnDisabled
    }

// スロットのボタン tapped.
fun onClickCardSlot(context: Context, viewModel: ImportImageViewModel, slotNo: Int) {
    // Switching cards is refused while any filter is active; the toast explains why and the
    // selection is left untouched.
    if (isAnyFilteringConditions(viewModel)) {
        toastMessage = context.resources.getString(R.string._11_01C_T_001)
        isShowToast.value = true
        viewModel.loggingToastEvent(ScreenKind.ImportImageToastSwitchCardDuringFiltering.id)
        return
    }

    // Stored before branching so the confirmation path can apply the chosen slot later.
    viewModel.selectSlotNo = slotNo
    // With images already selected, a confirmation is shown first; changeCardSlot runs at once
    // only when nothing is selected.
    if (viewModel.selectedNum.value > 0) {
        viewModel.showSlotChange = true
    } else {
        viewModel.changeCardSlot()
    }
}

// 全選択/全解除ボタン.
@Composable
fun ImportImageViewSelectAllButtons(viewModel: ImportImageViewModel) {
    // Runs on every recomposition, so the enabled flags read below reflect the current selection
    // state.
    viewModel.changeEnabledAllState()

    // Disabled buttons stay visible but dimmed to 30% opacity.
    val selectAllAlphaValue = if (viewModel.isEnabledSelectAll) 1f else 0.3f
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = viewModel.isEnabledSelectAll,
                onClick = { MainApplication.debounceClicks { onClickSelectAll(viewModel, true) } },
            )
            .padding(
                start = dimensionResource(id = R.dimen.import_image_header_icon_padding),
                end = dimensionResource(id = R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_all_select),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.import_image_icon_size))
                .alpha(selectAllAlphaValue),
        )
    }

    val cancelAllAlphaValue = if (viewModel.isEnabledCancelAll) 1f else 0.3f
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = viewModel.isEnabledCancelAll,
                onClick = { MainApplication.debounceClicks { onClickSelectAll(viewModel, false) } },
            )
            .padding(
                start = dimensionResource(id = R.dimen.import_image_header_icon_padding),
                end = dimensionResource(id = R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_all_select_cancel),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.import_image_icon_size))
                .alpha(cancelAllAlphaValue),
        )
    }

    // 全選択時のトーストメッセージ.
    val toastMessage = if (CameraConnectWrapper.currentConnectType == ConnectType.KWlan) {
        stringResource(id = R.string._11_04B_001)
    } else {
        stringResource(id = R.string._11_04B_002)
    }
    if (viewModel.isShowToastSelectAll) {
        // Cleared before showing so the toast fires once per select-all, not on every
        // recomposition while the flag stays true.
        viewModel.isShowToastSelectAll = false
        showToast(toastMessage)

        AnalyticsDataCollector.displayToast(
            ScreenKind.ImportImageSelectedAllImage.id,
            ScreenKind.ToastCommonID.id,
        )
    }
}

private fun showToast(msg: String) {
    // Sets the shared message before raising the flag so the toast never shows a stale text.
    toastMessage = msg
    isShowToast.value = true
}

fun onClickSelectAll(viewModel: ImportImageViewModel, isSelectAll: Boolean) {
    // The flag is only set for select-all; a deselect clears it, so cancelling all shows no toast.
    viewModel.isShowToastSelectAll = isSelectAll
    if (!isSelectAll) {
        // Disables the cancel button at once, before selectAll finishes, so a second tap cannot
        // queue another deselect.
        viewModel.isEnabledCancelAll = false
    }
    viewModel.selectAll(isSelectAll)
}

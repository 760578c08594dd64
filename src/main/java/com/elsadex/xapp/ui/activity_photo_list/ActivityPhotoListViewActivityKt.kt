/*
 * Compose pieces for the activity photo list screen, all driven by fields on
 * ActivityPhotoListViewModel: a timed loading indicator, a full-screen indicator, a custom modal
 * hosted as an Android view, the select-mode footer and the device dropdown. Three of them draw
 * nothing unless a view model flag is set. The footer launches the print app intent that the view
 * model posts into instaxIntent, clears it first, and resets activeButton when the launched
 * activity returns.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.DropdownMenuInfo
import com.elsadex.xapp.ui.compose.SelectBox
import com.elsadex.xapp.ui.compose.SelectBoxInfo
import kotlinx.coroutines.delay

/**
 * インジケータ表示
 * [viewModel] ActivityPhotoListViewModel
 * @see ActivityPhotoListViewModel
 */
@Composable
internal fun ShowIndicator(viewModel: ActivityPhotoListViewModel) {
    // Keyed on the flag, so the effect restarts each time it changes; after it turns true, it
    // waits one second and then decides whether to hide the indicator.
    LaunchedEffect(viewModel.isShowIndicator) {
        // A false flag means nothing to do, which is also the case when this effect has just
        // cleared it and restarted.
        if(!viewModel.isShowIndicator) return@LaunchedEffect
        // 1秒待機
        delay(1000)
        // If the thread has not ended and no image is shown yet, the flag stays true and this
        // effect does not run again until something else changes isShowIndicator, so the indicator
        // stays up.
        if(viewModel.isThreadEnd || viewModel.displayImageCount > 0){
            viewModel.isShowIndicator = false
            // 画面イベントログ記録
            viewModel.loggingDisplayEvent(
                if(viewModel.displayImageCount > 0){
                    // A positive count logs the photo list screen. For example, 3 displayed images
                    // gives ActivityPhotoList.
                    ScreenKind.ActivityPhotoList
                }else{
                    // This is reached only when the thread has ended with 0 images, so it logs the
                    // empty screen.
                    ScreenKind.ActivityNoPhoto
                }
            )
        }
    }
    if(viewModel.isShowIndicator){
        Box(modifier = Modifier
            .fillMaxSize(),
            contentAlignment = Alignment.TopStart){
            // CustomIndicator is a classic Android View; the factory builds it once when the Box
            // enters composition.
            AndroidView(
                factory = { context -> CustomIndicator(context) },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * カスタムモーダルの表示
 * [viewModel] : ActivityPhotoListViewModel
 */
@Composable
fun ShowCustomModal(viewModel: ActivityPhotoListViewModel) {
    // カスタムモーダルの表示
    if(viewModel.isShowCustomModal){
        Box(modifier = Modifier
            .fillMaxWidth(),
            contentAlignment = Alignment.TopStart){
            AndroidView(
                factory = { context -> CustomModal(context).apply {
                    // The delegate is set here and again in update, so a changed modalDelegate
                    // reaches an existing view.
                    delegate = viewModel.modalDelegate
                    }},
                modifier = Modifier.fillMaxSize(),
                update = {
                    it.type = viewModel.modalType
                    it.setTitle(viewModel.modalTitle)
                    if(viewModel.modalMessages.isNotEmpty()) {
                        // Bullets and subtitle are set only when non-empty; empty values skip the
                        // setter and leave whatever the view already holds.
                        it.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                    }
                    if(viewModel.modalSubTitle.length > 0) {
                        it.setSubTitle(viewModel.modalSubTitle)
                    }
                    it.delegate = viewModel.modalDelegate
                    // ボタンタイトルの設定
                    when (viewModel.modalType.ordinal) {
                        in ModalType.BlackButton1.ordinal..ModalType.BlackButton4.ordinal -> {
                            // The ordinal ranges assume ModalType declares
                            // BlackButton1..BlackButton4 and WhiteButton1..WhiteButton6 as
                            // contiguous runs. Types outside both runs get no button text.
                            it.setButtonBlackText(viewModel.modalButtonTitle)
                        }

                        in ModalType.WhiteButton1.ordinal..ModalType.WhiteButton6.ordinal -> {
                            // White-button types have a run button and a cancel button, so both
                            // texts are set.
                            it.setRunBtnText(viewModel.modalButtonTitle)
                            it.setCancelBtnText(viewModel.modalCancelButtonTitle)
                        }
                    }
                }
            )
        }
    }
}

/**
 * Centered full-screen indicator, shown while isShowFullScreenIndicator is true; the footer clears
 * this flag just before it launches the print app intent.
 */
@Composable
internal fun ShowFullScreenIndicator(viewModel: ActivityPhotoListViewModel) {
    if(viewModel.isShowFullScreenIndicator){
        Box(modifier = Modifier
            .fillMaxSize(),
            contentAlignment = Alignment.Center){
            AndroidView(
                factory = { context -> CustomIndicator(context) },
                modifier = Modifier.fillMaxWidth().fillMaxHeight()
            )
        }
    }
}

/**
 * Select mode's footer: Share for the chosen photos and, while a print app is installed, the print
 * app's button. The intent the view model makes for the print app (instaxIntent) is started here.
 */
@Composable
internal fun ShowSelectFooter(viewModel: ActivityPhotoListViewModel, modifier: Modifier) {
    val context = LocalContext.current
    // Back from the share sheet or the print app, the buttons take taps again.
    val shareLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result code and data are ignored, so any return, a cancel included, resets the
        // button state.
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Inactive
    }
    // A non-null instaxIntent is a pending launch; the effect is keyed on that intent object.
    viewModel.instaxIntent.value?.let { intent ->
        LaunchedEffect(intent) {
            // Clearing it before launching drops this block on the next recomposition, so the same
            // intent is not launched twice.
            viewModel.instaxIntent.value = null
            // Hides the full-screen indicator before the other app takes over.
            viewModel.isShowFullScreenIndicator = false
            // The same launcher serves the share sheet and the print app, so both returns run the
            // reset above.
            shareLauncher.launch(intent)
        }
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.activity_photo_list_footer_height))
            .background(colorResource(R.color.common_white))
            .padding(horizontal = dimensionResource(R.dimen.padding_16)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Share icon is always shown. ShareAction(viewModel, context, shareLauncher) is
        // evaluated on every recomposition, and what it returns becomes the click handler.
        Icon(
            painter = painterResource(R.drawable.icon_share_android),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.icon_size_24))
                .onClick(onClick = ShareAction(viewModel, context, shareLauncher))
        )
        // Each entry's second value is a Boolean. The print button appears if at least one entry
        // is true; an empty list shows no button.
        if (viewModel.instaxInstalled.any { it.second }) {
            Icon(
                painter = painterResource(R.drawable.icon_instax_logo),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.icon_size_24))
                    .onClick(onClick = InstaxShareAction(viewModel, context))
            )
        }
    }
}

/**
 * The device dropdown above the grid: the gear kind's cameras, lenses or film simulations of the
 * Activity row (none for the day's photos, the Photo kind).
 */
@Composable
internal fun ShowDeviceSelectBox(viewModel: ActivityPhotoListViewModel) {
    // The Photo kind has no dropdown, so nothing is drawn.
    if (viewModel.gearKind != ActivityGearKind.Photo) {
        // The dropdown items are the display names of deviceInfoList, in list order. Both infos
        // take selectedDevice.value as the selected item. A tap passes the chosen name to
        // DeviceSelectAction and calls what it returns at once.
        SelectBox(
            viewModel,
            SelectBoxInfo(
                selectedItem = viewModel.selectedDevice.value,
                mainBox = { Box(Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.padding_16))) { it() } },
                selectedText = { text, _ ->
                    CustomText(
                        text,
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dimensionResource(R.dimen.activity_photo_list_text_font_size).dpToSp(),
                        fontWeight = FontWeight.Bold
                    )
                },
                trailingIcon = { expanded ->
                    Icon(
                        painter = painterResource(if (expanded) R.drawable.icon_chevron_up else R.drawable.icon_chevron_down),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.icon_size_24))
                    )
                }
            ),
            DropdownMenuInfo(
                selectedItem = viewModel.selectedDevice.value,
                items = viewModel.deviceInfoList.map { it.displayName },
                itemText = { CustomText(it) },
                onClick = { DeviceSelectAction(viewModel, it)() }
            )
        )
    }
}

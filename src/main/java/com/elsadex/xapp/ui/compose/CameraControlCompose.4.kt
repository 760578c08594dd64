package com.elsadex.xapp.ui.compose

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ExperimentalAnimationApi
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ConnectCardArea(model: AppMainViewModel,
                            state: PagerState,
                            needLogNavigate: State<AppTempInfoRepository.DisplayState>,
                            isDragged: State<Boolean>) {
    // The enclosing method name becomes the log tag and is also handed to the page collector.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    // Logs the source line of this call through the first stack frame.
    LogUtil.log("", methodName, "["+(Exception().stackTrace[0].lineNumber).toString()+"]")

    val cardItems by model.cardItems.collectAsState()
    // The tooltip layer is skipped while dragging, during a system error, and while log navigation
    // is on screen.
    if(!isDragged.value && (!model.isShowSystemError()) &&
        needLogNavigate.value != AppTempInfoRepository.DisplayState.Displaying){
        // A zIndex of 2 draws the tooltip above the pager, which uses 1.
        Box(modifier = Modifier.zIndex(2f),
            contentAlignment = Alignment.TopStart){
            // The size check must stay first: the pager's current page can outlast a shorter
            // cardItems list, and && stops before the index is read. The tooltip shows only for
            // the card the model treats as current, while it is connecting and has a firmware
            // update.
            val isShowFWTooltip = (state.currentPage < cardItems.size) &&
                    cardItems[state.currentPage].isConnecting() &&
                    (cardItems[state.currentPage].firmwareUpdateState == FWUpState.FWUp_Exist) &&
                    (state.currentPage == model.currentCardIndex)

            LogUtil.log("", methodName, "["+(Exception().stackTrace[0].lineNumber).toString()+"]"+": isShowFWTooltip->"+isShowFWTooltip)

            TooltipCompose(tooltipType = TooltipType.ConnectFWUpdate,
                text = stringResource(id = R.string._10_09L_001),
                show = isShowFWTooltip)
        }
    }


    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        HorizontalPager(count = cardItems.size,
            state = state,
            contentPadding = PaddingValues(horizontal = model.contentPadding),
            modifier = Modifier
                .padding(top = model.cardTopPadding)
                .fillMaxWidth()
                .zIndex(1f),
            // Pageの左右どちらかのスペースを作成
            itemSpacing = model.itemSpacing,
            verticalAlignment = Alignment.Top,
        ) { index ->
            if (cardItems.isEmpty()) return@HorizontalPager

            // The USB flag is tested first, so a card flagged both new and USB is drawn as a
            // UsbCameraCard.
            if (cardItems[index]._newCameraCard || cardItems[index]._bUsbCard) {
                if (cardItems[index]._bUsbCard) {
                    UsbCameraCard(model, index, state)
                } else {
                    RegisterAddNewCamera(model, index, state)
                }
            } else {
                CameraCard(model, index, state, cardItems)
            }
        }

        // Uses the same bounds guard as the tooltip. The dot indicator and debug info are hidden
        // on the add-new-camera card.
        if( (state.currentPage < cardItems.size ) && !cardItems[state.currentPage]._newCameraCard) {
            // 分割FW配信処理中か判定するバインディングデータ
            val isShowSplitFWDownloadInfo = model.isShowSplitFWDownloadInfo().collectAsState()

            // 分割FW転送処理中か判定するバインディングデータ
            val isShowSplitFWTransferInfo = model.isShowSplitFWTransferInfo().collectAsState()

            // Debug builds only. When both flags are true, download progress wins over transfer
            // progress.
            if((Utils.isDebugMode()) && (isShowSplitFWDownloadInfo.value)) {

                val splitFWDownloadModelName = model.splitFWDownloadModelName.collectAsState().value
                val splitFWDownloadCount = model.splitFWDownloadCount.collectAsState().value
                val splitFWTotalDownloadCount = model.splitFWTotalDownloadCount.collectAsState().value

                // For example, a model "ABC" at 3 of 10 gives "[ABC : 3 / 10]".
                val inprocFWMsg = String.format("[%s : %d / %d]",
                    splitFWDownloadModelName, splitFWDownloadCount, splitFWTotalDownloadCount)

                // The weights 1.2 / 0.6 / 1.2 give the dots the middle 20% of the width and each
                // side 40%, which keeps the dots centred beside the text.
                Row(modifier = Modifier
                        .height(60.dp)
                        .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                ){
                    // 左のボックス
                    Box(
                        modifier = Modifier
                            .weight(1.2f)
                    ){

                    }

                    // 中央のボックス
                    Column(
                        modifier = Modifier.weight(0.6f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CustomPager(items = cardItems,
                                    pager = true,
                                    initialPage = mutableStateOf(state.currentPage),
                                    state = state,
                                    onClick = model.onDotClick)
                    }

                    // 右のボックス
                    Box(modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1.2f)){

                        CustomText(text = inprocFWMsg,
                                    color = colorResource(id = R.color.common_green),
                                    fontSize = dimensionResource(id = R.dimen.page_control_font_size).dpToSp())
                    }
                }
            }
            else if((Utils.isDebugMode()) && (isShowSplitFWTransferInfo.value)) {

                val splitFWTransferModelName : String = model.splitFWTransferModelName.collectAsState().value
                val splitFWTransferCount : Int = model.splitFWTransferCount.collectAsState().value
                val splitFWTotalTransferCount : Int = model.splitFWTotalTransferCount.collectAsState().value

                val inprocFWMsg = String.format("[%s : %d / %d Send]",
                    splitFWTransferModelName, splitFWTransferCount, splitFWTotalTransferCount)

                Row(modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ){
                    // 左のボックス
                    Box(
                        modifier = Modifier
                            .weight(1.2f)
                    ){

                    }

                    // 中央のボックス
                    Column(
                        modifier = Modifier.weight(0.6f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CustomPager(items = cardItems,
                            pager = true,
                            initialPage = mutableStateOf(state.currentPage),
                            state = state,
                            onClick = model.onDotClick)
                    }

                    // 右のボックス
                    Box(modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1.2f)){

                        CustomText(text = inprocFWMsg,
                            color = colorResource(id = R.color.common_green),
                            fontSize = dimensionResource(id = R.dimen.page_control_font_size).dpToSp())
                    }
                }
            }
            else {
                // Uses the same 60dp height as the debug rows, so the pager does not shift when
                // debug info appears.
                Column(modifier = Modifier
                        .height(60.dp)
                        .align(Alignment.CenterHorizontally),
                       verticalArrangement = Arrangement.Top,
                       horizontalAlignment = Alignment.Start) {
                    CustomPager(items = cardItems,
                                pager = true,
                                initialPage = mutableStateOf(state.currentPage),
                                state = state,
                                onClick = model.onDotClick)
                }
            }
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // Keyed on currentCardIndex, so a new index cancels a pending delay and only an index held for
    // 1 second triggers the update. Once launched in the composition scope, the update is not
    // cancelled by a later index change, only when this composable leaves composition.
    LaunchedEffect(model.currentCardIndex){
        delay(1000L)
        coroutineScope.launch {
            connectCardAreaUpdate(state, model)
        }
    }

    val flow = snapshotFlow { state.currentPage }
    // Restarts on every page change, and snapshotFlow emits the current page when collection
    // starts, so the collector sees each new page at least once.
    LaunchedEffect(state.currentPage) {
        flow.collect(connectCardAreaCollector(methodName, state, model))
    }

}

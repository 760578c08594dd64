/*
 * Runs the screen that receives camera images into the app and ends with a result code for the
 * import screen. onCreate builds the ReceiveImageViewModel, draws ReceiveImageViewContent and
 * starts collectors on the view model's cancelFinish, errorState and receiveState. Each of these,
 * and the isForceFinish flag read while composing, closes the screen through finishReceive, whose
 * isClosing flag lets only the first close set the result. The content lays the images out in rows
 * of five, and each cell moves the list on a row once its image is imported. The stop question and
 * the error share one CustomModal, with the view model as its delegate.
 */
package com.elsadex.xapp.ui.importimage

import android.app.Activity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ReceiveImageData
import com.elsadex.xapp.model.importimage.ReceiveImageNumOfColsPerRow
import com.elsadex.xapp.model.importimage.ReceiveState
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Result code for an import that was cancelled or interrupted, read by the import screen.
 */
private const val RESULT_INTERRUPTED = -2

/**
 * Scrolls the receive list so that the row after the given image comes into view.
 */
internal suspend fun scrollToNextRowEndReceiveImageList(
    index: Int,
    numOfColsPerRow: ReceiveImageNumOfColsPerRow,
    listState: LazyListState,
) {
    // Each LazyColumn item is one row, so these entries are rows, not images; when nothing is laid
    // out yet the list is empty and no scroll is tried.
    val visibleItems = listState.layoutInfo.visibleItemsInfo
    if (visibleItems.isEmpty()) return
    // Row after the one holding this image: with 5 columns, index 12 sits in row 2, so nextRow is
    // 3.
    val nextRow = index / numOfColsPerRow.cols + 1
    // Scrolls only when that row is below the last visible one and exists at all, so an image in
    // the last row never asks for a row past the end.
    if (nextRow > visibleItems.last().index && nextRow < listState.layoutInfo.totalItemsCount) {
        // Picks the first row that keeps nextRow as the bottom visible row: with 4 rows visible
        // and nextRow 6, the list scrolls to row 3; coerceAtLeast keeps the target at 0 or more
        // near the top.
        listState.animateScrollToItem((nextRow - visibleItems.size + 1).coerceAtLeast(0))
    }
}

/**
 * One image of the receive list: its thumbnail and the transfer progress; once imported, the list
 * moves on to the next row.
 */
@Composable
internal fun ReceiveImageListImageCell(
    viewModel: ReceiveImageViewModel,
    receiveImageData: ReceiveImageData,
    scrollToNextRowEnd: suspend () -> Unit,
) {
    // Keyed on both handle and state, so the thumbnail is fetched again whenever the state
    // changes, such as on turning Imported; it may be null, and then only the box is drawn.
    val thumbnail = remember(receiveImageData.handle, receiveImageData.state) {
        viewModel.getImportThumbnail(receiveImageData.handle)
    }
    // Restarts on each state change, but only a change to Imported moves the list on.
    LaunchedEffect(receiveImageData.state) {
        if (receiveImageData.state == ReceiveState.Imported) {
            scrollToNextRowEnd()
        }
    }
    Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
        thumbnail?.let {
            Image(bitmap = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        // progress is read as a percentage: 45 becomes 0.45 of the bar, shown only while
        // Receiving.
        if (receiveImageData.state == ReceiveState.Receiving) {
            LinearProgressIndicator(
                progress = receiveImageData.progress.toFloat() / 100f,
                modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Receives the selected images from the camera. The import screen gets RESULT_OK when all were
 * received, RESULT_INTERRUPTED when the user stopped or the card was removed.
 */
class ReceiveImageViewActivity : BaseAppCompatActivity() {
    val className: String = javaClass.simpleName

    /**
     * Set in onCreate before setContent and the collectors start; the back callback and onStart
     * read it afterwards.
     */
    lateinit var viewModel: ReceiveImageViewModel

    /**
     * Set by the first finishReceive so the result is set and finish is called once; later calls
     * from any collector or recomposition return at once.
     */
    private var isClosing = false

    /**
     * Enabled from creation, so system back never closes this screen directly.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Leaving asks for confirmation, as the header's back button does.
            viewModel.isShowConfirmCancel = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "start")
        // The factory is given this activity; ViewModelProvider keeps the view model across
        // configuration changes.
        viewModel = ViewModelProvider(this, ReceiveImageViewModelFactory(this))[ReceiveImageViewModel::class.java]
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            XAppTheme {
                ReceiveImageViewContent(viewModel)
                // Read while composing, so isForceFinish turning true recomposes and closes with
                // RESULT_INTERRUPTED; isClosing makes later recompositions return at once.
                if (viewModel.isForceFinish.value) {
                    finishReceive(RESULT_INTERRUPTED)
                }
            }
        }

        lifecycleScope.launch {
            // Only a true value closes; false is ignored.
            viewModel.cancelFinish.collect { if (it) finishReceive(RESULT_INTERRUPTED) }
        }
        lifecycleScope.launch {
            // A receive that stops on an error shows it, with the texts of the auto import's same errors; closed, the
            // screen ends as a stopped receive does.
            viewModel.errorState.collect { error ->
                val (title, message) = when (error) {
                    // Only these three errors open a modal; any other state returns from this
                    // value and keeps the screen open.
                    ErrorState.ErrorLackOfStorageForImageImport -> getString(R.string._17_02_008) to getString(R.string._17_02_009)
                    ErrorState.ErrorSaveForImageImport -> getString(R.string._17_02_010) to Utils.formatCustom(
                        getString(R.string._17_02_011), getString(R.string._Glossary_006), getString(R.string._Glossary_011))
                    ErrorState.ErrorReceivedDataInvalid -> getString(R.string._17_02_006) to getString(R.string._17_02_007)
                    else -> return@collect
                }
                // The modal drawn by ReceiveImageViewContent reads these fields, so they are
                // filled before isShowError turns it on.
                viewModel.title = title
                viewModel.message = message
                viewModel.modalType = ModalType.BlackButton3
                viewModel.blackBtnText = getString(R.string._common_005)
                viewModel.isShowError = true
                // Suspends this collector until the modal is closed, that is, until isShowError is
                // false again.
                snapshotFlow { viewModel.isShowError }.first { !it }
                // The state is reset first; the close then uses RESULT_INTERRUPTED.
                viewModel.resetErrorState()
                finishReceive(RESULT_INTERRUPTED)
            }
        }
        lifecycleScope.launch {
            // Receiving turns the state on; when it turns off again, the transfer has ended (on an error, when its
            // modal is closed).
            var wasReceiving = false
            // Only a true-to-false change closes: wasReceiving starts false, so a first false
            // value does nothing.
            viewModel.receiveState.collect { receiving ->
                if (wasReceiving && !receiving && !viewModel.isShowError) {
                    // isWaitingCancel tells a stopped receive, RESULT_INTERRUPTED, from a finished
                    // one, RESULT_OK; while an error modal is shown this path is skipped and the
                    // error collector closes instead.
                    finishReceive(if (viewModel.isWaitingCancel) RESULT_INTERRUPTED else Activity.RESULT_OK)
                }
                wasReceiving = receiving
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, given the view model's navigationBarHeight, which
        // SystemNavigationAreaView in the content also reads.
        com.elsadex.xapp.ui.common.UiUtils.updateBottomAreaHeight(this, viewModel.navigationBarHeight)
    }

    private fun finishReceive(resultCode: Int) {
        if (isClosing) return
        isClosing = true
        // The keep-screen flag is dropped before the result is set and the activity finishes.
        viewModel.isKeepScreen.value = false
        setResult(resultCode)
        finish()
    }
}

/**
 * Draws the header with the total and completed counts, the image grid, the bottom area and, while
 * asked for, one modal, all read from the view model's flows and fields.
 */
@Composable
private fun ReceiveImageViewContent(viewModel: ReceiveImageViewModel) {
    val receiveNum by viewModel.receiveNumState.collectAsState()
    val receiveCompletedNum by viewModel.receivedCompleteNumState.collectAsState()
    val receiveImageDataList by viewModel.receiveImageDataList.observeAsState(emptyList())
    val listState = rememberLazyListState()
    val numOfColsPerRow = ReceiveImageNumOfColsPerRow.Col5
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on listState, so one collector runs for this list and hands each viewport size it sees
    // to ReceiveImageListMaxCellUpdater with the column count.
    LaunchedEffect(listState) { snapshotFlow(ReceiveImageListViewportSize(listState)).collect(ReceiveImageListMaxCellUpdater(viewModel, numOfColsPerRow)) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_white2))
    ) {
        ReceiveImageViewHeader(viewModel, receiveNum, receiveCompletedNum)
        LazyColumn(modifier = Modifier.weight(1f), state = listState) {
            // Rounds up: 12 images in 5 columns make 3 rows, the last holding 2; an empty list
            // makes 0 rows.
            val rows = (receiveImageDataList.size + numOfColsPerRow.cols - 1) / numOfColsPerRow.cols
            for (y in 0 until rows) {
                item {
                    // Each row item gets the whole list and its row number y, and takes its own
                    // images from them.
                    with(ReceiveImageListRowItem(numOfColsPerRow, y, receiveImageDataList, viewModel, listState)) {
                        invoke()
                    }
                }
            }
        }
        SystemNavigationAreaView(viewModel.navigationBarHeight)
    }
    ComposableSingletonsReceiveImageViewActivityKt.lambda_2(snackbarHostState)
    // One modal at a time: when both flags are set, the stop question is shown, not the error.
    if (viewModel.isShowConfirmCancel || viewModel.isShowError) {
        AndroidView(
            factory = { context -> CustomModal(context) },
            modifier = Modifier.fillMaxSize(),
            update = { modal ->
                // The stop question, as the import's leave question; else the receive's error.
                if (viewModel.isShowConfirmCancel) {
                    modal.type = ModalType.WhiteButton1
                    modal.setTitle(modal.context.getString(R.string._11_01D_001))
                    modal.setRunBtnText(modal.context.getString(R.string._11_01D_002))
                    modal.setCancelBtnText(modal.context.getString(R.string._11_01D_003))
                } else {
                    modal.type = viewModel.modalType
                    modal.setTitle(viewModel.title)
                    // The message is set only when non-empty, so an error with a title alone shows
                    // no message line.
                    if (viewModel.message.isNotEmpty()) {
                        modal.setMsg(com.elsadex.xapp.ui.common.BulletedLabels.BulletedType.WithoutBulleted, arrayOf(viewModel.message))
                    }
                    modal.setButtonBlackText(viewModel.blackBtnText)
                }
                modal.delegate = viewModel
            }
        )
    }
}

/*
 * Builds the automatic image receive screen from an AutoImageReceiveViewModel, which holds all the
 * data it shows. FunctionAutoImageReceive stacks a header with empty slots and a scrolling column
 * of private sections: receiving text, instructions, thumbnail preview, connection icon, progress
 * and a stop button. The received count and progress are collected as State, so only their
 * emissions trigger recomposition here; the other view model fields are read plainly. A
 * CustomModal is placed alongside the column while the view model asks for it. On every
 * recomposition the window keep-screen-on flag is set or cleared from isKeepScreen.
 */
package com.elsadex.xapp.ui.auto_image_receive

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberAsyncImagePainter
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp
import com.elsadex.xapp.R

@Composable
fun FunctionAutoImageReceive(viewModel: AutoImageReceiveViewModel) {
    // Fetched again on each recomposition for the current targetCameraId, and passed untyped to
    // _ImagePreview.
    val _image = viewModel.getThumbnailImageFile(viewModel.targetCameraId)
    val _scrollState = rememberScrollState()
    // The composition must run in an Activity context, because the cast throws otherwise; the
    // Activity is needed to change the window flags below.
    val activity = (LocalContext.current as Activity)

    Column( // ベースの親コンポーネント
        Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonCustomHeader( // ヘッダー表示
            contentLeft = { },
            contentTitle = { },
            contentRight = { }
        )

        Column( // スクロール用コンポーネント
            Modifier
                .fillMaxWidth()
                .verticalScroll(_scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            _ReceivingImages(viewModel.textReceiving)

            _TransferInstructions()

            // Padding is start, top and end, leaving the bottom at zero. The aspect ratio is width
            // over height, so a 144 dp wide preview is 100 dp tall.
            _ImagePreview(modifier = Modifier
                .padding(110.dp, 46.dp, 110.dp)
                .aspectRatio(1.44f)
                , _image)

            _WifiConnectionsIcon(modifier = Modifier
                .height(56.dp)
                .fillMaxWidth()
                .padding(128.dp, 32.dp, 128.dp)
                ,
                iconColor = colorResource(R.color.common_icon_black)
            )

            // receivedCount and progressWithPerData are collected so that their emissions
            // recompose the progress section. reservedObjectCount is a plain read and only
            // refreshes when something else recomposes this screen.
            _ImageProgress(
                viewModel.receivedCount.collectAsState(),
                viewModel.reservedObjectCount,
                viewModel.progressWithPerData.collectAsState()
            )

            _ButtonComp(
                viewModel.isEnabledButton,
                onStop = { viewModel.onPushStop() }
            )
        } // スクロール用コンポーネント
    } // ベースの親コンポーネント

    // モーダル表示
    if (viewModel.isShowCustomModal) {
        // Added only while isShowCustomModal is true. When it turns false, the AndroidView leaves
        // composition and its CustomModal is dropped.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            AndroidView(
                factory = { context ->
                    CustomModal(context).apply {
                        // The factory runs once per created view, so the delegate is set once.
                        // Type, title and messages are set in update, which runs again on later
                        // recompositions and reapplies the current view model values.
                        this.delegate = viewModel
                    }
                },
                update = {
                    it.type = viewModel.modalType
                    it.setTitle(viewModel.modalTitle)
                    it.setMsg(
                        BulletedLabels.BulletedType.WithoutBulleted,
                        arrayOf(
                            *viewModel.modalMessages.toTypedArray()
                        )
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            )
        }
    }

    // 画面スリープ処理
    if (viewModel.isKeepScreen) {
        // This branch runs on every recomposition, so the flag is added or cleared again each
        // time, and the log line repeats too.
        LogUtil.log("AutoImageReceiveCompose", "isKeepScreen", "-----> activity.window.addFlag")
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        LogUtil.log("AutoImageReceiveCompose", "isKeepScreen", "-----> activity.window.clearFlag")
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

// --- private
@Composable
private fun _ReceivingImages(comment: String) {
    // The text comes from the view model's textReceiving, so changing it there changes this
    // heading.
    CustomText(text = comment, modifier = Modifier
        .padding(16.dp, 32.dp, 16.dp)
        , color = colorResource(R.color.common_text_black2), fontSize = dpToSp(20.dp),
        fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
    )
}
/**
 * Static instruction text from a string resource, centred under the heading.
 */
@Composable
private fun _TransferInstructions() {
    CustomText(text = stringResource(R.string._17_01_002),
        modifier = Modifier.padding(16.dp, 16.dp, 16.dp)
        , color = colorResource(R.color.common_text_black2), fontSize = dpToSp(14.dp),
        textAlign = TextAlign.Center
    )
}
/**
 * Uses the toString form of the value as the Uri, so whatever type the view model returns must
 * print as a loadable URI. The painter loads the image asynchronously.
 */
@Composable
private fun _ImagePreview(modifier: Modifier, _image: Any?) {
    Image(
        painter = rememberAsyncImagePainter(Uri.parse(_image.toString())),
        contentDescription = "", modifier = modifier
    )
}
/**
 * The drawable is tinted with iconColor, so its own colours are replaced by the given colour.
 */
@Composable
private fun _WifiConnectionsIcon(modifier: Modifier, iconColor: Color) {
    Image(
        painter = painterResource(id = R.drawable.icon_connection_status), contentDescription = "",
        modifier = modifier, colorFilter = ColorFilter.tint(iconColor)
    )
}
@Composable
private fun _ImageProgress(
    receivedCount: State<Int>,
    reservedObjectCount: Int,
    progressWithPerData: State<Float>
) {
    // Logs on every recomposition of this section, which happens at each new emission of the
    // counts or the progress.
    LogUtil.log("AutoImageReceiveCompose", "FunctionAutoImageReceive",
        "receivedCount=${receivedCount.value}, reservedObjectCount=$reservedObjectCount"
    )
    // The two values are passed in the order received, then reserved. With 3 received out of 10,
    // formatCustom gets 3 and then 10.
    CustomText(text = Utils.formatCustom(stringResource(R.string._17_01_003),  *arrayOf(receivedCount.value, reservedObjectCount)), modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp, 24.dp, 16.dp)
        , color = colorResource(R.color.common_text_black2), fontSize = dpToSp(14.dp),
        textAlign = TextAlign.Left
    )
    // Progress is a fraction of the track, so 0.5 fills half of it. clip comes after padding,
    // which rounds the bar itself rather than the padded area.
    LinearProgressIndicator(progress = progressWithPerData.value,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 8.dp, 16.dp)
            .clip(shape = RoundedCornerShape(10.dp))
        ,
        color = colorResource(id = R.color.common_btntext_green),
        backgroundColor = colorResource(id = R.color.progress_indicator_back_gray2)
    )

    // ------ 送信完了説明文表示
    CustomText(text = stringResource(R.string._17_01_004),
        modifier = Modifier
            .padding(16.dp, 32.dp, 16.dp)
        , color = colorResource(R.color.common_text_black4), fontSize = dpToSp(14.dp),
        textAlign = TextAlign.Center
    )
}
/**
 * The button is enabled or disabled only through isButtonActive, which comes from the view model's
 * isEnabledButton.
 */
@Composable
private fun _ButtonComp(
    isButtonActive: Boolean,
    onStop: () -> Unit
) {
    // The same colour is used as disabledBackgroundColor, so the white background stays when the
    // button is disabled.
    val buttonColor = colorResource(id = R.color.common_btnbackground_white)
    val textColor = colorResource(id = R.color.common_text_black)
    CustomButtonElevationNull(modifier = Modifier
        .padding(16.dp, 16.dp, 16.dp)
        .border(1.dp, textColor, RoundedCornerShape(3.dp))
        .fillMaxWidth()
        ,
        onClick = { MainApplication.debounceClicks {
                // The stop callback is passed into MainApplication.debounceClicks rather than
                // called directly from onClick.
                onStop()
            }
        },
        elevation = null,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = buttonColor,
            contentColor = textColor,
            disabledBackgroundColor = buttonColor
        ),
        enabled = isButtonActive
    ) {
        // The height converts 20.sp to dp with the current density, so it follows the font scale.
        // At scale 1.0 it is 20 dp, and at scale 1.3 it is 26 dp.
        CustomText(text = stringResource(R.string._17_01_005),
            modifier = Modifier
                .padding(8.dp, 8.dp, 8.dp)
                .height(with(LocalDensity.current) { 20.sp.toDp() })
            , color = colorResource(R.color.common_text_black), fontSize = dpToSp(14.dp),
            textAlign = TextAlign.Center
        )
    }
}

package com.elsadex.xapp.ui.compose

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollList
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import com.elsadex.xapp.ui.common.convertDpToPixel
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun dpToSp(dp: Dp): TextUnit {
    // This conversion uses the current density, so it is only valid inside composition.
    return with(LocalDensity.current) { dp.toSp() }
}

//-----------------------------------------------------------------
// private parameter
// (CustomModalDelegate系)
//-----------------------------------------------------------------
private var modalDelegate: CustomModalDelegate? = null
private var modalType: ModalType = ModalType.BlackButton1
private var modalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.Bullet
private var modalTitle: String = ""
private var modalGrayBoxText: String = ""
/**
 * Unlike the other fields, the subtitle is a flow, so it can change while the modal is shown.
 */
private var modalSubTitle: MutableStateFlow<String> = MutableStateFlow("")
private var modalMessages: Array<String> = arrayOf()
private var modalButtonTitle: String = ""
private var modalCancelButtonTitle: String = ""
private var modalCheckBoxDataList: List<Boolean>? = null

//-----------------------------------------------------------------
// private parameter
// (CustomModalScrollDelegate系)
//-----------------------------------------------------------------
private var isShowCustomScrollModal: MutableState<Boolean> = mutableStateOf(false)
private var scrollModalListDelegate: CustomModalScrollListDelegate? = null
private var scrollModalType: MutableState<ModalTypeScroll> =
    mutableStateOf(ModalTypeScroll.BlackButton1)
private var scrollModalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.Bullet
private var scrollModalTitle: String = ""
private var scrollModalSubTitle: String = ""
/**
 * 0 is used as the "no image" state for the resource id.
 */
private var scrollModalImage: Int = 0
private var scrollModalMessage: String = ""
private var scrollModalList: Array<String> = arrayOf()
private var scrollModalButtonTitle: String = ""
private var scrollModalCancelButtonTitle: String = ""
private var scrollModalForceButtonTitle: String = ""

//スクロール可能モーダル表示
@Composable
fun DisplayScrollModalOverTabBar() {
    // The anonymous object is used only to get the enclosing method's name for the log.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(
        clazz = "UtilCompose",
        method = methodName,
        text = "start. isShowCustomScrollModal[${isShowCustomScrollModal.value}]"
    )
    // Reading this MutableState here makes the composable recompose whenever the modal is shown or
    // hidden.
    if (isShowCustomScrollModal.value) {
        val boxModifier = Modifier.fillMaxWidth()
        Box(
            modifier = boxModifier
        ) {
            //AndroidView で今回作成したCustomModalScrollListをWrap
            AndroidView(
                factory = { DisplayScrollModalOverTabBarFactory(context = it) },
                modifier = boxModifier.fillMaxHeight().padding(
                    top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding(),
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                ),
                update = { DisplayScrollModalOverTabBarUpdate(view = it) }
            )
        }
    } else {
        // When the modal is hidden, every scroll-modal parameter is reset so the next display
        // never shows data left over from the previous one.
        clearScrollModalParameter()
    }
}

//スクロール可能カスタムモーダルのList以外の高さを計算
fun calculateOtherItemsHeight(customModalScrollList: CustomModalScrollList) :Int {
    //TextView　タイトル(Title)の高さ
    var calculateHeight = customModalScrollList.findViewById<View?>(R.id.labelWTitle)?.height ?: 0
    //ImageView バナー画像の高さ（固定）
    val imageHeight = (customModalScrollList.findViewById<View?>(R.id.imgView)?.height ?: 0)
    //TextView　説明文(Message)の上部タイトルの余白の高さ
    val appSettingMessageHeight = (customModalScrollList.findViewById<View?>(R.id.labelWAppSettingMessage)?.height ?: 0)
    //TextView　説明文(Message)の下部リストの余白の高さ
    val messageHeight = (customModalScrollList.findViewById<View?>(R.id.labelWMessage)?.height ?: 0)
    //Button用LinearLayoutの余白の高さ
    calculateHeight += (customModalScrollList.findViewById<View?>(R.id.btnWView)?.height ?: 0)
    //Button用LinearLayout内のボタンの高さ（固定）と、typeにより加算する項目の高さ
    when(customModalScrollList.type == ModalTypeScroll.WhiteButton2
            || customModalScrollList.type == ModalTypeScroll.WhiteButton3) {
        true -> {
            // Only WhiteButton2 and WhiteButton3 add the message label height, and their margin
            // before the buttons is 32.
            calculateHeight += messageHeight
            // The button area is two 56dp buttons converted to pixels, plus a raw pixel margin;
            // with a density of 3 this adds 32 + 168 * 2 = 368 px. The margin is not scaled by
            // density.
            calculateHeight += 32 + (56.convertDpToPixel(MainApplication.context) * 2)
        }
        false -> {
            when(customModalScrollList.type == ModalTypeScroll.WhiteButton4) {
                true -> {
                    // WhiteButton4 adds no image or message height and uses the smallest margin,
                    // 16.
                    calculateHeight += 16 + (56.convertDpToPixel(MainApplication.context) * 2)
                }
                false -> {
                    // Types other than WhiteButton2, WhiteButton3 and WhiteButton4 count the
                    // banner image and the app-setting message instead of the message label.
                    calculateHeight += imageHeight + appSettingMessageHeight
                    calculateHeight += 40 + (56.convertDpToPixel(MainApplication.context) * 2)
                }
            }
        }
    }

    // The result is in pixels and mixes measured heights with the fixed button estimate above.
    return calculateHeight
}

//-----------------------------------------------------------------
// 以下が modal にまとわる parameter clear 処理
//-----------------------------------------------------------------
//--------------------------------------------------
fun clearModalParameter() {
    // These defaults match the initial values of the fields, so a cleared modal looks the same as
    // one never configured.
    modalType = ModalType.BlackButton1
    modalBulletedType = BulletedLabels.BulletedType.Bullet
    modalDelegate = null
    modalTitle = ""
    modalGrayBoxText = ""
    // The subtitle is a flow, so it is cleared through value, and collectors receive the empty
    // string.
    modalSubTitle.value = ""
    modalMessages = arrayOf()
    modalButtonTitle = ""
    modalCancelButtonTitle = ""
    modalCheckBoxDataList = null
}

//--------------------------------------------------
fun clearScrollModalParameter() {
    // scrollModalType is a MutableState, so this reset also triggers recomposition where it is
    // read. The plain fields below do not.
    scrollModalType.value = ModalTypeScroll.BlackButton1
    scrollModalBulletedType = BulletedLabels.BulletedType.Bullet
    scrollModalListDelegate = null
    scrollModalTitle = ""
    scrollModalSubTitle = ""
    scrollModalImage = 0
    scrollModalMessage = ""
    scrollModalList = arrayOf()
    scrollModalButtonTitle = ""
    scrollModalCancelButtonTitle = ""
    scrollModalForceButtonTitle = ""
}

//高さ1dpのグレーの区切り線
@Composable
fun GrayLineBox() {
    Box(
        modifier = Modifier.fillMaxWidth().height(1.dp)
            .background(color = colorResource(R.color.common_background_white2))
    ) {}
}

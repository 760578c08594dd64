/*
 * Shared Compose helpers and app-wide mutable globals that drive a toast snackbar, a custom modal,
 * a scrollable modal, settings-style list cells, tooltip placement and a header whose text fades
 * as a list scrolls. Callers fill in the payload globals (titles, messages, delegate, type) and
 * then raise a show flag. ShowSnackbar, DisplayModalOverTabBar and DisplayScrollModalOverTabBar
 * react to that flag, push the payload into Snackbar or Android views, and reset it through
 * clearModalParameter or clearScrollModalParameter once hidden. The show flags, modalSubTitle and
 * scrollModalType are observable state; the other payload fields are plain vars. Changing a plain
 * var alone triggers nothing, so the payload must be set before the flag goes up.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.TextAlpha
import com.elsadex.xapp.common.TextAlphaThreshold
import com.elsadex.xapp.common.TimelineLazyListItemKey
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollList
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.convertPixelToDp
import kotlin.Pair
import kotlinx.coroutines.flow.MutableStateFlow

const val composeName = "UtilCompose"

/**
 * Base for every list cell: full width with 16.dp side insets. The variants below add corner
 * clipping on top of it. CommonColumn compares the modifier it receives against these exact
 * instances to decide on separator lines, so callers must pass these values unchanged.
 */
val baseCellModifier =
    Modifier.fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp)

/**
 * First cell of a group gets rounded top corners only, last gets rounded bottom corners, and a
 * lone cell gets all four, each with a 4.dp radius.
 */
val firstCellModifier = baseCellModifier.clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
val lastCellModifier = baseCellModifier.clip(RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp))
val onlyCellModifier = baseCellModifier.clip(RoundedCornerShape(4.dp))

// 下向きの三角形
private val invertedTriangle = GenericShape { size, _ ->
    moveTo(0f, 0f)
    // Path runs top-left, then top-right, then bottom-centre, so the triangle's apex points down
    // at the middle of the bottom edge.
    lineTo(size.width, 0f)
    lineTo(size.width / 2f, size.height)
    close()
}

// テキストの標準スタイル（フォントの余白なし）
val DEFAULT_TEXT_STYLE = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))

// トーストメッセージ
var isShowToast = MutableStateFlow(false)
/**
 * Read by ShowSnackbar as the snackbar text once isShowToast turns true, so set it first.
 * ShowSnackbar empties it again whenever the flag is false.
 */
var toastMessage = ""

// カスタムモーダルに表示するモーダルのタイプ
var modalType = ModalType.BlackButton1

/**
 * Passed to setMsg together with modalMessages, so it only has an effect when modalMessages is
 * non-empty. clearModalParameter resets it to Bullet.
 */
var modalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.Bullet

// カスタムモーダルイベント
var modalDelegate: CustomModalDelegate? = null

// カスタムモーダル表示
var isShowCustomModal = MutableStateFlow(false)

// カスタムモーダルのタイトル
var modalTitle = ""

// カスタムモーダルのグレーの枠を表示する文字
var modalGrayBoxText = ""

// カスタムモーダルのサブタイトル
var modalSubTitle = MutableStateFlow("")

// カスタムモーダルのボディ
var modalMessages = arrayOf<String>()

// カスタムモーダルのタップするボタンの名前
var modalButtonTitle = ""

// カスタムモーダルのキャンセルボタンのタイトル
var modalCancelButtonTitle: String = ""

// カスタムモーダルのチェックボックスリスト
var modalCheckBoxTitleList = arrayOf<String>()

// カスタムモーダルのチェックボックス間の間隔
var modalCheckBoxSpace: Int = 0

// カスタムモーダルのチェックボックスのマージン
var modalCheckBoxMargin: Rect? = null

// カスタムモーダルのチェックボックスのチェック値のリスト
var modalCheckBoxDataList: List<Boolean>? = null

// カスタムスクロールモーダルに表示するモーダルのタイプ
var scrollModalType: MutableState<ModalTypeScroll> = mutableStateOf(ModalTypeScroll.BlackButton1)

/**
 * clearScrollModalParameter resets this to Bullet along with the other scroll modal fields.
 */
var scrollModalBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.Bullet

// カスタムスクロールモーダルイベント
var scrollModalListDelegate: CustomModalScrollListDelegate? = null

// カスタムスクロールモーダル表示
var isShowCustomScrollModal: MutableState<Boolean> = mutableStateOf(false)

// カスタムスクロールモーダルのタイトル
var scrollModalTitle = ""

// カスタムスクロールモーダルのサブタイトル
var scrollModalSubTitle = ""

// カスタムスクロールモーダルのイメージ
var scrollModalImage: Int = 0

// カスタムスクロールモーダルのボディ
var scrollModalMessage = ""

// カスタムスクロールモーダルのリスト
var scrollModalList = arrayOf<String>()

// カスタムスクロールモーダルのタップするボタンの名前
var scrollModalButtonTitle = ""

// カスタムスクロールモーダルのキャンセルボタンのタイトル
var scrollModalCancelButtonTitle: String = ""

// カスタムスクロールモーダルの強制アプリアップデートボタンのタイトル
var scrollModalForceButtonTitle: String = ""

// アプリ終了が有効かどうか
var isValidFinishingApp = false

// 強制アップデートのURL
var forceUpdateUrl = ""

// Google Playストアを開くかどうか
var isOpenGooglePlayStore = MutableStateFlow(false)

/**
 * Lookup list of screen kinds paired with button ids for modal analytics; the Unspecified entry
 * carries -1. Lookups such as the one below use first{}, which scans in order, returns the
 * earliest match and throws NoSuchElementException if no entry matches. Every ScreenKind looked up
 * this way must therefore appear here.
 */
val firebaseScreenAndTapEventPairForModalMap: List<Pair<ScreenKind, Int>> = listOf(
    // 未指定
    Pair(
        ScreenKind.Unspecified,
        -1
    ),
    // カメラコネクト: 画面: 登録数MAXカメラ数モーダル, イベントタイプ: OK
    Pair(
        ScreenKind.CameraConnectEntranceExceedRegisteredCameraNum,
        ButtonKind.CameraConnect.CameraCardRegisterMaxOver.OK.id
    ),
    // 強制アップデートお知らせ画面, Google Play起動
    Pair(
        ScreenKind.ForceUpdateNotice,
        ButtonKind.Common.ForceUpdateModal.OpenGooglePlay.id
    ),
    // 電源キーを戻してもらうダイアログ, OK
    Pair(
        ScreenKind.ConfirmPowerKeyDialog,
        ButtonKind.Activity.ErrorModalButtonID.Ok.id
    ),
    // USB接続オープンエラー, OK
    Pair(
        ScreenKind.UsbOpenError,
        ButtonKind.CameraConnect.USBConnectionOpenErrorDialog.ButtonOK.id
    ),
    // USB接続モード変更の通知ダイアログ, OK
    Pair(
        ScreenKind.UsbConnectModeChange,
        ButtonKind.CameraConnect.USBConnectionSettingChangeDialog.ButtonOK.id
    ),
    // カメラにUSB WebCam modeエラー通知, OK
    Pair(
        ScreenKind.UsbWebCamModeError,
        ButtonKind.CameraConnect.USBWebCamModeErrorModal.ButtonOK.id
    ),
    // TETHER SHOOTING FIXの通知ダイアログ, OK
    Pair(
        ScreenKind.UsbConnectModeTetherShootingFixed,
        ButtonKind.CameraConnect.USBConnectionSettingTetherFixedDialog.ButtonOK.id
    ),
    // [削除]ダイアログ, OK
    Pair(
        ScreenKind.REDFWDeleteDialog,
        ButtonKind.CameraConnect.REDDeleteDialog.ButtonOK.id
    ),
    // カメラコネクトのアプリ更新ダイアログ, Google Play起動
    Pair(
        ScreenKind.CameraConnectUpdateAppDialog,
        ButtonKind.CameraConnect.CameraConnectUpdateAppDialog.OpenGooglePlay.id
    ),
    // ペアリングのアプリ更新ダイアログ, Google Play起動
    Pair(
        ScreenKind.PairingUpdateAppDialog,
        ButtonKind.CameraConnect.PairingUpdateAppDialog.OpenGooglePlay.id
    )
)

// モーダルのFirebase画面とタップイベントの組（初期値は未指定）
var firebaseScreenAndTapEventPairForModal: Pair<ScreenKind, Int> =
    firebaseScreenAndTapEventPairForModalMap.first { it.first == ScreenKind.Unspecified }

/**
 * Collects isShowToast. On true it launches an effect keyed on the flag that shows toastMessage
 * with a string-resource action label for the Short duration. showSnackbar suspends until the bar
 * leaves. A tapped action is reported to analytics and a plain dismissal is only logged; either
 * way the flag is then reset. Because the effect key is the flag, raising it again while it is
 * already true does not show a second message.
 */
@Composable
fun ShowSnackbar(scaffoldState: ScaffoldState) {
    val context: Context = LocalContext.current
    // The anonymous object's enclosing method is this function, so the resolved name is only used
    // as the log tag.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    val isShow by isShowToast.collectAsState()
    if (isShow){
        LaunchedEffect(key1 = isShow) {
            when (scaffoldState.snackbarHostState.showSnackbar( toastMessage,
                context.getString(R.string._EX_01_001),
                duration = SnackbarDuration.Short
            )){
                SnackbarResult.Dismissed -> {
                    LogUtil.log(
                        "UtilCompose", methodName,
                        "SnackbarResult.Dismissed"
                    )}
                SnackbarResult.ActionPerformed -> AnalyticsDataCollector.tappedCloseToastButton()
            }
            // Dropping the flag recomposes into the else branch, which clears the message and any
            // snackbar still on screen.
            isShowToast.value = false
        }
    } else {
        // Also runs on first composition and on every recomposition while hidden. If the flag is
        // lowered elsewhere during display, leaving the if branch cancels the effect's coroutine,
        // and the explicit dismiss removes whatever is left.
        toastMessage = ""
        scaffoldState.snackbarHostState.currentSnackbarData?.dismiss()
    }

}

/**
 * Paints a full-width block using the true-black background colour resource. The Int is used
 * directly as dp, so callers must pass dp, not pixels. Reading .value during composition makes the
 * block resize when the state changes.
 */
@Composable
fun SystemNavigationAreaView(bottomViewHeight: MutableState<Int>) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(bottomViewHeight.value.dp)
        .background(colorResource(id = R.color.common_background_true_balck)))
}

/**
 * Adds or clears FLAG_KEEP_SCREEN_ON on the host Activity's window according to the current value.
 * This runs directly in composition on every recomposition, not inside an effect, and reading
 * .value makes a change re-apply it. Nothing here clears the flag when the composable leaves the
 * composition. If no Activity is found the window is null and both calls are skipped.
 */
@Composable
fun KeepScreen(isKeepScreen: MutableState<Boolean>) {
    LogUtil.log("UtilCompose", "KeepScreen", "----->")

    val context = LocalContext.current
    val window = getActivity(context)?.window
    if (isKeepScreen.value) {
        LogUtil.log("UtilCompose", "KeepScreen", "addFlags: FLAG_KEEP_SCREEN_ON")
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        LogUtil.log("UtilCompose", "KeepScreen", "clearFlags: FLAG_KEEP_SCREEN_ON")
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    LogUtil.log("UtilCompose", "KeepScreen", "<-----")
}

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity appears. A wrapper around an
 * Activity yields that Activity after one step. A chain that ends in a context that is neither a
 * wrapper nor an Activity returns null.
 */
fun getActivity(context: Context): Activity? {
    var currentContext = context
    while (currentContext is ContextWrapper) {
        if (currentContext is Activity) return currentContext
        currentContext = currentContext.baseContext
    }
    return null
}

/**
 * Collects the show flag and subtitle. While shown, it hosts a CustomModal through AndroidView:
 * the factory builds the view once, and the update block copies the globals into it. Compose
 * re-runs update when snapshot state read inside it changes, so a subtitle change refreshes the
 * modal, but changes to the plain var fields do not. While hidden, the globals are reset.
 */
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
            AndroidView(
                factory = { ctx ->
                    CustomModal(ctx).apply {
                        // Width is a fixed 625.dp converted to pixels with wrap-content height.
                        // The layout params constrain the modal to the parent's start, end and
                        // top.
                        with(UiUtils) { 625.dp.toPxInt(ctx) }.let { widthInPx ->
                            layoutParams =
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
                    customModal.type = modalType
                    customModal.setTitle(modalTitle)
                    if (modalMessages.isNotEmpty()) {
                        // Messages, gray box text and subtitle are only pushed when non-empty, so
                        // an empty value leaves whatever the view already shows.
                        customModal.setMsg(modalBulletedType, modalMessages)
                    }
                    if (modalGrayBoxText.isNotEmpty()) {
                        customModal.setAppId(modalGrayBoxText)
                    }
                    if (subTitle.value.isNotEmpty()) {
                        customModal.setSubTitle(subTitle.value)
                    }
                    customModal.delegate = modalDelegate
                    if (modalType.ordinal in ModalType.BlackButton1.ordinal..ModalType.BlackButton4.ordinal) {
                        // Branches use ModalType ordinal ranges, so they depend on declaration
                        // order. BlackButton1..BlackButton4 get one black button,
                        // WhiteButton1..WhiteButton5 get run and cancel buttons, and WhiteButton6
                        // also gets the checkbox list, margins and spacing. Any other type gets no
                        // button text, and reordering the enum moves types between branches.
                        customModal.setButtonBlackText(modalButtonTitle)
                    } else if (modalType.ordinal in ModalType.WhiteButton1.ordinal..ModalType.WhiteButton5.ordinal) {
                        customModal.setRunBtnText(modalButtonTitle)
                        customModal.setCancelBtnText(modalCancelButtonTitle)
                    } else if (modalType == ModalType.WhiteButton6) {
                        customModal.setRunBtnText(modalButtonTitle)
                        customModal.setCancelBtnText(modalCancelButtonTitle)
                        customModal.setCheckBoxTitleList(modalCheckBoxTitleList, modalCheckBoxDataList)
                        // A null margin Rect becomes 0 on all four sides.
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
        // Runs during every composition while hidden. Values written while the flag is false can
        // be wiped by the next recomposition, so write the payload immediately before raising the
        // flag.
        clearModalParameter()
    }
    LogUtil.log("UtilCompose", methodName, "end.")
}

/**
 * Density.toSp divides by the font scale, so text sized this way keeps the given physical size
 * whatever the user's font scale. For example, at a font scale of 1.5, 15.dp becomes 10.sp, which
 * still renders 15dp tall.
 */
@Composable
fun dpToSp(dp: Dp): TextUnit {
    return with(LocalDensity.current) { dp.toSp() }
}

//スクロール可能モーダル表示
@Composable
fun DisplayScrollModalOverTabBar() {
    // Reads isShowCustomScrollModal directly, so toggling it recomposes this. While shown, the
    // scroll modal view fills the height between the status bar and navigation bar insets, given
    // as top and bottom padding. While hidden, the scroll modal globals are reset.
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(
        "UtilCompose",
        methodName,
        "start. isShowCustomScrollModal[${isShowCustomScrollModal.value}]"
    )
    if (isShowCustomScrollModal.value) {
        val boxModifier = Modifier.fillMaxWidth()
        Box(
            modifier = boxModifier
        ) {
            //AndroidView で今回作成したCustomModalScrollListをWrap
            AndroidView(
                factory = { CustomModalScrollListFactory(it) },
                modifier = boxModifier.fillMaxHeight().padding(
                    top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding(),
                    bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                ),
                update = { ScrollModalSetup(it) }
            )
        }
    } else {
        // Same rule as the plain modal: runs on every hidden composition, so set scroll modal
        // fields right before raising the flag.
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
        // Title and button-area heights are added for every type. WhiteButton2 and WhiteButton3
        // add the message label, 32 and two 56-dp buttons. WhiteButton4 adds 16 plus the two
        // buttons. Every other type adds the image, the app-setting message, 40 and the two
        // buttons. Only the 56 is passed through convertDpToPixel; 32, 16 and 40 are added as-is.
        true -> {
            calculateHeight += messageHeight
            calculateHeight += 32 + (56.convertDpToPixel(MainApplication.context) * 2)
        }
        false -> {
            when(customModalScrollList.type == ModalTypeScroll.WhiteButton4) {
                true -> {
                    calculateHeight += 16 + (56.convertDpToPixel(MainApplication.context) * 2)
                }
                false -> {
                    calculateHeight += imageHeight + appSettingMessageHeight
                    calculateHeight += 40 + (56.convertDpToPixel(MainApplication.context) * 2)
                }
            }
        }
    }

    // Pixel height of everything except the list. Views that are missing or not yet laid out count
    // as 0, so calling this before layout returns little more than the constant terms.
    return calculateHeight
}

//-----------------------------------------------------------------
// 以下が modal にまとわる parameter clear 処理
//-----------------------------------------------------------------
//--------------------------------------------------
fun clearModalParameter() {
    // Restores every modal global to its declared initial value and drops the delegate reference.
    // modalSubTitle is a StateFlow, so its reset also notifies collectors.
    modalType = ModalType.BlackButton1
    modalBulletedType = BulletedLabels.BulletedType.Bullet
    modalDelegate = null
    modalTitle = ""
    modalGrayBoxText = ""
    modalSubTitle.value = ""
    modalMessages = arrayOf()
    modalButtonTitle = ""
    modalCancelButtonTitle = ""
    modalCheckBoxTitleList = arrayOf()
    modalCheckBoxSpace = 0
    modalCheckBoxMargin = null
    modalCheckBoxDataList = null
}

//--------------------------------------------------
fun clearScrollModalParameter() {
    // Mirrors the declared initial values. scrollModalType is snapshot state, so this write can
    // recompose its readers; isShowCustomScrollModal is not touched here.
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
    // Full-width 1.dp rule in the same colour resource that FooterColumn uses as its background.
    Box(
        modifier = Modifier.fillMaxWidth().height(1.dp)
            .background(color = colorResource(R.color.common_background_white2))
    ) {}
}

// Works out where the tooltip balloon for the given type should sit
// and stores the result in the type's tooltip info.
fun setTooltipOffset(context: Context, type: TooltipType) {

    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [START] ")

    // info belongs to the TooltipType, and tooltipOffset is written through .value, so the result
    // lands where the tooltip's readers look for it.
    val info = type.info

    LogUtil.log(
        "",
        methodName,
        "[${Exception().stackTrace[0].lineNumber}]: x->${info.tooltipOffset.value.x}, y->${info.tooltipOffset.value.y}"
    )

    // A base offset exactly at the origin leaves tooltipOffset as it was.
    if (info.baseOffset.x == 0f && info.baseOffset.y == 0f) {
        LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        return
    }

    // OFFSET PADDING COMMON
    val buttonPadding: Dp = if (type == TooltipType.ConnectActivityLogSettingButton || type == TooltipType.ConnectActivityLogActivityRecordButton) {
        (context.resources.getDimension(R.dimen.camera_control_hollow_padding).toInt()).convertPixelToDp(context).dp / 2
    } else 0.dp

    // OFFSET POINTED COMMON
    val baseOffsetXDP: Dp = info.baseOffset.x.toInt().convertPixelToDp(context).dp
    // Base offsets arrive in pixels and are converted to dp, because all later arithmetic mixes
    // them with dp sizes.
    val baseOffsetYDP: Dp = info.baseOffset.y.toInt().convertPixelToDp(context).dp

    // The arrow's half width is added to x below so the arrow tip, not its edge, lines up with the
    // target.
    val arrowIconWidth: Dp = context.resources.getDimension(R.dimen.balloon_inverted_triangle_width).convertPixelToDp(context).dp
    val arrowIconMarginStartEnd: Dp = arrowIconWidth / 2

    when (type) {
        // x pulls the balloon left by its full width, then moves it right by end padding, half the
        // arrow and half the transition icon so the arrow meets the icon centre. y places the
        // balloon's bottom on the anchor; buttonPadding is 0 for this type. For example, base
        // (300, 500), width 200, height 60, endPadding 16, arrow 12 and icon 24 give x = 300 - 200
        // + (16 + 6 + 12) = 134 and y = 440.
        TooltipType.ConnectFWUpdate -> {
            val conSetTransitionSize: Dp = context.resources.getDimension(R.dimen.camera_control_camera_setting_transition_img_size).convertPixelToDp(context).dp

            val x = baseOffsetXDP - info.tooltipWidth + (info.endPadding + arrowIconMarginStartEnd + conSetTransitionSize / 2)
            val y = baseOffsetYDP - info.tooltipHeight - buttonPadding
            info.tooltipOffset.value = DpOffset(x, y)
        }

        // Same shape as above, but the width term also subtracts buttonPadding (half the hollow
        // padding) and the radius replaces the icon half-size. y is lifted by buttonPadding too.
        TooltipType.ConnectActivityLogSettingButton -> {
            val x = baseOffsetXDP - (info.tooltipWidth + buttonPadding) + (info.endPadding + arrowIconMarginStartEnd + info.radius)
            val y = baseOffsetYDP - info.tooltipHeight - buttonPadding
            info.tooltipOffset.value = DpOffset(x, y)
        }

        // x adds half the anchor width so the arrow aims at the anchor's centre. When the radius
        // exceeds half the anchor height, y is raised by the difference. For example, a radius of
        // 30 with a half height of 20 raises y by 10; a radius of 20 or less leaves y unchanged.
        TooltipType.ConnectActivityLogActivityRecordButton -> {
            val x = baseOffsetXDP - (info.tooltipWidth - (info.endPadding + arrowIconMarginStartEnd)) + (info.baseSize.width / 2).convertPixelToDp(context).dp
            var y = baseOffsetYDP - info.tooltipHeight

            val paddingHeightToChange = info.radius - ((info.baseSize.height / 2)).convertPixelToDp(context).dp

            if (paddingHeightToChange > 0.dp) {
                y -= paddingHeightToChange
            }

            info.tooltipOffset.value = DpOffset(x, y)
        }

        // Centres the balloon across the anchor width regardless of the base x. For example, an
        // anchor 360 wide and a tooltip 200 wide give x = 80.
        TooltipType.CameraSettingLogNavigation -> {

            val x = (info.baseSize.width.convertPixelToDp(context).dp - info.tooltipWidth) / 2
            val y = baseOffsetYDP - info.tooltipHeight
            info.tooltipOffset.value = DpOffset(x, y)
        }

        else -> {}
    }

    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
}

/*
 * Draws one titled cell with an optional description, sub-title, chevron and separator line.
 */
@Composable
fun CommonColumn(data: CommonColumnData, cellModifier: Modifier = Modifier) {
    LogUtil.log("UtilCompose", "CommonColumn", "----->. ${data.title}")

    // Modifier here is the empty companion, so an argument left at its default becomes
    // baseCellModifier, while first, last and only modifiers pass through unchanged.
    val modifier = when (cellModifier) {
        Modifier -> baseCellModifier
        else -> cellModifier
    }
    val isCheckable = data.isCheckable

    // The click area is enabled only for checkable cells; a null onClick makes a tap do nothing.
    Box(modifier = modifier.clickable(enabled = isCheckable, onClick = { data.onClick?.invoke() })) {

        // 获取Cell主体view
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.common_background_white)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 获取Title和Description的父view
            val titleStartPadding = 16.dp
            // SpaceBetween pushes the subtitle and chevron to the end. The title column's
            // weight(1f, fill = false) lets it shrink to leave them room without forcing it to
            // fill the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = titleStartPadding),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Title和Description的父view
                Column(
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.padding_16))
                        .weight(1f, fill = false),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // With a description the title drops its bottom padding, because the
                    // description supplies 16 below itself, keeping the cell's top and bottom
                    // padding equal. The title font size reuses the 16.dp start padding, converted
                    // through dpToSp.
                    val titleBottomPadding = when {
                        data.description.isNotEmpty() -> 0.dp
                        else -> dimensionResource(R.dimen.padding_16)
                    }
                    // 获取Title
                    CustomText(
                        text = data.title,
                        modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_16), bottom = titleBottomPadding),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dpToSp(titleStartPadding)
                    )

                    // 获取Description
                    if (data.description.isNotEmpty()) {
                        // Description text is 14.dp, in the grey text colour resource, with 4
                        // above and 16 below.
                        CustomText(
                            text = data.description,
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_4), bottom = dimensionResource(R.dimen.padding_16)),
                            color = colorResource(id = R.color.common_text_grey2),
                            fontSize = dpToSp(14.dp)
                        )
                    }
                }

                // 获取subTitle和箭头view的父view
                Row(
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.padding_16)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // 获取SubTitle
                    if (data.subTitle.isNotEmpty()) {
                        // Gap between the subtitle and chevron is only added for checkable cells,
                        // where the chevron may follow; despite its name, it is applied as end
                        // padding.
                        val startPadding = when {
                            data.isCheckable -> dimensionResource(R.dimen.padding_8)
                            else -> 0.dp
                        }
                        // Subtitle is capped by a dimension resource, kept to one line and
                        // ellipsized when longer.
                        CustomText(
                            text = data.subTitle,
                            modifier = Modifier
                                .padding(end = startPadding)
                                .widthIn(max = dimensionResource(R.dimen.set_value_max_width_in_cells)),
                            color = colorResource(id = R.color.common_text_grey),
                            fontSize = dpToSp(14.dp),
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // 获取icon_chevron_right箭头
                    if (data.isCheckable && data.title != MainApplication.context.getString(R.string._50_01A_018)) {
                        // Chevron appears for checkable cells except the one whose title equals a
                        // specific string resource. The comparison is on resolved text, so it
                        // follows the current locale's strings.
                        Image(
                            modifier = Modifier
                                .width(16.dp)
                                .height(16.dp),
                            painter = painterResource(R.drawable.icon_chevron_right),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.common_grey2)),
                        )
                    }
                }
            }

            // 非最后一个就添加灰线
            if (cellModifier != lastCellModifier && cellModifier != onlyCellModifier) {
                // Separator is skipped only when the modifier equals lastCellModifier or
                // onlyCellModifier. A modifier chained onto either of those is a different value
                // and still gets a line.
                GrayLineBox()
            }
        }
    }
    LogUtil.log("UtilCompose", "CommonColumn", "<-----.")
}

// Empty full-width footer on a white background; height defaults to 32.dp.
@Composable
fun FooterColumn(height: Dp? = null) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height ?: 32.dp)
            .background(colorResource(R.color.common_background_white2))
    ) {

    }
}

// Concatenates the text pieces, each drawn with its own span style.
@Composable
fun buildAnnotatedStringForSpanStyle(list: List<Pair<String, SpanStyle>>): AnnotatedString {
    // Each piece is appended inside its own withStyle, so a style spans exactly that piece. For
    // example, [("Hello ", bold), ("world", red)] gives "Hello world" with bold over 0..6 and red
    // over 6..11; an empty list gives an empty string.
    return buildAnnotatedString {
        list.forEach {
            withStyle(style = it.second) {
                append(it.first)
            }
        }
    }
}

/**
 * Watches the first visible item of a LazyList whose keys are LazyListItemKey or
 * TimelineLazyListItemKey. From the key's header text, header flag and row position it derives the
 * text and alpha an overlay header should show. The derived boolean turns true when either value
 * differs from what was last applied. The effect then stores the pending pair and reports it
 * through the callback. The effect is keyed on lazyListState, so a new list state restarts
 * collection.
 */
@Composable
fun CheckUpdatesToAlphaChangeHeader(
    lazyListState: LazyListState,
    checkUpdatesToAlphaChangeHeader: (String?, Float) -> Unit,
    overlayHeight: Int,
) {
    val headerText = remember { mutableStateOf("") }
    val headerTextAlpha = remember { mutableStateOf(TextAlpha.Alpha100.value) }
    // Pending values handed from the derived block to the collector. They are captured plain
    // locals, not state, so only the boolean change carries the signal.
    var newHeaderText = ""
    var newHeaderTextAlpha = TextAlpha.Alpha100.value
    var text: String
    var isHeader: Boolean
    var threshold: Int
    // Derived state to check if we need to update our header
    val isUpdateHeaderText by remember {
        derivedStateOf {
            // Get the first visible item
            val firstVisibleLazyListItem = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()
                ?: return@derivedStateOf false

            // Negative once the item is scrolled partly above the list's top edge.
            val itemOffset = firstVisibleLazyListItem.offset
            when (val lazyListItemKey = firstVisibleLazyListItem.key) {
                is LazyListItemKey -> {
                    text = lazyListItemKey.headerText
                    isHeader = lazyListItemKey.isHeader
                    // Rows remaining after this one in its group. For example, with 5 rows, index
                    // 4 gives 0, the last row, and only that case fades.
                    threshold =
                        lazyListItemKey.listRowNum - (lazyListItemKey.listRowIndex + 1)
                }
                is TimelineLazyListItemKey -> {
                    text = lazyListItemKey.headerText
                    isHeader = lazyListItemKey.isHeader
                    threshold =
                        lazyListItemKey.listRowNum - (lazyListItemKey.listRowIndex + 1)
                }
                else -> {
                    return@derivedStateOf false
                }
            }

            // Set text alpha according to the scroll position
            val textAlpha = if (!isHeader) {
                // Non-header rows fade by scroll position; the header row itself gets Alpha0.
                convertThresholdToAlpha(
                    threshold = threshold,
                    itemOffset = itemOffset,
                    lazyListItemInfo = firstVisibleLazyListItem,
                    overlayHeight = overlayHeight,
                )
            } else {
                TextAlpha.Alpha0.value
            }

            // Check if text or alpha has changed
            if (headerText.value != text || headerTextAlpha.value != textAlpha) {
                // Stash the new pair for the collector. Reading headerText and headerTextAlpha
                // here makes the derived value recompute after the collector writes them, so it
                // falls back to false.
                newHeaderText = text
                newHeaderTextAlpha = textAlpha
                return@derivedStateOf true
            }

            return@derivedStateOf false
        }
    }

    // Apply the pending header text and alpha and notify the caller
    LaunchedEffect(key1 = lazyListState) {
        // snapshotFlow only emits when the boolean actually changes.
        snapshotFlow { isUpdateHeaderText }
            .collect {
                // Text and alpha are stored when either of them changes; the states' structural
                // equality policy ignores a write of an equal value. The callback still gets the
                // stored pair on every emission.
                headerText.value = newHeaderText
                headerTextAlpha.value = newHeaderTextAlpha
                checkUpdatesToAlphaChangeHeader(headerText.value, headerTextAlpha.value)
            }
    }
}

/**
 * Converts threshold values to alpha values for text.
 *
 * @param threshold The threshold value; any non-zero value gives full alpha.
 * @param itemOffset The offset of the first visible item in the list, indicating how many pixels are hidden at the top.
 * @param lazyListItemInfo The `LazyListItemInfo` that contains metrics about the first visible item.
 * @param overlayHeight The height of the overlay text area, which determines how quickly the text fades in or out.
 * @return The alpha value to apply to the text based on the list's hidden height and overlay height.
 */
private fun convertThresholdToAlpha(
    threshold: Int,
    itemOffset: Int,
    lazyListItemInfo: LazyListItemInfo,
    overlayHeight: Int,
): Float {
    // Rows that are not last in their group keep full alpha. For the last row, the hidden height
    // is compared with thresholds built from the item size and overlay height.
    if (threshold != 0) {
        return TextAlpha.Alpha100.value
    } else {
        // Positive pixels hidden above the top. For example, an offset of -120 gives 120; an
        // offset of 0 gives 0.
        val lazyListHiddenHeight = (-1) * itemOffset
        val currentItemHeight = lazyListItemInfo.size
        val headerThreshold4 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold60.value)
        val headerThreshold3 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold45.value)
        val headerThreshold2 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold30.value)
        val headerThreshold1 = currentItemHeight - (overlayHeight * 2 - overlayHeight * TextAlphaThreshold.Threshold15.value)

        // For example, an item of size 200 with an overlay of 40 gives threshold0 = 160, so hiding
        // more than 160 px makes the text fully transparent.
        val headerThreshold0 = currentItemHeight - overlayHeight
        if (headerThreshold0 < lazyListHiddenHeight) {
            // Show 0% alpha when the hidden height passes threshold0
            return TextAlpha.Alpha0.value
        }

        // Checked from threshold4 down to threshold1; the first threshold the hidden height
        // exceeds picks the alpha. If none is exceeded, Alpha99 is used.
        return when {
            headerThreshold4 < lazyListHiddenHeight -> TextAlpha.Alpha20.value
            headerThreshold3 < lazyListHiddenHeight -> TextAlpha.Alpha40.value
            headerThreshold2 < lazyListHiddenHeight -> TextAlpha.Alpha60.value
            headerThreshold1 < lazyListHiddenHeight -> TextAlpha.Alpha80.value
            else -> TextAlpha.Alpha99.value
        }
    }
}

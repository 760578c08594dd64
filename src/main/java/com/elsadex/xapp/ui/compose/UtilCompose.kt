package com.elsadex.xapp.ui.compose

import android.graphics.Rect
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * This is a file tag string; no line in this file reads it.
 */
const val composeName = "UtilCompose"

private val baseCellModifier =
    Modifier.fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp)

/**
 * All three cell modifiers share the 16dp side padding and differ only in which corners are
 * rounded with a 4dp radius: top for the first cell, bottom for the last, all four for a single
 * cell.
 */
private val firstCellModifier = baseCellModifier.clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
private val lastCellModifier = baseCellModifier.clip(RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp))
private val onlyCellModifier = baseCellModifier.clip(RoundedCornerShape(4.dp))

// 下向きの三角形
private val invertedTriangle = GenericShape { size, _ ->
    moveTo(0f, 0f)
    // The path runs from the top-left corner to the top-right corner, then down to the bottom
    // centre, so the point faces down; for a 20x10 size the tip is at (10, 10).
    lineTo(size.width, 0f)
    lineTo(size.width / 2f, size.height)
    close()
}

// トーストメッセージ
var isShowToast = MutableStateFlow(false)
/**
 * This is plain state, so changing it alone does not recompose anything; set it before isShowToast
 * becomes true.
 */
var toastMessage = ""

// カスタムモーダルに表示するモーダルのタイプ
var modalType = ModalType.BlackButton1

/**
 * Bullet is the default, so a modal that sets no type gets bullet markers.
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
 * This is kept apart from modalBulletedType, so a change to the custom modal's bullets leaves the
 * scroll modal unchanged.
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
 * Despite the name this is a list, not a map; a lookup by screen returns the first matching pair,
 * so each ScreenKind should appear once. The Unspecified entry must stay, because the initial
 * value below uses first(), which throws if no match exists.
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
     * The setter is private to this file, so other files can only read the current pair; it starts
     * as the Unspecified entry.
     */
    private set

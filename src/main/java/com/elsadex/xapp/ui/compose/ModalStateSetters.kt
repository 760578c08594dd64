package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.common.ModalTypeScroll

// Accessor functions over the toast and modal state of UtilCompose.kt. They live in their own file
// because the properties' own JVM accessors in UtilComposeKt already carry these names.

// トーストメッセージを設定する
fun setToastMessage(message: String) {
    toastMessage = message
}

// アプリ終了の有効状態を設定する
fun setValidFinishingApp(isValid: Boolean) {
    isValidFinishingApp = isValid
}

// カスタムモーダルのチェックボックスのチェック値のリストを設定する
fun setModalCheckBoxDataList(list: List<Boolean>?) {
    modalCheckBoxDataList = list
}

// カスタムスクロールモーダルのタイプを取得する
fun getScrollModalType(): MutableState<ModalTypeScroll> = scrollModalType

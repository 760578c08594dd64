package com.elsadex.xapp.ui.common

import android.widget.EditText

/**
 * テキスト入力用のカスタムビュー「UserInputView」のデリゲートクラス
 */
interface UserInputViewDelegate {
    /**
     * テキストフィールドへの編集を押下したタイミング
     */
    fun onTouchBeginEditButton()

    /**
     * テキストフィールドのテキストクリアボタン押下イベント
     */
    fun onTouchTextClearButton()

    /**
     * テキストフィールドへテキスト変更を反映
     * @param textField 対象EditText
     * @param isPushedClear テキストフィールドのクリアボタン押下か否か
     */
    fun notifySetText(textField: EditText, isPushedClear: Boolean)

    /**
     * テキストフィールドのフォーカス変更に応じた処理
     */
    fun notifyFocusChanged(hasFocus: Boolean) { }

    /**
     * テキストフィールドからのキーボード閉じる通知
     */
    fun notifyCloseKeyboardForFocusChanged() { }

    /**
     * テキスト変更前の処理
     */
    fun beforeEditTextChanged(textField: EditText) { }

    /**
     * テキストフィールドへテキスト変更後の処理
     */
    fun afterEditTextChanged(textField: EditText) { }
}

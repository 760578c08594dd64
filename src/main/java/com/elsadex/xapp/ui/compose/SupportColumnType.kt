package com.elsadex.xapp.ui.compose

/**
 * サポート画面の一覧表示のカラムのタイプ
 */
enum class SupportColumnType {
    /** ヘッダ */		Header,
                    /** セル */		Cell,
                    /** フッタ */	Footer
}

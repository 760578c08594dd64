package com.elsadex.xapp.ui.backup_restore

// 復元ファイルがない場合のセル数
const val NO_RESTORE_CELL = 1

//フッタセル数
const val RESTORE_FOOTER_CELL = 1

//フッタ部分のpadding
const val RESTORE_FOOTER_HEIGHT = 24

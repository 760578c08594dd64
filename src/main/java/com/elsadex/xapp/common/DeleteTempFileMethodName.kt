package com.elsadex.xapp.common

/**
 * 一時ファイル削除処理のメソッド名にセットするプレースホルダです。
 */
private class DeleteTempFileMethodName

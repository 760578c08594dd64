package com.elsadex.xapp.common

/**
 * JSONデータダウンロード処理のメソッド名にセットするプレースホルダです。
 */
private class DownloadJsonDataMethodName

package com.elsadex.xapp.common

/**
 * アプリインストールチェックのメソッド名にセットするプレースホルダです。
 */
private class IsAppInstalledMethodName

package com.elsadex.xapp.common

/**
 * launchUpFirstUsbConnectのメソッド名を取得するためのプレースホルダです。
 */
private class LaunchUpFirstUsbConnectMethodName

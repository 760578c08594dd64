package com.elsadex.xapp.ui

/**
 * メソッド名取得用のクラス
 */
class BlePairingResultMethodName

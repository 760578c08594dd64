package com.elsadex.xapp.model.common

/**
 * メソッド名取得用のクラス
 */
class NotSupportCameraInfoMethodName internal constructor()

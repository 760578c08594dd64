package com.elsadex.xapp.ui

/**
 * メソッド名取得用のマーカークラス
 */
class WaitCompleteExecMethodName

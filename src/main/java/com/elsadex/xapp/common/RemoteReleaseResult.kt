package com.elsadex.xapp.common

// Dataクラス
data class RemoteReleaseResult(var type: RemoteReleaseResultType, var result: Boolean)

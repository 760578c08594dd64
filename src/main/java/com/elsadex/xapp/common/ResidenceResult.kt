package com.elsadex.xapp.common

// Dataクラス
data class ResidenceResult(var type: ResidenceResultType, var result: Boolean)

package com.elsadex.xapp.model.entity

/**
 * カメラ機能
 * @property hasVital vital機能を有するか否か
 * @property hasRemoteBoot 遠隔起動機能を有するか否か
 */
data class ProvideFeatures(
    var hasVital: Boolean = false,
    var hasRemoteBoot: Boolean = false
)

package com.elsadex.xapp.presenter.liveview

/** Orientation */
data class Orientation(
    val azimuth: Float,
    val pitch: Float,
    val roll: Float,
)

package com.elsadex.xapp.model.timeline

/**
 * The Level of a GPS request: ALL asks for every recorded point, B for the reduced track shown on
 * the timeline detail card.
 */
enum class MapLevel(val value: Int) {
    ALL(0),
    B(2)
}

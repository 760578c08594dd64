package com.elsadex.xapp.common

/**
 * vital category
 */
enum class VitalCategory(val value: Int) {

    /**
     * camera
     */
    Camera(0),

    /**
     * lens
     */
    Lens(1),

    /**
     * accessory
     */
    Accessory(2),

    /**
     * instax
     */
    Instax(3),

    /**
     * other camera
     */
    OtherCamera(4),

    /**
     * other lens
     */
    OtherLens(5),

    /**
     * other accessory
     */
    OtherAccessory(6)
}

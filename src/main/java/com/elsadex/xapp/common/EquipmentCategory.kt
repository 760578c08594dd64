/*
 * Distinguishes the three kinds of equipment a record can belong to.
 */
package com.elsadex.xapp.common

enum class EquipmentCategory{
    Camera,
    Lens,
    Accessory,
}

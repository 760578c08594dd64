package com.elsadex.xapp.common

/**
 * Equipment category of the filter bit information; the value is also the index of the category
 * in the filter manager info list.
 */
enum class FilterInfoRepositoryCategory(val value: Int) {
    Camera(0),
    Lens(1),
    Accessary(2)
}

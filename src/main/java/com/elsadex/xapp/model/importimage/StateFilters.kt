/*
 * Lists filter-apply stages in declared order, from Unprocessed to Applied.
 */
package com.elsadex.xapp.model.importimage

enum class StateFilters {
    Unprocessed,
    ApplyingStartPreProcess,
    ApplyingStart,
    Applying,
    Applied,
}

/*
 * Distinguishes the start date from the end date of a date range.
 */
package com.elsadex.xapp.model.importimage

enum class FilterItemDateType {
    StartDate,
    EndDate,
}

/*
 * Mutable record of sixteen non-null String text fields with defaults, compared and copied field
 * by field as a data class.
 */
package com.elsadex.xapp.common.exif

/**
 * All fields are var, so callers may fill them after construction.
 */
data class IptcInfo(
    var bProfile: String = "",
    var bProfileComment: String="",
    var bDescription: String = "",
    var bEventName: String = "",
    var bHeadline: String = "",
    var bTitle: String = "",
    var bCity: String = "",
    var bProvinceOrState: String = "",
    var bCountry: String = "",
    var bCategory: String = "",
    var bSupplementalCategories: String = "",
    var bCreator: String = "",
    var bCreatorsJobTitle: String = "",
    var bDescriptionWriter: String = "",
    var bCreditLine: String = "",
    var bSource: String = ""

)

package com.elsadex.xapp.common.exif

// IPTC fields of an XMP packet
data class XMP_IPTC_INFO(
    var ubProfileName: String = "",
    var ubProfileComment: String = "",
    var ubDescription: String = "",
    var ubEventName: String = "",
    var ubHeadline: String = "",
    var ubTitle: String = "",
    var ubCity: String = "",
    var ubProvinceOrState: String = "",
    var ubCountry: String = "",
    var ubCategory: String = "",
    var ubSupplementalCategories: String = "",
    var ubCreator: String = "",
    var ubCreatorsJobTitle: String = "",
    var ubDescriptionWriter: String = "",
    var ubCreditLine: String = "",
    var ubSource: String = ""
)

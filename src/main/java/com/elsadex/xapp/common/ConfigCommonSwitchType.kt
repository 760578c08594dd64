package com.elsadex.xapp.common

/**
 * Identifies which toggle a ConfigCommonSwitchData row controls, independent of its displayed
 * title.
 */
enum class ConfigCommonSwitchType {

    // Use of transferred image.
    UseOfTransferredImage,

    // Use of map.
    UseOfMap,

    // Information on product.
    InformationOnProduct

}

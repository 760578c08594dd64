package com.elsadex.xapp.model.common

/**
 * Only countryCode is val, so it fixes the identity; other fields default to empty, zero or false
 * and can be filled in after construction.
 */
data class ResidenceInfo(
    val countryCode: String = "",
    var countryNameKey: String = "",
    var countryName: String = "",
    var region: String = "",
    var prefix: String = "",
    var inquiryUrl: String = "",
    var analyticsBanne: Boolean = false,
    var isShowMap: Boolean = false,
    var maintenanceUrl: String = "",
    var saleSiteNameKey: Int = 0,
    var saleSiteUrlKey: Int = 0,
    // -1 means no position has been assigned
    var index: Int = -1,
    // The entries of ResidentModel's residence table
    var localeCode: String = "",
    var qaUrl: String = "",
    var supportUrl: Int = 0,
    var isAPN: Boolean = false,
    var isHelpBadge: Boolean = false,
    var isSendWarranty: Boolean = false,
    var isAgree: Boolean = false,
    var warrantyUrl: Int = 0,
    var cameraRegistrationUrl: Int = 0
) {
    // The callers read these names; each is the table's field of the same meaning
    var qaSupportUrl by this::qaUrl
    var inquiryUrlKey by this::supportUrl
    var supportLog by this::isAPN
    var privacySetting by this::isAgree
}

/*
 * Holds mutable review-related state (a key, two counters, two dates, a flag and a version
 * string); being a data class, it compares by value and supports copy.
 */
package com.elsadex.xapp.model.entity

import java.util.Date

data class AppReviewInfo(
    var primaryKey: Int,
    var imageTransferSuccessCount: Int,
    var imageTransferDateCount: Int,
    var readImageDate: Date,
    var wifiConnectionFailedDate: Date,
    var bReview: Boolean,
    var appVersionWhenDisplayedAppReview: String
)

/*
 * User status codes whose string values match their enum names exactly.
 */
package com.elsadex.xapp.common

enum class GetUserStatusCode(val value: String) {
    Exists("Exists"),
    ToIntegration("ToIntegration"),
    ImportMovingData("ImportMovingData");
}

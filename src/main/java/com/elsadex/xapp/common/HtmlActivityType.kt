/*
 * Plain enum of HTML page kinds; entries carry no values, only ordinals.
 */
package com.elsadex.xapp.common

enum class HtmlActivityType {
    UserAgreement,
    PrivacyPolicy,
    OpenSourceLicense,
    MaintenancePolicy,
    Maintenance;
}

/*
 * Keys for login screen Intent extras, each with its string value.
 */
package com.elsadex.xapp.common

enum class LoginIntentKey(val value: String) {
    FromView("fromView"),
    IntegrationSourceUserUID("IntegrationUserUID"),
    IntegrationSourceCognitoUID("IntegrationCognitoUID")
}

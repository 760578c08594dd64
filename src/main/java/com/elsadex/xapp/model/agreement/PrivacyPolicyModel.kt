/*
 * Builds a file URL under the app's android_asset/html folder from a country code and a language
 * code, returning an empty string when the parsed URL has no path.
 */
package com.elsadex.xapp.model.agreement

import android.net.Uri

//***********************************************************************
//* PrivacyPolicyModel
//***********************************************************************

/**
 * The PrivacyPolicyModel class.
 */
class PrivacyPolicyModel {

    // ******************************************
    // Instance methods
    // ******************************************

    // getTargetHTMLFilePath
    fun getTargetHTMLFilePath(countryCode: String, languageCode: String, isFirstBoot: Boolean): String {
        var filePath = String.format("file:///android_asset/html/%s", String.format("pp_%s_%s.html", countryCode, languageCode))
        val uri = Uri.parse(filePath)

        // Callers get either the full URL or an empty string.
        if (uri.path.isNullOrEmpty()) {
            filePath = ""
        }

        return filePath
    }
}

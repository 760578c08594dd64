/*
 * Builds a file URL under the app's android_asset/html folder from a language code, returning an
 * empty string when the parsed URL has no path.
 */
package com.elsadex.xapp.model.agreement

import android.net.Uri

//***********************************************************************
//* UserAgreementModel
//***********************************************************************

/**
 * The UserAgreementModel class.
 */
class UserAgreementModel {

    // ******************************************
    // Instance methods
    // ******************************************

    // getTargetHTMLFilePath
    fun getTargetHTMLFilePath(languageCode: String): String {
        var filePath = String.format("file:///android_asset/html/%s", String.format("la_%s.html", languageCode))
        val uri = Uri.parse(filePath)

        // Callers get either the full URL or an empty string.
        if (uri.path.isNullOrEmpty()) {
            filePath = ""
        }

        return filePath
    }
}

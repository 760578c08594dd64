/*
 * Maps HTTP request content kinds to their MIME type strings.
 */
package com.elsadex.xapp.common

enum class HttpRequestContentType(val requestString: String) {
    Zip("application/zip"),
    Json("application/json"),
    GoogleDriveFolder("application/vnd.google-apps.folder"),
    Text("text/plain")
}

package com.elsadex.xapp.model.jsonentity

/**
 * Property names become the JSON keys, so renaming one changes the request.
 */
@kotlinx.serialization.Serializable
class LogDownloadProgressParam(
        var UserUID: String,
        var LangUID:String,
        var LogDownloadUID: String,
)

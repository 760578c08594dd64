package com.elsadex.xapp.common

/**
 * empty marker class for the method name used in logs
 */
class ShareFilesIntentMethodName internal constructor()

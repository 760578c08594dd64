package com.elsadex.xapp.ui.backup_restore

/**
 * Names longer than 12 characters are shortened, keeping 8 leading and 4 trailing characters.
 */
const val fileNameOmitThreshold = 12
const val fileNameOmitFirstHalflen = 8
const val fileNameOmitLatterHalflen = 4

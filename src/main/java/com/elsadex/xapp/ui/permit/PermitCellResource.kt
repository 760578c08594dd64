/*
 * Holds the string resource IDs and format arguments for one permission row, plus its
 * authorization state and bottom-line flag.
 */
package com.elsadex.xapp.ui.permit

data class PermitCellResource(
    val featureResID: Int,
    val statusResID: Int,
    val reasonResID: Int,
    val featureStrList: List<String>,
    val statusStrList: List<String>,
    val reasonStrList: List<String>,
    var isAuthorized: Boolean = false,
    var isNotDetermined: Boolean = false,
    val needsBottomLine: Boolean = false
)

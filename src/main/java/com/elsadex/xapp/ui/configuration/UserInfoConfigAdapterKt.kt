/*
 * Footer bottom margins in the user-info list; the last footer gets the smaller.
 */
package com.elsadex.xapp.ui.configuration

const val USER_INFO_FOOTER_HEIGHT = 32
const val USER_INFO_LAST_FOOTER_HEIGHT = 24

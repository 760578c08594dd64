/*
 * Mutable holder for title, value, whichView and isLoggin, which start empty and false.
 */
package com.elsadex.xapp.model.configuration

internal class ConfigViewEntity {

    var title: String = ""
    var value: String = ""
    var whichView: String = ""
    var isLoggin: Boolean = false

    /**
     * Overwrites all four fields in one call.
     */
    fun init(title: String, value: String, whichView: String, isLoggin: Boolean) {

        this.title = title
        this.value = value
        this.whichView = whichView
        this.isLoggin = isLoggin

    }

}

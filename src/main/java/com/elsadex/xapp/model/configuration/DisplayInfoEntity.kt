/*
 * Holds a title and a displayValue, both empty until init sets them.
 */
package com.elsadex.xapp.model.configuration

internal class DisplayInfoEntity {

    var title: String = ""
    var displayValue: String = ""

    /**
     * The value argument is stored in displayValue.
     */
    fun init(title: String, value: String) {

        this.title = title
        this.displayValue = value

    }

}

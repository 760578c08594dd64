/*
 * Four enum constants, each carrying a fixed lowercase string as its value.
 */
package com.elsadex.xapp.model.importimage

enum class ImportImageNavigationRoute ( val value: String ) {
    ImportImage("importimage"),
    FilteringConditions("filteringconditions"),
    ImportImageSingleList("importimagesinglelist"),
    ImportImageMultipleList("importimagemultiplelist"),
}

/*
 * Maps a name to its constant by exact, case-sensitive match on productName; a name matching no
 * constant gives OTHER.
 */
package com.elsadex.xapp.model.importimage

enum class ProductType (val productName: String) {
    X_T3("X-T3"),
    X_PRO3("X-Pro3"),
    GFX_50R("GFX 50R"),
    OTHER("");

    companion object {
        fun fromString(name: String): ProductType {
            return ProductType.values().firstOrNull { it.productName == name } ?: ProductType.OTHER
        }
    }
}

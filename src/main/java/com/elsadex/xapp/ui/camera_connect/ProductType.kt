/*
 * Lists the product types, each carrying its product name text.
 */
package com.elsadex.xapp.ui.camera_connect

/**
 * 製品の種類
 */
enum class ProductType(val productName: String) {
    X_H2("X-H2"),
    X_H2S("X-H2S"),
    NONE("")
}

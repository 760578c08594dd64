/*
 * Distinguishes showing a single column from showing multiple columns.
 */
package com.elsadex.xapp.model.importimage

enum class ImportImageColumnsType {
    Single, Multiple
}

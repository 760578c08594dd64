/*
 * Three result codes: one success and two distinct error kinds.
 */
package com.elsadex.xapp.model.timeline

enum class ReplaceResultType {
    OK,
    ERROR_UNEXPECTED,
    ERROR_FORMAT
}

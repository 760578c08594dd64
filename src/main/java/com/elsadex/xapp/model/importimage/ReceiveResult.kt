/*
 * Outcome of one receive or save step: Normal, Skip, or End.
 */
package com.elsadex.xapp.model.importimage

internal enum class ReceiveResult {
    Normal,
    Skip,
    End,
}

/*
 * Numbered kinds of file errors: write 1, delete 2, read 3.
 */
package com.elsadex.xapp.model.iptc

enum class IPTCSystemErrorType(val value: Int) {
    WriteErrorFile(1),
    DeleteErrorFile(2),
    ReadErrorFile(3)
}

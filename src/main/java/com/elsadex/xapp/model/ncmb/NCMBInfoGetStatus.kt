/*
 * Status values for getting NCMB info, each with a fixed integer code from 1 to 5.
 */
package com.elsadex.xapp.model.ncmb

enum class NCMBInfoGetStatus(val value: Int) {
    NOT_YET(1),
    DOWNLOADING(2),
    DOWNLOADED(3),
    CANCEL(4),
    UNKNOWN(5)
}

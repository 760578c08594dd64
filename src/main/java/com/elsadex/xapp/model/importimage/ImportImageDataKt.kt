/*
 * Collapses a range or enum type code to a Search* width code, ignoring sign; for example,
 * RangeInt16 gives SearchUInt16, and unlisted codes such as RangeStr give SearchString.
 */
@file:JvmName("ImportImageDataKt")

package com.elsadex.xapp.model.importimage

fun convertDataType(dataType: Int): Int {
    return when (dataType) {
        RangeInt8, RangeUInt8 -> SearchUInt8
        RangeInt16, RangeUInt16 -> SearchUInt16
        RangeInt32, RangeUInt32 -> SearchUInt32
        EnumInt8, EnumUInt8 -> SearchUInt8
        EnumInt16, EnumUInt16 -> SearchUInt16
        EnumInt32, EnumUInt32 -> SearchUInt32
        else -> SearchString // その他のタイプ
    }
}

/*
 * Pairs AND and OR with the integer codes 0 and 1, read through value.
 */
package com.elsadex.xapp.common

enum class CalcOperatorType(val value: Int) {
    AND(0),
    OR(1)
}

/*
 * Four display types, each carrying an integer from one to four.
 */
package com.elsadex.xapp.common

enum class MovieTimeDisplay(val value: Int) {
    Type1(1),
    Type2(2),
    Type3(3),
    Type4(4)
}

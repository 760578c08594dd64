package com.elsadex.xapp.common

enum class ModalTypeScroll {
    /** Black Button 1 */
    BlackButton1,
    /** White Button 1 */
    WhiteButton1,
    /** White Button 2 */
    WhiteButton2,
    /** White Button 3 */
    WhiteButton3,
    /** White Button 4 */
    WhiteButton4,
    ;

    companion object {
        /**
         * first throws NoSuchElementException for an ordinal outside 0 to 4; reordering entries
         * changes the mapping.
         */
        fun fromInt(ordinal: Int) = ModalTypeScroll.values().first { it.ordinal == ordinal }
    }
}

package com.elsadex.xapp.common

enum class ModalType {
    /** Black Button 1 */
    BlackButton1,
    /** Black Button 2 */
    BlackButton2,
    /** Black Button 3 */
    BlackButton3,
    /** Black Button 4 */
    BlackButton4,
    /** Black Button 5 */
    BlackButton5,
    /** Black Button 6 */
    BlackButton6,
    /** Black Button 7 */
    BlackButton7,
    /** Black Button 8 */
    BlackButton8,
    /** White Button 1 */
    WhiteButton1,
    /** White Button 2 */
    WhiteButton2,
    /** White Button 3 */
    WhiteButton3,
    /** White Button 4 */
    WhiteButton4,
    /** White Button 5 */
    WhiteButton5,
    /** White Button 6 */
    WhiteButton6,
    /** White Button 7 */
    WhiteButton7,
    /** Progress */
    Progress;

    /**
     * Values are looked up by position, so reordering or inserting entries changes which type each
     * int maps to.
     */
    companion object {
        /**
         * first throws NoSuchElementException for an ordinal outside 0 to 15.
         */
        fun fromInt(ordinal: Int) = ModalType.values().first { it.ordinal == ordinal }
    }
}

package com.elsadex.xapp.common

/**
 * Definition of bit mask of ProgressFlg.
 */
enum class InitProgressFlgMask(
    val mask: Int,
    val position: Int) {

    /** Initializing... */
    Initializing(0x0001, -1),
    /** Delete Camera Setting */
    DeleteCameraSetting(0x0002, 0),
    /** Delete IPTC */
    DeleteIPTC(0x0004, 1),
    /** Delete DB in App */
    DeleteDBInApp(0x0008, 2);

    /**
     * Infix `and` binds tighter than `==`, so every bit of mask must be set. For example, 0x000C
     * passes for DeleteIPTC (0x0004).
     */
    fun check(bitFlag: Int): Boolean = bitFlag and mask == mask
    fun setOn(bitFlag: Int): Int = bitFlag or mask
    fun setOff(bitFlag: Int): Int = bitFlag and mask.inv()
}

/*
 * Sixteen ordered confidence levels, each with an upper bound, maxConfidence.
 */
package com.elsadex.xapp.common.analytics

enum class ConfidenceLevel(val maxConfidence: Int) {
    /**
     * The bounds evaluate to 0, 3, 6, 10, 15, 21, 30, 45, 55, 70, 79, 85, 90, 94, 97 and 100.
     */
    LEVEL_0(0 * 1),
    LEVEL_1(1 * 3),
    LEVEL_2(2 * 3),
    LEVEL_3(5 * 2),
    LEVEL_4(5 * 3),
    LEVEL_5(7 * 3),
    LEVEL_6(10 * 3),
    LEVEL_7(15 * 3),
    LEVEL_8(11 * 5),
    LEVEL_9(14 * 5),
    LEVEL_10(79),
    LEVEL_11(17 * 5),
    LEVEL_12(90),
    LEVEL_13(94),
    LEVEL_14(97),
    LEVEL_15(100),
}

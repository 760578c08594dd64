/*
 * Pairs each instax companion app with its Android package name as a fixed string, so callers can
 * pass a constant instead of writing out the package name.
 */
package com.elsadex.xapp.common

/** Instax applications and their package names */
enum class InstaxApp(val packageName: String) {
    MINI_LINK("com.elsadex.instaxminiLink"),
    LINK_WIDE("com.elsadex.instaxLinkWide"),
    SQUARE_LINK("com.elsadex.instaxSquareLink"),
    LI_PLAY("com.elsadex.instaxminiLiPlay"),
    LI_PLAY_CHINA("com.elsadex.instaxminiLiPlayChina"),
    MINI_EVO("com.elsadex.instaxBo19"),
    WIDE_EVO("com.elsadex.instaxWideEvo")
}

/*
 * Maps each film simulation abbreviation to a string resource ID, and looks up the ID from an
 * abbreviation.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.R

enum class FilmSimulationList(val abbreviation: String, val resourceId: Int) {
    STD("STD", R.string._11_03E_201),
    VEL("VEL", R.string._11_03E_202),
    AST("AST", R.string._11_03E_203),
    CC("CC", R.string._11_03E_204),
    REA("REA", R.string._11_03E_220),
    PNH("PNH", R.string._11_03E_205),
    PNS("PNS", R.string._11_03E_206),
    CN("CN", R.string._11_03E_218),
    NN("NN", R.string._11_03E_219),
    ETR("ETR", R.string._11_03E_207),
    ETRBB("ETRBB", R.string._11_03E_217),
    ACR("ACR", R.string._11_03E_208),
    ACRY("ACRY", R.string._11_03E_209),
    ACRR("ACRR", R.string._11_03E_210),
    ACRG("ACRG", R.string._11_03E_211),
    MCR("MCR", R.string._11_03E_212),
    MCRY("MCRY", R.string._11_03E_213),
    MCRR("MCRR", R.string._11_03E_214),
    MCRG("MCRG", R.string._11_03E_215),
    SEP("SEP", R.string._11_03E_216);

    companion object {
        /**
         * Matches the abbreviation exactly and with case: "ETRBB" returns R.string._11_03E_217,
         * while "etrbb" or an unlisted code returns null. The resource suffixes do not follow
         * declaration order; for example, REA uses 220.
         */
        fun getStringId(value: String): Int? {
            return values().firstOrNull { it.abbreviation == value }?.resourceId
        }
    }
}

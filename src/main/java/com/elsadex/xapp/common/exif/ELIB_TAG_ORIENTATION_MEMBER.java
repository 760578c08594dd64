/*
 * Pairs each orientation constant with its Exif Orientation number, 1 to 8; getType returns that
 * number.
 */
package com.elsadex.xapp.common.exif;

/**
 * Exif Orientation tag values; the R members are the mirrored variants.
 */
public enum ELIB_TAG_ORIENTATION_MEMBER {
    ELIB_TAG_ORIENTATION_MEMBER_0(1),
    ELIB_TAG_ORIENTATION_MEMBER_0R(2),
    ELIB_TAG_ORIENTATION_MEMBER_180(3),
    ELIB_TAG_ORIENTATION_MEMBER_180R(4),
    ELIB_TAG_ORIENTATION_MEMBER_270R(5),
    ELIB_TAG_ORIENTATION_MEMBER_90(6),
    ELIB_TAG_ORIENTATION_MEMBER_90R(7),
    ELIB_TAG_ORIENTATION_MEMBER_270(8);

    /**
     * Holds the Exif number, one above ordinal(): ELIB_TAG_ORIENTATION_MEMBER_90 has ordinal 5 and
     * type 6.
     */
    private final int type;

    ELIB_TAG_ORIENTATION_MEMBER(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

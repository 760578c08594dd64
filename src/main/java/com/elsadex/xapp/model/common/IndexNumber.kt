package com.elsadex.xapp.model.common

/**
 * Field positions in the comma-separated movie transparent frame value "x,y,width,height,alpha".
 */
enum class IndexNumber(val value: Int) {
    POSITION_X(0),
    POSITION_Y(1),
    SIZE_WIDTH(2),
    SIZE_HEIGHT(3),
    ALPHA(4);
}

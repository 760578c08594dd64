package com.elsadex.xapp.common

/*  Define the value of image resize rate.
        * The enumeration object has the value of UShort type.
        */
enum class ImageResizeRateValue(val value: UShort) {

    /* Resizing ratio of X Small */
    RateXS(0x00u),
    /* Resizing ratio of Small */
    RateS(0x01u),
    /* Unset resizing ratio */
    RateNone(0xFFFFu)
}

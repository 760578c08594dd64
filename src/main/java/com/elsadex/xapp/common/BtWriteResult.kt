/*
 * Lists four write outcomes: three kinds of error and Success.
 */
package com.elsadex.xapp.common

enum class BtWriteResult {
    WriteError,
    TimeOutError,
    OtherError,
    Success
}

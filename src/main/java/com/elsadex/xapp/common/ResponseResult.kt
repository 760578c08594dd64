/*
 * Declares a response status enum whose only constant is OK.
 */
package com.elsadex.xapp.common

enum class ResponseResult {
    OK,
}

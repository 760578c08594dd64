/*
 * Outcome of one user-info operation. errorInfo defaults to an empty list.
 */
package com.elsadex.xapp.common

data class UserInfoConfigOperationResult(
    val type: UserInfoConfigOperationType,
    val result: Boolean,
    val errorInfo: List<String> = listOf()
)

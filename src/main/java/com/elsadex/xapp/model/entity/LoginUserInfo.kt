/*
 * Holds login user fields; every constructor parameter defaults to zero, empty string or false.
 */
package com.elsadex.xapp.model.entity

data class LoginUserInfo(var key: Long = 0, var userId: String = "",
                         var token: String = "", var snsType: Int = 0,
                         var nickname: String = "", var isLinkedAnalytics: Boolean = false)

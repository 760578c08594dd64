/*
 * Lists the three row kinds a user-info row item can take as its rowType.
 */
package com.elsadex.xapp.common

enum class UserInfoConfigRowType {
    Info,
    ButtonCell,
    Footer
}

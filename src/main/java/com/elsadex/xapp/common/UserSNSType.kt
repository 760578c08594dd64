/*
 * Gives each account kind a fixed integer value, 1 through 6, in declaration order.
 */
package com.elsadex.xapp.common

enum class UserSNSType(val value: Int) {
    Apple(1),
    Facebook(2),
    Google(3),
    Twitter(4),
    Global(5),
    FFMembers(6)
}

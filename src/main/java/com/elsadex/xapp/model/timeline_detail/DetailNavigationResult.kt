package com.elsadex.xapp.model.timeline_detail

/**
 * Result that the timeline detail screens put under the "Result" extra. NONE is 0, the value of a
 * missing extra.
 */
enum class DetailNavigationResult(val value: Int) {
    NONE(0),
    EDIT(1),
    DELETE(2),
    DELETE_USER(3),
    LOGOUT_USER(4),
    NEED_LOGIN_ERROR(5),
    SERVER_RESPONSE_ERROR(6),
    MOVING_ERROR(7),
    SYSTEM_ERROR(8),
    OTHER_ERROR(9)
}

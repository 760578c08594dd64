/*
 * Server-linked functions with no code value; inserting an entry shifts later ordinals.
 */
package com.elsadex.xapp.model.common

enum class X_APP_SERVER_LINKAGE_FUNCTION {
    X_LOG_UPLOAD,
    TIMELINE,
    TIMELINE_DETAIL,
    TIMELINE_DETAIL_EDIT,
    TIMELINE_DETAIL_MAP,
    ACTIVITY,
    CHANGE_USER_NAME,
    DELETE_ACCOUNT,
    LOGIN,
    LOGOUT,
    COMMON;
}

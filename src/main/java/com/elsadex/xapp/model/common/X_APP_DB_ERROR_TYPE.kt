/*
 * Database error kinds, each tagged with a string code "1" to "4".
 */
package com.elsadex.xapp.model.common

enum class X_APP_DB_ERROR_TYPE(val rawValue: String) {
    SYSTEM_DB_CAMERA_ERROR("1"),
    SYSTEM_DB_LENS_ERROR("2"),
    SYSTEM_DB_ACCESSORY_ERROR("3"),
    SYSTEM_DB_VITAL_ERROR("4")
}

/*
 * Holds an update flag plus optional firmware info and version strings, which default to no
 * update.
 */
package com.elsadex.xapp.ui.fw_update

import com.elsadex.xapp.model.entity.FirmwareInfo

data class FWUpdateEnableInfo(
    val isUpdate: Boolean = false,
    val fwInfo: FirmwareInfo? = null,
    val yNumber: String? = null,
    val currentVersion: String? = null
)

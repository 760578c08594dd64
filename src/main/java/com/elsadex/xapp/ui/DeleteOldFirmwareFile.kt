/*
 * Passes the removal of old firmware files to DeleteFirmwareModel, with no checks here.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.model.fwdelete.DeleteFirmwareModel

fun deleteOldFirmwareFile() {
    DeleteFirmwareModel.deleteOldFirmwareFile()
}

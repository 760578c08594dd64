/*
 * Stops periodic information fetching, then asks the camera found by ID to boot remotely. If no
 * camera matches, fetching stays stopped and no boot is sent.
 */
package com.elsadex.xapp.model.bleconnect

import android.content.Context

import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

internal fun requestRemoteBoot(
    cameraID: String,
    context: Context,
) {
    PeriodicFetchingInformationModel.stopPeriodicFetchingInformation()

    BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.execRemoteBoot(context)
}

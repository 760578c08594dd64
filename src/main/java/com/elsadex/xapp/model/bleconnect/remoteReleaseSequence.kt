/*
 * Sends a two-step shooting request to a camera, writing the first release type and then the
 * second, and posts the outcome for the request's camera ID. Both exit paths unlock the
 * remote-release lock, which remoteReleaseTimerTaskRun locks before the request is handed on.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ShootingRequestInfo
import com.elsadex.xapp.common.ShootingRequestType

internal suspend fun remoteReleaseSequence(releaseType1: ShootingRequestType, releaseType2: ShootingRequestType, entryCamera: BTCamera,
                                          result: Boolean, stackItem: ShootingRequestInfo, eventType: CustomEvent.Type) {
    var bRet = result

    val firstPhase = if (releaseType2 == ShootingRequestType.S2) "■" else "■ ■ ■"
    LogUtil.log(BTCameraModel::class.java.simpleName, "remoteRelease", "call writeShootingRequest.  firstType:$releaseType1, phase:$firstPhase")
    var writeResult: BtWriteResult = entryCamera.writeShootingRequest(releaseType1)

    // A failed first write skips the second, and the posted result is the passed-in value, not a
    // forced failure.
    if (writeResult != BtWriteResult.Success) {
        BTCameraModel.postReleaseResult(bRet, stackItem.cameraID!!, eventType)
        BTCameraModel.duringRemoteRelease.unlock()
        return
    }

    val secondPhase = if (releaseType2 == ShootingRequestType.S2) "■ ■" else "■ ■ ■ ■"
    LogUtil.log(BTCameraModel::class.java.simpleName, "remoteRelease", "call writeShootingRequest. secondType:$releaseType2, phase:$secondPhase")
    writeResult = entryCamera.writeShootingRequest(releaseType2)
    // Only the second write's outcome decides the posted result.
    bRet = (writeResult == BtWriteResult.Success)

    BTCameraModel.postReleaseResult(bRet, stackItem.cameraID!!, eventType)
    BTCameraModel.duringRemoteRelease.unlock()
}

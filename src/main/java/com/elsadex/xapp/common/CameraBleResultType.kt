/*
 * Enumerates the kinds a CameraBleResult can hold in its type field, covering pairing, connection,
 * updates, image resizing, location sync, camera support checks, deletion and errors.
 */
package com.elsadex.xapp.common

enum class CameraBleResultType {
    Unspecified,
    ParingResult,
    BleConnectedStatusNotice,
    Init,
    DidDiscoverCompleted,
    UpdateFinished,
    ImageResizeResult,
    ImageResizeRateResult,
    UpdateIPTCSetting,
    LocationSyncResult,
    RemoteBootResult,
    UpdateCameraName,
    NotSupportCamera,
    NotSupportCameraFWVersion,
    XhalfCamera,
    BleCommunicationError,
    CommunicationErrorAfterBonding,
    SystemError,
    DeleteCameraResult,
    GetCameraCurrentIPTCResult
}

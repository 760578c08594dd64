/*
 * Outcomes of a file transfer: success, or the stage where it failed, was suspended or was ended
 * by the camera.
 */
package com.elsadex.xapp.common

enum class TransferResult(

) {
    Success,
    BLE_Error,
    Save_Error,
    Other_Error,
    CheckSum_Error,
    Read_Error,
    Not_Transfer_Backup_Error,
    Write_Error,
    Camera_Busy_Error,
    End_From_Camera,
    File_Info_Error,
    DecompressError,
    CompressError,
    LackOfStorage,
    Suspend,
    SystemErrorNoExistCamera
}

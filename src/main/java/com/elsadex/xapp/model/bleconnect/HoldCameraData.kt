package com.elsadex.xapp.model.bleconnect

import android.bluetooth.le.ScanResult

/** スキャンしたカメラ保持エンティティ */
data class HoldCameraData(var btCamera: BTCamera, var result: ScanResult)

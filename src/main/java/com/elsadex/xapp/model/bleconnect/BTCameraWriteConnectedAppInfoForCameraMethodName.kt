package com.elsadex.xapp.model.bleconnect

// メソッド名の取得に使う空クラス
class BTCameraWriteConnectedAppInfoForCameraMethodName

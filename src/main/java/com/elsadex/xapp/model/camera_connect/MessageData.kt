package com.elsadex.xapp.model.camera_connect

/*
    カメラMessage情報
 */
data class MessageData(val dataType : Int, val strData1: String, val strData2: String)

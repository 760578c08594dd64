/*
 * Plain value holder for one message payload: a type code plus three strings.
 */
package com.elsadex.xapp.model.camera_connect

data class MessageDataEx(val dataType: Int, val strData1: String, val strData2: String, val strData3: String)

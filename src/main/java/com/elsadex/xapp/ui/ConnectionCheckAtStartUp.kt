/*
 * Hands the startup connection check to USBConnectModel and adds no logic of its own.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.model.usbconnect.USBConnectModel

//
//  起動時の接続チェック
//

internal fun connectionCheckAtStartUp() {
    USBConnectModel.connectionCheckAtStartUp()
}

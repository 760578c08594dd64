/*
 * Pairs a queue request id, OTHER by default, with an untyped, mutable payload.
 */
package com.elsadex.xapp.model.bleconnect

data class RequestData (var requestId: QueueRequestId = QueueRequestId.OTHER) {
    var data: Any? = null
}

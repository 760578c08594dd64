/*
 * Lists six named states with no attached values or behavior.
 */
package com.elsadex.xapp.common

enum class LogTransferProcessState {
    Requesting,
    CompletedRequest,
    Transferring,
    Interrupting,
    Other,
    Close
}

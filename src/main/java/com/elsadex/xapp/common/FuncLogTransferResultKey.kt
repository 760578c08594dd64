/*
 * String keys for log-transfer results; each value is its name in lowerCamel form.
 */
package com.elsadex.xapp.common

enum class FuncLogTransferResultKey(val value: String) {
    IsSetLogConfig("isSetLogConfig"),
    NeedsToast("needsToast")
}

/*
 * Lists the kinds of agreement result; there is only one, the agreement setup notification.
 */
package com.elsadex.xapp.common

enum class AgreementResultType {
    NotifyAgreementSetup    // 同意結果通知
}

/*
 * Lists the three result kinds used as the type of a PrivacyPolicyAndTermResult.
 */
package com.elsadex.xapp.common

enum class PrivacyPolicyAndTermResultType {
    NotifySystemError,
    NotifyPrivacyNotic,
    NotifyAgreementNotic
}

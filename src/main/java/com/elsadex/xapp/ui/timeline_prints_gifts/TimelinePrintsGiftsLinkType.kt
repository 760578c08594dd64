/*
 * Lists the two link kinds, each with its label, and looks a kind up by exact label match.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

enum class TimelinePrintsGiftsLinkType(val type: String) {
    PrivacyPolicy("プライバシーポリシー"),
    TermsOfService("利用規約");

    companion object {
        fun fromString(type: String): TimelinePrintsGiftsLinkType? {
            values().forEach {
                if (it.type == type) return it
            }
            // Reached when no label matched, including empty input.
            return null
        }
    }
}

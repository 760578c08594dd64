/*
 * Kinds of URL that OpenURLResult uses to pick which error to report.
 */
package com.elsadex.xapp.ui.configuration

enum class OpenUrlKind {
    UnKnown,
    Inquiry,
    QandA,
    ReleaseNotes
}

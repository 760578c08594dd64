/*
 * Lists the kinds of URL the support screen can be asked to open.
 */
package com.elsadex.xapp.ui.support

enum class OpenUrlKind {
    UnKnown,
    Inqiry,
    QandA
}

/*
 * Plain enum of HTML viewer result kinds, with no attached values.
 */
package com.elsadex.xapp.common

enum class HtmlViewerResultType {
    NotifySystemError,
    NotifyHtmlPath,
    NotifyHtmlString,
    NotifyTranstionMantinace
}

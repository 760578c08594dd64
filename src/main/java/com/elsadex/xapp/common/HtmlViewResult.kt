/*
 * Pairs an HTML viewer result kind with an untyped, nullable payload.
 */
package com.elsadex.xapp.common

data class HtmlViewResult(var type: HtmlViewerResultType, var data: Any?)

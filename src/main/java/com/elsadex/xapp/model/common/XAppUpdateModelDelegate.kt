/*
 * Callback contract for download-end and update events; updateUrl may be null.
 */
package com.elsadex.xapp.model.common

interface XAppUpdateModelDelegate {
    fun notifyDownloadEnd()
    fun notifyXAppUpdate(updateUrl: String?)
}

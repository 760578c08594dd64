/*
 * Launches ResumeFWDownloadTask on a fresh IO-dispatcher scope so callers need not suspend; the
 * returned Job is the only handle for waiting on or cancelling that work.
 */
package com.elsadex.xapp.model.autofwup

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ResumeFWDownloadCoroutine(private val methodName: String, private val context: Context) {
    operator fun invoke(): Job = CoroutineScope(Dispatchers.IO).launch {
        ResumeFWDownloadTask(
            methodName,
            context
        ) ()
    }
}

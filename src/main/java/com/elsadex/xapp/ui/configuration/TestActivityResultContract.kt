/*
 * A launch contract with no input that starts the activity class given as cls and reports true
 * only when it finishes with RESULT_OK.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

class TestActivityResultContract<T>(
    private val context: Context?,
    private val cls: Class<T>,
) : ActivityResultContract<Unit, Boolean>() {
    override fun createIntent(
        context: Context,
        input: Unit,
    ): Intent = Intent(context, cls)

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Boolean = resultCode == Activity.RESULT_OK
}

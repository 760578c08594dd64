/*
 * Turns the cancel button's click into a plain () -> Unit that can be passed as a handler. Each
 * call runs onClickCancel, with the activity and view model held at construction, inside
 * MainApplication.debounceClicks rather than calling it directly.
 */
package com.elsadex.xapp.ui.permit

import android.app.Activity

import com.elsadex.xapp.MainApplication

// ===========================================================================================================
// ======================================================= CLASS =============================================
// ===========================================================================================================

class PermitConfirmCancelClick(
    private val activity: Activity,
    private val viewModel: PermitConfirmViewModel
) : () -> Unit {

    override fun invoke() {

        onClick()
    }

    private fun onClick() {

        MainApplication.debounceClicks {

            onClickCancel(
                activity = activity,
                viewModel = viewModel
            )
        }
    }
}

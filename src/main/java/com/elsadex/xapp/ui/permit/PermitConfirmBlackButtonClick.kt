/*
 * Turns the black button's click into a plain () -> Unit that can be passed as a handler. Each
 * call hands the held view model straight to onClickBlackButton. Unlike the cancel handler, it is
 * not wrapped in MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.permit

// ===========================================================================================================
// ======================================================= CLASS =============================================
// ===========================================================================================================

class PermitConfirmBlackButtonClick(private val viewModel: PermitConfirmViewModel) :
    () -> Unit {

    override fun invoke() {

        onClick()
    }

    private fun onClick() {

        onClickBlackButton(viewModel = viewModel)
    }
}

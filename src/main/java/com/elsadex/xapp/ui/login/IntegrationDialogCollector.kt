/*
 * Turns a true emission into one of two dialogs, chosen by the view model's dialogType. One is an
 * integration confirmation modal whose message depends on the SNS type; the other is a
 * same-account error modal. The view model's show flag is cleared first. Any other dialogType id
 * shows nothing.
 */
package com.elsadex.xapp.ui.login

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind

import kotlinx.coroutines.flow.FlowCollector

class IntegrationDialogCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {

            // Cleared before the dialog is built, so the flag is reset even when dialogType
            // matches neither id and no dialog appears.
            activity.viewModel.isShowIntegrationModal.value = false

            val id = activity.viewModel.dialogType
            if (id == ScreenKind.LoginIntegrationConfirmationDialog.id) {

                val title = activity.getString(R.string._50_04L_001)

                // Each SNS type picks its own message template, always filled with the same
                // glossary string through Utils.formatCustom; for example, Google uses
                // _50_04L_007.
                val message: String = when (activity.viewModel.snsType) {
                    UserSNSType.Apple -> {
                        Utils.formatCustom(
                            activity.getString(R.string._50_04L_005),
                            activity.getString(R.string._Glossary_002)
                        )
                    }
                    UserSNSType.Facebook -> {
                        Utils.formatCustom(
                            activity.getString(R.string._50_04L_006),
                            activity.getString(R.string._Glossary_002)
                        )
                    }
                    UserSNSType.Google -> {
                        Utils.formatCustom(
                            activity.getString(R.string._50_04L_007),
                            activity.getString(R.string._Glossary_002)
                        )
                    }
                    UserSNSType.FFMembers -> {
                        Utils.formatCustom(
                            activity.getString(R.string._50_04L_008),
                            activity.getString(R.string._Glossary_002)
                        )
                    }
                    else -> {
                        // Any SNS type not listed above falls back to the generic _50_04L_002
                        // template.
                        Utils.formatCustom(
                            activity.getString(R.string._50_04L_002),
                            activity.getString(R.string._Glossary_002)
                        )
                    }
                }

                val buttonTitle = activity.getString(R.string._50_04L_003)
                // Passes the same ScreenKind whose id matched, so the modal is tagged with the
                // dialog it shows.
                activity.showIntegrationConfirmationModal(ModalType.WhiteButton3, title, message, buttonTitle, ScreenKind.LoginIntegrationConfirmationDialog)

            } else if (id == ScreenKind.IntegrationSameAccountErrorDialog.id) {

                val title = activity.getString(R.string._50_04M_001)
                // showErrorModal takes its message lines as an array, here with a single entry.
                val message = arrayOf(activity.getString(R.string._50_04M_002))
                activity.showErrorModal(title, message, ScreenKind.IntegrationSameAccountErrorDialog)
            }
        }
    }
}

/*
 * Ties each screen type to the fully qualified name of the class behind it, so a screen can be
 * named by a plain string. The strings come from the class objects rather than being typed by
 * hand, so they follow any rename or move of those classes.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.MainActivity
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.auto_image_receive.AutoImageReceiveActivity
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.configuration.OpenSourceLicenseViewModel
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.equipment_detail.EquipmentDetailActivity
import com.elsadex.xapp.ui.equipment_detail.MaintenancePolicyViewModel
import com.elsadex.xapp.ui.equipment_detail.MaintenanceViewModel
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import com.elsadex.xapp.ui.func_log.FuncLogTransferActivity
import com.elsadex.xapp.ui.fw_update.FWTransferActivity
import com.elsadex.xapp.ui.fw_update.FWTransferCompleteActivity
import com.elsadex.xapp.ui.fw_update.FWUpdateActivity
import com.elsadex.xapp.ui.fw_update.FWUserPolicyActivity
import com.elsadex.xapp.ui.iptc.IPTCInfoActivity
import com.elsadex.xapp.ui.iptc.IPTCProfileEditActivity
import com.elsadex.xapp.ui.login.LoginActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationActivity

/**
 * Each entry names a different class, so value is unique and a lookup by value finds at most one
 * entry; for example, Login holds "com.elsadex.xapp.ui.login.LoginActivity".
 */
enum class ActivityType(val value: String) {
    FWUpdate(FWUpdateActivity::class.java.name),
    FWUserPolicy(FWUserPolicyActivity::class.java.name),
    FWTransfer(FWTransferActivity::class.java.name),
    FWTransferComplete(FWTransferCompleteActivity::class.java.name),
    /**
     * Configuration is backed by the app's main activity class, not a class of its own.
     */
    Configuration(AppMainActivity::class.java.name),
    AutoImageReceive(AutoImageReceiveActivity::class.java.name),
    TermsAndPrivacyPolicyAgreement(TermsAndPrivacyPolicyAgreementActivity::class.java.name),
    TermsAndPrivacyPolicy(HtmlViewerActivity::class.java.name),
    PrivacySetting(PrivacySettingActivityForBoot::class.java.name),
    PermitConfirm(PermitConfirmActivity::class.java.name),
    TerminalFunctionActivation(TerminalFunctionActivationActivity::class.java.name),
    /**
     * This entry and the two maintenance entries name view model classes, so for them value is not
     * an activity class name.
     */
    OpenSourceLicense(OpenSourceLicenseViewModel::class.java.name),
    Login(LoginActivity::class.java.name),
    FuncLogTransfer(FuncLogTransferActivity::class.java.name),
    IPTCInfo(IPTCInfoActivity::class.java.name),
    IPTCProfileEdit(IPTCProfileEditActivity::class.java.name),
    EquipmentDetail(EquipmentDetailActivity::class.java.name),
    MaintenancePolicy(MaintenancePolicyViewModel::class.java.name),
    Maintenance(MaintenanceViewModel::class.java.name),
    Main(MainActivity::class.java.name),
}

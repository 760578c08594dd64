/*
 * Backs a text-entry screen that edits the user name and the device name. setUserName sends the
 * new name to the server, then writes it to the stored login user info and to the app settings. On
 * a non-OK server result it returns false and leaves the server's code in errorCode for
 * checkUserModifyResponse. The device name only goes through app settings.
 */
package com.elsadex.xapp.ui.common

import androidx.lifecycle.ViewModel
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.configuration.ConfigurationModel
import com.elsadex.xapp.model.entity.AppSettingInfo
import com.elsadex.xapp.model.entity.LoginUserInfo
import com.elsadex.xapp.model.jsonentity.UserModifyResponse
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository

class TextInputViewModel : ViewModel() {

    private var loginUserModel = LoginUserModel()

    /**
     * Read from the repository on every access, so deviceName reflects the latest stored settings.
     */
    val appSettingInfo: AppSettingInfo get() = AppSettingRepository.appSettingInfoRepository

    /**
     * The steps run in order: server, login file, then app settings, and a false from a later step
     * does not undo the earlier ones. Only an explicit false from readLoginUserFile stops at the
     * start, and a null response throws at ret!!.
     */
    @Throws
    suspend fun setUserName(name: String): Boolean {
        if (loginUserModel.readLoginUserFile() == false) {
            return false
        }
        val country = appSettingInfo.country

        val residentModel = ResidentModel()
        val select_residence_info = residentModel.getSelectResidenceInfo(country)

        val countryCode = select_residence_info.countryCode
        // An empty country code for the stored country ends here, before any server request.
        if (countryCode.length == 0) {
            return false
        }

        errorCode = ""

        val ret = ConfigurationModel.requestUserModify(
            LoginUserRepository.userUID,
            name, null, select_residence_info.region, true
        ) as UserModifyResponse?
        if (ret!!.result != "OK") {
            errorCode = if (ret.errorCode != null) {
                ret.errorCode!!
            } else {
                ""
            }
            return false
        }

        // The new record keeps the uid, token, provider and analytics link from the repository,
        // with 0 as the first field; only the name changes.
        val tmpLoginUserInfo = LoginUserInfo(
            0,
            LoginUserRepository.userUID, LoginUserRepository.token,
            LoginUserRepository.provider, name, LoginUserRepository.isLinkedAnalytics
        )
        LoginUserRepository.writeLoginUserInfo(tmpLoginUserInfo)

        if (!AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                name
            )
        ) {
            return false
        }

        return true
    }

    var errorCode = ""

    val deviceName: String
        get() = appSettingInfo.terminalName

    fun setDeviceName(name: String): Boolean {
        return AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_TERMINAL_NAME.rawValue,
            name
        )
    }

    fun resetUserName(defaultName: String) {
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_USER_NAME.rawValue,
            defaultName
        )
    }

    fun checkUserModifyResponse(errorCode: String): Array<String> {
        return ServerErrorResponseEntity.checkUserModifyResponse(errorCode)
    }
}

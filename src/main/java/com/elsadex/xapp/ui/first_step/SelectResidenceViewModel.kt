/*
 * Backs the residence selection screen by serving residence data from one ResidentModel and by
 * writing the chosen country's settings to AppSettingRepository. setResidenceCountry stores the
 * country code, looks up that code's ResidenceInfo, saves its isShowMap and supportLog values as
 * the map and image labeling flags, and then calls CameraInfoModel.getCameraModelList. When first
 * boot setup is already complete, it first saves the Setting menu index as the initial display
 * tab. The getters only log and return, and getCountry reads the repository, not the model. Each
 * method logs its own name and the line number of each logging call.
 */
package com.elsadex.xapp.ui.first_step

import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ResidenceInfo
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.AppMainViewModel

/**
 * 居住地選択画面の ViewModel
 *
 * @property residenceModel    居住地情報モデル
 */
class SelectResidenceViewModel: ViewModel() {

    /**
     * Passed as the first argument of every LogUtil.log call in this class.
     */
    private val className: String = javaClass.simpleName        // クラス名
    /**
     * Created once per ViewModel, so the list, default and per-country lookups all read this same
     * model.
     */
    private var residenceModel = ResidentModel()                // 居住地情報モデル

    /**
     * 居住地リストを取得する
     *
     * @return  [MutableList<ResidenceInfo>]   居住地リスト
     */
    fun getResidenceInfoList(): MutableList<ResidenceInfo> {
        // The anonymous object's enclosingMethod is the reflected Method of the surrounding
        // function, so no method name string is written by hand.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // stackTrace[0] of a newly built Exception is the frame where it was built, so the logged
        // number is this statement's own source line.
        LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ")
        return residenceModel.residenceInfoList
    }

    /**
     * 国情報を登録して画面遷移可否を決定する
     *
     * @param   countryCode          国のid
     */
    fun setResidenceCountry(countryCode: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: [START]")

        //既にチュートリアルを終了させている場合は、設定画面に遷移するようにする
        if(AppSettingRepository.appSettingInfoRepository.firstBootSettingComplete) {
            LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ${AppSettingRepository.appSettingInfoRepository.firstBootSettingComplete}")
            // This write runs only after first boot setup is complete, and it comes before the
            // country is stored.
            AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_INITIAL_DISPLAY_TAB.rawValue, AppMainViewModel.MenuIndex.Setting.value)
        }

        //国情報を登録する
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_COUNTRY.rawValue, countryCode)

        //選択された居住地情報を取得
        val residence = residenceModel.getSelectResidenceInfo(countryCode)

        //アプリのマップ機能を使用するか
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_APP_MAP_USED_FLAG.rawValue, residence.isShowMap)
        //ログ解析チェックを使うか
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.IMAGE_LABELING_ENABLED.rawValue, residence.supportLog)

        //カメラモデル設定リストを取得する
        CameraInfoModel.getCameraModelList()

        LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: [ END ]")
    }

    /**
     * デフォルトの居住地情報を取得する
     *
     * @return  [ResidenceInfo]   デフォルトの居住地情報
     */
    fun getDefaultResidence(): ResidenceInfo {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ")
        return residenceModel.defaultResidenceInfo
    }

    /**
     * 居住地情報を取得する
     *
     * @param   countryCode         国のid情報
     * @return  [ResidenceInfo]     設定された居住地情報
     */
    fun getResidence(countryCode: String): ResidenceInfo {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ")
        // setResidenceCountry uses the same lookup, so this returns the ResidenceInfo whose flags
        // that method would save for the code.
        return residenceModel.getSelectResidenceInfo(countryCode)
    }

    /**
     * 国情報を取得する
     *
     * @return  [String]     設定された国のid
     */
    fun getCountry(): String {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${ Exception().stackTrace[0].lineNumber }]: ")
        return AppSettingRepository.appSettingInfoRepository.country
    }
}

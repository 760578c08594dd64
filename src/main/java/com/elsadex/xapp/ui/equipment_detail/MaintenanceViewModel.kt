/*
 * Drives the shared HTML viewer screen for the maintenance page, whose address is the
 * maintenanceUrl of the residence entry for the country saved in the app settings. setupViewModel
 * fills the title and hides the language picker and agree button. getHtmlInfo stores the URL and
 * posts NotifyHtmlPath on the event flow, and handleEvent loads it in the web view. handleEvent
 * depends on getHtmlInfo having run, because htmlUrlPath stays empty until then. When offline, an
 * error modal appears instead of the page; closing it only hides it.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.common.HtmlViewerResultType
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.HtmlViewerViewModelFactory
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/*
*メンテナンスポリシー
*
*/
class MaintenanceViewModel : AbstractHtmlViewerViewModel(), HtmlViewerViewModelFactory {
    ///////////////////////////////////////////////////////////////////////////////
    // プロパティ
    override var screenTitle: String = ""//画面title
    override var titleType = MutableLiveData(ScreenTitleView.TitleType.BlackWideUse1) //画面titleのレイアウト種別
    override var isShowClearTopView = MutableLiveData(false) //透明viewだけの枠表示可否
    override var screenTitleHeight = MutableLiveData(0) //画面titleの高さ
    override var isShowLanguagePicker = MutableLiveData(false) //言語picker表示可否

    override var isShowAgreeButton = MutableLiveData(false) //「同意する」ボタン表示可否
    override var agreeButtonTitle = MutableLiveData("") //「同意する」ボタンのタイトル

    override var htmlUrlPath = "" //表示するHTMLファイルのパス
    override var htmlText: String? = ""

    override var isShowIndicator = MutableLiveData(false) //indicator表示可否
    override var isShowCustomModal = MutableLiveData(false) //カスタムモーダル表示可否
    override var transitionType = ActivityType.Maintenance //遷移元情報

    override var equipmentId: Long = -1

    override val lifecycleStateFlow = LifecycleStateFlow()

    private val _event = MutableSharedFlow<HtmlViewResult>()
    /**
     * Shared eagerly in viewModelScope with replay 0, so a subscriber receives only events emitted
     * after it subscribes.
     */
    override val event = _event.bufferUntilStarted(lifecycleStateFlow).shareIn(
        viewModelScope,
        started = SharingStarted.Eagerly,
        replay = 0
    )

    /**
     * emit can suspend until subscribers take the value, so it runs in its own coroutine and
     * callers are not held up.
     */
    private fun postEvent(data: HtmlViewResult) {
        viewModelScope.launch {
            _event.emit(data)
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // メソッド

    /*
    * カスタムモーダルを閉じる
    */
    override fun closeCustomModal() {
        //アナリティクス送信
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.MaintenancePolicy.ErrorDialog.OK.id
        )

        // Closing only hides the modal and posts no event, so the screen stays where it is.
        isShowCustomModal.value = false
    }

    /*
    * 戻るタップ時処理
    * 画面下部の戻るタップ時に呼ばれる。
    * @param isMaintenance　メンテナンスフラグ
    */
    override fun onBack(isMaintenance: Boolean) {
        // isMaintenance is not read here; the back tap is recorded on every call made while no
        // modal is open.
        if (isShowCustomModal.value == true) {
            //カスタムモーダル表示中の場合
            //モーダルを閉じる
            closeCustomModal()
            return
        }
        //アナリティクス送信
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.MaintenancePolicy.Entrance.Back.id
        )
    }

    /*
    * viewModelの初期設定
    */
    override fun setupViewModel(isFirstStep: Boolean, binding: ActivityHtmlViewerBinding) {
        val context = MainApplication.context

        //画面のviewModelをセットアップ
        binding.viewModel = this

        //タイトルの設定
        screenTitle =
            context.getString(R.string._EquipmentStatus_60_990)

        titleType.value = ScreenTitleView.TitleType.BlackWideUse1
        screenTitleHeight.value = context.resources.getDimension(
            R.dimen.screen_title_view_height_type_black
        )
            .toInt()
        //言語picker表示はしない
        isShowLanguagePicker.value = false

        //「同意する」ボタンは表示しない
        isShowAgreeButton.value = false

        //透明Viewの枠表示はしない
        isShowClearTopView.value = false

        //アナリティクス送信
        AnalyticsDataCollector.displayScreen(ScreenKind.VitalMaintenance)

    }

    /*
    * HTML情報の準備
    * 居住地に応じたメンテナンスページのURLを設定する
    */
    override fun getHtmlInfo(selectLanguageCode: String, isFirstStep: Boolean) {
        // Both parameters are ignored; the address depends only on the saved country, through
        // getTargetUrl.
        htmlUrlPath = getTargetUrl()

        // The event carries no data, so its handler takes the address from htmlUrlPath, which is
        // set on the line above.
        CoroutineScope(Dispatchers.Main).launch {
            val dataContainer = HtmlViewResult(HtmlViewerResultType.NotifyHtmlPath, null)
            postEvent(dataContainer)
        }
    }

    /*
    * メンテナンスポリシーの設定情報取得
    */
    override fun handleEvent(binding: ActivityHtmlViewerBinding) {
        // trueならネットワーク接続可能
        if (!NetworkMonitorRepository.isNetWorkConnect.value) {
            // The connection state is read once per call: when offline, the page is not loaded,
            // and coming back online loads nothing until handleEvent runs again.
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_CONNECT_NETWORK_VITAL)
            val title =
                MainApplication.instance.resources.getString(R.string._EquipmentStatus_62_001)
            val msg =
                MainApplication.instance.resources.getString(R.string._EquipmentStatus_62_002)
            showErrorModal(binding, title, arrayOf(msg))
            return
        }

        binding.webView1.loadUrl(htmlUrlPath)
    }

    private fun getTargetUrl(): String {
        // A new ResidentModel is made on each call, and the residence entry is chosen by the
        // country code currently saved in the app settings.
        val model = ResidentModel()
        val info = model.getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)
        return info.maintenanceUrl
    }

    override fun onAgreeButton(binding: ActivityHtmlViewerBinding) {
        // 未使用
    }

    override fun onTappedLanguageNameButton() {
        // 未使用
    }

    override fun onBackPressed() {
        // 未使用
    }

    override fun onDestroy() {
        // 未使用
    }

    private fun showErrorModal(
        binding: ActivityHtmlViewerBinding,
        title: String,
        message: Array<String>
    ) {
        // Only the modal contents are set here. It appears through isShowCustomModal becoming
        // true, which is also the flag onBack checks before closing it.
        binding.errorModal.type = ModalType.BlackButton3
        binding.errorModal.setTitle(title)
        binding.errorModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, message)
        binding.errorModal.setButtonBlackText(
            MainApplication.instance.resources.getString(R.string._EquipmentStatus_62_003))
        isShowCustomModal.value = true
        AnalyticsDataCollector.displayScreen(ScreenKind.VitalMaintenanceDialog)
    }

}

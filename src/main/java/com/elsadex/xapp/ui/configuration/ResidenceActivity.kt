/*
 * Shows the current country or region of residence and lets the user restart residence selection.
 * The change button branches on login state. A logged-in user gets a confirmation modal, and its
 * OK button asks the view model to log out. The outcome comes back as a ResidenceResult event that
 * is collected in onCreate and routed through handleEvent. A logged-out user has survey and
 * timeline data cleared and goes straight on. Both paths end in startFirstStep, which launches
 * SelectResidenceActivity; its OK result is forwarded to this activity's caller. While the
 * indicator is visible, it acts as a busy flag that blocks both back paths.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ResidenceResult
import com.elsadex.xapp.common.ResidenceResultType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.XAppUpdateModel
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import kotlinx.coroutines.launch

/**
 * Acts as delegate for the title bar's back button and for the confirmation modal's two buttons.
 */
class ResidenceActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, CustomModalDelegate {

    /**
     * variable methods
     */
    private val className = this::class.java.simpleName

    /**
     * variable UI
     */
    private lateinit var viewModel: ResidenceViewModel

    private lateinit var rootLayout: CustomConstraintLayout
    /**
     * The logout confirmation modal; displayResettingDialog shows it, and the cancel button, the
     * back key or the OK button hide it.
     */
    private lateinit var dialog: CustomModal
    /**
     * Besides showing progress, its visibility is checked by onBtnBack and the back callback,
     * which ignore input while it is VISIBLE.
     */
    private lateinit var customIndicator: CustomIndicator

    /**
     * variables other
     */
    private var screenID: ScreenKind = ScreenKind.Unspecified
    /**
     * Set only in startFirstStep and read in the launcher callback, so it stays false unless
     * residence selection has been launched.
     */
    private var isAfterChangeResidence:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_residence)

        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        // The view model is built directly rather than through a provider, so each onCreate gets a
        // new instance.
        viewModel = ResidenceViewModel(application)
        // Registered as an observer so it receives this activity's lifecycle changes.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // Collection starts before setupUI and runs in lifecycleScope, so it ends when the
        // activity is destroyed; each event goes to handleEvent.
        lifecycleScope.launch {
            viewModel.event.collect {
                handleEvent(it)
            }
        }

        setupUI()
        setupDialog()

        // Reports the base screen, while the screenID field stays Unspecified until the modal is
        // shown or cancelled.
        AnalyticsDataCollector.displayScreen(ScreenKind.ChangeCountryResidence.id)

        // The callback is created enabled, so it replaces the default back behaviour for as long
        // as this activity is registered.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
        )
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )
        setSystemNavigationAreaHeight(R.id.navigationView)

    }

    /**********************************************************************************************
     *
     * setup UI
     *
     *********************************************************************************************/

    /**
     * No.01 画面タイトル初期化
     */
    private fun setupUI() {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )
        //ルートView
        this.rootLayout = findViewById(R.id.rootConstraintLayout)

        //画面タイトル
        val title = findViewById<ScreenTitleView>(R.id.screenTitleView)
        title.setTitle(this.resources.getString(R.string._50_01A_003))
        // Routes the title bar's back tap to onBtnBack.
        title.delegate = this
        UiUtils.setScreenTitleViewHeight(this, title)


        //４－３．国・地域
        findViewById<TextView>(R.id.textCountry).also {
            // The view model gives a resource name, which is resolved to the displayed string by
            // name.
            it.text = UiUtils.getStringResourceByName(this, viewModel.getResidenceCountryName())
        }

        //４－４．説明文
        if (viewModel.getResidenceIsSupportLog()){
            findViewById<TextView>(R.id.textDescription).also {

                val formattern = this.resources.getString(R.string._50_13A_004)

                // Six arguments fill the format in order; the same _50_01A_003 string is passed
                // three times and _Glossary_009 twice.
                it.text = Utils.stringFormatCustom(
                    formattern,
                    this.resources.getString(R.string._Glossary_009),
                    this.resources.getString(R.string._50_13A_005),
                    this.resources.getString(R.string._50_01A_003),
                    this.resources.getString(R.string._50_01A_003),
                    this.resources.getString(R.string._50_01A_003),
                    this.resources.getString(R.string._Glossary_009)
                )
            }
        }

        //４－６．設定変更
        findViewById<Button>(R.id.buttonChange).also {
            it.setSafeClickListener({ btn -> onBtnChangeSetting(btn) })
        }

        //インディケーター
        this.customIndicator = findViewById<CustomIndicator>(R.id.customIndicator)
    }

    /**
     * NOTE: ダイアログ初期化
     */
    private fun setupDialog() {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )

        this.dialog = findViewById(R.id.dialog)
        // Modal buttons call back into onBtnWhiteDo and onBtnWhiteCancel.
        this.dialog.delegate = this

        val format = this.resources.getString(R.string._50_13B_001)
        val params = arrayOf(
            this.resources.getString(R.string._Glossary_009),
            this.resources.getString(R.string._50_01A_003)
        )
        // The modal title takes its two placeholders from the glossary term and the screen title
        // string.
        val str = Utils.stringFormatCustom(format, *params)
        this.dialog.setTitle(str)
        this.dialog.setRunBtnText(this.resources.getString(R.string._50_13B_002))
    }

    /**
     * NOTE: 設定変更ボタンタップ
     */
    private fun onBtnChangeSetting(sender: Button) {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )
        // The tap is logged against whatever screen is current before the login branch is taken.
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Configuration.ResidenceTapKind.ButtonChangeSetting.id
        )
        //ログイン状態確認
        if (viewModel.isLogin()) {
            //ログイン中
            //ダイアログ表示
            displayResettingDialog()
        } else {
            //未ログイン
            //ログアウトせずにフラグ切り替え
            UserSurveyAnswersRepository.clearSurveyInfo()

            // On this path the indicator is never hidden again, which keeps back input blocked
            // while the next screen opens.
            this.customIndicator.visibility = View.VISIBLE

            //Timeline情報削除、バッジクリア、最終取得日時クリア
            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()
            UiUtils.hideTimelineUpdateBadge()
            TimelineRepository.setCounterForUpdateCheck(17280)

            //国・地域リセットして最初から
            transitionResidence()
        }
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
        )
    }

    /**
     * No.02 再設定ダイアログ
     */
    private fun displayResettingDialog() {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: "
        )

        // Switching screenID makes the following modal taps count against the logout screen until
        // cancel restores it.
        screenID = ScreenKind.ChangeCountryResidenceLogout
        AnalyticsDataCollector.displayScreen(screenID)

        // While the modal is visible, the back key routes to didModalCancelBtn instead of
        // finishing.
        this.dialog.visibility = View.VISIBLE
    }

    /**
     * 国・地域リセットして最初から
     */
    private fun transitionResidence() {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: "
        )

        // The first-boot reset runs before the selection screen is launched; on the logged-in path
        // onBtnWhiteDo makes the same call instead.
        viewModel.settingRestartFirstBoot()

        startFirstStep()
    }

    private fun startFirstStep() {
        LogUtil.log(
            className,
            Utils.getMethodName(object{}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // 前処理： Elementレイヤーの取得起動スレッド起動
        XAppUpdateModel.startGetXAppUpdateInfoThread()

        // Set before launch so the launcher callback can forward it to this activity's caller.
        isAfterChangeResidence = true

        val intent = Intent(this, SelectResidenceActivity::class.java)
        // If SelectResidenceActivity is already in the task, the activities above it are cleared
        // and the existing instance receives the intent.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        )

        val options = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.anim_horizontal_open_enter,
            R.anim.anim_horizontal_open_exit
        )
        // Launching through launcher delivers the selection screen's result to the callback at the
        // bottom of this class.
        launcher.launch(intent, options)

        LogUtil.log(
            className,
            Utils.getMethodName(object{}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * NOTE: 本クラスを<終了>する
     */
    private fun finishActivity() {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )

        // Logged before finish so the back tap is recorded against the screen that is still
        // current.
        loggingBackEvent()

        // The result carries an empty intent, so on this path the caller gets neither
        // IS_AFTER_CHANGE_RESIDENCE nor ShouldQuitApp.
        setResult(RESULT_OK, Intent())
        finish()
        UiUtils.overrideTransition(
            this,
            Activity.OVERRIDE_TRANSITION_CLOSE,
            R.anim.anim_horizontal_close_enter,
            R.anim.anim_horizontal_close_exit
        )
    }

    /**
     * NOTE: 画面タイトルView デリゲート
     */
    override fun onBtnBack(view: View) {
        super.onBtnBack(view)
        // The superclass handler runs first even when busy; only the finish is skipped while the
        // indicator is visible.
        if (this.customIndicator.visibility == View.VISIBLE) return
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )
        finishActivity()
    }

    /**
     * NOTE: ダイアログ デリゲート
     */

    //OK（真っ白で目立つボタン）
    override fun onBtnWhiteDo(sender: Any) {
        super.onBtnWhiteDo(sender)
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )
        // Shown before the request so both back paths stay blocked until notifyLogoutResult
        // decides what happens next.
        this.customIndicator.visibility = View.VISIBLE

        //ログアウトリクエスト
        viewModel.requestLogout()

        // Logged against screenID, which displayResettingDialog set to the logout screen.
        AnalyticsDataCollector.tapped(
            screenID,
            ButtonKind.Configuration.ResidenceTapKind.ButtonLogoutDo.id
        )

        //国・地域リセットして最初から
        viewModel.settingRestartFirstBoot()

        //情報クリア
        UserSurveyAnswersRepository.clearSurveyInfo()

        // Only the modal is hidden; the indicator stays up until notifyLogoutResult.
        dialog.visibility = View.GONE
    }

    //前の画面に戻る（暗めで目立たないボタン）
    override fun onBtnWhiteCancel(sender: Any) {
        super.onBtnWhiteCancel(sender)
        // The same cancel handling serves the back key while the modal is open.
        didModalCancelBtn()
    }

    //前の画面に戻る（暗めで目立たないボタン）
    private fun didModalCancelBtn() {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]:"
        )

        AnalyticsDataCollector.tapped(
            screenID,
            ButtonKind.Configuration.ResidenceTapKind.ButtonLogoutCancel.id
        )

        dialog.visibility = View.GONE
        // Restores the base screen id and reports the screen again, because the modal had switched
        // analytics to the logout screen.
        screenID = ScreenKind.ChangeCountryResidence
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**********************************************************************************************
     *
     * notify
     *
     *********************************************************************************************/
    private fun handleEvent(event: ResidenceResult) {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: ${event.type}"
        )

        // Only LogoutResult is acted on; every other event type is logged and ignored.
        when (event.type) {
            ResidenceResultType.LogoutResult -> {
                notifyLogoutResult(event.result)
            }
            else -> {}
        }
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
        )
    }

    private fun notifyLogoutResult(result: Boolean) {
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: result->" + result
        )

        // Only a successful logout moves on to residence selection. On failure the indicator set
        // in onBtnWhiteDo is hidden again, so the screen and both back paths respond to input.
        if (result) {
            //国・地域リセットして最初から
            startFirstStep()
        } else {
            this.customIndicator.visibility = View.GONE
        }

        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
        )
    }

    /**
     * NOTE: OnBackPressedCallback
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {

        // Checks run in order: busy indicator first, then an open modal, which is cancelled, and
        // only then the activity finishes.
        override fun handleOnBackPressed() {
            // バックキー無効
            if (customIndicator.visibility == View.VISIBLE) return
            if (dialog.visibility == View.VISIBLE) {
                didModalCancelBtn()
            } else {
                LogUtil.log(
                    className,
                    Utils.getMethodName(object {}.javaClass.enclosingMethod),
                    "[${Exception().stackTrace[0].lineNumber}]: "
                )

                finishActivity()
            }
        }
    }

    /**
     * NOTE: 戻る操作ログ出力
     */
    private fun loggingBackEvent() {
        // Uses the collector's current screen rather than the screenID field, which can still be
        // Unspecified.
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Configuration.ResidenceTapKind.ButtonBack.id
        )
    }

    /**********************************************************************************************
     * 国・地域選択画面からの戻り
     *********************************************************************************************/
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        LogUtil.log(
            className,
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${Exception().stackTrace[0].lineNumber}]: isAfterChangeResidence->" + isAfterChangeResidence
        )
        // Anything other than RESULT_OK with data leaves this activity open; startFirstStep is the
        // only launch site, so isAfterChangeResidence is true whenever a result arrives here.
        // Because the launcher is registered as a property initializer, registration happens
        // before the activity starts.
        if (result.resultCode == RESULT_OK) {
            result.data?.also { data ->
                val shouldQuitApp = data.getBooleanExtra("ShouldQuitApp", false)

                Intent().also { intent ->
                    intent.putExtra("IS_AFTER_CHANGE_RESIDENCE", isAfterChangeResidence)
                    // ShouldQuitApp is forwarded from the selection screen and defaults to false
                    // when absent.
                    intent.putExtra("ShouldQuitApp", shouldQuitApp)
                    setResult(RESULT_OK, intent)
                }
                // Unlike finishActivity, this path applies no close transition and logs no back
                // tap.
                finish()
            }
        }
    }

}

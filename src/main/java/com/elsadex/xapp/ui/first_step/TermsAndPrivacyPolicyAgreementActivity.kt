/*
 * Shows an agreement screen for the terms of use, the privacy policy, or both, and picks its text,
 * title and button label from the display kind passed in the intent. Links in the text open
 * HtmlViewerActivity, and the agree button stores the revisions in AgreementViewModel and marks
 * the terms agreed. When the view model's event reports success, the screen moves on to the
 * privacy setting screen. One shared launcher handles results from both child screens: it either
 * shows the system error view or closes this screen. The tap, error and settings flags it sets
 * also decide how a back press is handled.
 */
package com.elsadex.xapp.ui.first_step

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlActivityType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TermsAndPrivacyPolicyAgreementDisplay
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.ui.agreement.AgreementViewModel
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.TerminableAppActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.addHyperLink
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import kotlinx.coroutines.launch

class TermsAndPrivacyPolicyAgreementActivity : TerminableAppActivity(), ScreenTitleViewDelegate {

    /**
     * Used only as the tag in every LogUtil call.
     */
    private val className: String = this::class.java.simpleName

    private lateinit var text: TextView
    private lateinit var screenTitle: ScreenTitleView
    private lateinit var button: Button
    private lateinit var systemErrorCompose: ComposeView

    /**
     * Stays Non until onCreate reads the intent extra. Non and Default are treated the same
     * everywhere: same title, same back handling and both revisions stored on agree.
     */
    private var display = TermsAndPrivacyPolicyAgreementDisplay.Non
    /**
     * Both revisions fall back to 1.0 when the intent carries no value. They are only handed to
     * the view model when the agree button is pressed.
     */
    private var termsAndConditionsRevision = 1.0f
    private var privacyPolicyRevision = 1.0f
    /**
     * Only the three specific agreement branches in onCreate assign this, so it stays Unspecified
     * for the Default and Non displays when used in analytics and toasts.
     */
    private var screenID: ScreenKind = ScreenKind.Unspecified
    /**
     * Guards against double taps on the links and the agree button. It is cleared by the launcher
     * callback and by onStart.
     */
    private var isTapped = false
    /**
     * Second-press state for back handling in the error state: the first press shows a toast and
     * the next one quits.
     */
    private var isFirstTap = false
    /**
     * Set when a child screen returns a SystemError. It switches the back handler into the
     * two-press quit path.
     */
    private var isSystemError = false
    /**
     * Starts from the intent extra, then is overwritten by each child result that reaches the
     * extras step.
     */
    private var isSettings = false

    lateinit var viewModel: AgreementViewModel

    /**
     * Shared by the privacy setting launch and the HTML viewer launch. The tap flags are cleared
     * first, so every return, even a cancelled one, allows taps again.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            isTapped = false
            isFirstTap = false
            isSystemError = false
            // A result that is not RESULT_OK, or has no data, leaves the screen exactly as it is.
            if (result.resultCode != RESULT_OK) return@registerForActivityResult

            val intent = result.data ?: return@registerForActivityResult
            val transitionSource: ActivityType? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        "TRANSITION_SOURCE", ActivityType::class.java
                    )
                } else {
                    @Suppress("DEPRECATION", "UNCHECKED_CAST")
                    intent.getSerializableExtra("TRANSITION_SOURCE") as ActivityType
                }
            // A SystemError parcel in the result means the child screen failed. It takes priority
            // over every other extra.
            val systemError: SystemError? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra("SystemError")
                }
            val htmlType: HtmlActivityType? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        "HtmlViewType", HtmlActivityType::class.java
                    )
                } else {
                    @Suppress("DEPRECATION", "UNCHECKED_CAST")
                    intent.getSerializableExtra("HtmlViewType") as? HtmlActivityType
                }
            // A missing extra yields false, which also enables the two-press quit path in the back
            // handler.
            isSettings = intent.getBooleanExtra("INTENT_SETTINGS", false)
            if (systemError != null) {
                systemErrorCompose.setContent {
                    // The message code is the same in both branches. Only UserAgreement selects
                    // the user agreement detail, and any other or absent type falls back to the
                    // privacy policy detail.
                    if (htmlType == HtmlActivityType.UserAgreement) {
                        val message = ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML.rawValue.toString()
                        val detail = String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_AGREEMENT_VIEW.rawValue
                        )
                        SystemErrorView(message, detail)
                    } else {
                        val message = ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML.rawValue.toString()
                        val detail = String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_PRIVACY_POLICY_VIEW.rawValue
                        )
                        SystemErrorView(message, detail)
                    }
                }
                // When opened from settings, the title keeps its current type.
                if (!isSettings) {
                    screenTitle.type = ScreenTitleView.TitleType.BlackNothing
                }
                systemErrorCompose.visibility = View.VISIBLE
                // isFirstTap is reset so the next back press shows the toast instead of quitting
                // at once.
                isSystemError = true
                isFirstTap = false
                return@registerForActivityResult
            }

            val shouldQuitApp = intent.getBooleanExtra("ShouldQuitApp", false)
            // A child whose source is TermsAndPrivacyPolicy keeps this screen open. Any other
            // source closes it and asks the caller to close everything. For example, an OK result
            // with ShouldQuitApp true leads to finishActivity(true, true).
            if (transitionSource == ActivityType.TermsAndPrivacyPolicy) return@registerForActivityResult
            finishActivity(true, shouldQuitApp)
        }

    /**
     * Enabled from the start, so it replaces the default back behaviour for the whole life of the
     * screen.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        @Suppress("unused")
        override fun handleOnBackPressed() {
            // In the error state, a press shows the toast and a second press finishes with
            // close-all and quit. A toast also resets nothing else, so any press after it quits.
            if (isSystemError && !isSettings) {
                if (!isFirstTap) {
                    val message = Utils.formatCustom(
                        MainApplication.context.getString(R.string._Glossary_036),
                        MainApplication.context.getString(R.string._Glossary_006)
                    )
                    UiUtils.showToast(this@TermsAndPrivacyPolicyAgreementActivity, button, message, screenID)
                    isFirstTap = true
                } else {
                    finishActivity(true, true)
                    isFirstTap = false
                }
            } else {
                // Outside the error state, only Default and Non close the screen. The three
                // specific agreement displays ignore a back press.
                if (display == TermsAndPrivacyPolicyAgreementDisplay.Default ||
                    display == TermsAndPrivacyPolicyAgreementDisplay.Non
                ) {
                    LogUtil.log(className, "onBackPressed", "----->.")
                    finishActivity()
                    LogUtil.log(className, "onBackPressed", "<-----.")
                }
            }
        }
    }

    /**
     * Called from the view model event collector after a successful agreement.
     */
    fun transitionPrivacySetting() {
        LogUtil.log(className, "transitionPrivacySetting", "----->.")
        // プライバシ設定画面へ
        val transitionPrivacySettingActivity = Intent(
            this@TermsAndPrivacyPolicyAgreementActivity,
            PrivacySettingActivityForBoot::class.java
        ).apply {
            putExtra("TRANSITION_SOURCE", ActivityType.TermsAndPrivacyPolicyAgreement)
            // True only for the three specific agreement displays and false for Default and Non.
            putExtra(
                "APP_VERSION_UP_WITH_AGREEMENT_DISPLAY",
                (
                    display == TermsAndPrivacyPolicyAgreementDisplay.TermsAndPrivacyPolicyAgreementDisplay ||
                    display == TermsAndPrivacyPolicyAgreementDisplay.TermsAgreementDisplay ||
                    display == TermsAndPrivacyPolicyAgreementDisplay.PrivacyPolicyAgreementDisplay
                )
            )
        }
        launcher.launch(
            transitionPrivacySettingActivity,
            ActivityOptionsCompat.makeCustomAnimation(
                this, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit
            )
        )
        LogUtil.log(className, "transitionPrivacySetting", "<-----.")
    }

    private fun transitionTermsOrPrivacyPolicy(isTransitionTerms: Boolean) {
        LogUtil.log(className, "transitionTermsOrPrivacyPolicy", "----->. isTransitionTerms=$isTransitionTerms")
        // Ignores the link while a previous transition is still pending.
        if (isTapped) return
        isTapped = true

        // 利用規約または、プライバシーポリシー画面へ
        var id = ButtonKind.TermsAndPrivacyPolicyAgree.Entrance.Terms.id
        val termsTransition = Intent(
            this@TermsAndPrivacyPolicyAgreementActivity,
            HtmlViewerActivity::class.java
        ).apply {
            putExtra("TRANSITION_SOURCE", ActivityType.TermsAndPrivacyPolicyAgreement)
            var type = HtmlActivityType.UserAgreement
            if (!isTransitionTerms) {
                type = HtmlActivityType.PrivacyPolicy
                id = ButtonKind.TermsAndPrivacyPolicyAgree.Entrance.PrivacyPolicy.id
            }
            AnalyticsDataCollector.tapped(screenID, id)
            putExtra("HtmlViewType", type)
            // Forwarded so the viewer can return it, and the launcher callback reads it back.
            putExtra("INTENT_SETTINGS", isSettings)
            setResult(RESULT_OK, this)
        }

        launcher.launch(
            termsTransition,
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )

        LogUtil.log(className, "transitionTermsOrPrivacyPolicy", "<-----.")
    }

    @Suppress("UNUSED_PARAMETER")
    fun onPushAgreement(sender: Any) {
        LogUtil.log(className, "didPushAgreement", "----->.")
        // Not cleared here. It is reset when a launched screen returns or in onStart, so a failed
        // agreement keeps the button blocked until then.
        if (isTapped) return
        isTapped = true
        AnalyticsDataCollector.tapped(screenID, ButtonKind.TermsAndPrivacyPolicyAgree.Entrance.Agree.id)

        // Default and Non store both revisions, just like the combined display. The
        // single-document displays store only their own revision.
        when (display) {
            TermsAndPrivacyPolicyAgreementDisplay.TermsAndPrivacyPolicyAgreementDisplay,
            TermsAndPrivacyPolicyAgreementDisplay.Default,
            TermsAndPrivacyPolicyAgreementDisplay.Non -> {
                viewModel.setTermsAndConditionsRevision(termsAndConditionsRevision)
                viewModel.setPrivacyPolicyRevision(privacyPolicyRevision)
            }

            TermsAndPrivacyPolicyAgreementDisplay.TermsAgreementDisplay -> viewModel.setTermsAndConditionsRevision(termsAndConditionsRevision)
            TermsAndPrivacyPolicyAgreementDisplay.PrivacyPolicyAgreementDisplay -> viewModel.setPrivacyPolicyRevision(privacyPolicyRevision)
        }
        // Runs after the revisions are stored. Its outcome arrives later through viewModel.event,
        // which is collected in onCreate.
        viewModel.setServiceTermsAgreed() // 規約に同意済みにする

        LogUtil.log(className, "didPushAgreement", "<-----.")
    }

    /**
     * With the default arguments the caller gets both flags false and the normal horizontal close
     * animation.
     */
    private fun finishActivity(
        shouldCloseAll: Boolean = false,
        shouldQuitApp: Boolean = false
    ) {
        LogUtil.log(className, "finishActivity", "----->.")
        val resultIntent = Intent().apply {
            putExtra("ShouldCloseAll", shouldCloseAll)
            putExtra("ShouldQuitApp", shouldQuitApp)
        }
        // The result is set before finish so the caller receives these flags.
        setResult(RESULT_OK, resultIntent)
        finish()
        // Closing everything uses a no-move animation on both sides, which avoids a slide while
        // the stack unwinds.
        if (shouldCloseAll) {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move
            )
        } else {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        }
        LogUtil.log(className, "finishActivity", "<-----.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "----->.")

        // 表示する同意画面の種別を取得
        display = intent.getSerializable(
            "TERMS_AND_PRIVACY_POLICY_AGREEMENT",
            TermsAndPrivacyPolicyAgreementDisplay::class.java
        ) ?: TermsAndPrivacyPolicyAgreementDisplay.Non
        // 規約・プライバシーポリシーの改訂番号を取得
        termsAndConditionsRevision = intent.getFloatExtra("TERMS_AND_CONDITIONS_REVISION", 1.0F)
        privacyPolicyRevision = intent.getFloatExtra("PRIVACY_POLICY_REVISION", 1.0F)
        isSettings = intent.getBooleanExtra("INTENT_SETTINGS", false)

        setContentView(R.layout.activity_termsandprivacypolicy_agreement)
        // Created before the text is built, because the Default and Non branch reads
        // isPrivacySettingCountries from it.
        viewModel = AgreementViewModel()

        // 再インストールの直後かどうかに関わらず、Analyicsデータを転送しない
        AnalyticsDataCollector.setPostHogCollectionEnabled(false)

        screenTitle = findViewById(R.id.termsAndPrivacyPolicyAgreementView)
        // Every display except Default and Non gets the BlackNothing title.
        if (display != TermsAndPrivacyPolicyAgreementDisplay.Default &&
            display != TermsAndPrivacyPolicyAgreementDisplay.Non
        ) {
            screenTitle.type = ScreenTitleView.TitleType.BlackNothing
        }
        screenTitle.delegate = this
        UiUtils.setScreenTitleViewHeight(this, screenTitle)

        text = findViewById(R.id.termsAndPrivacyPolicyAgreementText)
        button = findViewById(R.id.agreementButton)
        // Hidden until a child screen returns a SystemError.
        systemErrorCompose = findViewById(R.id.SystemErrorCompose)
        systemErrorCompose.visibility = View.INVISIBLE

        // These exact strings are appended to the body text and then searched for again below to
        // place the links.
        var termsAndConditionsString = applicationContext.getString(R.string._Glossary_014)
        var privacyPolicyString = applicationContext.getString(R.string._Glossary_015)
        // Each branch builds the body text, sets screenID where applicable, and yields the string
        // ID for the button label.
        val buttonTextId = when (display) {
            TermsAndPrivacyPolicyAgreementDisplay.TermsAndPrivacyPolicyAgreementDisplay -> {
                var strText =
                    applicationContext.getString(R.string._00_04E_001)
                strText =
                    Utils.stringFormatCustom(strText, termsAndConditionsString, privacyPolicyString)
                strText += termsAndConditionsString
                strText += applicationContext.getString(R.string._00_04E_003)
                strText += privacyPolicyString
                strText += applicationContext.getString(R.string._00_04E_005)
                text.text = strText
                screenID = ScreenKind.TermsAndPrivacyPolicyAgreement
                R.string._00_04E_006
            }

            TermsAndPrivacyPolicyAgreementDisplay.TermsAgreementDisplay -> {
                var strText =
                    applicationContext.getString(R.string._00_04C_001)
                strText = Utils.stringFormatCustom(strText, termsAndConditionsString)
                strText += termsAndConditionsString
                strText += applicationContext.getString(R.string._00_04C_005)
                text.text = strText
                screenID = ScreenKind.TermsAgreement
                R.string._00_04C_006
            }

            TermsAndPrivacyPolicyAgreementDisplay.PrivacyPolicyAgreementDisplay -> {
                var strText = applicationContext.getString(R.string._00_04D_001)
                strText = Utils.stringFormatCustom(strText, privacyPolicyString)
                strText += privacyPolicyString
                strText += applicationContext.getString(R.string._00_04D_005)
                text.text = strText
                screenID = ScreenKind.PrivacyPolicyAgreement
                R.string._00_04D_006
            }

            else -> {
                // The Default and Non texts depend on the view model's country check. Neither
                // branch sets screenID.
                if (viewModel.isPrivacySettingCountries) {
                    var strText = applicationContext.getString(R.string._00_04B_001)
                    strText =
                        Utils.formatCustom(strText, termsAndConditionsString, privacyPolicyString)
                    strText += termsAndConditionsString
                    strText += applicationContext.getString(R.string._00_04B_004)
                    strText += privacyPolicyString
                    strText += applicationContext.getString(R.string._00_04B_006)
                    text.text = strText
                    R.string._00_04B_002
                } else {
                    // This variant only appends strings, with no format placeholders.
                    var strText = applicationContext.getString(R.string._00_04_001)
                    strText += termsAndConditionsString
                    strText += applicationContext.getString(R.string._00_04_004)
                    strText += privacyPolicyString
                    strText += applicationContext.getString(R.string._00_04_006)
                    text.text = strText
                    R.string._00_04_002
                }
            }
        }

        // lastIndexOf targets the appended copy, because the formatted lead may also contain the
        // same word earlier. For example, if the terms word appears at 5 in the lead and is
        // appended at 40, the link covers 40 for the word's length. Each pair is a start index and
        // a length.
        var rangeList = ArrayList<Pair<Int, Int>>()
        val termsStartIndex = text.text.lastIndexOf(termsAndConditionsString)
        // -1 means the word is absent, so no link is added.
        if (termsStartIndex != -1) {
            rangeList.add(Pair(termsStartIndex, termsAndConditionsString.length))
            text.addHyperLink(rangeList, R.color.common_green, false) {
                transitionTermsOrPrivacyPolicy(true)
            }
        }

        // A fresh list keeps the privacy link from re-applying the terms range.
        rangeList = ArrayList<Pair<Int, Int>>()
        val privacyStartIndex = text.text.lastIndexOf(privacyPolicyString)
        if (privacyStartIndex != -1) {
            rangeList.add(Pair(privacyStartIndex, privacyPolicyString.length))
            text.addHyperLink(rangeList, R.color.common_green, false) {
                transitionTermsOrPrivacyPolicy(false)
            }
        }
        // clickablespanを使用したbackground_color変更の防止
        text.highlightColor =
            applicationContext.getColor(R.color.color_common_clear)

        button.text = applicationContext.getString(buttonTextId)
        button.setSafeClickListener({ view -> onPushAgreement(view) })

        //戻るボタンの処理を変更する
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // Lets the view model's state flow follow this activity's lifecycle.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // The collector lives in lifecycleScope. Only a true isResult moves on, and a false result
        // is just logged.
        lifecycleScope.launch {
            viewModel.event.collect { result ->
                LogUtil.log(
                    className,
                    "event.collect",
                    "----->. result=${result.isResult}"
                )
                if (result.isResult) {
                    // The banned status is stored before leaving for the privacy setting screen.
                    if (viewModel.isAnalyticsBannedCountries) {
                        viewModel.setAnalyticsBannedStatus()
                    }
                    transitionPrivacySetting()
                }
                LogUtil.log(
                    className,
                    "event.collect",
                    "<-----."
                )
            }
        }

        LogUtil.log(className, "onCreate", "<-----.")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, "onStart", "----->.")
        // ナビゲーションエリア高さ設定
        setSystemNavigationAreaHeight(R.id.termsAndPrivacyPolicyAgreementBottomView)
        // 画面表示イベントを送信する
        AnalyticsDataCollector.displayScreen(screenID)
        // Re-enables the links and agree button whenever the screen becomes visible again.
        isTapped = false
        LogUtil.log(className, "onStart", "<-----.")
    }

    /**
     * 戻るボタン
     */
    override fun onBtnBack(view: View) {
        // Unlike the system back handler, the title bar back always finishes with the default
        // flags, whatever the error state or display kind.
        super.onBtnBack(view)
        LogUtil.log(className, "onBtnBack", "----->.")
        finishActivity()
        LogUtil.log(className, "onBtnBack", "<-----.")
    }
}

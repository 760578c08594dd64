/*
 * Runs a single input screen that edits either a device name or a user name, chosen from an int
 * extra, and hands the outcome back to the caller through a result intent. onCreate picks the view
 * type, and setupUI shapes the layout for it. Every text change runs through isCheckInputText,
 * which recolours the input border, shows or hides the notice label and enables or disables the
 * complete and enter buttons. Confirming saves through TextInputViewModel on a background
 * coroutine, then switches to the main thread to finish or to show an error modal. The modal's OK
 * button finishes with the error type stored in dialogType.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TextInputResultKey
import com.elsadex.xapp.common.TextInputViewType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.TextInputViewModel
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.common.UserInputViewDelegate
import com.elsadex.xapp.ui.common.setSafeClickListener

import java.util.NoSuchElementException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as delegate for the title bar, the input view and the error modal; setupUI wires all three,
 * so their callbacks only arrive after onCreate has run it.
 */
class TextInputActivity : BaseAppCompatActivity(),
    ScreenTitleViewDelegate, UserInputViewDelegate, CustomModalDelegate {

    /**
     * Tag passed as the first argument to every LogUtil.log call in this class.
     */
    private val className: String = this::class.java.simpleName

    // Roots
    private lateinit var rootLayout : CustomConstraintLayout

    // Views
    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var textView: TextView
    private lateinit var userInputView: UserInputView
    private lateinit var notificationLabel: TextView
    /**
     * Shown while a save is running; the back handler ignores presses while it is visible.
     */
    private lateinit var indicator : CustomIndicator
    /**
     * Modal that lives in the layout rather than a separate dialog; its visibility decides what
     * the back handler does, and the exec*Error methods fill and show it.
     */
    private lateinit var confirmErrorDialog : CustomModal
    /**
     * Shown only for the first-time user-name type; onCreate tints it and validation toggles its
     * enabled state.
     */
    private lateinit var enterButton : Button
    private lateinit var enterLaterButton : Button

    // ViewModel
    private lateinit var viewModel: TextInputViewModel

    // Input view type passed in the intent
    private lateinit var whichView : TextInputViewType

    /**
     * Set once in onCreate from whichView and used by loggingTextEditEvent; the other analytics
     * calls read AnalyticsDataCollector.getCurrentScreenID() instead.
     */
    private var screenID = ScreenKind.Unspecified
    /**
     * Length returned by UiUtils.getGraphemeLength for the last text that passed isCheckInputText;
     * stays 0 if nothing has passed yet, and is what loggingTextEditEvent reports.
     */
    private var stringLength    = 0
    /**
     * Stays null until one of the exec*Error methods sets it just before showing the modal;
     * didBlackBtn passes it back to the caller as errorType.
     */
    var dialogType : X_APP_SERVER_ERROR_TYPE? = null

    /**
     * onCreate
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // The base activity must be created before the content view and the views are looked up.
        super.onCreate(savedInstanceState)
        LogUtil.log(className,"onCreate", "----->.")

        // set xml resource.
        setContentView(R.layout.activity_text_input)

        // Only its window token is used, to hide the soft keyboard before saving or leaving.
        rootLayout = findViewById(R.id.layoutRoot)

        // set resource-Id
        screenTitleView = findViewById(R.id.screenTitleView)
        textView        = findViewById(R.id.textView)
        userInputView   = findViewById(R.id.userInputView)
        notificationLabel  = findViewById(R.id.notificationLabel)
        indicator = findViewById(R.id.indicatorView)
        confirmErrorDialog = findViewById(R.id.confirmErrorDialog)
        enterButton = findViewById(R.id.enterButton)
        // Colour comes from the application context, not the activity theme.
        enterButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(MainApplication.context,
                R.color.common_btnbackground_black3))
        enterLaterButton = findViewById(R.id.enterLaterButton)

        // Create ViewModel
        viewModel = TextInputViewModel()

        // get the extra from Intent
        whichView = try {
            // The default is TERMINAL_NAME's ordinal. If fromInt throws NoSuchElementException for
            // the passed value, the screen falls back to device-name editing rather than crashing.
            TextInputViewType.fromInt(intent.getIntExtra("INTENT_VIEW_TYPE", TextInputViewType.TERMINAL_NAME.ordinal))
        } catch (e: NoSuchElementException) {
            TextInputViewType.TERMINAL_NAME
        }

        // Logging parameters
        screenID = when(whichView) {
            // Each view type maps to its own analytics screen; the when is exhaustive, so a new
            // view type must be added here, in setupUI and in every other when on whichView.
            TextInputViewType.TERMINAL_NAME      -> ScreenKind.EditDeviceName
            TextInputViewType.USER_NAME          -> ScreenKind.EditUserName
            TextInputViewType.USER_NAME_FIRST_TIME -> ScreenKind.EditNewUserName
        }
        // Reported once for each creation, including recreation after a configuration change.
        AnalyticsDataCollector.displayScreen(screenID.id)

        // Setup UIViews
        setupUI()

        // After recreation, the saved text is run through validation so that the border, notice
        // label and buttons match it. This call doesn't write the string into the input view, and
        // its Boolean result is ignored.
        savedInstanceState?.getString("USER_INPUT_VALUE")?.let { msg ->
            isCheckInputText(msg)
        }

        // onBackPressAction is a property initialised at construction, so it already exists when
        // it is registered here, after setupUI.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        LogUtil.log(className,"onCreate", "<-----.")
    }

    /**
     * Created enabled, so it takes every back press. The order matters: a visible modal is
     * dismissed first, then presses are ignored while the indicator is visible, and only then does
     * the view type decide.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The modal can be showing while the indicator is still visible after a failed
            // user-name save, so it is checked first; otherwise back could never dismiss it.
            if(confirmErrorDialog.visibility == View.VISIBLE)
            {
                didBlackBtn()
            }
            else
            {
                LogUtil.log(className, "onBackPressed", "----->. $whichView")
                // A save is in flight, so finishing now could race with the coroutine's own
                // finishActivity.
                if (indicator.visibility == View.VISIBLE) {
                    return
                }
                when (whichView) {
                    TextInputViewType.TERMINAL_NAME  -> onBtnBack(screenTitleView)
                    TextInputViewType.USER_NAME  -> onBtnBack(screenTitleView)
                    // For a first-time name, back behaves like "enter later" and saves the default
                    // name instead of leaving without one. Any() only fills the sender parameter.
                    TextInputViewType.USER_NAME_FIRST_TIME  -> didPushEnterLaterButton(Any())
                }

                LogUtil.log(className, "onBackPressed", "<-----.")
            }
        }
    }

    /**
     * setupUI
     */
    private fun setupUI() {

        LogUtil.log(className,"setupUI", "----->.")

        // confirmErrorDialog
        confirmErrorDialog.visibility = View.GONE
        // Needed for onBtnBlack to reach this activity when the modal's button is tapped.
        confirmErrorDialog.delegate = this

        // Delegates
        screenTitleView.delegate           = this
        userInputView.delegate = this

        // The title bar height has to be set before the type-specific title and buttons are
        // configured.
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)

        // viewType
        when(whichView)
        {
            TextInputViewType.TERMINAL_NAME      -> { displayDeviceNameInputView() }
            TextInputViewType.USER_NAME          -> {
                displayUserNameInputView()
                // User-name editing swaps in its own complete-button title after
                // displayUserNameInputView has run, and hides the explanatory text.
                val completeTitle = getString(R.string._50_04B_002)
                screenTitleView.setCompleteButtonTitle(completeTitle)
                textView.visibility = View.GONE
            }
            TextInputViewType.USER_NAME_FIRST_TIME -> {
                displayUserNameInputView()
                // The first-time flow uses a different title bar type and shows the separate enter
                // and later buttons instead of relying on the title bar.
                screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse2
                enterButton.visibility = View.VISIBLE
                enterLaterButton.visibility = View.VISIBLE
            }
        }

        LogUtil.log(className,"setupUI", "<-----.")
    }

    /**
     * Fills the screen for device names. The max length of 26 matches the 1..26 range in
     * isCheckInputText. Complete is disabled only when the stored name is null or empty; otherwise
     * its state is left to the title bar until the first validation.
     */
    private fun displayDeviceNameInputView()
    {
        LogUtil.log(className, "displayDeviceNameInputView", "----->.")

        val title = applicationContext.getString(R.string._50_01A_008)
        screenTitleView.setTitle(title)

        val completeTitle = applicationContext.getString(R.string._50_07A_002)
        screenTitleView.setCompleteButtonTitle(completeTitle)

        textView.text = applicationContext.getString(R.string._50_07A_003)
        notificationLabel.text = applicationContext.getString(R.string._50_07A_004)
        val deviceName = viewModel.deviceName
        if(deviceName.isNullOrEmpty())
        {
            screenTitleView.bwuComplete.isEnabled = false
        }
        userInputView.setMaxLength(26)
        userInputView.inputText = deviceName
        // Limits the keyboard; the regex in isCheckInputText is what actually enforces the allowed
        // characters.
        userInputView.setInputTypeAlphabet()

        LogUtil.log(className, "displayDeviceNameInputView", "<-----.")
    }

    /**
     * Fills the screen for both user-name types, with a max length of 40 that matches the limit in
     * isCheckInputText. The enter and later listeners are attached for both types, though setupUI
     * makes those buttons visible only for the first-time type.
     */
    private fun displayUserNameInputView() {

        LogUtil.log(className, "displayUserNameInputView", "----->.")

        val title = applicationContext.getString(R.string._50_04A_004)
        screenTitleView.setTitle(title)

        val text    = applicationContext.getString(R.string._50_05A_002)
        val name    = applicationContext.getString(R.string._Glossary_018)
        val sentence = Utils.formatCustom(text, name)
        textView.text = sentence

        notificationLabel.text = applicationContext.getString(R.string._50_05A_008)
        userInputView.setMaxLength(40)
        val userName = viewModel.appSettingInfo.userName
        userInputView.inputText = userName
        // setSafeClickListener wraps the click handling for both buttons; the handlers take a
        // sender parameter so they can also be called directly, as the back handler does.
        enterButton.setSafeClickListener(::didPushEnterButton)
        enterLaterButton.setSafeClickListener(::didPushEnterLaterButton)

        LogUtil.log(className, "displayUserNameInputView", "<-----.")
    }

    /**
     * Called after the [onCreate] or [onRestart] method.
     */
    override fun onStart() {
        super.onStart()
        LogUtil.log(className,"onStart", "----->.")
        setSystemNavigationAreaHeight(R.id.bottomView)
        LogUtil.log(className,"onStart", "<-----.")
    }

    /**
     * Called by UserInputView with the current field; isPushedClear isn't used, and only the side
     * effects of validation matter here, not its result.
     */
    override fun notifySetText(textField: EditText, isPushedClear : Boolean) {

        LogUtil.log(className, "notifySetText", "----->.")

        isCheckInputText(textField.text.toString())

        LogUtil.log(className, "notifySetText", "<-----.")
    }
    /**
     * Logs leaving the text field, with a button ID that depends on the view type; before and
     * after editing log different IDs of the same tap kind.
     */
    override fun afterEditTextChanged(textField: EditText) {
        super.afterEditTextChanged(textField)

        val buttonID: Int = when(whichView)
        {
            TextInputViewType.TERMINAL_NAME -> ButtonKind.Configuration.EditDeviceNameTapKind.ButtonNameEditEnd.id
            TextInputViewType.USER_NAME -> ButtonKind.Configuration.NewUserNameInputTapKind.OutOfEditText.id
            TextInputViewType.USER_NAME_FIRST_TIME -> ButtonKind.Configuration.NewUserNameTapKind.ButtonNameInputEnd.id
        }
        loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), buttonID)
    }
    /**
     * Logs entering the text field, matching the IDs used in afterEditTextChanged.
     */
    override fun beforeEditTextChanged(textField: EditText){
        super.beforeEditTextChanged(textField)

        val buttonID: Int = when(whichView)
        {
            TextInputViewType.TERMINAL_NAME -> ButtonKind.Configuration.EditDeviceNameTapKind.ButtonNameEdit.id
            TextInputViewType.USER_NAME -> ButtonKind.Configuration.NewUserNameInputTapKind.IntoEditText.id
            TextInputViewType.USER_NAME_FIRST_TIME -> ButtonKind.Configuration.NewUserNameTapKind.ButtonNameInput.id
        }
        loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), buttonID)
    }

    /**
     * checkInputText
     * @param text
     */

    private fun isCheckInputText(text: String): Boolean {

        // Returns true when the text is acceptable for the current view type. As side effects it
        // sets the border colour, the notice label and the enabled state of complete, plus enter
        // for user names, and on success it stores the length in stringLength.
        LogUtil.log(className,"isCheckInputText", "----->. $whichView")

        // Border width is 2dp converted to pixels for GradientDrawable.setStroke.
        val lineWidth = with(UiUtils) { Dp(2f).toPx(MainApplication.context) }.toInt()

        when (whichView) {
            TextInputViewType.TERMINAL_NAME  -> {

                // Check the input sentence
                val pattern = "[0-9A-Za-z\\-._]*"
                // The whole string must consist of digits, ASCII letters, hyphen, dot or
                // underscore. The * also lets an empty string match, so emptiness is caught by the
                // length range instead.
                val isCheckTypeFlg  = pattern.toRegex().matches(text)

                //Character count of input sentence check
                val isCheckLengthFlg = UiUtils.getGraphemeLength(text)

                // Requires the input view's background to be a GradientDrawable; any other
                // drawable makes this cast throw.
                val drawable = userInputView.baseView.background as GradientDrawable

                // Examples: "ab-1" matches with length 4 and passes. "" matches but has length 0,
                // so it fails with text _50_07A_004. "abc!" has length 4 but fails the pattern, so
                // it shows _50_07D_001. A 27-character name fails with the label hidden.
                if (isCheckTypeFlg && isCheckLengthFlg in 1..26)
                {

                    drawable.setStroke(
                        lineWidth, resources.getColor(
                            R.color.common_line_gray,
                            null
                        )
                    )
                    notificationLabel.visibility = View.GONE
                    screenTitleView.bwuComplete.isEnabled = true
                    stringLength = isCheckLengthFlg
                    LogUtil.log(className,"isCheckInputText", "<-----. OK")
                    return true
                }
                else
                {
                    drawable.setStroke(
                        lineWidth, resources.getColor(
                            R.color.UserInputView_text_red,
                            null
                        )
                    )
                    notificationLabel.visibility = View.VISIBLE
                    screenTitleView.bwuComplete.isEnabled = false

                    when {

                        // Over the limit, the red border and disabled complete button stay, but
                        // the notice label is hidden again.
                        isCheckLengthFlg > 26 -> {
                            notificationLabel.visibility = View.GONE
                        }
                        // Empty input reuses the notice text that displayDeviceNameInputView set.
                        isCheckLengthFlg < 1 -> {
                            notificationLabel.text =
                                applicationContext.getString(R.string._50_07A_004)
                        }
                        else -> {
                            // Length is in range here, so the failure came from the character
                            // pattern.
                            notificationLabel.text =
                                applicationContext.getString(R.string._50_07D_001)
                        }
                    }
                }

                LogUtil.log(className,"isCheckInputText", "<-----. NG")
                return false //ERROR OCCURE
            }
            TextInputViewType.USER_NAME,
            TextInputViewType.USER_NAME_FIRST_TIME -> {

                //Character count of input sentence check
                val isCheckLengthFlg = UiUtils.getGraphemeLength(text)
                // An empty name shows the red border and the notice label set in
                // displayUserNameInputView, and disables both complete and enter.
                if (isCheckLengthFlg == 0) {
                    //error
                    val drawable = userInputView.baseView.background as GradientDrawable
                    drawable.setStroke(
                        lineWidth, resources.getColor(
                            R.color.UserInputView_text_red,
                            null
                        )
                    )
                    notificationLabel.visibility = View.VISIBLE
                    screenTitleView.bwuComplete.isEnabled = false
                    enterButton.isEnabled = false
                    LogUtil.log(className,"isCheckInputText", "<-----. NG")
                    return false
                }

                // Setting check result screen
                val drawable = userInputView.baseView.background as GradientDrawable
                // The border is reset to gray before the upper-limit check, so the over-40 branch
                // has to recolour it red itself.
                drawable.setStroke(
                    lineWidth, resources.getColor(
                        R.color.common_line_gray,
                        null
                    )
                )
                notificationLabel.visibility = View.GONE

                when {
                    // For example, 41 fails with a red border and the label hidden, while 40
                    // passes. There is no character pattern check for user names.
                    isCheckLengthFlg > 40 -> {
                        //More than 40 characters, error occurred
                        drawable.setStroke(
                            lineWidth, resources.getColor(
                                R.color.UserInputView_text_red,
                                null
                            )
                        )
                        screenTitleView.bwuComplete.isEnabled = false
                        enterButton.isEnabled = false

                        LogUtil.log(className,"isCheckInputText", "<-----. NG")
                        return false
                    }
                    else -> {
                        //OK
                        screenTitleView.bwuComplete.isEnabled = true
                        enterButton.isEnabled = true
                        // Saved only on success, so a failing check leaves the previous passing
                        // length for analytics.
                        stringLength = isCheckLengthFlg
                        LogUtil.log(className,"isCheckInputText", "<-----. OK")
                        return true
                    }
                }
            }
        }
    }

    /**
     * Re-runs validation on the current text, with null treated as "", and returns early without
     * hiding the keyboard if it fails. On success it logs the edit length before starting the
     * save, the reverse of the order in onBtnComplete.
     */
    fun didPushEnterButton(sender: Any)
    {
        LogUtil.log(className, "didPushEnterButton", "----->.")

        // Passes the enum, so the NewUserNameTapKind overload converts it to its id.
        loggingTappedEvent(
            AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.NewUserNameTapKind.ButtonComplete
        )

        val inText = userInputView.inputText
        if(!isCheckInputText(inText ?: ""))
        {
            return
        }

        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(  rootLayout.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        loggingTextEditEvent()
        didTapConfirm()

        LogUtil.log(className, "didPushEnterButton", "<-----.")
    }

    /**
     * Skips validation and saves the default name string from _50_05A_003. It is also reached from
     * the back handler for the first-time type. The indicator stays visible until the activity
     * finishes or the error modal appears.
     */
    fun didPushEnterLaterButton(sender: Any)
    {
        LogUtil.log(className,"didPushEnterLaterButton", "----->.")

        loggingTappedEvent(
            AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.NewUserNameTapKind.ButtonNameInputLater.id
        )

        indicator.visibility = View.VISIBLE

        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(rootLayout.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        val userName = applicationContext.getString(R.string._50_05A_003)
        // The view model is reset to the default name before the background save of the same
        // value.
        viewModel.resetUserName(userName)
        // The save runs on the default dispatcher; setUserNameResult moves back to the main thread
        // before touching views.
        CoroutineScope(Dispatchers.Default).launch {
            val result = viewModel.setUserName(userName)
            setUserNameResult(result, viewModel.errorCode)
        }

        LogUtil.log(className,"didPushEnterLaterButton", "<-----.")
    }

    /**
     * Can be called from a background thread and does all its work inside a main-thread coroutine.
     * On success it finishes with isUpdate true; on failure it maps the error code to one of four
     * outcomes. The indicator isn't hidden on this path.
     */
    private fun setUserNameResult(result: Boolean, errorCode: String)
    {
        LogUtil.log(className, "setUserNameResult", "----->.")

        // Views and finish() must be used on the main thread, so the result is handled there.
        CoroutineScope(Dispatchers.Main).launch() {

            if (result == true)
            {
                finishActivity(result)
            }
            else
            {
                // Result process
                val errorResult: Array<String> = viewModel.checkUserModifyResponse(errorCode)

                // checkUserModifyResponse is expected to return exactly two entries, a message or
                // code followed by an error type; any other size finishes with false and no
                // message.
                if (errorResult.size != 2 ) {
                    finishActivity(result)
                    return@launch
                }

                // For a normal server error, errorResult[0] is read as a string resource name and
                // its text becomes the returned message.
                if (errorResult[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                {
                    finishActivity(result,
                        Utils.getStringByStringIdName(MainApplication.context, errorResult[0])
                    )
                }
                else if (errorResult[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue)
                {
                    // The token, user-delete and need-login errors show the in-screen modal
                    // instead of finishing; the activity finishes when its OK is tapped.
                    execConfigurationTabTokenError()
                }
                else if (errorResult[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue)
                {
                    execConfigurationTabUserDeleteError()
                }
                else if (errorResult[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                {
                    execConfigurationTabNeedLoginError()
                }
                else {
                    // Any other error type returns a SystemError whose code is errorResult[0] and
                    // whose detail names the user-modify view.
                    val systemError =
                        SystemError(
                            errorResult[0], String.format(
                                SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_MODIFY_VIEW.rawValue
                            )
                        )
                    finishActivity(false, systemError = systemError)
                }
            }
        }

        // Because the body was launched, this exit log may be written before the result is
        // handled.
        LogUtil.log(className, "setUserNameResult", "<-----.")
    }

    /**
     * didTapConfirm
     */
    private fun didTapConfirm() {

        LogUtil.log(className,"didTapConfirm", "----->.")

        // The input is captured on the main thread before the background work starts.
        val inputText = "${userInputView.inputText}"

        // The indicator is hidden again only in the device-name branch below; the user-name paths
        // end by finishing or by showing the modal.
        indicator.visibility = View.VISIBLE

        CoroutineScope(Dispatchers.Default).launch {

            val result = when(whichView) {
                // The device-name save is handled entirely inside this branch. It posts to the
                // main thread, hides the indicator and finishes with true, or with a SystemError
                // whose detail is the input text. return@launch skips setUserNameResult.
                TextInputViewType.TERMINAL_NAME -> {
                    val isSaved = viewModel.setDeviceName(inputText)
                    CoroutineScope(Dispatchers.Main).launch() {
                        indicator.visibility = View.GONE
                        if (isSaved == true)
                        {
                            finishActivity(true)
                        }
                        else
                        {
                            finishActivity(
                                false,
                                systemError = SystemError(
                                    "${ErrorCode.ERROR_SAVE_DEVICE_NAME_SETTING_FILE.rawValue}",
                                    String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, userInputView.inputText)
                                )
                            )
                        }
                    }
                    return@launch
                }
                TextInputViewType.USER_NAME,
                TextInputViewType.USER_NAME_FIRST_TIME -> {
                    // For both user-name types, the Boolean from setUserName becomes result and
                    // goes through the shared error mapping below.
                    viewModel.setUserName(inputText)
                }
            }
            setUserNameResult(result, viewModel.errorCode)
        }

        LogUtil.log(className,"didTapConfirm", "<-----.")
    }

    /**
     * finish process
     */
    private fun finishActivity(isUpdate : Boolean = false, message : String = "", errorType : X_APP_SERVER_ERROR_TYPE? = null, systemError: SystemError? = null) {

        LogUtil.log(className,"finishActivity", "----->.")

        // Builds the caller's result: the update flag, the message ("" by default), the errorType
        // (which may be null), and a SystemError extra only when one was given.
        val intent = Intent()

        intent.putExtra(TextInputResultKey.Rusult.value,     isUpdate)
        intent.putExtra(TextInputResultKey.MessageStr.value, message)

        intent.putExtra(TextInputResultKey.ErrorType.value, errorType)
        systemError?.let {
            intent.putExtra("SystemError", it)
        }

        // RESULT_OK is set even for failures, so the caller must read the extras to tell the
        // outcomes apart.
        setResult(Activity.RESULT_OK, intent)
        finish()

        // An error result closes with the no-move animation; any other result slides closed.
        if(systemError != null)
        {
            UiUtils.overrideTransition(this, 1,
                R.anim.anim_horizontal_no_move, R.anim.anim_horizontal_no_move)
        }
        else
        {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        }

        LogUtil.log(className,"finishActivity", "<-----.")
    }

    /**
     * Records the token error type and shows the modal, titled with Utils.getLoginSNSTypeString();
     * dismissing it finishes with this type as errorType.
     */
    fun execConfigurationTabTokenError()
    {
        LogUtil.log(className, "execConfigurationTabTokenError", "----->.")

        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
        confirmErrorDialog.type = ModalType.BlackButton3

        val title:String = Utils.getLoginSNSTypeString()
        confirmErrorDialog.setTitle(title)

        val str = getString(R.string._31_07B_002)
        confirmErrorDialog.setMsg(
            BulletedLabels.BulletedType.WithoutBulleted, arrayOf(str)
        )
        confirmErrorDialog.visibility = View.VISIBLE

        LogUtil.log(className, "execConfigurationTabTokenError", "<-----.")
    }

    /**
     * Same flow for the user-delete error, but with a fixed title and message.
     */
    fun execConfigurationTabUserDeleteError()
    {
        LogUtil.log(className, "execConfigurationTabUserDeleteError", "----->.")

        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
        confirmErrorDialog.type = ModalType.BlackButton3

        val title:String = getString(R.string._31_07A_001)
        confirmErrorDialog.setTitle(title)

        val str = getString(R.string._31_07A_002)
        confirmErrorDialog.setMsg(
            BulletedLabels.BulletedType.WithoutBulleted, arrayOf(str)
        )
        confirmErrorDialog.visibility = View.VISIBLE

        LogUtil.log(className, "execConfigurationTabUserDeleteError", "<-----.")
    }

    /**
     * Same title and message as the token error. It differs in logging a screen display and in the
     * error type stored for the caller.
     */
    fun execConfigurationTabNeedLoginError() {

        LogUtil.log(className, "execConfigurationTabNeedLoginError", "----->.")

        AnalyticsDataCollector.displayScreen(ScreenKind.EditNeedLoginErrorDialog)

        dialogType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
        confirmErrorDialog.type = ModalType.BlackButton3

        val title:String = Utils.getLoginSNSTypeString()
        confirmErrorDialog.setTitle(title)

        val str = getString(R.string._31_07B_002)
        confirmErrorDialog.setMsg(
            BulletedLabels.BulletedType.WithoutBulleted, arrayOf(str)
        )
        confirmErrorDialog.visibility = View.VISIBLE

        LogUtil.log(className, "execConfigurationTabNeedLoginError", "<-----.")
    }

    /**
     * onBtnComplete
     * @param view
     */
    override fun onBtnComplete(view: View) {

        // Title-bar complete button. Unlike didPushEnterButton, it doesn't re-run
        // isCheckInputText; it relies on the enabled state that validation and
        // displayDeviceNameInputView keep.
        LogUtil.log(className,"onBtnComplete", "----->.")

        loggingButtonComplete()

        // close keyboard
        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(  rootLayout.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        didTapConfirm() // setUserName or setDeviceName
        // Logs stringLength from the last passing validation while the save is already running.
        loggingTextEditEvent()

        LogUtil.log(className,"onBtnComplete", "<-----.")
    }

    /**
     * overrideon BtnBack
     */
    override fun onBtnBack(view: View){
        // Device and user-name editing leave with isUpdate true. The first-time type does nothing
        // here, so its back press goes through didPushEnterLaterButton in the back handler
        // instead.
        LogUtil.log(className,"onBtnBack", "----->.")
        when(whichView) {
            TextInputViewType.TERMINAL_NAME  -> {
                loggingButtonBack()
                finishActivity(true)
            }
            TextInputViewType.USER_NAME -> {
                loggingButtonBack()
                finishActivity(true)
            }
            TextInputViewType.USER_NAME_FIRST_TIME -> {
                // Do nothing.
            }
        }
        LogUtil.log(className,"onBtnBack", "<-----.")
    }

    override fun onTouchTextClearButton(){}

    override fun onTouchBeginEditButton(){}

    /**
     * selected confirmErrorDialog OK. refer CustomModalDelegate
     *
     * Ok button
     */
    override fun onBtnBlack(sender: Any)
    {
        // The modal's button leads to the same handling as a back press while the modal is
        // showing.
        LogUtil.log(className, "onBtnBlack", "----->.")
        didBlackBtn()
        LogUtil.log(className, "onBtnBlack", "<-----.")
    }
    private fun didBlackBtn()
    {
        confirmErrorDialog.visibility = View.GONE
        // This local value shadows the screenID field, so the OK tap is logged under the
        // collector's current screen.
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(
            screenID, ButtonKind.Configuration.ErrorModal.OK.id
        )

        // Finishes with isUpdate false and an empty message, passing the stored dialogType back to
        // the caller.
        finishActivity(errorType= dialogType)
    }

    /**
     * onSaveInstanceState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtil.log(className,"onSaveInstanceState", "----->.")

        // Saved before super, and read back in onCreate only to re-run validation.
        outState.putString("USER_INPUT_VALUE", userInputView.inputText)

        super.onSaveInstanceState(outState)
        LogUtil.log(className,"onSaveInstanceState", "<-----.")
    }

    /* ----- AnalyticsDataCollector ----- */

    private fun loggingButtonBack()
    {
        // Device names log through the enum overload; both user-name types share the
        // NewUserNameInputTapKind back ID.
        when(whichView) {
            TextInputViewType.TERMINAL_NAME  -> {
                loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.EditDeviceNameTapKind.ButtonBack)
            }
            TextInputViewType.USER_NAME, TextInputViewType.USER_NAME_FIRST_TIME   -> {
                loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.NewUserNameInputTapKind.ButtonBack.id)
            }
        }
    }

    private fun loggingButtonComplete()
    {
        when(whichView) {
            TextInputViewType.TERMINAL_NAME  -> {
                loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.EditDeviceNameTapKind.ButtonComplete.id)
            }
            TextInputViewType.USER_NAME  -> {
                loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.NewUserNameInputTapKind.ButtonComplete.id)
            }
            TextInputViewType.USER_NAME_FIRST_TIME  -> {
                loggingTappedEvent(AnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.NewUserNameTapKind.ButtonComplete.id)
            }
        }
    }

    /**
     * The enum overloads only convert the kind to its id, so every tap ends in the Int version.
     */
    private fun loggingTappedEvent(screenID: String, buttonID: ButtonKind.Configuration.EditDeviceNameTapKind)
    {
        loggingTappedEvent(screenID, buttonID.id)
    }

    private fun loggingTappedEvent(screenID: String, buttonID: ButtonKind.Configuration.NewUserNameTapKind)
    {
        loggingTappedEvent(screenID, buttonID.id)
    }

    /**
     * Single place where tap events reach AnalyticsDataCollector from these helpers; didBlackBtn
     * calls the collector directly.
     */
    private fun loggingTappedEvent(screenID: String, buttonID: Int)
    {
        AnalyticsDataCollector.tapped(screenID, buttonID)
    }

    /**
     * Reports the screenID fixed in onCreate together with stringLength, which is 0 if no text has
     * passed validation.
     */
    private fun loggingTextEditEvent()
    {
        // Text Edit Log
        AnalyticsDataCollector.editedText(screenID, stringLength)
    }

}

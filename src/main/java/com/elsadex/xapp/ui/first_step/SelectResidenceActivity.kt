/*
 * Runs a first-step screen where the user picks a country of residence from a NumberPicker inside
 * a panel that is hidden until the user taps the frame showing the current choice. The confirmed
 * choice lives in selectIndex as a position in residenceCountryList, while picker.value may hold
 * an unconfirmed scroll position until Done copies it over; Cancel, Back and touches outside the
 * panel roll the picker back to selectIndex instead. Next stores the confirmed country through the
 * view model and opens TermsAndPrivacyPolicyAgreementActivity, and that screen's result can finish
 * this one. In onCreate the list must load before createPicker, and the picker must exist before
 * setupSelectedText.
 */
package com.elsadex.xapp.ui.first_step

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TermsAndPrivacyPolicyAgreementDisplay
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ResidenceInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.TerminableAppActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener

class SelectResidenceActivity : TerminableAppActivity(), ScreenTitleViewDelegate, View.OnTouchListener, NumberPicker.OnScrollListener {

    private val className = javaClass.simpleName
    /**
     * Bundle key for selectIndex, written in onSaveInstanceState and read back in onCreate.
     */
    private val keySaveIndex = "SAVE_INDEX"

    private lateinit var viewModel: SelectResidenceViewModel
    private lateinit var titleView: ScreenTitleView
    private lateinit var textView: TextView
    private lateinit var viewFrame: View
    private lateinit var pickerView: LinearLayout
    private lateinit var rootLayout: CustomConstraintLayout
    private lateinit var buttonCancel: Button
    private lateinit var buttonDone: Button
    private lateinit var buttonNext: Button
    private lateinit var picker: NumberPicker
    private lateinit var residenceCountryList: List<ResidenceInfo>
    /**
     * Confirmed position in residenceCountryList; only setupSelectedText and done change it after
     * createPicker, so scrolling the picker alone never moves it.
     */
    private var selectIndex: Int = 0

    /**
     * Registered when the field is initialised, before onCreate, which registerForActivityResult
     * requires; the callback acts only on RESULT_OK with a data intent.
     */
    private val launcher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }

            val data = result.data ?: return@registerForActivityResult
            val shouldCloseAll = data.getBooleanExtra("ShouldCloseAll", false)
            val shouldQuitApp = data.getBooleanExtra("ShouldQuitApp", false)

            // Only a ShouldCloseAll request finishes this screen, and it passes the ShouldQuitApp
            // flag on to this activity's own caller.
            if (shouldCloseAll) {
                finishActivity(shouldQuitApp)
            }

        }

    private val onBackPressAction: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While the panel is open, Back acts like Cancel: it closes the panel and discards
                // any unconfirmed scroll.
                if (pickerView.visibility == View.VISIBLE) {
                    hidePicker()
                    picker.value = selectIndex
                    return
                }
                // With the panel closed, the inherited quitAppOnBackPressed gets a callback that
                // finishes with ShouldQuitApp set to true.
                quitAppOnBackPressed {
                    finishActivity(true)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_residence)
        // Each log call takes the method name from an anonymous object's enclosing method and the
        // line number from the top frame of a new Exception, so logged numbers follow wherever the
        // call sits.
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [START]")

        viewModel = SelectResidenceViewModel()

        rootLayout = findViewById<CustomConstraintLayout>(R.id.layoutRoot).also {
            it.setOnTouchListener(this)
        }
        // Loaded once; picker positions, selectIndex and info.index all count into this list, so
        // its order must stay fixed for the activity's life.
        residenceCountryList = viewModel.getResidenceInfoList()
        pickerView = findViewById(R.id.pickerView)
        titleView = findViewById(R.id.screenTitleView4)
        viewFrame = findViewById(R.id.viewFrame)
        textView = findViewById(R.id.textView)
        UiUtils.setScreenTitleViewHeight(this, titleView)

        findViewById<CustomLinearLayout>(R.id.layoutResidence).also {
            it.setOnTouchListener(this)
        }
        buttonCancel = pickerView.findViewById(R.id.buttonPickerCancel)
        buttonDone = pickerView.findViewById(R.id.buttonPickerDone)
        pickerView.findViewById<View>(R.id.pickerHeader).also {
            it.setOnTouchListener(this)
        }

        // メモリクライア対応
        val saveIndex = savedInstanceState?.getInt(keySaveIndex) ?: -1

        // createPicker assigns picker and gives it a first value from the default residence;
        // setupSelectedText then overwrites that value and selectIndex with the restored or stored
        // choice.
        createPicker()
        setupSelectedText(saveIndex)
        // Hides the panel and wires the frame, Cancel and Done; the frame's click lambda uses
        // buttonNext, which is assigned just below but is only read when the click happens.
        setupPickerView()

        buttonNext = findViewById(R.id.button)
        buttonNext.setSafeClickListener(::nextButton)

        // Tying the callback to this activity as lifecycle owner means it is active only while the
        // activity is started.
        onBackPressedDispatcher.addCallback(this, onBackPressAction)

        AnalyticsDataCollector.setAnalyticsCollectionEnabled(false)
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        setSystemNavigationAreaHeight(R.id.navigationView)
    }

    // メモリクライア対応
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the confirmed position, not picker.value, so an unconfirmed scroll is lost on
        // recreation.
        outState.putInt(keySaveIndex, selectIndex)
    }

    private fun createPicker() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [START]")

        picker = pickerView.findViewById(R.id.picker)
        // Both branches build the same array of localized country names in list order; on API 34
        // and above it goes through a Java stream and Stream.toList.
        val pickerValues = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            residenceCountryList.stream().map { info ->
                UiUtils.getStringResourceByName(
                    this,
                    info.countryNameKey
                )
            }.toList().toTypedArray()
        } else {
            residenceCountryList.map{ info ->
                UiUtils.getStringResourceByName(
                    this,
                    info.countryNameKey
                )
            }.toTypedArray()
        }
        // No wrapping, so the wheel stops at the first and last country, with positions 0 to size
        // - 1 matching the list.
        picker.wrapSelectorWheel = false
        picker.minValue = 0
        picker.maxValue = pickerValues.count() - 1
        picker.displayedValues = pickerValues

        // Finds the list position whose countryCode equals the default residence's, or -1 when
        // none matches.
        val index = viewModel.getDefaultResidence().let { defaultResidence ->
            residenceCountryList.withIndex().firstOrNull { (_, info) -> info.countryCode == defaultResidence.countryCode }?.index ?: -1
        }
        picker.value = index
        selectIndex = index
        picker.clearFocus()
        picker.setOnTouchListener(this)
        picker.setOnScrollListener(this)
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    private fun setupSelectedText(saveIndex: Int) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // Priority is the restored index, then the country the view model already holds, then the
        // default; for example, with no saved state and an empty stored code, getDefaultResidence
        // is used.
        val info = if (saveIndex != -1) {
            viewModel.getResidence(residenceCountryList[saveIndex].countryCode)
        } else {
            val residenceCountryCode = viewModel.getCountry()

            if (TextUtils.isEmpty(residenceCountryCode)) {
                viewModel.getDefaultResidence()
            } else {
                viewModel.getResidence(residenceCountryCode)
            }
        }

        // info.index is used directly as a picker position and, via done and nextButton, as a list
        // position, so it must equal that entry's position in residenceCountryList.
        selectIndex = info.index
        picker.value = info.index
        setSelectedValue(info)
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    private fun setSelectedValue(selectedValue: ResidenceInfo) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        textView.text = UiUtils.getStringResourceByName(
            this,
            selectedValue.countryNameKey
        )
    }

    /**
     * Turns only the panel's Done and Cancel buttons on or off; Next is handled separately by the
     * panel's show and hide.
     */
    private fun setEnabledAll(isEnabled: Boolean) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        buttonDone.isEnabled = isEnabled
        buttonCancel.isEnabled = isEnabled
    }

    private fun setupPickerView() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [START]")
        pickerView.visibility = View.GONE

        // Opening the panel disables Next, so the flow cannot advance while a choice is still
        // being made; hidePicker enables it again.
        viewFrame.setOnClickListener {
            pickerView.visibility = View.VISIBLE
            buttonNext.isEnabled = false
            it.background = ResourcesCompat.getDrawable(
                this.resources,
                R.drawable.shape_select_residence_frame_show_picker,
                null
            )
        }

        buttonCancel.setSafeClickListener(::cancel)
        buttonDone.setSafeClickListener(::done)
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Always reports RESULT_OK with a ShouldQuitApp extra; the default false is used by no caller
     * here, since both callers pass true or a value forwarded from the child screen.
     */
    private fun finishActivity(shouldQuitApp: Boolean = false) {
        val intent = Intent().apply {
            putExtra("ShouldQuitApp", shouldQuitApp)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
        UiUtils.overrideTransition(
            this,
            1,
            R.anim.anim_horizontal_no_move,
            R.anim.anim_horizontal_no_move
        )
    }

    /**
     * Attached to the root layout, the residence layout, the panel header and the picker;
     * returning false lets each view keep its normal touch handling.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [START]")
        if (event != null) {
            LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: event->" + event.action)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A press on a view tagged as picker is consumed and keeps the panel open, and
                    // Done and Cancel are disabled unless that view is a ConstraintLayout; the
                    // next ACTION_UP enables them again.
                    if (v?.tag == getString(R.string.tag_picker)) {
                        if (v !is ConstraintLayout) {
                            setEnabledAll(false)
                        }
                        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                        return true
                    }

                    // A press anywhere else counts as Cancel, closing the panel and rolling the
                    // picker back; with the panel already closed this just re-applies the closed
                    // state.
                    cancel()
                }
                MotionEvent.ACTION_UP -> {
                    setEnabledAll(true)
                }
            }
        }
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        return false
    }

    override fun onScrollStateChange(view: NumberPicker?, scrollState: Int) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        // Done and Cancel stay disabled while the wheel is being dragged or flung, so Done can
        // only commit a value after the wheel has stopped.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            setEnabledAll(true)
        } else {
            setEnabledAll(false)
        }
    }

    /**
     * The unused, defaulted parameter lets this serve both as a click handler via ::cancel and as
     * a plain call from onTouch and nextButton.
     */
    fun cancel(button: View? = null) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        hidePicker()
        picker.value = selectIndex
    }

    /**
     * Commits the picker's current position as the confirmed choice and updates the label before
     * closing the panel.
     */
    fun done(button: Button) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        val info = residenceCountryList[picker.value]
        selectIndex = picker.value
        setSelectedValue(info)
        hidePicker()
    }

    /**
     * Undoes everything the frame's click lambda did: enables the panel buttons, hides the panel,
     * enables Next and restores the frame's normal background.
     */
    private fun hidePicker() {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [START]")
        setEnabledAll(true)
        pickerView.visibility = View.GONE
        buttonNext.isEnabled = true
        viewFrame.background = ResourcesCompat.getDrawable(
            this.resources,
            R.drawable.shape_select_residence_frame,
            null
        )
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    fun nextButton(button: Button) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
        // Calling cancel first closes the panel and discards unconfirmed scrolling, so the country
        // saved below is the last confirmed one.
        cancel()
        val info = residenceCountryList[selectIndex]
        viewModel.setResidenceCountry(info.countryCode)

        // NOTE: nextPageへ渡すバージョン情報
        val termsAndConditionsRevision = AppSettingRepository.getAppTermsAndConditionsRevision()
        val privacyPolicyRevision = AppSettingRepository.getAppPrivacyPolicyRevision()
        val context = this
        val intent = Intent(
            context,
            TermsAndPrivacyPolicyAgreementActivity::class.java
        )
        // Along with the display mode, the current terms and privacy policy revisions from
        // AppSettingRepository go to the agreement screen as extras.
        intent.putExtra(
            "TERMS_AND_PRIVACY_POLICY_AGREEMENT",
            TermsAndPrivacyPolicyAgreementDisplay.Default
        )
        intent.putExtra("TERMS_AND_CONDITIONS_REVISION", termsAndConditionsRevision)
        intent.putExtra("PRIVACY_POLICY_REVISION", privacyPolicyRevision)
        // The result of this launch arrives in launcher, which may finish this activity.
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit
            )
        )
    }
}

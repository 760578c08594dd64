/*
 * Runs the survey-answers screen as a Compose tree drawn inside a data-bound layout, with a
 * classic NumberPicker "drum" overlay beside it. Intent extras and the screen kind are written
 * into the view model first. The activity then registers that view model as the touch and scroll
 * listener, and collects its flows. isShowDrum rebuilds and shows or hides the picker, and
 * isEnabledButtonInPicker toggles the picker's two buttons. The picker views are looked up before
 * setupListener and setupEvent run, because both use those lateinit fields.
 */
package com.elsadex.xapp.ui.user_survey_answers

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityUserSurveyAnswersBinding
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.theme.XAppTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserSurveyAnswersActivity: BaseAppCompatActivity() {
    /**
     * Used with methodName as the tag pair for every LogUtil entry in this class.
     */
    private val className = this.javaClass.simpleName
    private val viewModel: UserSurveyAnswersViewModel by viewModels()
    lateinit var binding: ActivityUserSurveyAnswersBinding
    // pickerView
    private lateinit var picker: NumberPicker
    lateinit var buttonCancel: Button
    lateinit var buttonDone: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The anonymous object's enclosing method is onCreate, so its name is logged without being
        // hard-coded.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->.")

        // get Intent data
        viewModel.surveyID = "${intent.getStringExtra("KEY_SURVEY_ID")}"
        // The string template turns a missing extra into the text "null" instead of a null value,
        // so this field and the survey ID above always receive a non-null String.
        viewModel.versionInfo = "${intent.getStringExtra("KEY_SURVEY_VERSION_INFO")}"

        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_survey_answers)
        binding.lifecycleOwner = this

        // pickerView
        picker = binding.pickerView.findViewById(R.id.picker)
        // The picker and both of its buttons are searched for inside the pickerView sub-layout,
        // not the whole activity layout.
        buttonCancel = binding.pickerView.findViewById(R.id.buttonPickerCancel)
        buttonDone = binding.pickerView.findViewById(R.id.buttonPickerDone)

        viewModel.let {
            it.screenID = ScreenKind.UserSurveyAnswers
        }

        // Listeners and flow collectors are registered before setContent builds the Compose tree.
        setupListener()
        setupEvent()

        binding.composeView.setContent {
            val scaffoldState = rememberScaffoldState()
            XAppTheme {
                Scaffold(
                    scaffoldState = scaffoldState,
                    topBar = { UserSurveyAnswersHeader(viewModel) },
                    snackbarHost = { SnackbarHost(it) },
                ) { innerPadding ->
                    Box(
                        modifier = Modifier.padding(innerPadding),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // 画面全体
                        UserSurveyAnswersMainCompose(viewModel)

                        ShowSnackbar(scaffoldState)

                        FinishActivity(this@UserSurveyAnswersActivity, viewModel)

                        // With enabled set to false, this handler does not intercept the system
                        // back press, so onPushBackKey is never called from here.
                        BackHandler(false) {
                            viewModel.onPushBackKey()
                        }
                    }
                }
            }
        }

        LogUtil.log(className, methodName, "<-----")
    }

    private fun setupListener() {
        // The view model receives raw touch events from both the root layout and the picker, plus
        // the picker's scroll-state changes.
        binding.rootLayout.setOnTouchListener(viewModel)
        picker.setOnTouchListener(viewModel)
        picker.setOnScrollListener(viewModel)
        buttonCancel.setSafeClickListener({ viewModel.onPushButtonPickerCancel() })
        // picker.value is the selected index into itemList, not the displayed string.
        buttonDone.setSafeClickListener({ viewModel.onPushButtonPickerDone(picker.value) })
    }

    /**
     * イベント登録
     */
    private fun setupEvent() {
        // These collectors run in this activity's lifecycleScope, so they stop writing to this
        // binding and these views when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            // Each true emission rebuilds the picker from selectedDrumPickerInfo before making it
            // visible. A false emission only hides it with GONE and leaves the old values in
            // place.
            viewModel.isShowDrum.collect {
                if (it) {
                    createPicker()
                }
                binding.pickerView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        // ボタンの有効・無効切り替え
        lifecycleScope.launch(Dispatchers.Main) {
            // A single flag drives both buttons together.
            viewModel.isEnabledButtonInPicker.collect {
                buttonCancel.isEnabled = it
                buttonDone.isEnabled = it
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // ナビゲーションバーの高さを設定
        setSystemNavigationAreaHeight(R.id.navigationView)

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Called from the isShowDrum collector. It returns early, leaving the picker unchanged, when
     * the view model has no selected drum info.
     */
    internal fun createPicker() {
        val drumPickerInfo = this.viewModel.selectedDrumPickerInfo ?: return

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> drumPickerInfo[" + drumPickerInfo + "]")

        // 文字情報の配列の一番最後のデータのインデックス
        val maxIndex = drumPickerInfo.itemList.size - 1

        // 循環しないスクロール
        picker.wrapSelectorWheel = false

        // インデックスの値は、最小値 / 最大値の間の値しかセットできない
        picker.minValue = 0
        // With three items the range is 0 to 2, one value per entry in displayedValues.
        picker.maxValue = maxIndex

        // 表示する文字列の配列（値に対応する文字列の情報）
        // array of item each picker
        picker.displayedValues = drumPickerInfo.itemList.toTypedArray()

        // インデックス（初期表示のインデックス値）
        picker.value = drumPickerInfo.selectedIndex

        picker.clearFocus()

        LogUtil.log(className, methodName, "<-----")
    }
}

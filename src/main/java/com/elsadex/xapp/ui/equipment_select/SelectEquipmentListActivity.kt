/*
 * An activity that shows an equipment list to pick from and hands the outcome back to its caller.
 * onCreate copies the series and category extras into the view model, registers back handling and
 * sets the Compose content. The view model asks for completion by setting isFinishActivity; the
 * content checks that flag on each recomposition and finishes with a RESULT_OK result. Back, from
 * either the system or the header arrow, logs the tap and finishes without setting a result, so
 * the caller gets a cancelled result.
 */
package com.elsadex.xapp.ui.equipment_select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.theme.XAppTheme

/**
 * Equipment selection list: the categories first, or the models of one series when the
 * SeriesName and Category extras are given. The chosen outcome returns as "Result" (with
 * "SystemError" and "Category") in a RESULT_OK result.
 */
class SelectEquipmentListActivity : BaseAppCompatActivity() {

    val className: String = javaClass.simpleName
    internal val viewModel: SelectEquipmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The method name only tags the entry and exit log lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // A missing series extra becomes the empty string.
        viewModel.selectEquipmentSeries = intent.getStringExtra("SeriesName") ?: ""
        // The category comes as an enum ordinal; a missing extra gives null (category list).
        viewModel.selectEquipmentCategory = intent.getIntExtra("Category", -1).let { category ->
            EquipmentCategory.values().find { it.ordinal == category }
        }

        // The callback is registered without a lifecycle owner, so it stays enabled until it is
        // removed.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        setContent {
            XAppTheme {
                SelectEquipmentListActivityOnCreateContent(this)
                // The flag is cleared before finishing, so a recomposition during the finish does
                // not set the result and finish a second time.
                if (viewModel.isFinishActivity) {
                    viewModel.isFinishActivity = false
                    finishWithResult()
                }
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, not only on create, so the height is updated each time the
        // activity comes back to the foreground.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
    }

    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBack()
        }
    }

    fun onBack() {
        viewModel.loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.Back.id)
        finish()
        // The transition is overridden right after finish, so the horizontal close animation plays
        // in place of the default one.
        UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("Result", viewModel.navigationResult)
        intent.putExtra("Category", viewModel.selectEquipmentCategory)
        // SystemError is attached only for the system error outcome. The cast to Parcelable? picks
        // the putExtra overload, and a null error is still stored as a null extra.
        if (viewModel.navigationResult == EquipmentNavigationResult.SYSTEM_ERROR.value) {
            intent.putExtra("SystemError", viewModel.systemError as Parcelable?)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
        UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
    }
}

/**
 * Header slot; its back arrow takes the same onBack path as the system back.
 */
@Composable
fun SelectEquipmentListActivityOnCreateTopBar(screenTitle: String, activity: SelectEquipmentListActivity) {
    CustomBlackHeader(type = CustomHeaderType.Title, title = screenTitle, onBack = { activity.onBack() })
}

/**
 * Fills the slot with the system navigation area spacer.
 */
@Composable
fun SelectEquipmentListActivityOnCreateFab(activity: SelectEquipmentListActivity) {
    SystemNavigationAreaView(activity.viewModel.systemNavigationViewHeight)
}

/**
 * Body slot, padded by the scaffold so the list sits between the header and the bottom spacer.
 */
@Composable
fun SelectEquipmentListActivityOnCreateBody(activity: SelectEquipmentListActivity, paddingValues: PaddingValues) {
    Box(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
        SelectEquipmentListView(activity.viewModel)
    }
}

package com.elsadex.xapp.ui.importimage

import android.app.DatePickerDialog
import android.content.Context
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.FilterItemDateType
import com.elsadex.xapp.repository.usb.UsbRepository
import java.time.LocalDate
import java.util.Calendar

fun onClickFilterItemDate(
    viewModel: FilteringConditionsViewModel,
    context: Context, date: LocalDate?, filterItemDateType: FilterItemDateType) {

    LogUtil.log("FilteringConditionsView",
        "onClickFilterItemDate", "start")

    // The tap is recorded under a separate analytics id for the start date and the end date.
    val buttonKind = if (filterItemDateType == FilterItemDateType.StartDate)
        ButtonKind.ImportImage.FilterSetting.DisplaySelectShootingStartDate.id
    else
        ButtonKind.ImportImage.FilterSetting.DisplaySelectShootingEndDate.id
    AnalyticsDataCollector.tapped(viewModel.screenID, buttonKind)

    // With no date set yet, the picker opens on today's date.
    var filterDate = date
    if (filterDate == null) {
        filterDate = LocalDate.now()
    }

    // 日付ボタン押下で日付表示ボタンを押下時の処理
    val year = filterDate.year
    // DatePicker months are zero-based (0 = January) while LocalDate months run 1 to 12, so one is
    // subtracted here and added back in onSelectedFilterDate; for example, March gives 2.
    val month = filterDate.monthValue - 1
    val day = filterDate.dayOfMonth

    @Suppress("DEPRECATION")
    viewModel.datePickerDialog = android.app.DatePickerDialog(context,
        R.style.CalendarDatePickerStyle, { _, year, month, dayOfMonth
            ->
        onSelectedFilterDate(viewModel, filterItemDateType, year, month, dayOfMonth)
        // The field is cleared once a date is chosen or the dialog is cancelled, so a non-null
        // datePickerDialog means a picker is still open.
        viewModel.datePickerDialog = null
    }, year, month, day)

    viewModel.datePickerDialog?.setOnCancelListener {
        viewModel.datePickerDialog = null
    }

    // The dialog itself is passed as the click listener, so the positive and negative buttons take
    // its default handling while showing the app's own labels.
    viewModel.datePickerDialog?.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
        context.resources.getString(R.string._11_02B_003), viewModel.datePickerDialog)
    viewModel.datePickerDialog?.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
        context.resources.getString(R.string._11_02B_001), viewModel.datePickerDialog)

    // 選択可能な日付範囲を設定する
    val minDate = Calendar.getInstance()
    // Calendar's set operator sets year and month (zero-based), then day; this gives 1 January
    // 1970 while keeping the current time of day.
    minDate[1970, 0] = 1
    viewModel.datePickerDialog?.datePicker?.minDate = minDate.timeInMillis

    val maxDate = Calendar.getInstance()
    // Month 11 is December, so the latest selectable day is 31 December 2039, with the current
    // time of day.
    maxDate[2039, 11] = 31
    viewModel.datePickerDialog?.datePicker?.maxDate = maxDate.timeInMillis

    viewModel.datePickerDialog?.show()
}

fun onClickClearFilterItemDate(viewModel: FilteringConditionsViewModel, filterItemDateType: FilterItemDateType) {

    LogUtil.log("FilteringConditionsView",
        "onClickClearFilterItemDate", "start")

    val buttonKind = if (filterItemDateType == FilterItemDateType.StartDate)
        ButtonKind.ImportImage.FilterSetting.DeleteShootingStartDate
    else
        ButtonKind.ImportImage.FilterSetting.DeleteShootingEndDate
    AnalyticsDataCollector.tapped(viewModel.screenID, buttonKind.id)

    if (filterItemDateType == FilterItemDateType.StartDate) {
        viewModel.startDate = null
    } else {
        viewModel.endDate = null
    }
    // Clearing a date changes the conditions, so the apply button is enabled again.
    viewModel.isEnabledApplyBtnState().value = true
}

fun onSelectedFilterDate( viewModel: FilteringConditionsViewModel, filterItemDateType: FilterItemDateType
                          , year: Int, month: Int, dayOfMonth: Int) {
    LogUtil.log(
        "FilteringConditionsView",
        "onSelectedFilterDate","start "
                + year + "/"
                + (month + 1) + "/"
                + dayOfMonth)

    // month arrives zero-based from the picker, so month + 1 restores the LocalDate month; for
    // example, 11 becomes December.
    val filterDate = LocalDate.of(year, month + 1, dayOfMonth)
    if (filterItemDateType == FilterItemDateType.StartDate) {
        viewModel.startDate = filterDate
    } else {
        viewModel.endDate = filterDate
    }
    // A new date changes the conditions, so the apply button is enabled; start and end are not
    // checked against each other here.
    viewModel.isEnabledApplyBtnState().value = true
}


/**
 * フィルター条件のセクション名を取得する
 * @param context: コンテキスト
 * @param propertyCode: プロパティコード
 */
fun getFilteringConditionsSectionName(context: Context, propertyCode: Int): String {
    // While a USB connection is active, some sections use different labels. An unknown code gives
    // an empty string.
    return when (propertyCode) {
        54785 -> {
            if (UsbRepository.bConnected.value) {
                context.resources.getString(R.string._11_32_002)
            } else {
                context.resources.getString(R.string._11_02A_001)
            }
        }
        54786 -> {
            if (UsbRepository.bConnected.value) {
                context.resources.getString(R.string._11_32_007)
            } else {
                context.resources.getString(R.string._11_02A_012)
            }
        }
        // This section has the same label whether or not USB is connected.
        54787 -> {
            context.resources.getString(R.string._11_02A_005)
        }
        54788 -> {
            if (UsbRepository.bConnected.value) {
                context.resources.getString(R.string._11_32_008)
            } else {
                context.resources.getString(R.string._11_02A_014)
            }
        }
        54789 -> {
            context.resources.getString(R.string._11_02A_019)
        }
        else -> {
            ""
        }
    }
}

/**
 * フィルター条件のアイテム名を取得する
 * @param context: コンテキスト
 * @param propertyCode: プロパティコード
 * @param propertyValue: プロパティ値
 */
fun getFilteringConditionsItemName(context: Context, propertyCode: Int, propertyValue: Int): String {
    return when (propertyCode) {
        54787 -> {
            // Values are single bits (1, 2, 4, and so on), so each matches one flag. Combined
            // bits, such as 3, fall through to an empty string.
            when (propertyValue) {
                1 -> { context.resources.getString(R.string._11_02A_011) }
                2 -> { context.resources.getString(R.string._11_02A_010) }
                4 -> { context.resources.getString(R.string._11_02A_009) }
                8 -> { context.resources.getString(R.string._11_02A_008) }
                16 -> { context.resources.getString(R.string._11_02A_007) }
                32 -> { context.resources.getString(R.string._11_02A_006) }
                else -> {""}
            }
        }
        54788 -> {
            // These labels also depend on the USB connection state, which is read on each call, so
            // the result can change between calls.
            when (propertyValue) {
                1 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_009)
                    } else {
                        context.resources.getString(R.string._11_01C_011)
                    }
                }
                2 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_010)
                    } else {
                        context.resources.getString(R.string._11_01C_014)
                    }
                }
                4 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_013)
                    } else {
                        context.resources.getString(R.string._11_01C_026)
                    }
                }
                8 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_012)
                    } else {
                        context.resources.getString(R.string._11_01C_023)
                    }
                }
                16 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_011)
                    } else {
                        context.resources.getString(R.string._11_01C_107)
                    }
                }
                else -> {""}
            }
        }
        54789 -> {
            // Bit 32 and bit 64 use resources that are out of numeric order; each value keeps its
            // own mapping.
            when (propertyValue) {
                1 -> {context.resources.getString(R.string._11_01C_015)}
                2 -> {context.resources.getString(R.string._11_01C_042)}
                4 -> {context.resources.getString(R.string._11_01C_045)}
                8 -> {context.resources.getString(R.string._11_01C_048)}
                16 -> {context.resources.getString(R.string._11_01C_051)}
                32 -> {context.resources.getString(R.string._11_01C_057)}
                64 -> {context.resources.getString(R.string._11_01C_054)}
                else -> {""}
            }
        }
        else -> {""}
    }
}

package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind

// Top-level helpers for the filtering conditions screen of the import-image feature.
// Converts a number of images into a localized display string and handles a tap on a
// filter item checkbox.
fun convertNumOfFilterImages(context: Context, numberOfImages: Int): String {
    // Digits are split into groups of three, least significant group first; each resource string
    // receives one argument per group. Example: 1234 gives [234, 1].
    val formatArgList = mutableListOf<Int>()
    formatArgList.add(numberOfImages % 1000)
    // The above-9999 check runs before any grouping is used, so only 1000..9999 reaches the
    // thousands branches; every higher count returns the fixed string.
    if (numberOfImages > 9999) {
        // 1万枚以上は固定の文言を表示
        return context.resources.getString(R.string._11_01C_101)
    } else if (numberOfImages / 1000 == 0) {
        // 1000枚未満
        return Utils.stringFormatCustom(
            context.resources.getString(R.string._11_02A_027),
            *formatArgList.toTypedArray()
        )
    } else {
        // Second group holds thousands, e.g. 56789 would give [789, 56].
        formatArgList.add((numberOfImages / 1000) % 1000)
        if (numberOfImages / 1000 / 1000 == 0) {
            // 100万枚未満
            return Utils.stringFormatCustom(
                context.resources.getString(R.string._11_02A_051),
                *formatArgList.toTypedArray()
            )
        } else {
            // Third group holds millions; each extra group selects a string with one more
            // placeholder.
            formatArgList.add((numberOfImages / 1000 / 1000) % 1000)
            if (numberOfImages / 1000 / 1000 / 1000 == 0) {
                // 10億枚未満
                return Utils.stringFormatCustom(
                    context.resources.getString(R.string._11_02A_052),
                    *formatArgList.toTypedArray()
                )
            } else {
                // 10億枚以上
                formatArgList.add(
                    (numberOfImages / 1000 / 1000) / 1000
                )
                return Utils.stringFormatCustom(
                    context.resources.getString(R.string._11_02A_053),
                    *formatArgList.toTypedArray()
                )
            }
        }
    }
}

// region ButtonHandler
fun onClickFilterItemCheckbox(
    viewModel: FilteringConditionsViewModel,
    propertyCode: Int,
    propertyValue: Int,
    itemName: String
) {
    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        button = ButtonKind.ImportImage.FilterSetting.CheckBox.id
    )

    // The apply button is enabled after every toggle, including one that unchecks the last item.
    viewModel.toggleFilterConditions(propertyCode, propertyValue, itemName)
    viewModel.isEnabledApplyBtnState().value = true
}
// endregion ButtonHandler

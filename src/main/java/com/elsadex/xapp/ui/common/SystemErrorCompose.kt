/*
 * Shows a scrollable system-error panel and reports the error code to analytics once for each
 * distinct code. SystemErrorView draws a caution heading and an explanatory message, then a label
 * and value pair for the code and another for the detail. Each label and value goes through
 * SystemErrorText, which gives them all the same font size, color and full width. Both composables
 * log their own method name each time they compose.
 */
package com.elsadex.xapp.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.ui.compose.dpToSp

@Composable
fun SystemErrorView(
    code: String,
    detail: String,
    paddingValues: PaddingValues = PaddingValues(0.dp)
) {
    // The tag is the enclosing method's name, found through an anonymous object.
    // Exception().stackTrace[0] is the frame that creates the exception, so the logged number
    // points inside this function.
    val tag = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", tag, "[${Exception().stackTrace[0].lineNumber}]")

    // Reported once per distinct code; the last reported code is saved, so recomposition or a
    // configuration change with the same code does not report it again.
    val reportedCode = rememberSaveable { mutableStateOf<String?>(null) }
    // The effect restarts whenever code changes, and only the last code is kept. A sequence A, B,
    // A therefore reports three times, while repeating A alone reports once.
    LaunchedEffect(code) {
        if (reportedCode.value != code) {
            AnalyticsDataCollector.systemError(code)
            reportedCode.value = code
        }
    }

    // Padding comes before the scroll and background modifiers, so the padded inset stays outside
    // the scrolling, colored area. The scroll lets a long detail text stay readable.
    Box (
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
            .background(colorResource(id = R.color.common_background_white2)),
    ){
        Column(
            modifier=Modifier.padding(30.dp)
        ) {
            Row(
                modifier= Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_icon_caution),
                    contentDescription = "",
                    tint = colorResource(id = R.color.icon_caution),
                    modifier = Modifier.size(size = 20.dp)
                )
                // The heading is the _EX_00_001 format string with the _Glossary_006 string passed
                // in as its argument.
                CustomText(
                    text = stringResource(id = R.string._EX_00_001, stringResource(id = R.string._Glossary_006)),
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = 14.dp.dpToSp(),
                    fontWeight = FontWeight.Medium,
                    color = colorResource(id = R.color.common_text_red),
                )
            }

            CustomText(
                text = stringResource(id = R.string._EX_00_002),
                modifier= Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth(),
                fontSize = 14.dp.dpToSp(),
                color = colorResource(id = R.color.common_text_black2)
            )

            // Labels are limited to one line. The values below them have no line limit and are
            // indented 8dp, so a long code or detail wraps fully.
            SystemErrorText(text = stringResource(id = R.string._EX_00_003), paddingValues = PaddingValues(top = 8.dp), maxLines = 1)

            SystemErrorText(text = code, paddingValues = PaddingValues(start = 8.dp))

            SystemErrorText(text = stringResource(id = R.string._EX_00_004), paddingValues = PaddingValues(top = 24.dp), maxLines = 1)

            SystemErrorText(text = detail, paddingValues = PaddingValues(start = 8.dp))
        }
    }
}

/**
 * This renders one full-width line of body text in the shared 14dp-based size and black4 color.
 * maxLines defaults to Int.MAX_VALUE, which means no limit.
 */
@Composable
private fun SystemErrorText(
    text: String,
    paddingValues: PaddingValues,
    maxLines: Int = Int.MAX_VALUE
) {
    val tag = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", tag, "[${Exception().stackTrace[0].lineNumber}]")

    // Padding comes before fillMaxWidth, so the text fills the width left after the caller's
    // padding.
    CustomText(
        text = text,
        modifier= Modifier
            .padding(paddingValues)
            .fillMaxWidth(),
        fontSize = 14.dp.dpToSp(),
        color = colorResource(id = R.color.common_text_black4),
        maxLines = maxLines
    )
}

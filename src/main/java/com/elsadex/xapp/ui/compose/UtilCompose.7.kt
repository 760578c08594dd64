package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import kotlin.Pair

// Empty full-width footer on a white background; height defaults to 32.dp.
@Composable
fun FooterColumn(height: Dp? = null) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height ?: 32.dp)
            .background(colorResource(R.color.common_background_white2))
    ) {

    }
}

// Concatenates the text pieces, each drawn with its own span style.
@Composable
fun buildAnnotatedStringForSpanStyle(list: List<Pair<String, SpanStyle>>): AnnotatedString {
    return buildAnnotatedString {
        list.forEach {
            // Each piece gets only its own style, which is popped after append, so styles never
            // leak into the next piece; an empty list yields an empty string.
            withStyle(style = it.second) {
                append(it.first)
            }
        }
    }
}

/*
 * Draws a snackbar's action label as a CustomText inside a Row. The label is vertically centred
 * and end-aligned, using the label and colour given at construction.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText

/**
 * RowScope interface delegate for the action text on a snackbar.
 */
internal class SnackbarActionText(private val actionLabel: String, private val actionColor: Color) {

    /**
     * As a RowScope extension, this can only be called where a RowScope receiver is in scope. That
     * receiver is what makes Modifier.align(Alignment.CenterVertically) available below.
     */
    @Composable
    operator fun RowScope.invoke() {
        action()
    }

    @Composable
    private inline fun RowScope.action() {
        // The 14.dp size is passed through dpToSp to get a font size. The font is Noto Sans JP
        // from resources at weight W200.
        CustomText(text = actionLabel,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = actionColor,
            fontSize = dpToSp(14.dp),
            fontWeight = FontWeight.W200,
            fontFamily = FontFamily(Font(R.font.noto_sans_jp)),
            textAlign = TextAlign.End)
    }
}

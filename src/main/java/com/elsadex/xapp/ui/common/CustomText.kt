package com.elsadex.xapp.ui.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import com.elsadex.xapp.ui.compose.DEFAULT_TEXT_STYLE

/**
 * The app's text: Material Text on DEFAULT_TEXT_STYLE (no font padding), so line heights match the
 * font size that callers pass.
 */
@Composable
fun CustomText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {}
) = Text(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    letterSpacing = letterSpacing,
    textAlign = textAlign,
    overflow = overflow,
    maxLines = maxLines,
    onTextLayout = onTextLayout,
    style = DEFAULT_TEXT_STYLE
)

/**
 * The same text for a string with spans.
 */
@Composable
fun CustomText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified
) = Text(text = text, modifier = modifier, color = color, fontSize = fontSize, style = DEFAULT_TEXT_STYLE)

/**
 * dp to sp as a plain call, beside the Dp.dpToSp extension (kept in its own file, as both compile to
 * the same JVM signature).
 */
@Composable
fun dpToSp(dp: Dp): TextUnit = dp.dpToSp()

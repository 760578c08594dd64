/*
 * Shows an editable text field tied to the caller's MutableState<String>, with a live "length /
 * maxCount" counter below it. Two states move together: a local TextFieldValue that drives the
 * field and keeps the selection, and the caller's string state, which the counter, the placeholder
 * and the clear icon read. Each edit and each tap on the clear icon writes both states. The
 * onTextLayout callback stores the latest layout, which gives the line holding the cursor. When
 * the field gains focus, a coroutine waits 250 ms and then asks the requester to bring that line
 * into view.
 */
package com.elsadex.xapp.ui.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * CustomCountEditText function is used to display a custom TextField with a count of characters
 *
 * @param text MutableState<String> - is the text to be displayed
 * @param placeholder String - is the placeholder text
 * @param requester BringIntoViewRequester - is the requester to bring the view into view
 * @param maxCount Int - is the maximum count of characters
 * @param isSingleLine Boolean - is a flag to determine if the text field is single line
 * @param layoutMinHeight Dp - is the minimum height of the layout
 * @param loggingTappedEvent (() -> Unit)? - is the callback invoked when the clear icon is tapped
 *
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CustomCountEditText(
    text: MutableState<String>,
    placeholder: String = "",
    requester: BringIntoViewRequester,
    maxCount: Int = 1,
    isSingleLine: Boolean = true,
    layoutMinHeight: Dp,
    loggingTappedEvent: (() -> Unit)? = null
) {
    // This scope belongs to this composition, so coroutines launched from the focus handler are
    // cancelled when the composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // The remember has no key, so the field copies text.value only on first composition. Later
    // writes to text from outside this composable do not reach the field; only onValueChange and
    // the clear icon update both states.
    val textFieldValue = remember {
        mutableStateOf(
            TextFieldValue(
                text = text.value
            )
        )
    }

    // Stays null until the first onTextLayout call. Every step that reads it guards with ?.let, so
    // focus events before layout do nothing.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val cursorLine = remember {
                derivedStateOf {
            textLayoutResult.value?.getLineForOffset(textFieldValue.value.selection.start)
        }
    }

    // Outer column stacking the bordered field above the counter row, filling the available width.
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white2))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start ) {

        // Check if the text length exceeds the maximum count
        // if true, then lineColor is UserInputView_text_red and textColor is common_text_red, else lineColor is common_line_gray and textColor is common_text_black4
        val lineColor: Color
        val textColor: Color
        // The comparison is strict. With maxCount 10, a length of 10 keeps the gray colors and a
        // length of 11 turns them red. With the default maxCount of 1, any second character turns
        // them red.
        if (text.value.length > maxCount) {
            lineColor = colorResource(id = R.color.UserInputView_text_red)
            textColor = colorResource(id = R.color.common_text_red)
        } else {
            lineColor = colorResource(id = R.color.common_line_gray)
            textColor = colorResource(id = R.color.common_text_black4)
        }

        // Create a custom TextField
        val verticalAlignment: Alignment.Vertical = if(isSingleLine) {
            // Single-line rows center the text and the clear icon vertically. Multi-line rows
            // align to the top, so the first line of text starts at the top of the box.
            Alignment.CenterVertically
        } else {
            Alignment.Top
        }
        // Handed to BasicTextField so that one interaction source is kept for the field across
        // recompositions.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // Shows textFieldValue, not text, so the cursor and selection survive recomposition while
        // the caller only sees the plain string.
        BasicTextField(
            value = textFieldValue.value,
            onValueChange = remember(textFieldValue, text) {
                { newTextFieldValue ->
                    textFieldValue.value = newTextFieldValue
                    // Writing text here recomputes the counter, the colors, the placeholder and
                    // the clear icon's visibility on every edit.
                    text.value = newTextFieldValue.text
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusEvent { focusState ->
                    // Handle focus event
                    if (focusState.isFocused || focusState.hasFocus) {
                        // Every focus event with isFocused or hasFocus starts its own coroutine,
                        // so repeated events can request scrolling more than once.
                        coroutineScope.launch {
                            // Bring the line holding the cursor into view
                            delay(250L)
                            // The cursor line and the layout are read after the delay, so the
                            // rectangle uses the state at that moment, not at the focus event.
                            cursorLine.value?.let { line ->
                                textLayoutResult.value?.let {
                                    // Layout coordinates are in pixels. The rectangle is widened
                                    // downward: a line with top 0 and bottom 60 gives top 50 and
                                    // bottom 260, which asks the container to show space below the
                                    // cursor line too.
                                    val cursorRect = Rect(
                                        left = it.getLineLeft(line),
                                        top = it.getLineTop(line) + 50,
                                        right = it.getLineRight(line),
                                        bottom = it.getLineBottom(line) + 200
                                    )
                                    // The same requester is attached to this field by the
                                    // bringIntoViewRequester modifier below, so the rectangle is
                                    // taken relative to this field. bringIntoView suspends, which
                                    // is why it runs inside the launched coroutine.
                                    requester.bringIntoView(cursorRect)
                                }
                            }
                        }
                    }
                }
                .onKeyEvent { keyEvent: KeyEvent ->
                    // Handle keyboard event
                    if (keyEvent.type == KeyEventType.KeyUp) {
                        // Only the key-up of Enter is reported as handled. Key-down events and all
                        // other keys return false and go on to the default handling.
                        when (keyEvent.key) {
                            Key.Enter -> {
                                return@onKeyEvent true
                            }
                        }
                    }
                    // Returning false lets the text field process the key as usual.
                    false
                }
                .bringIntoViewRequester(requester),
            textStyle = TextStyle(color = colorResource(id = R.color.common_text_black2),
                fontSize = dimensionResource(id = R.dimen.text_area_font_size_16).dpToSp()),
            singleLine = isSingleLine,
            onTextLayout = remember(textLayoutResult) {
                { layoutResult ->
                    textLayoutResult.value = layoutResult
                }
            },
            interactionSource = interactionSource,
            cursorBrush = SolidColor(colorResource(id = R.color.common_cursor_green)),
            decorationBox = { innerTextField: @Composable () -> Unit ->
                val contentModifier = Modifier
                    .background(
                        colorResource(id = R.color.common_background_white),
                        RoundedCornerShape(4.dp)
                    )
                    .border(2.dp, lineColor, RoundedCornerShape(4.dp))
                    .defaultMinSize(minHeight = layoutMinHeight)
                    .padding(top = dimensionResource(id = R.dimen.padding_16), bottom = dimensionResource(id = R.dimen.padding_16))

                val largePadding = if(isSingleLine) {
                    // The single-line layout gets only start padding because the clear icon's box
                    // supplies its own end padding. The multi-line layout has no icon and pads
                    // both sides.
                    contentModifier.padding(start = dimensionResource(id = R.dimen.padding_16))
                } else {
                    contentModifier.padding(start = dimensionResource(id = R.dimen.padding_16), end = dimensionResource(id = R.dimen.padding_16))
                }

                Row(
                    modifier = largePadding,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = verticalAlignment
                ) {
                    // Weight 1 gives the text area all the width not taken by the clear icon,
                    // keeping the icon at the end of the row.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The placeholder is drawn behind the inner field in the same box and only
                        // while text is empty. It is based on the caller's string, not on
                        // textFieldValue.
                        if (text.value.isEmpty()) {
                            CustomText(
                                text = placeholder,
                                color = colorResource(id = R.color.common_text_grey2),
                                fontSize = dimensionResource(id = R.dimen.text_area_font_size_14).dpToSp(),
                            )
                        }
                        innerTextField()
                    }
                    // The clear icon appears only for single-line fields that hold text, so
                    // multi-line fields cannot be cleared this way.
                    if (text.value.isNotEmpty() && isSingleLine) {
                        // This source is separate from and shadows the field's own source. With
                        // indication null, tapping the icon shows no ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = remember(
                                        text,
                                        textFieldValue,
                                        loggingTappedEvent
                                    ) {
                                        {
                                            // The string is cleared first and the field is rebuilt
                                            // from it. The new TextFieldValue has the default
                                            // selection, so the cursor moves to offset 0. The
                                            // logging callback runs only after both states are
                                            // cleared, and only if it is not null.
                                            text.value = ""
                                            textFieldValue.value =
                                                TextFieldValue(text = text.value)
                                            // Send logging event
                                            loggingTappedEvent?.invoke()
                                        }
                                    })
                                .padding(
                                    start = dimensionResource(id = R.dimen.padding_8),
                                    end = dimensionResource(id = R.dimen.padding_16)
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.icon_xmark_circle),
                                contentDescription = null,
                                modifier = Modifier.size(dimensionResource(id = R.dimen.text_area_delete_icon_size)),
                                tint = colorResource(id = R.color.common_icon_gray)
                            )
                        }

                    }
                }
            }
        )


        // The counter row is aligned to the end under the field, with horizontal padding matching
        // the field's padding.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    top = dimensionResource(id = R.dimen.padding_8),
                    end = dimensionResource(id = R.dimen.padding_16)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
       ) {
            // The count is String.length, that is UTF-16 code units, and it takes the red or gray
            // textColor chosen above.
            CustomText(
                text = "${text.value.length}",
                modifier = Modifier.padding(
                    end = dimensionResource(id = R.dimen.padding_4)
                ),
                color = textColor,
                fontSize = dimensionResource(id = R.dimen.text_area_font_size_14).dpToSp()
            )
            // The slash uses a fixed color, so only the current count changes color when the limit
            // is exceeded.
            CustomText(
                text = "/",
                modifier = Modifier.padding(
                    end = dimensionResource(id = R.dimen.padding_4)
                ),
                color = colorResource(id = R.color.common_text_black4),
                fontSize = dimensionResource(id = R.dimen.text_area_font_size_14).dpToSp())
            // The limit is shown as given, with no check that maxCount is positive.
            CustomText(
                text = "$maxCount",
                color = colorResource(id = R.color.common_text_black4),
                fontSize = dimensionResource(id = R.dimen.text_area_font_size_14).dpToSp())
        }
    }
}

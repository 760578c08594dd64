/*
 * Builds the Compose UI for a survey-answers screen: a header with a close button, then one
 * scrolling list holding the description, each question and the two action buttons, plus a helper
 * that closes the activity. All of it reads a UserSurveyAnswersViewModel. Its isShowDrum flag
 * decides whether a tap on the background dismisses the drum picker and what colour the picker
 * border is, and displayInfoList sets how many question rows appear. Each question's display info
 * supplies its radio selection, error flag and optional drum picker. User actions return to the
 * view model as callbacks, and FinishActivity must be composed so that it can act once the view
 * model sets isFinishActivity.
 */
package com.elsadex.xapp.ui.user_survey_answers

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersDisplayInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersDrumPickerInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersRadioGroupInfo
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.CustomRadioButton
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.theme.NoRippleTheme

/**
 * Header column with a clear band on top and a white title bar below it. A tap anywhere in it
 * cancels the drum picker, but only while the picker is showing. The click handler reads
 * isShowDrum.value at tap time, so the header does not recompose when the flag changes.
 */
@Composable
fun UserSurveyAnswersHeader(viewModel: UserSurveyAnswersViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.color_common_clear))
            .onClick(onClick = { if(viewModel.isShowDrum.value) viewModel.onPushButtonPickerCancel() })) {
        // Clear spacer, sized by transparent_activity_top_space, that keeps the title bar away
        // from the top edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = dimensionResource(R.dimen.transparent_activity_top_space))
                .background(colorResource(R.color.color_common_clear))
        )
        // Only the top corners are rounded, so the bar's flat bottom edge meets the divider and
        // the list below.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(height = dimensionResource(R.dimen.screen_title_view_height_type_white))
            .clip(RoundedCornerShape(topStart = dimensionResource(R.dimen.screen_title_view_rounded_type_white), topEnd = dimensionResource(R.dimen.screen_title_view_rounded_type_white)))
            .background(colorResource(R.color.common_background_white)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The touch target is the icon size plus padding_8 on each side; for example, a 24dp
            // icon with 8dp padding gives 40dp.
            val touchSize = dimensionResource(R.dimen.icon_size_24) + dimensionResource(R.dimen.padding_8) * 2
            // Close button: the icon is centred in a touchSize box with padding on every side, and
            // a tap calls viewModel.onClose.
            Box(modifier = Modifier
                .padding(all = dimensionResource(R.dimen.padding_8))
                .size(size = touchSize)
                .onClick(onClick = viewModel::onClose),
                contentAlignment = Alignment.Center
            ) {
                Icon(modifier = Modifier
                    .size(size = dimensionResource(R.dimen.icon_size_24)),
                    painter = painterResource(R.drawable.icon_xmark),
                    contentDescription = null)
            }
            // The title takes all width left between the two side boxes and is centred inside it.
            CustomText(modifier = Modifier.weight(1f),
                text = stringResource(R.string._60_01_001),
                color = colorResource(R.color.common_text_black2),
                fontSize = dimensionResource(R.dimen.font_size_16).dpToSp(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // Empty box with the same horizontal footprint as the close button (padding_8 on both
            // sides plus touchSize), so the weighted title stays centred on the bar.
            Box(modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.padding_8))
                .size(size = touchSize))
        }
        // Divider between the title bar and the content below it.
        GrayLineBox()
    }
}

/**
 * Lazy list under the header. Tapping its background also cancels an open drum picker, in the same
 * way the header does.
 */
@Composable
fun UserSurveyAnswersMainCompose(viewModel: UserSurveyAnswersViewModel) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.common_background_white))
            .onClick(onClick = { if(viewModel.isShowDrum.value) viewModel.onPushButtonPickerCancel() }),
        contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.padding_16))
    ) {
        // 説明文
        item { UserSurveyAnswersDescription() }
        // 各設問
        items(
            count = viewModel.displayInfoList.size,
            itemContent = { QuestionItemContent(viewModel)(this, it) }
        )
        // The button area is the last list item, so it scrolls with the questions and appears only
        // after the final question.
        item { ButtonAreaItem(viewModel)(this) }
    }
}

/**
 * Intro text above the questions, with more space above it (padding_24) than below it (padding_8).
 */
@Composable
fun UserSurveyAnswersDescription() {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        CustomText(modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_24), bottom = dimensionResource(R.dimen.padding_8)),
            text = stringResource(R.string._60_01_002),
            color = colorResource(R.color.common_text_black2),
            fontSize = dimensionResource(R.dimen.font_size_16).dpToSp(),
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Question that has only radio buttons. onClick receives the zero-based index of the tapped
 * option.
 */
@Composable
fun UserSurveyAnswersQuestionRadioOnly(info: UserSurveyAnswersDisplayInfo, onClick: (Int) -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        UserSurveyAnswersTitle(info = info)
        UserSurveyAnswersRadioGroup(info = info.radioGroupInfo, onClick = onClick)
    }
}

/**
 * Question whose radio group is followed by a drum-picker field. The field and the 8dp spacer
 * above it always reserve space, but the field is drawn only when drumPickerInfo is non-null.
 */
@Composable
fun UserSurveyAnswersQuestionRadioWithDrumPicker(viewModel: UserSurveyAnswersViewModel, info: UserSurveyAnswersDisplayInfo, onClickRadioButton: (Int) -> Unit, onClickPickerView: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        // 設問文
        UserSurveyAnswersTitle(info = info)
        // ラジオボタン
        UserSurveyAnswersRadioGroup(info = info.radioGroupInfo, onClick = onClickRadioButton)
        // ドラムピッカー用スペース
        Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.padding_8)))
        // ドラムピッカー
        if(info.drumPickerInfo != null) {
            // The explicit cast depends on the null check just above it. drumPickerInfo is read
            // twice, so a value that became null between the two reads would make the cast fail.
            UserSurveyAnswersDrumPickerView(
                viewModel = viewModel,
                info = info.drumPickerInfo as UserSurveyAnswersDrumPickerInfo,
                onClick = onClickPickerView)
        }
    }
}

/**
 * Question title, drawn in red when the question is flagged as an error and in the usual black
 * text colour otherwise.
 */
@Composable
fun UserSurveyAnswersTitle(info: UserSurveyAnswersDisplayInfo) {
    // Both colours are resolved, and let swaps in red only when info.isError is true.
    val color = colorResource(id = R.color.common_text_black2).let { if (info.isError) colorResource(R.color.common_text_red) else it }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        CustomText(modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_24), bottom = dimensionResource(R.dimen.padding_16)),
            text = info.title,
            color = color,
            fontSize = dimensionResource(R.dimen.font_size_14).dpToSp(),
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Options are stacked with 8dp between them. An option is selected only when its index equals
 * selectedIndex, so at most one is selected, and a negative or out-of-range selectedIndex selects
 * none.
 */
@Composable
fun UserSurveyAnswersRadioGroup(info: UserSurveyAnswersRadioGroupInfo, onClick: (Int) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_8))
    ) {
        // remember, keyed on onClick and index, keeps the same wrapper lambda for each option
        // across recompositions. A new lambda is made only when the parent callback or the
        // position changes.
        info.itemList.forEachIndexed { index, item ->
            UserSurveyAnswersRadioButton(
                isSelected = info.selectedIndex == index,
                title = item,
                onClick = remember(onClick, index) { { onClick(index) } }
            )
        }
    }
}

/**
 * One option row: the whole row is tappable, and the radio circle gets the same callback, so
 * tapping either the circle or the label reports the same option.
 */
@Composable
fun UserSurveyAnswersRadioButton(isSelected: Boolean, title: String, onClick: () -> Unit) {
    Row(modifier = Modifier
        .onClick(onClick = onClick)
        .padding(vertical = dimensionResource(R.dimen.padding_8)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_8)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CustomRadioButton(selected = isSelected, onClick = onClick, modifier = Modifier)
        CustomText(modifier = Modifier.weight(weight = 1f),
            text = title,
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dimensionResource(R.dimen.font_size_16).dpToSp(),
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * Read-only field that shows the current drum selection and opens the picker when tapped. The
 * border colour follows whether the drum is showing.
 */
@Composable
fun UserSurveyAnswersDrumPickerView(viewModel: UserSurveyAnswersViewModel, info: UserSurveyAnswersDrumPickerInfo, onClick: () -> Unit) {
    // ドラム表示中かどうかで枠線の色を変更する
    val isShowDrum by viewModel.isShowDrum.collectAsState()
    // collectAsState above subscribes to isShowDrum, so this composable recomposes and switches to
    // the green border while the picker is open.
    val lineColorResourceId = when(isShowDrum) {
        true -> R.color.common_cursor_green
        else -> R.color.common_line_black3
    }
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(height = dimensionResource(R.dimen.user_survey_answers_picker_view_height))
        .graphicsLayer {
            // A disabled field is drawn at 30% opacity, and the same isEnabled value switches off
            // its click handler.
            alpha = when (info.isEnabled) {
                true -> 1.0f
                else -> 0.3f
            }
        }
        .onClick(enabled = info.isEnabled, onClick = onClick))
    {
        // The border is applied before the padding, so it sits on the outer edge and the text and
        // chevron are inset by padding_16.
        Row(modifier = Modifier
            .border(width = 1.dp, color = colorResource(lineColorResourceId), shape = RoundedCornerShape(
            dimensionResource(R.dimen.user_survey_answers_picker_view_round)))
            .padding(all = dimensionResource(R.dimen.padding_16))
            .fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CustomText(modifier = Modifier.weight(weight = 1f),
                text = when(info.selectedIndex < 0) {
                    // A negative selectedIndex means nothing has been picked yet, so the field is
                    // blank. Otherwise selectedIndex must be below itemList.size, or the lookup
                    // throws.
                    true  -> ""
                    false -> info.itemList[info.selectedIndex]
                },
                color = colorResource(id = R.color.common_text_black2),
                fontSize = dimensionResource(R.dimen.font_size_16).dpToSp(),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start
            )
            // Fixed chevron showing that the field opens a list. It does not change with the
            // picker state.
            Icon(painter = painterResource(R.drawable.icon_chevron_down),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.icon_size_16)),
                tint = colorResource(id = R.color.select_residence_chevron_down)
            )
        }
    }
}

/**
 * Send and later buttons. Each button gets its own remembered interaction source, so its pressed
 * state survives recomposition and can drive that button's colours.
 */
@Composable
fun UserSurveyAnswersButtonArea(viewModel: UserSurveyAnswersViewModel) {
    val sendAnswerInteractionSource = remember { MutableInteractionSource() }
    val answerLaterInteractionSource = remember { MutableInteractionSource() }

    // Both pressed states are observed here. Only the send state is used in this body, and the
    // later button collects its own state inside its content.
    val isSendAnswerPressed by sendAnswerInteractionSource.collectIsPressedAsState()
    val isAnswerLaterPressed by answerLaterInteractionSource.collectIsPressedAsState()
    // Ripple is turned off for both buttons, so press feedback comes only from the colour changes
    // driven by the pressed states.
    CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
        Column(modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_32), bottom = dimensionResource(R.dimen.padding_40)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_40))
        ) {
            // アンケートに答える ボタン
            CustomButtonElevationNull(
                onClick = SendAnswerButtonClick(viewModel),
                modifier = Modifier.fillMaxWidth().height(height = dimensionResource(R.dimen.user_survey_answers_button_height)),
                interactionSource = sendAnswerInteractionSource,
                shape = RoundedCornerShape(dimensionResource(R.dimen.user_survey_answers_button_round)),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(when(isSendAnswerPressed) {
                    // While the send button is held, its background switches to the highlight
                    // black. It returns to the normal black when released.
                    true -> R.color.common_btnbackground_black_highlight
                    else -> R.color.common_btnbackground_black3
                })),
                contentPadding = PaddingValues(all = 0.dp),
                content = ComposableSingletonsUserSurveyAnswersComposeKt.lambda_2
            )
            // 後で答える ボタン
            CustomButtonElevationNull(
                onClick = AnswerLaterButtonClick(viewModel),
                modifier = Modifier.fillMaxWidth(),
                interactionSource = answerLaterInteractionSource,
                border = null,
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.color_common_clear)),
                contentPadding = PaddingValues(all = 0.dp),
                content = { AnswerLaterButtonText(answerLaterInteractionSource.collectIsPressedAsState())(this) }
            )
        }
    }
}

/**
 * Closes the screen once the view model sets isFinishActivity. Because it is composable, it is
 * checked on every recomposition, and it does nothing while the flag is false.
 */
@Composable
fun FinishActivity(activity: UserSurveyAnswersActivity, viewModel: UserSurveyAnswersViewModel) {
    if(!viewModel.isFinishActivity) return
    // The result is set before finish, so the calling activity receives RESULT_OK with an empty
    // Intent.
    activity.setResult(Activity.RESULT_OK, Intent())
    activity.finish()
    // The vertical close animation is applied right after finish so that the screen leaves with
    // that exit transition.
    UiUtils.overrideTransition(activity, 1, R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit)
    // Clearing the flag stops a later recomposition from running the finish sequence a second
    // time.
    viewModel.isFinishActivity = false
}

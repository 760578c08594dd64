/*
 * Renders the auto image receive tooltip in one of two forms, chosen by the visible flag. The
 * expanded form is a box with clickable message text and a small close button. The collapsed form
 * is a single round camera button pushed to the right edge. Each form also writes a background
 * colour into the shared bgColor state during composition, so whoever reads that state gets the
 * colour for the form composed last. Clicks go to three separate handler objects built from the
 * same viewModel: the text handler also gets the launcher, and the two button handlers also get
 * the expanded state.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomButtonElevationNull

/**
 * ツールチップの内容を構築するクラス。
 */
internal class AutoImageReceiveToolTipContent(
    private val clickableAreaColor: Color,
    private val viewModel: AppMainViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val expanded: MutableState<Boolean>,
    private val bgColor: MutableState<Color>
) {

    /**
     * ツールチップの内容をレンダリングする。
     *
     * @param animatedScope AnimatedContent のスコープ。
     * @param visible 表示状態の Boolean（true の場合は詳細ツールチップ、false の場合は縮小ツールチップ）。
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedVisibilityScope,
        visible: Boolean
    ) {
        // True composes the detailed tooltip; false composes only the compact camera button.
        if (visible) {
            // A Box lets the close button be aligned on its own with align(CenterEnd) while the
            // text fills the width underneath it.
            Box(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 13.dp
                    )
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The message is a formatted string resource with two arguments, a glossary term
                // and viewModel.toolTipCameraName, read at composition time. The AnnotatedString
                // has no spans, so a tap anywhere in the text reaches the same handler. The 40.dp
                // end padding keeps the text clear of the 24.dp close button aligned at the end.
                ClickableText(
                    text = AnnotatedString(
                        stringResource(
                            R.string._10_09G1_002,
                            stringResource(R.string._Glossary_091),
                            viewModel.toolTipCameraName
                        )
                    ),
                    modifier = Modifier.padding(
                        top = dimensionResource(id = R.dimen.autoImageReceive_padding),
                        end = 40.dp,
                        bottom = dimensionResource(id = R.dimen.autoImageReceive_padding)
                    ),
                    style = TextStyle.Default.copy(
                        color = colorResource(id = R.color.common_white),
                        fontSize = dpToSp(14.dp)
                    ),
                    onClick = AutoImageReceiveToolTipTextClick(
                        viewModel = viewModel,
                        launcher = launcher
                    )
                )
                // The close button and the text click handler are separate objects. Tapping the
                // text goes through AutoImageReceiveToolTipTextClick with the launcher, while this
                // button goes through AutoImageReceiveBalloonAction with the expanded state.
                CustomButtonElevationNull(
                    onClick = AutoImageReceiveBalloonAction(viewModel, expanded),
                    modifier = Modifier
                        .size(24.dp)
                        .align(alignment = Alignment.CenterEnd)
                        .clip(CircleShape),
                    elevation = null,
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.color_common_clear),
                        contentColor = colorResource(id = R.color.black_overlay)
                    ),
                    contentPadding = PaddingValues(1.dp)
                ) {
                    // The close string is the icon's content description, so accessibility
                    // services announce the button as a close action.
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.c_j0027_icon_common_close_02_xxx),
                        contentDescription = stringResource(id = R.string.button_close),
                        tint = colorResource(id = R.color.common_white)
                    )
                }
            }
            // This assignment runs on every composition of the expanded branch, so the surrounding
            // area takes the caller-supplied clickableAreaColor for as long as the tooltip stays
            // expanded.
            bgColor.value = clickableAreaColor
        } else {
            // Row holding only the compact button, used when the tooltip is collapsed.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weighted spacer takes all leftover width, so Arrangement.Start has no
                // visible effect and the 48.dp button always ends up at the right end.
                Spacer(Modifier.weight(1f))
                // This collapsed button uses AutoImageReceiveCompactBalloonAction, which is a
                // different handler from the expanded close button.
                Button(
                    onClick = AutoImageReceiveCompactBalloonAction(viewModel, expanded),
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.tooltip_background_green),
                        contentColor = colorResource(id = R.color.common_white)
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // With zero content padding, the 32.dp icon sits inside the 48.dp circle with
                    // an 8.dp margin on each side.
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.c_j0021_icon_camera_32_xxx),
                        contentDescription = stringResource(id = R.string.button_open),
                        modifier = Modifier
                            .width(32.dp)
                            .height(32.dp),
                        tint = colorResource(id = R.color.common_white)
                    )
                }
            }
            // colorResource is a composable call, so this assignment has to stay inside
            // composition. The collapsed state shows the translucent background colour instead of
            // clickableAreaColor.
            bgColor.value = colorResource(id = R.color.common_background_translucent)
        }
    }
}

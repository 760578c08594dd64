package com.elsadex.xapp.ui.compose

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.with
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.BuildConfig
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomButtonElevationNull

/**
 * Shows the auto image receive tooltip as a full-width green strip with a close button. The
 * experimental animation opt-in is needed because AnimatedContent and the `with` transition
 * builder are marked experimental in this Compose version.
 */
@Composable
@ExperimentalAnimationApi
fun AutoImageReceiveToolTip(viewModel: AppMainViewModel) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (viewModel.checkStoragePermission()) {
            viewModel.onTapNotification()
        }
    }

    // colorResource is a composable call, so it is read here and not inside the remember block,
    // whose lambda is not a composable context.
    val greenColor = colorResource(R.color.tooltip_background_green)
    var backgroundColor by remember { mutableStateOf(greenColor) }
    var autoImageReceiveTextExpanded by remember { mutableStateOf(true) }

    Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .clip(RoundedCornerShape(2.dp)),
            color = backgroundColor
    ) {
        // Entering content grows from half its final height while fading in, and leaving content
        // shrinks to half. For example, 80 px of content animates between 40 px and 80 px.
        AnimatedContent(
                targetState = autoImageReceiveTextExpanded,
                transitionSpec = {
                    expandVertically(initialHeight = { it / 2 }) + fadeIn() with
                            shrinkVertically(targetHeight = { it / 2 }) + fadeOut()
                },
                content = {

                    Column {
                        // メッセージ
                        Box(
                            modifier = Modifier
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 13.dp)
                            .fillMaxWidth()
                        ) {
                            // The 40.dp end padding keeps the message clear of the 24.dp close
                            // button aligned at CenterEnd. That leaves a 16.dp gap between them.
                            ClickableText(
                                    text = AnnotatedString(stringResource(id = R.string._10_10_010_1)),
                                    modifier = Modifier.padding(
                                           top = dimensionResource(id = R.dimen.autoImageReceive_padding),
                                           bottom = dimensionResource(id = R.dimen.autoImageReceive_padding),
                                           end = 40.dp
                                    ),
                                    style = TextStyle.Default.copy(
                                            color = colorResource(id = R.color.common_white),
                                            fontSize = dpToSp(14.dp)
                                    ),
                                    onClick = {},
                            )
                            // Closing clears the undetermined auto image receive flag in the view
                            // model.
                            CustomButtonElevationNull(
                                    onClick = {
                                        viewModel.setUndeterminedAutoImageReceiveFlag(false)
                                    },
                                    modifier = Modifier
                                            .size(24.dp)
                                            .align(Alignment.CenterEnd)
                                            .clip(CircleShape),
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                            backgroundColor = colorResource(id = R.color.color_common_clear),
                                            contentColor = colorResource(id = R.color.white_overlay)
                                    ),
                                    contentPadding = PaddingValues(1.dp)
                            ) {
                                Icon(
                                        imageVector = Icons.Outlined.Close,
                                        contentDescription = null
                                )
                            }
                        }
                    }
                }
        )

    }
}

/**
 * Shows a black tooltip asking for notification permission. Tapping the text opens the system
 * notification settings for this app.
 */
@Composable
fun AutoImageNotificationToolTip(viewModel: AppMainViewModel) {
    // Runs whenever the user comes back from the settings screen, whatever the result code is. It
    // clears both the undetermined flag and the flag that shows this tooltip.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.setUndeterminedAutoImageNotificationFlag(false)
        viewModel.setShowNotificationPermissionToolTip(false)
    }

    // clip comes after padding, so the 2.dp rounded corners apply to the inset strip and not to
    // the full width.
    Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .clip(RoundedCornerShape(2.dp)),
            color = colorResource(id = R.color.tooltip_background_black)
    ) {
            // メッセージ
            Box(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 13.dp)
                        .fillMaxWidth()
            ) {
                // The end padding works as in the receive tooltip: it reserves room for the 24.dp
                // close button on the right.
                ClickableText(
                        text = AnnotatedString(stringResource(id = R.string._10_60_001)),
                        modifier = Modifier.padding(
                                top = dimensionResource(id = R.dimen.autoImageReceive_padding),
                                bottom = dimensionResource(id = R.dimen.autoImageReceive_padding),
                                end = 40.dp
                        ),
                        style = TextStyle.Default.copy(
                                color = colorResource(id = R.color.common_white),
                                fontSize = dpToSp(14.dp)
                        ),
                        onClick = {
                           launcher.launch(
                                Intent(
                                        Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                ).apply {
                                    // EXTRA_APP_PACKAGE selects which app's notification page the
                                    // settings screen opens. APPLICATION_ID is the package of the
                                    // build being run.
                                    putExtra(
                                            Settings.EXTRA_APP_PACKAGE,
                                            BuildConfig.APPLICATION_ID
                                    )
                                }
                            )
                        },
                )
                // Closing clears only the undetermined notification flag. The show-tooltip flag is
                // cleared only when the user returns from settings.
                CustomButtonElevationNull(
                        onClick = {
                            viewModel.setUndeterminedAutoImageNotificationFlag(false)
                        },
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterEnd)
                            .clip(CircleShape),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(id = R.color.color_common_clear),
                                contentColor = colorResource(id = R.color.white_overlay)
                        ),
                        contentPadding = PaddingValues(1.dp)
                ) {
                    Icon(
                            imageVector = Icons.Outlined.Close,
                            contentDescription = null
                    )
                }
            }

    }
}

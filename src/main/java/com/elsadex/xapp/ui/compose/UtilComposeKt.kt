package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText

@Composable
fun CustomSnackBar(
    snackbarData: SnackbarData,
    modifier: Modifier = Modifier,
    actionColor: Color = SnackbarDefaults.primaryActionColor,
    elevation: Dp = 6.dp,
) {
    // The snackbar is aligned to the bottom of whatever area the caller's modifier gives the Box,
    // so callers control placement through modifier alone.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        // The outer padding keeps the card off the parent's edges; fillMaxWidth then spans the
        // remaining width. Elevation defaults to 6.dp unless the caller overrides it.
        Card(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.snack_bar_padding_between_parents))
                .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            backgroundColor = colorResource(id = R.color.common_toastbackgroundcolor_black),
            elevation = elevation,
        ) {
            // spacedBy inserts the gap only between children, so with no action label there is no
            // trailing space after the text.
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.snack_bar_padding_between_body_and_contents)
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.snack_bar_padding_between_text_and_button)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text takes weight(1f) so it fills whatever width the button leaves; a long
                // message wraps instead of pushing the button off the card. Its vertical padding
                // sets the card's minimum height.
                CustomText(
                    text = snackbarData.message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically)
                        .padding(
                            vertical = dimensionResource(id = R.dimen.snack_bar_padding_between_body_and_contents),
                            horizontal = 0.dp,
                        )
                        .weight(1f, fill = true),
                    color = colorResource(id = R.color.common_white),
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight(integerResource(id = R.integer.font_weight_regular)),
                )
                // The action button is only shown for a non-empty action label
                snackbarData.actionLabel?.let { actionLabel ->
                    if (actionLabel.isNotEmpty()) {
                        // requiredSize pins the button to a fixed square even if the row's
                        // constraints are smaller, so a long label cannot grow it. Zero content
                        // padding and a clear background leave only the label visible inside that
                        // square.
                        CustomButtonElevationNull(
                            onClick = { snackBarActionClick(snackbarData) },
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .requiredSize(
                                    dimensionResource(id = R.dimen.snack_bar_button_size)
                                ),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(id = R.color.color_common_clear)
                            ),
                            contentPadding = PaddingValues(0.dp)

                        ) {
                            // The label colour comes from actionColor, which defaults to the
                            // Material primary action colour.
                            snackBarActionContent(
                                text = actionLabel,
                                color = actionColor
                            )
                        }
                    }
                }
            }
        }
    }
}

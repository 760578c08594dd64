/*
 * Holds thirteen composable lambdas that each take a RowScope, created once through
 * composableLambdaInstance and kept in an object so every use shares the same instance instead of
 * building a new lambda on each composition. Ten of them have empty bodies; lambda_2 and lambda_3
 * each draw one icon, and lambda_13 draws a centred single-line text label. Each is cast to
 * Function3<RowScope, Composer, Int, Unit>, the run-time form of a composable RowScope content
 * lambda, with the Composer and an Int of change flags added. They share no state and read only
 * resources, at the time they are composed.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

    // Row-scoped composable lambdas shared by the camera control screens
    @Suppress("unused", "UNCHECKED_CAST")
    object ComposableSingletonsCameraControlComposeKt {
        /**
         * An empty body, so passing this to a row slot fills that slot with nothing. The first
         * argument is the key the composition runtime uses to tell this lambda apart from the
         * others, and each lambda here has a distinct key.
         */
        internal val lambda_1 = composableLambdaInstance(892096130, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_2 = composableLambdaInstance(-1312441168, false) @Composable { rowScope: RowScope ->
            rowScope.apply {
                // The size is fixed at 24 dp, and a null contentDescription leaves the icon out of
                // accessibility labels.
                Icon(painter = painterResource(id = R.drawable.icon_download_onimage), contentDescription = null, modifier = Modifier.size(24.dp))
            }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_3 = composableLambdaInstance(23592065, false) @Composable { rowScope: RowScope ->
            rowScope.apply {
                // No size is given, so Icon's own default sizing applies, unlike lambda_2. No tint
                // is given, so the icon takes the current content colour.
                Icon(painter = painterResource(id = R.drawable.icon_xmark_circle), contentDescription = null)
            }
        } as Function3<RowScope, Composer, Int, Unit>

        /**
         * Lambdas 4 through 12 are empty in the same way as lambda_1.
         */
        internal val lambda_4 = composableLambdaInstance(1383888215, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_5 = composableLambdaInstance(-558290250, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_6 = composableLambdaInstance(1794498581, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_7 = composableLambdaInstance(1659358157, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_8 = composableLambdaInstance(-222674299, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_9 = composableLambdaInstance(1428156860, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_10 = composableLambdaInstance(-1498621121, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_11 = composableLambdaInstance(1218660264, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_12 = composableLambdaInstance(-331316216, false) @Composable { rowScope: RowScope ->
            rowScope.apply { }
        } as Function3<RowScope, Composer, Int, Unit>

        internal val lambda_13 = composableLambdaInstance(-1581747576, false) @Composable { rowScope: RowScope ->
            rowScope.apply {
                // align(Alignment.CenterVertically) is a RowScope modifier, which is why the body
                // runs inside rowScope.apply. The Column fills the row slot and stacks its child
                // from the top.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // fillMaxHeight followed by wrapContentHeight makes the text take the full
                    // slot height and then measure at its own height, centred vertically within
                    // that space. The font size is read as a Dp dimension and passed through
                    // dpToSp. maxLines = 1 keeps the label on one line.
                    CustomText(
                        text = stringResource(id = R.string._A10_09AK_002),
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = R.dimen.camera_control_red_connected_padding_8),
                                end = dimensionResource(id = R.dimen.camera_control_red_connected_padding_8),
                            )
                            .fillMaxHeight()
                            .wrapContentHeight(),
                        color = colorResource(id = R.color.common_btntext_white),
                        fontSize = dimensionResource(id = R.dimen.camera_control_red_connected_button_font_size).dpToSp(),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        } as Function3<RowScope, Composer, Int, Unit>
    }

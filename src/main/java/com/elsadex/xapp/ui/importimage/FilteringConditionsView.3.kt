package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.lockButton

// Header bar of the filtering conditions screen: a close icon on the left and a title in the middle.
@Composable
fun FilteringConditionsViewHeader(
    viewModel: FilteringConditionsViewModel,
    navController: NavHostController,
    importImageViewModel: ImportImageViewModel,
    view: FilteringConditionsView,
) {
    // Only the top corners are rounded; the bottom edge stays square so the header joins the
    // content below it.
    Row(
        modifier = Modifier
            .height(56.dp)
            .clip(
                shape = RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 20.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(
                color = colorResource(R.color.common_background_white)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading slot takes weight 1 so it splits the leftover width evenly with the trailing
        // slot; the close icon stays at the start.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 56.dp touch box matches the bar height, giving the 24.dp icon a full-height tap
            // target.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clickable {
                        // The cancel action runs only when view.lockButton() returns true, so a
                        // tap it rejects does nothing.
                        if (view.lockButton()) {
                            onClickCancelFilteringConditions(
                                viewModel,
                                importImageViewModel,
                                navController
                            )
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // No content description is set, so accessibility services get no label for this
                // close icon.
                Image(
                    painter = painterResource(R.drawable.icon_xmark),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title depends on the current connection: ConnectType.KUsb gets its own string, every
            // other connect type shares the other one.
            val resId = when (viewModel.controlFFIR.currentConnectType) {
                ConnectType.KUsb -> R.string._11_32_001
                else -> R.string._11_02A_040
            }
            CustomText(
                text = stringResource(resId),
                fontWeight = FontWeight.Bold,
                color = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(16.dp),
            )
        }
        // Empty trailing slot with the same weight as the leading slot, so the unweighted title
        // row sits centred between two equal-width sides.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
        }
    }
}

/*
 * Shows the connection screen's header title inside CommonHeaderTitle, in bold white on a single
 * line, using the label of the first entry in the view model's menu items.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText

class ConnectionHeaderTitle(private val viewModel: AppMainViewModel) : @Composable ()-> Unit {

    @Composable
    override fun invoke() {
        CommonHeaderTitle {
            CustomText(
                text = stringResource(viewModel.menuItems[0].stringId),
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.screen_title_padding_start_func_name),
                    bottom = dimensionResource(id = R.dimen.tl_title_bottom_padding)
                ),
                color = colorResource(id = R.color.common_white),
                fontSize = dpToSp(dp = dimensionResource(id = R.dimen.custom_header_font_size_24)),
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}

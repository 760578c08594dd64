/*
 * Builds the equipment list screen header from composable pieces: a bold white title placed in the
 * common left header slot, and an empty composable placed in the common title slot. The RowScope
 * lambdas lambda2 and lambda4 are the forms meant to be placed inside a header row, each wrapping
 * one of the plain lambdas.
 */
package com.elsadex.xapp.ui.equipment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

val lambda1 = @Composable {
    val context = LocalContext.current
    // The title comes from a string resource, and the font size is taken from a dimension resource
    // and turned into sp with dpToSp.
    CustomText(
        text = context.getString(R.string._Glossary_049),
        modifier = Modifier.padding(start = dimensionResource(id = R.dimen.screen_title_padding_start_func_name), bottom = dimensionResource(id = R.dimen.equipment_list_header_title_bottom_padding)),
        color = colorResource(id = R.color.common_white),
        fontSize = dimensionResource(id = R.dimen.custom_header_font_size_24).dpToSp(),
        fontWeight = FontWeight.Bold
    )
}

val lambda2: @Composable RowScope.() -> Unit = @Composable {
    CommonHeaderLeft(lambda1)
}

// Empty header title content
val lambda3 = @Composable {
}

val lambda4: @Composable RowScope.() -> Unit = @Composable {
    CommonHeaderTitle(lambda3)
}

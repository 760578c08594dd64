/*
 * Draws the cancel button's label, taking the text from PermitConfirmScreenData.cancelButtonTitle
 * and the colour given at construction.
 */
package com.elsadex.xapp.ui.permit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.R
import com.elsadex.xapp.common.PermitConfirmScreenData
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

// ===========================================================================================================
// ======================================================= CLASS =============================================
// ===========================================================================================================

class PermitConfirmCancelButtonText(
    private val data: PermitConfirmScreenData,
    private val cancelButtonColor: Color
) {

    /**
     * Because invoke is an operator taking a RowScope, an instance can be called like a composable
     * function from inside row content. The rowScope argument itself is not read.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {

        // The vertical padding and the font size both come from dimension resources. The font size
        // resource is a dp value, and dpToSp converts it to the sp unit that text sizing needs.
        // The label is centred and drawn in medium weight.
        CustomText(
            text = data.cancelButtonTitle,
            modifier = Modifier.padding(
                vertical = dimensionResource(R.dimen.permit_confirm_button_title_vertical_padding)
            ),
            color = cancelButtonColor,
            fontSize = dpToSp(dp = dimensionResource(R.dimen.permit_confirm_button_title_font_size)),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

// Shows the last vital sync date, or the pairing date for equipment without vital support.
@Composable
fun VitalSyncViewCell(viewModel: EquipmentDetailViewModel, modifier: Modifier) {
    val equipmentDetailView = viewModel.equipmentDetailView.observeAsState()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(id = R.drawable.icon_bluetooth_disable),
            modifier = Modifier
                .padding(end = dimensionResource(id = R.dimen.padding_4))
                .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_20)),
            contentDescription = null,
        )
        // Falls back to "-" when the view state has not been emitted yet (null), so the cell
        // always renders text.
        val displayEquipmentDate = equipmentDetailView.value?.let {
            when {
                it.isSupportVital -> {
                    // Zero means no sync has happened; it shows the localized status string
                    // instead of a 1970 date.
                    if (it.syncDateTime != 0L) {
                        // The value is read as epoch seconds, not milliseconds, and is converted
                        // to the device's current time zone, so the shown date changes if the user
                        // changes zones.
                        val syncDateTime = ZonedDateTime.ofInstant(
                            Instant.ofEpochSecond(it.syncDateTime),
                            ZoneId.systemDefault()
                        )
                        Utils.getDisplayEquipmentDate(
                            syncDateTime,
                            Utils.DATE_FORMAT_SYNC_EQUIPMENT,
                            false
                        )
                    } else {
                        // Read from the application context rather than the composable's context,
                        // so it follows the app's locale setup, not any local override.
                        MainApplication.context.getString(R.string._EquipmentStatus_06_001)
                    }
                }

                else -> {
                    // pairingDateTime is a Float compared against 0F; a Float holds epoch seconds
                    // only to about 128-second steps at current values, so the shown time can be
                    // off by up to that much.
                    if (it.pairingDateTime != 0F) {
                        val pairingDateTime = ZonedDateTime.ofInstant(
                            Instant.ofEpochSecond(it.pairingDateTime.toLong()),
                            ZoneId.systemDefault()
                        )
                        Utils.getDisplayEquipmentDate(
                            pairingDateTime,
                            Utils.DATE_FORMAT_SYNC_EQUIPMENT,
                            false
                        )
                    } else {
                        "-"
                    }
                }
            }
        } ?: "-"
        CustomText(
            text = displayEquipmentDate,
            fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_14)),
            color = colorResource(id = R.color.common_text_grey)
        )
    }
}

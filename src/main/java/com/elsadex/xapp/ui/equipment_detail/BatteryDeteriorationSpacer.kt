/*
 * Draws the equipment_detail_spacer_height_16 spacer with the common_background_white2 color below
 * the battery deterioration section. It reads the detail view from a Compose State, so a change to
 * that State makes the check run again.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.elsadex.xapp.R
import com.elsadex.xapp.model.dao.EquipmentDetailView

class BatteryDeteriorationSpacer(
    private val equipmentDetail: State<EquipmentDetailView?>
) : @Composable (LazyItemScope) -> Unit {
    /**
     * A null detail and a syncDateTime of 0L both count as unsynced and show the spacer. A synced
     * detail shows it only when at least one of the six battery age fields is non-null; if all are
     * null, nothing is drawn.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // 未同期、またはいずれかのバッテリー劣化情報がある場合に余白を表示
        if ((equipmentDetail.value?.syncDateTime ?: 0L) == 0L) {
            Spacer(R.dimen.equipment_detail_spacer_height_16, R.color.common_background_white2)
        } else if (equipmentDetail.value?.batteryAgeBody != null ||
            equipmentDetail.value?.batteryAgeBodyRight != null ||
            equipmentDetail.value?.batteryAgeBodyLeft != null ||
            equipmentDetail.value?.batteryAgeGrip != null ||
            equipmentDetail.value?.batteryAgeGripRight != null ||
            equipmentDetail.value?.batteryAgeGripLeft != null
        ) {
            Spacer(R.dimen.equipment_detail_spacer_height_16, R.color.common_background_white2)
        }
    }
}

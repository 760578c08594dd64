/*
 * Builds the equipment detail list as a LazyListScope lambda, adding one item per section in a
 * fixed top-to-bottom order. The sections run from notice, camera info, overview, model info and
 * memo, through the detailed info title and body, to the mechanical shutter and battery
 * deterioration with their bottom margins, and then sensor cleaning. Each item is keyed by its
 * EquipmentDetailDisplayIndex value, and the maintenance button is added last only when both
 * maintenance checks on the view model pass.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.elsadex.xapp.model.dao.EquipmentDetailView

class EquipmentDetailLazyColumnBuilder(
    private val viewModel: EquipmentDetailViewModel,
    private val equipmentDetail: State<EquipmentDetailView?>,
    private val lazyListState: LazyListState
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // お知らせ
            with(EquipmentDetailDisplayIndex.Notice.value) {
                item(key = this) {
                    // The cell object is created inside the item content without remember, so a
                    // new instance is built on each composition of this item and invoked at once.
                    VitalNoticeCellItem(viewModel, lazyListState).run { invoke() }
                }
            }

            // カメラ情報
            with(EquipmentDetailDisplayIndex.CameraInfo.value) {
                item(key = this) {
                    VitalCameraInfoCellItem(viewModel).run { invoke() }
                }
            }

            // 概要
            with(EquipmentDetailDisplayIndex.Overview.value) {
                item(key = this) {
                    VitalOverviewCellItem(viewModel, lazyListState).run { invoke() }
                }
            }

            with(EquipmentDetailDisplayIndex.ModelInfo.value) {
                item(key = this) {
                    VitalModelInfoCellItem(viewModel).run { invoke() }
                }
            }

            // メモ
            with(EquipmentDetailDisplayIndex.Memo.value) {
                item(key = this) {
                    VitalMemoCellItem(viewModel).run { invoke() }
                }
            }

            // 詳細情報タイトル
            with(EquipmentDetailDisplayIndex.DetailedInfoTitle.value) {
                item(key = this) {
                    vitalDetailedInfoTitleItem()
                }
            }

            // 詳細情報
            with(EquipmentDetailDisplayIndex.DetailedInfo.value) {
                item(key = this) {
                    VitalDetailedInfoCellItem(viewModel).run { invoke() }
                }
            }

            with(EquipmentDetailDisplayIndex.DetailedInfoBottomMargin.value) {
                item(key = this) {
                    detailSpacerItem()
                }
            }

            // 機械式シャッター耐性
            with(EquipmentDetailDisplayIndex.MechanicalShutter.value) {
                item(key = this) {
                    VitalMechanicalShutterCellItem(equipmentDetail, viewModel).run { invoke() }
                }
            }

            with(EquipmentDetailDisplayIndex.MechanicalShutterBottomMargin.value) {
                item(key = this) {
                    detailSpacerItem2()
                }
            }

            // バッテリー劣化
            with(EquipmentDetailDisplayIndex.BatteryDeterioration.value) {
                item(key = this) {
                    VitalBatteryDeteriorationCellItem(equipmentDetail, viewModel).run { invoke() }
                }
            }

            // This margin item is always added, but BatteryDeteriorationSpacer may draw nothing,
            // leaving an empty item after the battery section.
            with(EquipmentDetailDisplayIndex.BatteryDeteriorationBottomMargin.value) {
                item(key = this) {
                    // Here this is the LazyItemScope of the item, passed to the spacer's invoke.
                    BatteryDeteriorationSpacer(equipmentDetail).invoke(this)
                }
            }

            // センサークリーニング
            with(EquipmentDetailDisplayIndex.SensorCleaning.value) {
                item(key = this) {
                    VitalSensorCleaningCellItem(viewModel).run { invoke() }
                }
            }

            // メンテナンス
            if (viewModel.isSupportMaintenance() &&
                viewModel.isFujiFilmCameraLens(equipmentDetail.value?.seriesName ?: "")
            ) {
                // This condition runs each time the builder runs and reads equipmentDetail.value
                // directly. A null detail or null seriesName passes an empty string to
                // isFujiFilmCameraLens.
                with(EquipmentDetailDisplayIndex.Maintenance.value) {
                    item(key = this) {
                        VitalMaintenanceButtonCellItem(viewModel).run { invoke() }
                    }
                }
            }
        }
    }
}

package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.elsadex.xapp.model.dao.EquipmentDetailView

class EquipmentDetailLazyColumnBuilder(
    private val viewModel: EquipmentDetailViewModel,
    private val equipmentDetail: State<EquipmentDetailView?>,
    private val lazyListState: LazyListState
) : LazyListScope.() -> Unit {
    /**
     * Items are emitted in a fixed order; each key comes from EquipmentDetailDisplayIndex, so keys
     * must stay unique across entries or LazyColumn will reject them.
     */
    override fun invoke(scope: LazyListScope) {
        val lazyColumn = scope

        with(lazyColumn) {
            // お知らせ
            with(EquipmentDetailDisplayIndex.Notice.value) {
                // Using the index value as the key keeps each section's identity stable when the
                // maintenance item appears or disappears.
                item(key = this) {
                    NoticeItem(viewModel, lazyListState).invoke()
                }
            }

            // カメラ情報
            with(EquipmentDetailDisplayIndex.CameraInfo.value) {
                item(key = this) {
                    CameraInfoItem(viewModel).invoke()
                }
            }

            // 概要
            with(EquipmentDetailDisplayIndex.Overview.value) {
                item(key = this) {
                    OverviewItem(viewModel, lazyListState).invoke()
                }
            }

            with(EquipmentDetailDisplayIndex.ModelInfo.value) {
                item(key = this) {
                    ModelInfoItem(viewModel).invoke()
                }
            }

            // メモ
            with(EquipmentDetailDisplayIndex.Memo.value) {
                item(key = this) {
                    MemoItem(viewModel).invoke()
                }
            }

            // 詳細情報タイトル
            with(EquipmentDetailDisplayIndex.DetailedInfoTitle.value) {
                item(key = this) {
                    DetailedInfoTitle().invoke()
                }
            }

            // 詳細情報
            with(EquipmentDetailDisplayIndex.DetailedInfo.value) {
                item(key = this) {
                    DetailedInfoItem(viewModel).invoke()
                }
            }

            // Margins are separate keyed items so each can be addressed by its own index,
            // independent of the section above it.
            with(EquipmentDetailDisplayIndex.DetailedInfoBottomMargin.value) {
                item(key = this) {
                    DetailedInfoBottomMargin().invoke()
                }
            }

            // 機械式シャッター耐性
            with(EquipmentDetailDisplayIndex.MechanicalShutter.value) {
                item(key = this) {
                    MechanicalShutterItem(equipmentDetail, viewModel).invoke()
                }
            }

            with(EquipmentDetailDisplayIndex.MechanicalShutterBottomMargin.value) {
                item(key = this) {
                    MechanicalShutterBottomMargin().invoke()
                }
            }

            // バッテリー劣化
            with(EquipmentDetailDisplayIndex.BatteryDeterioration.value) {
                item(key = this) {
                    BatteryDeteriorationItem(equipmentDetail, viewModel).invoke()
                }
            }

            with(EquipmentDetailDisplayIndex.BatteryDeteriorationBottomMargin.value) {
                item(key = this) {
                    // Unlike the other items, this one takes the item scope explicitly because the
                    // spacer is typed as a LazyItemScope extension.
                    BatteryDeteriorationSpacer(equipmentDetail).invoke(this)
                }
            }

            // センサークリーニング
            with(EquipmentDetailDisplayIndex.SensorCleaning.value) {
                item(key = this) {
                    SensorCleaningItem(viewModel).invoke()
                }
            }

            // メンテナンス
            if (viewModel.isSupportMaintenance &&
                viewModel.isFujiFilmCameraLens(equipmentDetail.value?.seriesName ?: "")
            ) {
                // This is the last item, so leaving it out shifts no earlier positions.
                with(EquipmentDetailDisplayIndex.Maintenance.value) {
                    item(key = this) {
                        MaintenanceItem(viewModel).invoke()
                    }
                }
            }
        }
    }
}

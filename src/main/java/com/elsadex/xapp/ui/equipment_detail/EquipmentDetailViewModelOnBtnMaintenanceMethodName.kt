package com.elsadex.xapp.ui.equipment_detail

// メソッド名取得用(EquipmentDetailViewModel.onBtnMaintenance)
class EquipmentDetailViewModelOnBtnMaintenanceMethodName internal constructor()

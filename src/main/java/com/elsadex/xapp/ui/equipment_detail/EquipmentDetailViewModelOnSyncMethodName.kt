package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(EquipmentDetailViewModel.onSync)
 */
class EquipmentDetailViewModelOnSyncMethodName internal constructor()

package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(EquipmentDetailViewModel.getVitalFile)
 */
class EquipmentDetailViewModelGetVitalFileMethodName internal constructor()

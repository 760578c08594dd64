package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(EquipmentDetailViewModel.bleApStateNotic)
 */
class EquipmentDetailViewModelBleApStateNoticMethodName internal constructor()

package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(EquipmentDetailViewModel.getDisplayPattern)
 */
class EquipmentDetailViewModelGetDisplayPatternMethodName internal constructor()

package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(EquipmentDetailViewModel.notifyAllEvent)
 */
class EquipmentDetailViewModelNotifyAllEventMethodName internal constructor()

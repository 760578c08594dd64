package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(EquipmentDetailViewModel.bleConnectedStatusNotic)
 */
class EquipmentDetailViewModelBleConnectedStatusNoticMethodName internal constructor()

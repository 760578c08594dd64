package com.elsadex.xapp.ui.equipment_detail

// メソッド名取得用(EquipmentDetailViewModel.onBtnFWUpdate)
class EquipmentDetailViewModelOnBtnFWUpdateMethodName internal constructor()

package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(機械式シャッター (お知らせ) Close ボタン押下)
 */
class EquipmentDetailViewModelOnBtnMechanicalShutterNoticeCloseMethodName internal constructor()

package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(センサークリーニング (お知らせ) Close ボタン押下)
 */
class EquipmentDetailViewModelOnBtnSensorCleaningNoticeCloseMethodName internal constructor()

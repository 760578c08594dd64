package com.elsadex.xapp.ui.equipment_detail

/**
 * メソッド名取得用(累計撮影枚数 (お知らせ) Close ボタン押下)
 */
class EquipmentDetailViewModelOnBtnTotalNumberOfShotsNoticeCloseMethodName internal constructor()

package com.elsadex.xapp.common

/**
 * カメラ、レンズ、アクセサリのフィルタ条件を保持するデータクラス。
 *
 * listCount          : カメラ情報取得リスト件数
 * typeCalcConditionList  : COLUMNフィルタ条件リスト（ParamType キーのリスト）
 * cameraFilterList   : カメラ用フィルタ リスト（CalcOperatorType, param1(ParamType), param2(詳細フィルタ値)）
 * lensFilterList     : レンズ用フィルタ リスト
 * accessoryFilterList: アクセサリ用フィルタ リスト
 */
data class EquipmentFilter(
    val listCount: Int,
    val typeCalcConditionList: List<Int>,
    val cameraFilterList: List<Triple<CalcOperatorType, UByte, ULong>>,
    val lensFilterList: List<Triple<CalcOperatorType, UByte, ULong>>,
    val accessoryFilterList: List<Triple<CalcOperatorType, UByte, ULong>>,
)

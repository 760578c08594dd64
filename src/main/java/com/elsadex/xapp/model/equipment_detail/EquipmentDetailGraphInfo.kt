package com.elsadex.xapp.model.equipment_detail

/**
 * 機材明細画面のグラフ情報のデータクラス
 * [graphType]グラフ表示種別
 * [minValueOfGraph]グラフの最小値
 * [middleValueOfGraph]グラフの中間値
 * [maxValueOfGraph]グラフの最大値
 * [ratioOfGraph]グラフの比率
 */
data class EquipmentDetailGraphInfo(
    var graphType: EquipmentDetailGraphType = EquipmentDetailGraphType.MarginUpperLimit,
    var minValueOfGraph: Int = 0,
    var middleValueOfGraph: Int = 0,
    var maxValueOfGraph: Int = 0,
    var ratioOfGraph:Float = 0f
)

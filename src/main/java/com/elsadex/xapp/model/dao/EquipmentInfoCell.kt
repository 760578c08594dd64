package com.elsadex.xapp.model.dao

// 機材一覧の表示に必要なパラメータ
data class EquipmentInfoCell(
    var equipmentId: Long,
    var equipmentCategory: String,
    var isFujiFilmEquipment: Boolean,
    var imagePath: String,
    var isAutoEquipment: Boolean,
    var equipmentName: String,
    var modelName: String,
    var seriesName: String,
    var equipmentMemo: String,
    var order: Long,
    var isNotice: Boolean = false
)

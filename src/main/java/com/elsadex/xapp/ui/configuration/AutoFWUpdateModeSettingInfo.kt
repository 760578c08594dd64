package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.model.entity.AutoFWUpdateMode

/****************************************************************************/
/*
データ定義：バインドデータ
*/
data class AutoFWUpdateModeSettingInfo(
    var title: Int,
    var value: AutoFWUpdateMode
)

package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.R
import com.elsadex.xapp.model.entity.AutoFWUpdateMode

/****************************************************************************/
/*
データ定義：バインドデータ
*/
data class AutoFWUpdateModeSettingInfo(
    var title: Int,
    var value: AutoFWUpdateMode
)

// 自動更新の優先接続先の選択肢（表示順）。タイトルは AutoFWUpdateViewModel.convertModeTitleToMode と対になる
val autoFWUpdateModeSettingInfo = listOf(
    AutoFWUpdateModeSettingInfo(R.string._50_18A_006, AutoFWUpdateMode.AllNetwork),
    AutoFWUpdateModeSettingInfo(R.string._50_18A_007, AutoFWUpdateMode.WiFiOnly),
    AutoFWUpdateModeSettingInfo(R.string._50_18A_008, AutoFWUpdateMode.NotUse),
)

// 設定一覧の行に表示する現在値のタイトル
val autoFWUpdateModeSettingInfoSub = autoFWUpdateModeSettingInfo

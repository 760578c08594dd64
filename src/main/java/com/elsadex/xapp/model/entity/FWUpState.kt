/*
 * Firmware update states, each carrying a distinct Int code from 1 to 3.
 */
package com.elsadex.xapp.model.entity

/**
 * ファームウェア更新状態
 */
enum class FWUpState(val value: Int){
    FWUp_None(1),
    FWUp_Exist(2),
    FWUp_Exist_No_Tooltip(3)
}

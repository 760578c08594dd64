/*
 * Acts as a function object that builds a new CustomIndicator for the given Context on each call.
 */
package com.elsadex.xapp.ui.equipment

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

/**
 * 機材一覧画面のインジケーター生成
 */
object EquipmentListViewIndicatorFactory : (Context) -> CustomIndicator {
    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }
}

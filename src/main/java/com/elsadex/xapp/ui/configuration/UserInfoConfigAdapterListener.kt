package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.UserInfoRowItem

/**
 * UserInfoConfigAdapterの情報を取得する
 */
interface UserInfoConfigAdapterListener {
    // 表示アイテム数
    fun getItemCount(): Int
    // セルの表示形式を返す
    fun getItemViewType(position : Int): Int
    // アイテムを返す
    fun getItem(position : Int): UserInfoRowItem
    // セルをタップしたとき
    fun onItemClick(position:Int)
}

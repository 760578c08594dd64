package com.elsadex.xapp.common

// 数値比較結果
enum class NumCompareResult (val rawValue: Int) {

    // 等しい
    Equal(0),

    // 大きい
    Big(1),

    // 小さい
    Small(-1),

    // エラー
    Failure(99),
}

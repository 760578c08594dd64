package com.elsadex.xapp.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// ページドットの直径タイプ
enum class PageDotType(val value: Dp) {

    // 何も表示しない
    None(0.dp),

    // 現在のページドット
    Current(6.dp),

    // 隣接のページドット
    Middle(4.dp),

    // 隣接のさらに隣のページドットの直径
    Minimum(3.dp)
}

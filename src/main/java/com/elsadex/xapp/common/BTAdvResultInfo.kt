package com.elsadex.xapp.common

/**
 * BTAdvインテントのResult格納データ
 *
 * @param shortSerialNumber 商品シリアル
 * @param productName 商品名
 */
data class BTAdvResultInfo(
    var shortSerialNumber: String = "",
    var productName: String = ""
)

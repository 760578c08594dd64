package com.elsadex.xapp.common.entity

/**
 * One row of product_folder_info: a product name and the folder made for it.
 */
data class ProductFolderInfo(
    val productName: String,
    val folderName: String
)

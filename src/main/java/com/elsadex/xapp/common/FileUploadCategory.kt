/*
 * Names upload categories, each carrying a fixed string value.
 */
package com.elsadex.xapp.common

/**
 * 指定バケットにアップロードする際に使用するカテゴリ
 */
enum class FileUploadCategory(val value: String) {
    PRINTS_GIFTS("PrintsGifts")
}

/*
 * Two menu kinds, Layout and Sort, with no extra data; their ordinals follow declaration order.
 */
package com.elsadex.xapp.model.importimage

/**
 * 画像取り込み画面のケバブメニューの種類
 */
enum class ImportImageKebabMenuType {
    Layout, Sort
}

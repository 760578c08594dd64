/*
 * Returns null for any item, so lazy items fall back to positional keys.
 */
package com.elsadex.xapp.ui.configuration

/**
 * 設定画面 項目null key
 *
 */
object ConfigurationItemsNullKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}

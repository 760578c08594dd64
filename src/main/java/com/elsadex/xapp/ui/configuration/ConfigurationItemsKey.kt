package com.elsadex.xapp.ui.configuration

/**
 * 設定画面 項目key
 * @property key Function1<Any?, Any?>
 * @property items List<Any?>
 */
class ConfigurationItemsKey(private val key: (item: Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Maps a list position to the key of the item at that position. An index outside items throws.
     */
    override fun invoke(index: Int) = key(items[index])
}

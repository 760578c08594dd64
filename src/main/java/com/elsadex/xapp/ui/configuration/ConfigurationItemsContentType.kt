package com.elsadex.xapp.ui.configuration

/**
 * 設定画面 項目content type
 * @property contentType Function1<Any?, Any?>
 * @property items List<Any?>
 */
class ConfigurationItemsContentType(
        private val contentType: (item: Any?) -> Any?,
        private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Resolves an index to the item's content type through the given mapper. The index must be
     * within items.
     */
    override fun invoke(index: Int): Any? =
            contentType(items[index])
}

/*
 * Reports the language code from Utils.getLanguageCode(true) as LANGUAGE_SETTING, starting from
 * "NotRegistered".
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.common.Utils

/**
 * OS言語設定
 */
object OsLanguageSetting : BaseUserProperty("LANGUAGE_SETTING", "NotRegistered") {
    override fun refresh() {
        // Firebaseへユーザープロパティを送信
        update(Utils.getLanguageCode(true))
    }
}

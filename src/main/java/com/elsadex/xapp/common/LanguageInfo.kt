package com.elsadex.xapp.common

/** Language information */
data class LanguageInfo(
        /** Display language name (ResourceId) */
        var languageTitle: Int,
        /** Display language code */
        var languageCode: LanguageType
)

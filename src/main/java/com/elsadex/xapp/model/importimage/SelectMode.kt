package com.elsadex.xapp.model.importimage

/// Select mode
enum class SelectMode {
    /// Individual select
    SelectOne,
    /// Section select mode
    SelectSection,
    /// Select all mode
    SelectAll
}

package com.elsadex.xapp.common.firebase.analytics

// const value
// ファームウェア更新系画面IDに付与する共通文字
const val FWUpdateScreenCommonID: String = "16-"

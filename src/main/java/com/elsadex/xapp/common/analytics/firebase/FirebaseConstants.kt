package com.elsadex.xapp.common.analytics.firebase

/*
  文字列連結で使用するので最後の区切り文字を含む
 */
const val FWUpdateScreenCommonID = "16-"

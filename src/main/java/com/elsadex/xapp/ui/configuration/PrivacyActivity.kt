package com.elsadex.xapp.ui.configuration

/** ScreenTitleViewの高さ (コンフィグレーションから参照された場合) */
const val screenTitleViewHeightFromConfiguration = 88
/** ScreenTitleViewの高さ (初回ステップから参照された場合) */
const val screenTitleViewHeightFromFirstStep = 56

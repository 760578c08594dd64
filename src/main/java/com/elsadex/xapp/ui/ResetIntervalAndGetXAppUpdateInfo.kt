package com.elsadex.xapp.ui

import com.elsadex.xapp.model.common.XAppUpdateModel

/**
 * インターバルをリセットしてXAppアップデート情報を取得
 */
internal fun resetIntervalAndGetXAppUpdateInfo() = XAppUpdateModel.instance.retryGetXAppUpdateInfo(isResetInterval = true)

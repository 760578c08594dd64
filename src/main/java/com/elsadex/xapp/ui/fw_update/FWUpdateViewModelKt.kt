package com.elsadex.xapp.ui.fw_update

import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * ViewModelのextensionで、Applicationのコンテキストを取得するためのプロパティ
 * @receiver ViewModel
 */
internal val AndroidViewModel.context: Context
    get() = this.getApplication()

/*
 * Gives any AndroidViewModel a getContext extension that returns its Application cast to Context.
 */
@file:JvmName("AutoImageReceiveViewModelKt")

package com.elsadex.xapp.ui.auto_image_receive

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

internal fun AndroidViewModel.getContext(): Context =
    getApplication<Application>() as Context

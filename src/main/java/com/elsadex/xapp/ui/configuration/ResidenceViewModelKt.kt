/*
 * Gives any AndroidViewModel its Application as a Context, for example for string lookups during
 * logout.
 */
@file:JvmName("ResidenceViewModelKt")

package com.elsadex.xapp.ui.configuration

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

internal fun AndroidViewModel.getContext(): Context = getApplication<Application>()

/*
 * Gives any AndroidViewModel a context property that returns its Application.
 */
package com.elsadex.xapp.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

internal val AndroidViewModel.context: Context
  get() = getApplication<Application>()

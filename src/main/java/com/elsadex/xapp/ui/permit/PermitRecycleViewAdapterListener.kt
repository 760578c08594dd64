/*
 * Lets PermitRecycleViewAdapter pass a tapped row's check-permission Button to its owner.
 */
package com.elsadex.xapp.ui.permit

import android.widget.Button

interface PermitRecycleViewAdapterListener {
  fun notifyDidTapCheckPermission(button: Button)
}

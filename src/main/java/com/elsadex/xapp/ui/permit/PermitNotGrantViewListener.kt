/*
 * Events PermitNotGrantView sends out; both methods default to doing nothing.
 */
package com.elsadex.xapp.ui.permit

import android.widget.Button

interface PermitNotGrantViewListener {
  fun didUpdateState(button: Button) {}

  fun didTapCompleteButton() {}
}

/*
 * RecyclerView holder that binds nothing; its row shows only what its layout inflates.
 */
package com.elsadex.xapp.ui.backup_restore

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NoRestoreFileCell(itemView: View) : RecyclerView.ViewHolder(itemView)

/*
 * Holds one row of a restore-file list. It caches the row's views, shows a file name, shows or
 * hides a bottom line, applies a corner background, and forwards presses of its image button to a
 * delegate. The press carries only the button, so the adapter stores the row position in the
 * button's tag with setRestoreFileButtonTag, and the delegate reads that tag back to find the row.
 */
package com.elsadex.xapp.ui.backup_restore

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener

class RestoreTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable; when no delegate is set, presses are dropped.
     */
    var delegate: RestoreTableViewCellListener? = null

    private val btnView: View
    private val btnRestoreFile: ImageButton
    private val bottomLineView: View
    private val displayView: TextView

    // region Life Cycle ///////////////////////////////////////////////////////////////////////////////////////////////

    init {
        // This is the view whose background setCorner replaces.
        btnView = itemView.findViewById(R.id.customLinearLayout1)
        btnRestoreFile = itemView.findViewById(R.id.btnRestoreFile)
        bottomLineView = itemView.findViewById(R.id.bottomLineView)
        displayView = itemView.findViewById(R.id.displayView)

        btnRestoreFile.setSafeClickListener(this::onPushRestoreFileButton)
    }

    // endregion

    // region Event Handlers ///////////////////////////////////////////////////////////////////////////////////////////

    private fun onPushRestoreFileButton(button: ImageButton) {
        // Only the button is passed; its tag holds the position set by setRestoreFileButtonTag.
        delegate?.onPushRestoreFileButton(button)
    }

    // endregion

    // region Public Methods ///////////////////////////////////////////////////////////////////////////////////////////

    fun setHiddenBottomLine(isHidden: Boolean) {
        // GONE also removes the line's space from the layout, whereas INVISIBLE would keep it.
        bottomLineView.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    fun setRestoreFileName(restoreFileName: String) {
        displayView.text = restoreFileName
    }

    fun setRestoreFileButtonTag(position: Int) {
        // Holders are recycled, so this must be called on every bind; otherwise the tag keeps an
        // earlier row's position.
        btnRestoreFile.tag = position
    }

    fun setCorner(cornerType: UiUtils.CornerType) {
        UiUtils.setCornerBackground(btnView, cornerType)
    }

    // endregion
}

/*
 * Feeds a RecyclerView the log-recording setting rows. Row count, view type and row data all come
 * from the listener passed to initAdapter, so initAdapter must run before the list is laid out.
 * Header and Separator share one layout, ItemAll and Item share a checkbox cell, and every other
 * type gets the footer cell. A tap on a checkbox cell does not flip the box here: on finger-up it
 * asks the listener for the opposite state, and the box changes only when that row is bound again.
 */
package com.elsadex.xapp.ui.camera_setting

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.InformationFooterCell
import com.elsadex.xapp.ui.common.UiUtils

class CameraSettingLogRecAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnTouchListener {
    private lateinit var listener: CameraSettingLogRecAdapterListener
    private lateinit var recyclerView: RecyclerView
    /**
     * Adapter position of the row whose touch is in progress, or -1 when none, so only one row can
     * be pressed at a time.
     */
    private var tappingIndex = -1

    override fun getItemCount(): Int {
        // listener is lateinit, so calling this before initAdapter throws.
        return this.listener.count
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types are the ordinals of CameraSettingLogRecRowType, as returned by
        // listener.getType.
        return if (viewType == CameraSettingLogRecRowType.Header.ordinal || viewType == CameraSettingLogRecRowType.Separator.ordinal) {
            val view = inflater.inflate(R.layout.camera_setting_log_rec_table_view, parent, false)
            CameraSettingLogRecTableViewHeaderView(view)
        } else if (viewType == CameraSettingLogRecRowType.ItemAll.ordinal || viewType == CameraSettingLogRecRowType.Item.ordinal) {
            val view = inflater.inflate(R.layout.log_rec_table_view_cell, parent, false)
            LogRecTableViewCell(listener, view)
        } else {
            val view = inflater.inflate(R.layout.information_footer_cell, parent, false)
            InformationFooterCell(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = this.listener.getItem(position)

        if (holder is CameraSettingLogRecTableViewHeaderView) {
            if (item.rowType == CameraSettingLogRecRowType.Header) {
                val baseString = holder.itemView.context.getString(R.string._10_14A_002)
                holder.setTitle(Utils.stringFormatCustom(baseString, holder.itemView.context.getString(R.string._Glossary_019)))
            } else {
                holder.setSeparator(item.height)
            }
        } else if (holder is LogRecTableViewCell) {
            holder.index = position
            // The checkbox mirrors the item's data and is only changed by rebinding.
            holder.checkBox.isChecked = item.isChecked
            holder.setTitle(holder.itemView.context.getString(item.itemId))
            // A descriptionId of 0 means no description; blank text is still set so a reused cell
            // drops its old text.
            if (item.descriptionId ==  0) {
                holder.setDescriptionText("")
            } else {
                holder.setDescriptionText(holder.itemView.context.getString(item.descriptionId))
            }
            holder.itemView.setOnTouchListener(this)
            // A nonzero parentItemId marks a child row: it is indented and enabled only while its
            // parent is checked.
            if (item.parentItemId != 0) {
                holder.setIndent(true)
                holder.setEnabled(item.isCheckedParent)
            } else {
                holder.setIndent(false)
                holder.setEnabled(true)
            }
            holder.hideTopLine(!item.isShowTopLine)
            // A null cornerType falls back to NormalCorner.
            item.cornerType?.let {
                holder.setCorner(it)
            } ?: run {
                holder.setCorner(UiUtils.CornerType.NormalCorner)
            }
        } else if (holder is InformationFooterCell) {
            val arg = holder.itemView.context.getString(item.itemIdArg)
            // The same argument string fills both format arguments.
            holder.setFooterTitle(Utils.formatCustom(holder.itemView.context.getString(item.itemId), arg, arg))
        }
    }

    fun initAdapter(recyclerView: RecyclerView, listener: CameraSettingLogRecAdapterListener) {
        this.recyclerView = recyclerView
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return listener.getType(position)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (view != null) {
            val index = recyclerView.getChildAdapterPosition(view)
            // While another row holds the touch, this row's events are refused by returning false.
            if (tappingIndex != -1 && tappingIndex != index) {
                return false
            }
            motionEvent?.run {
                when (this.action) {
                    ACTION_DOWN -> {
                        tappingIndex = index
                    }
                    ACTION_UP -> {
                        val item = listener.getItem(index)
                        // Example: releasing on a checked item at index 3 sends onItemClick(3,
                        // false); the listener must update the data and refresh the row for the
                        // box to change.
                        listener.onItemClick(index, !item.isChecked)
                        tappingIndex = -1
                    }
                    ACTION_CANCEL -> {
                        // A cancelled gesture frees the row without a click.
                        tappingIndex = -1
                    }
                }
            }
        }
        // Consuming the events keeps later events, such as UP, coming to this row after DOWN;
        // other actions like MOVE change nothing.
        return true
    }
}

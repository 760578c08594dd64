/*
 * A RecyclerView adapter for radio-style settings lists that keeps no rows of its own. The row
 * count, view types and row data are all read from a ConfigCommonAdapterListener on each call, and
 * taps are sent back to it by position. initAdapter must run before the adapter is attached: every
 * override reads the lateinit listener, which throws UninitializedPropertyAccessException while
 * unset. View types are compared with ConfigCommonRowType ordinals, so the listener's
 * getItemViewType has to return those ordinals.
 */
package com.elsadex.xapp.ui.configuration

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigCommonHeaderData
import com.elsadex.xapp.common.ConfigCommonRadioData
import com.elsadex.xapp.common.ConfigCommonRowItem
import com.elsadex.xapp.common.ConfigCommonRowType
import com.elsadex.xapp.databinding.LabelWithRadioButtonCellBinding
import com.elsadex.xapp.ui.common.ConfigurationHeaderCell

/**
 * Supplies the rows of a radio settings list and receives the row taps.
 */
interface ConfigCommonAdapterListener {
    fun onItemClick(position: Int)
    fun getItemCount(): Int
    fun getItem(position: Int): ConfigCommonRowItem
    fun getItemViewType(position: Int): Int
}

/**
 * Adapter of the radio settings lists: header rows and radio rows, read from the listener.
 */
class ConfigCommonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var listener: ConfigCommonAdapterListener

    fun initAdapter(recyclerView: RecyclerView, listener: ConfigCommonAdapterListener) {
        this.recyclerView = recyclerView
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the Header ordinal gets a header cell. Every other view type becomes a radio row,
        // so the item at that position must carry ConfigCommonRadioData.
        if (viewType == ConfigCommonRowType.Header.ordinal) {
            return ConfigurationHeaderCell(inflater.inflate(R.layout.configuration_header_cell, parent, false))
        }
        return LabelWithRadioButtonCell(LabelWithRadioButtonCellBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listener.getItem(position)
        when (holder) {
            is ConfigurationHeaderCell -> {
                // The casts rely on each row's data matching its view type; a mismatch throws
                // ClassCastException.
                val data = item.data as ConfigCommonHeaderData
                holder.setHeaderTitle(data.title)
                holder.setTopMargin(data.topSpace)
                holder.setBottomMargin(data.bottomSpace)
            }
            is LabelWithRadioButtonCell -> {
                val data = item.data as ConfigCommonRadioData
                holder.setRadioButton(data.title, data.isSelected)
                holder.setSubTitle(data.subTitle)
                holder.setBottomLine(data.isLine)
                // The corner is set only when the row gives one; a null cornerType leaves the
                // cell's corner as it is.
                data.cornerType?.let { holder.setCorner(it) }
                // bindingAdapterPosition is read when the tap happens, not when the row is bound,
                // so the listener gets the row's current index even after rows moved.
                holder.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition) }
            }
        }
    }

    override fun getItemCount(): Int = listener.getItemCount()

    override fun getItemViewType(position: Int): Int = listener.getItemViewType(position)
}

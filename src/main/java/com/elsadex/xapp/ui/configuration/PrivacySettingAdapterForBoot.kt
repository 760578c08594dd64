/*
 * Shows a list of privacy setting rows whose count, items and view types all come from the object
 * passed to initAdapter. The same object must implement both PrivacySettingAdapterListener and
 * PrivacySettingTableViewCellListener, so switch toggles go back to it. initAdapter must run
 * before the RecyclerView asks for counts or holders, because the lateinit fields are read by
 * every override. View types are PrivacySettingRowType ordinals: Header and Switch get their own
 * cells, and any other type gets the footer cell.
 */
package com.elsadex.xapp.ui.configuration

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.InformationFooterCell

class PrivacySettingAdapterForBoot: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val className: String = PrivacySettingAdapterForBoot::class.java.simpleName

    private lateinit var recyclerView: RecyclerView
    private lateinit var listener: PrivacySettingAdapterListener
    private lateinit var btnDelegate: PrivacySettingTableViewCellListener

    /**
     * Both casts are on the same object, so an object that lacks either interface throws
     * ClassCastException here.
     */
    fun initAdapter(recyclerView: RecyclerView, listener: Any) {
        this.recyclerView = recyclerView
        this.btnDelegate = listener as PrivacySettingTableViewCellListener
        this.listener = listener as PrivacySettingAdapterListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LogUtil.log(className, "onCreateViewHolder", "----->. viewType=$viewType")

        val inflater = LayoutInflater.from(parent.context)
        // The view type from getType has to match the rowType that getItem returns for that
        // position, because onBindViewHolder casts the holder by rowType and a mismatch throws
        // ClassCastException.
        if (viewType == PrivacySettingRowType.Header.ordinal) {
            val view = inflater.inflate(R.layout.privacy_setting_description_table_view_cell, parent, false)
            return PrivacySettingDescriptionTableViewCell(view)
        }
        else if(viewType == PrivacySettingRowType.Switch.ordinal) {
            val view = inflater.inflate(R.layout.privacy_setting_table_view_cell, parent, false)
            return PrivacySettingTableViewCell(btnDelegate, view)
        }
        // Any other view type, such as Text with ordinal 2, falls through to the footer cell.
        val view = inflater.inflate(R.layout.information_footer_cell, parent, false)
        return InformationFooterCell(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtil.log(className,"onBindViewHolder", "----->.")

        // The cell class is chosen by the item's rowType, not by the holder's actual class.
        val item: PrivacySettingRowItem = listener.getItem(position)
        when(item.rowType) {
            PrivacySettingRowType.Header -> {
                LogUtil.log(className,"onBindViewHolder", "${position}: Header")
                (holder as PrivacySettingDescriptionTableViewCell).setLabelDescription(
                    "${holder.itemView.context.getString(item.itemId)}" + "\n" +
                    "${holder.itemView.context.getString(item.subItemId)}"
                )
            }
            PrivacySettingRowType.Switch -> {
                LogUtil.log(className,"onBindViewHolder", "${position}: Switch")
                (holder as PrivacySettingTableViewCell).setCellInfo(item.itemId, item.isOn)
                (holder as PrivacySettingTableViewCell).setCorner(item.isCorner)
                (holder as PrivacySettingTableViewCell).index = position
            }
            PrivacySettingRowType.Text -> {
                LogUtil.log(className,"onBindViewHolder", "${position}: Text")
                (holder as InformationFooterCell).setFooterSideMargins(16, 16)
                (holder as InformationFooterCell).setFooterTitle(Utils.stringFormatCustom(holder.itemView.context.getString(item.itemId), "${holder.itemView.context.getString(item.subItemId)}"))
                // Only the last row gets the smaller bottom margin. For example, with count 5,
                // position 4 gets 24 and positions 0 to 3 get 32.
                if (position == listener.count-1)
                    (holder as InformationFooterCell).setBottomMargin(24)
                else
                    (holder as InformationFooterCell).setBottomMargin(32)
            }
        }
        LogUtil.log(className,"onBindViewHolder", "<-----.")

    }

    override fun getItemCount(): Int {
        return listener.count
    }

    override fun getItemViewType(position: Int): Int {
        return listener.getType(position)
    }
}

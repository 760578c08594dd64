/*
 * Shows the connection-failure list by asking a ConnectFailedAdapterListener for every count, view
 * type and item, so the adapter keeps no row data of its own. The view type is the ordinal of
 * ConnectFailedRowType: Header, Item and ErrorCodeItem get inflated cells, and any other value
 * gets an empty footer view. Binding reads the item again by position and casts the holder to the
 * class that matches its rowType. Taps on a reason cell's information button come back through
 * ReasonTableViewCellListener and go on to the listener with the button.
 */
package com.elsadex.xapp.ui.camera_connect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.camera_connect.ConnectFailedActivity.ConnectFailedRowType
import com.elsadex.xapp.ui.common.ErrorCodeTableViewCell
import com.elsadex.xapp.ui.common.ReasonTableViewCell
import com.elsadex.xapp.ui.common.ReasonTableViewCellListener
import com.elsadex.xapp.ui.common.RecyclerEmptyView

/**
 * Value passed to the footer's RecyclerEmptyView.setHeight.
 */
private const val CONNECT_FAILED_RECYCLER_VIEW_FOOTER_HEIGHT = 32

class ConnectFailedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ReasonTableViewCellListener {

    /**
     * setListener must be called before the RecyclerView queries the adapter, or getItemCount
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: ConnectFailedAdapterListener

    fun setListener(listener: ConnectFailedAdapterListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return listener.itemCount
    }

    /**
     * The listener must return a ConnectFailedRowType ordinal here; for example, Item.ordinal
     * makes onCreateViewHolder build a ReasonTableViewCell.
     */
    override fun getItemViewType(position: Int): Int {
        return listener.getItemType(position)
    }

    /**
     * 各Viewのインスタンス化
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ConnectFailedRowType.Header.ordinal -> {
                val headerView = inflater.inflate(R.layout.recycler_header_view, parent, false)
                ConnectFailedHeaderViewHolder(headerView)
            }
            ConnectFailedRowType.Item.ordinal -> {
                val itemView = inflater.inflate(R.layout.reason_table_view_cell, parent, false)
                ReasonTableViewCell(itemView)
            }
            ConnectFailedRowType.ErrorCodeItem.ordinal -> {
                val itemView = inflater.inflate(R.layout.error_code_table_view_cell, parent, false)
                ErrorCodeTableViewCell(itemView)
            }
            else -> {
                val footerView = RecyclerEmptyView(parent.context)
                ConnectFailedFooterViewHolder(footerView)
            }
        }
    }

    /**
     * 各Viewのバインド
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listener.getItem(position)
        // Each cast succeeds only if getItem(position).rowType agrees with getItemType(position);
        // a mismatch throws ClassCastException.
        when (item.rowType) {
            ConnectFailedRowType.Header -> {
                (holder as ConnectFailedHeaderViewHolder).setTitle(
                    MainApplication.context.getString(item.itemId)
                )
            }
            ConnectFailedRowType.Item -> {
                (holder as ReasonTableViewCell).setText(
                    MainApplication.context.getString(item.itemId)
                )
                // Holders are reused, so the listener, position and bottom-line flag are set again
                // on every bind.
                holder.listener = this
                holder.setPosition(position)
                holder.setIsShowBottomLine(item.isShowBottomLine)
            }
            ConnectFailedRowType.ErrorCodeItem -> {
                (holder as ErrorCodeTableViewCell).setText(listener.getErrorCodeItemTitle(item.itemId))
                holder.setIsShowBottomLine(item.isShowBottomLine)
            }
            // The footer has nothing to bind, because its look is fixed when the holder is
            // created.
            ConnectFailedRowType.Footer -> {}
        }
    }

    override fun notifyDidTapInformation(button: ImageButton) {
        listener.onPushInfo(button)
    }


    /**
     * リスト表示のヘッダー
     * @param header 対応する　View
     */
    inner class ConnectFailedHeaderViewHolder(header: View) : RecyclerView.ViewHolder(header) {

        private val headerLabel: TextView = header.findViewById(R.id.headerTitleLabel)

        /**
         * リスト表示のヘッダータイトルをセットする
         * @param title ヘッダータイトル
         */
        fun setTitle(title: String) {
            headerLabel.text = title
        }
    }

    /**
     * リストのフッター
     * @param footer 対応する　View
     */
    inner class ConnectFailedFooterViewHolder(footer: RecyclerEmptyView) :
        RecyclerView.ViewHolder(footer) {

        /**
         * Background and height are set once here, since the footer is never rebound with data.
         */
        init {
            footer.setBackgroundResource(R.color.common_background_white)
            footer.setHeight(CONNECT_FAILED_RECYCLER_VIEW_FOOTER_HEIGHT)
        }
    }
}

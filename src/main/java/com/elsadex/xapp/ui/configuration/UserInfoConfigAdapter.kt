/*
 * Lists the rows of the user-information settings screen, taking every count, view type and row
 * from a UserInfoConfigAdapterListener and sending taps back to it. initAdapter must run before
 * the RecyclerView queries the adapter, since both fields are lateinit. Button rows use this
 * adapter as their touch listener, which tracks one pressed row at a time and reports a click on
 * release.
 */
package com.elsadex.xapp.ui.configuration

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.common.UserInfoConfigRowType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.InformationFooterCell

/**
 * ユーザー情報設定画面の一覧
 */
class UserInfoConfigAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    , View.OnTouchListener {

    private lateinit var listener: UserInfoConfigAdapterListener
    private lateinit var recyclerView: RecyclerView
    // Adapter position of the row being held, or -1 when none; lets touches on another row be
    // ignored until the first lifts or cancels.
    private var tappingIndex: Int = -1

    fun initAdapter(
        recyclerView: RecyclerView,
        listener: Any) {
        this.recyclerView = recyclerView
        // Throws ClassCastException if the object does not implement
        // UserInfoConfigAdapterListener.
        this.listener = listener as UserInfoConfigAdapterListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // viewType is compared with UserInfoConfigRowType ordinals, so getItemViewType must return
        // those; any other value gets an InformationFooterCell.
        val holder = if (viewType == UserInfoConfigRowType.Info.ordinal) {
            val view = inflater.inflate(R.layout.user_information_cell, parent, false)

            UserInformationCell(view)
        } else if (viewType == UserInfoConfigRowType.ButtonCell.ordinal) {

            val view = inflater.inflate(R.layout.cell_camera_setting_desc, parent, false)

            UserInfoConfigDescTableViewCell(view)
        } else {

            val view = inflater.inflate(R.layout.information_footer_cell, parent, false)

            InformationFooterCell(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = listener.getItem(position)

        when (item.rowType) {
            UserInfoConfigRowType.Info -> {
                if (holder is UserInformationCell) {
                    holder.setUserName(item.title)
                    holder.setLoginStatusText(item.subTitle)
                }
            }
            UserInfoConfigRowType.ButtonCell -> {
                if (holder is UserInfoConfigDescTableViewCell) {
                    // An empty subTitle shows the title as is; otherwise both are combined by
                    // Utils.formatCustom. Either way cornerType must be non-null or !! throws.
                    if (item.subTitle == "") {
                        holder.setText(item.title, item.isRedText, item.currentValue, item.isClickable)
                        holder.setBottomLine(item.isLine)
                        holder.setCorner(item.cornerType!!)

                    } else {
                        val cellText = Utils.formatCustom(item.title, item.subTitle)
                        holder.setText(cellText, item.isRedText,item.currentValue, item.isClickable)
                        holder.setBottomLine(item.isLine)
                        holder.setCorner(item.cornerType!!)
                    }

                    // A disabled view does not hand touches to its OnTouchListener, so
                    // non-clickable rows never report clicks.
                    holder.itemView.isEnabled = item.isClickable
                    holder.itemView.setOnTouchListener(this)
                }
            }
            else -> {
                if (holder is InformationFooterCell) {
                    holder.setFooterSideMargins(16, 16)
                    holder.setFooterTitle(item.title)
                    // The last row gets the smaller bottom margin, 24 instead of 32.
                    if (position == listener.getItemCount() - 1) {
                        holder.setFooterBottomMargin(USER_INFO_LAST_FOOTER_HEIGHT)
                    } else {
                        holder.setFooterBottomMargin(USER_INFO_FOOTER_HEIGHT)
                    }
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        if (v != null) {
            val position = recyclerView.getChildAdapterPosition(v)
            // While another row is held, touches here are refused by returning false.
            if (tappingIndex != -1) {
                if (tappingIndex != position) {
                    // 他のアイテムが既に押下されている場合
                    return false
                }
            }

            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 初回
                    v.isPressed = true
                    tappingIndex = position
                }
                MotionEvent.ACTION_UP -> {
                    // The click is reported on release, before the pressed state is cleared.
                    listener.onItemClick(position)
                    // 指を離したとき
                    v.isPressed = false
                    tappingIndex = -1
                }
                MotionEvent.ACTION_CANCEL -> {
                    // キャンセルされたとき
                    tappingIndex = -1
                    v.isPressed = false
                }
            }
        }
        // Returning true consumes the event, so the row's own click handling never runs.
        return true
    }

    // 表示アイテム数
    override fun getItemCount() = listener.getItemCount()

    // セルの表示形式
    override fun getItemViewType(position: Int) = listener.getItemViewType(position)
}

/*
 * Shows resize-rate rows in a RecyclerView and gets the count, each item and click handling from a
 * CameraSettingResizeRateAdapterListener. initAdapter must run before the adapter is attached,
 * because both lateinit fields are read during layout and touch handling. Each row's touches come
 * back to this adapter, which tracks one pressed row at a time and reports a click when it is
 * released.
 */
package com.elsadex.xapp.ui.camera_setting

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.UiUtils

class CameraSettingResizeRateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnTouchListener{
    private lateinit var listener: CameraSettingResizeRateAdapterListener

    private lateinit var recyclerView: RecyclerView
    /**
     * A value of -1 means no row is pressed; it is set on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var tappingIndex: Int = -1 // 押下中のインデックスを保持

    override fun getItemCount(): Int {
        return listener.getCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // リサイズレート項目のレイアウトを取得する
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.resize_rate_table_view_cell, parent, false)
        // リサイズレート項目の作成
        return ResizeRateTableViewCell(listener, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resizeRate = listener.getItem(position)
        if (holder is ResizeRateTableViewCell) {
            val resizeRateTableViewCell = holder as ResizeRateTableViewCell

            // セットアップ
            resizeRateTableViewCell.index = position
            resizeRateTableViewCell.setResizeRate(resizeRate)

            // タッチイベントを割り当て
            holder.itemView.setOnTouchListener(this)

            // Position 0 gets the top rounded corner, and position 2 gets the bottom corner with
            // its bottom line hidden; other positions are not changed here.
            when(resizeRateTableViewCell.index){
                0 -> resizeRateTableViewCell.setCorner(UiUtils.CornerType.TopCorner)
                2 -> {
                    resizeRateTableViewCell.setCorner(UiUtils.CornerType.BottomCorner)
                    resizeRateTableViewCell.setBottomLine(false)
                }
            }
        }
    }

    fun initAdapter(recyclerView: RecyclerView, listener: CameraSettingResizeRateAdapterListener) {
        this.recyclerView = recyclerView
        this.listener = listener
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // A null view is consumed without changing the pressed row.
        if(v == null) return true

        // タッチされたViewのアダプター位置を取得する
        val position: Int = recyclerView.getChildAdapterPosition(v)

        // While one row is pressed, touches on any other row return false and are not consumed;
        // e.g. press row 1, and touches on row 2 are ignored until row 1 is released or cancelled.
        if(tappingIndex != -1 && tappingIndex != position) return false
        if (event != null) {
            when(event.action){
                MotionEvent.ACTION_DOWN -> tappingIndex = position
                MotionEvent.ACTION_UP -> {
                    // アイテムが押されたことを親へ通知
                    listener.onItemClick(position)
                    tappingIndex = -1
                }
                MotionEvent.ACTION_CANCEL -> {
                    tappingIndex = -1
                }
            }
        }

        // Every event that gets past the guard above is consumed, whatever its action.
        return true
    }
}

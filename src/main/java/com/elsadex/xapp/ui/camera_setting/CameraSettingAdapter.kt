/*
 * Displays camera settings as a RecyclerView list in which a listener supplies, for each position,
 * the row count, the view type and the row item. onCreateViewHolder picks a layout from the view
 * type, which is a CameraSettingRowType ordinal, and onBindViewHolder fills the holder according
 * to the item's rowType. initAdapter must run before the RecyclerView queries the adapter, because
 * the listener, delegate and recycler view are lateinit. Every bound row except header, camera
 * info and button rows sends its touches to this adapter, which tracks one pressed row, reports
 * each release as a row click and then ignores touches for 500 ms.
 */
package com.elsadex.xapp.ui.camera_setting

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.UiUtils

class CameraSettingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnTouchListener {
    /**
     * Becomes true on ACTION_UP and stays true until 500 ms later or an ACTION_CANCEL; while it is
     * true, onTouch refuses every touch by returning false.
     */
    private var isClickSafe: Boolean = false
    /**
     * Adapter position of the row under an active press, or -1 when no row is pressed; touches on
     * any other row are refused while it is set.
     */
    private var tappingIndex: Int = -1
    /**
     * Read only while binding, so a change reaches a cell the next time that cell is bound.
     */
    var isConnected: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var listener: CameraSettingAdapterListener
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnDelegate: ButtonOnlyTableViewCellDelegate

    /**
     * Reading the lateinit listener throws UninitializedPropertyAccessException if initAdapter has
     * not run yet.
     */
    override fun getItemCount() = listener.count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // The view type must match the item's rowType at the same position, or the cast in
        // onBindViewHolder throws ClassCastException.
        return if (viewType == CameraSettingRowType.Header.ordinal) {
            val view = inflater.inflate(R.layout.camera_setting_table_view_header_view, parent, false)
            CameraSettingTableViewHeaderView(view)
        }
        else if (viewType == CameraSettingRowType.CameraInfo.ordinal) {
            val cView = inflater.inflate(R.layout.camera_info_table_view_cell, parent, false)
            CameraInfoTableViewCell(cView)
        }
        else if (viewType == CameraSettingRowType.Switch.ordinal || viewType == CameraSettingRowType.SwitchWithDescription.ordinal
            || viewType == CameraSettingRowType.NextScreen.ordinal || viewType == CameraSettingRowType.NextScreenWithNotice.ordinal
            || viewType == CameraSettingRowType.SwitchOrNextScreenResize.ordinal || viewType == CameraSettingRowType.NextScreenWithIPTC.ordinal) {
            // These six row types share one description cell layout, and that cell receives the
            // listener directly.
            val view = inflater.inflate(R.layout.cell_camera_setting_desc, parent, false)

            CameraSettingDescTableViewCell(listener, view)
        } else {
            // Every other view type falls back to the button-only cell.
            val bView = inflater.inflate(R.layout.button_only_table_view_cell, parent, false)
            ButtonOnlyTableViewCell(bView)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class created for that row type in
        // onCreateViewHolder.
        val item = listener.getItem(position)
        val context = holder.itemView.context

        when (item.rowType) {
            CameraSettingRowType.Header -> {
                val hHolder = holder as CameraSettingTableViewHeaderView
                hHolder.setTitle(item.itemId)
                hHolder.setTitleTopSpace((item.topMargin))
                // The side margins are fixed at 16 and 16 for every header.
                hHolder.setSideMargins(16, 16)
            }
            CameraSettingRowType.CameraInfo -> {
                val cHolder = holder as CameraInfoTableViewCell
                val uri = item.uri
                uri?.let { cHolder.setCameraImage(it) }
                cHolder.setCameraName(item.cameraName)
                cHolder.setConnectStatus(isConnected.value)
                cHolder.setProductName(item.cameraProductName)
            }
            CameraSettingRowType.Switch -> {
                val sHolder = holder as CameraSettingDescTableViewCell
                // Registering the adapter sends this row's touches to onTouch, and the stored
                // index is this binding's position.
                sHolder.itemView.setOnTouchListener(this)
                sHolder.index = position
                val title = context.getString(item.itemId)
                // A plain switch row has no description, and its title is used without a format
                // argument.
                sHolder.setSwitchCell(title, "", isConnected.value, item.switchValue)
                sHolder.setBottomLine(item.isShowBottomLine)
                item.cornerType?.let { sHolder.setCorner(it) }
            }
            CameraSettingRowType.NextScreen -> {
                val nHolder = holder as CameraSettingDescTableViewCell
                nHolder.itemView.setOnTouchListener(this)
                nHolder.index = position
                // A NextScreen row always passes false as the last argument, the slot that
                // NextScreenWithNotice fills from isFWUpdate.
                val title = createString(context, item.itemId, item.itemArgId)
                nHolder.setNextScreenCell(title, "", isConnected.value, false)
                nHolder.setBottomLine(item.isShowBottomLine)
                item.cornerType?.let { nHolder.setCorner(it) }
            }
            CameraSettingRowType.SwitchWithDescription -> {
                val swHolder = holder as CameraSettingDescTableViewCell
                swHolder.itemView.setOnTouchListener(this)
                swHolder.index = position
                val title = createString(context, item.itemId, item.itemArgId)
                // A descriptionId of 0 means the description is built from
                // descriptionWithLinkList, where each part is a string id and a flag marking it as
                // a link.
                if (item.descriptionId != 0) {
                    val description = createString(swHolder.itemView.context, item.descriptionId, item.descriptionArgId)
                    swHolder.setSwitchCell(title, description, isConnected.value, item.switchValue)
                } else {
                    // Build the description from parts, remembering (start, length) of each linked part
                    val sb = StringBuilder()
                    val list = ArrayList<Pair<Int, Int>>()
                    for (pair in item.descriptionWithLinkList) {
                        var text = ""
                        // Only this string id is formatted with the glossary string as its
                        // argument; every other part is used as it is.
                        if (pair.first == R.string._10_13B_029) {
                            text = swHolder.itemView.context.getString(pair.first)
                            text = Utils.formatCustom(
                                text,
                                swHolder.itemView.context.getString(R.string._Glossary_050)
                            )
                        } else {
                            text = swHolder.itemView.context.getString(pair.first)
                        }
                        if (pair.second) {
                            // The start is taken before the append, so parts "Read " (not linked)
                            // and "terms" (linked) give description "Read terms" and the range (5,
                            // 5).
                            list.add(Pair(sb.length, text.length))
                        }

                        sb.append(text)
                    }
                    val description = sb.toString()
                    swHolder.setSwitchCellWithLink(
                        title,
                        description,
                        isConnected.value,
                        item.switchValue,
                        list
                    ) {
                        // Tapping any link reports only the row position, not which linked part
                        // was tapped.
                        listener.onLinkClick(position)
                    }
                }
                swHolder.setBottomLine(item.isShowBottomLine)
                item.cornerType?.let { swHolder.setCorner(it) }
            }
            CameraSettingRowType.NextScreenWithNotice, CameraSettingRowType.NextScreenWithIPTC -> {
                val wnHolder = holder as CameraSettingDescTableViewCell
                wnHolder.itemView.setOnTouchListener(this)
                wnHolder.index = position
                val title = createString(context, item.itemId, item.itemArgId)
                // An IPTC row always passes true for the connection argument, with no description
                // and false as the last argument, whatever isConnected holds.
                if (item.rowType == CameraSettingRowType.NextScreenWithNotice) {
                    val description = createString(wnHolder.itemView.context, item.descriptionId, item.descriptionArgId)
                    wnHolder.setNextScreenCell(title, description, isConnected.value, item.isFWUpdate)
                }
                else {
                    wnHolder.setNextScreenCell(title, "", true, false)
                }

                wnHolder.setBottomLine(item.isShowBottomLine)
                item.cornerType?.let { wnHolder.setCorner(it) }

            }
            CameraSettingRowType.SwitchOrNextScreenResize -> {
                val srHolder = holder as CameraSettingDescTableViewCell
                srHolder.itemView.setOnTouchListener(this)
                srHolder.index = position
                val title = srHolder.itemView.context.getString(item.itemId)
                // When resize is supported but resizeRateInfo is null, no cell setter is called,
                // and only the bottom line and corner are updated.
                if (item.bSupportImageResizeRate) {
                    item.resizeRateInfo?.let {
                        srHolder.setResizeRateCell(title, it, isConnected.value)
                    }
                } else {
                    srHolder.setSwitchCell(title, "", isConnected.value, item.switchValue)
                }

                srHolder.setBottomLine(item.isShowBottomLine)
                item.cornerType?.let { srHolder.setCorner(it) }
            }
            else -> {
                // Button rows get a fixed label and the adapter's delegate, and they do not send
                // touches to onTouch.
                val bHolder = holder as ButtonOnlyTableViewCell
                bHolder.setButton(R.string._10_13B_019, UiUtils.TextAlignment.LEFT)
                bHolder.delegate = btnDelegate
                item.cornerType?.let { bHolder.setCorner(it) }
            }
        }
    }

    /**
     * An itemArgId of 0 returns the plain string; any other value formats the string with the
     * string at itemArgId as its argument.
     */
    private fun createString(context: Context, itemId: Int, itemArgId: Int): String {
        val text = context.getString(itemId)
        if (itemArgId != 0) {
            return Utils.formatCustom(text, context.getString(itemArgId))
        }
        return text
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initAdapter(recyclerView: RecyclerView, listener: Any) {
        this.recyclerView = recyclerView
        this.btnDelegate = listener as ButtonOnlyTableViewCellDelegate
        this.listener = listener as CameraSettingAdapterListener
    }

    override fun getItemViewType(position: Int): Int {
        return listener.getType(position)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        v?.let {
            // Returns RecyclerView.NO_POSITION (-1) if the view no longer maps to an adapter
            // position.
            val index = recyclerView.getChildAdapterPosition(v)
            // While one row is pressed, touches on any other row are passed on instead of being
            // handled.
            if (tappingIndex != -1 && tappingIndex != index) {
                return false
            }

            if (isClickSafe) {
                LogUtil.log("CameraSettingAdapter", "onTouch", "isClickSafe is true.")
                return false
            }

            event?.let { e ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Marks the row as pressed and remembers which row owns the press.
                        v.isPressed = true
                        tappingIndex = index
                    }
                    MotionEvent.ACTION_UP -> {
                        // The click is reported on release, with no check that the finger is still
                        // inside the row.
                        listener.onRowClick(index)

                        v.isPressed = false
                        tappingIndex = -1
                        isClickSafe = true

                        // Ignore further touches for a short moment after a click
                        val mainHandler = Handler(Looper.getMainLooper())
                        // The reset is posted to the main looper, so touches within 500 ms of a
                        // click are refused.
                        mainHandler.postDelayed({
                            isClickSafe = false
                        }, 500)
                    }
                    // Cancel clears the press and also lifts the block on touches.
                    MotionEvent.ACTION_CANCEL -> {
                        tappingIndex = -1
                        v.isPressed = false
                        isClickSafe = false
                    }
                }
            }
        }

        // Returning true consumes the event, so the view's own onTouchEvent does not run for
        // touches this listener accepts.
        return true
    }

    /**
     * Only the state value is updated; no rows are rebound here.
     */
    fun setConnected(connected: Boolean) {
        isConnected.value = connected
    }

}

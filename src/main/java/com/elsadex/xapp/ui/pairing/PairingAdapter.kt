/*
 * Shows the rows of a failed-pairing screen: a header with a button, camera rows that can be
 * selected, an "other" row and a spacer footer. The adapter stores no rows itself. Item count,
 * view type and row contents all come from the PairingAdapterListener, which must be supplied
 * through initAdapter before the RecyclerView asks for holders. Row taps go through the adapter's
 * own onTouch, which lets only one row be pressed at a time and reports the release to
 * onItemClick. The version buttons and the header button report to the listener directly.
 */
package com.elsadex.xapp.ui.pairing

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.PairingFailedCameraInfoType
import com.elsadex.xapp.common.PairingFailedCellInfo
import com.elsadex.xapp.common.PairingFailedRowType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.RecyclerEmptyView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener

/**
 * The adapter itself is the touch listener for every select row, so the press state below is
 * shared by all rows.
 */
class PairingAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnTouchListener {
    lateinit var listener: PairingAdapterListener
    lateinit var recyclerView: RecyclerView

    /**
     * Adapter position of the row being pressed, or -1 when none is pressed; while it is set,
     * touches on any other row are refused.
     */
    private var tappingIndex = -1
    /**
     * Cleared on each release and set back 500 ms later on the main looper, so taps in that window
     * are ignored.
     */
    private var isValidTouch = true

    /**
     * Both lateinit fields are read by the view-holder callbacks and by onTouch, so using the
     * adapter before this call throws UninitializedPropertyAccessException.
     */
    fun initAdapter(recyclerView: RecyclerView, listener: PairingAdapterListener) {
        this.recyclerView = recyclerView
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types are compared with enum ordinals, so the listener's getItemViewType must
        // return PairingFailedRowType ordinals; any other value, Footer included, gets the empty
        // spacer view.
        return if (viewType == PairingFailedRowType.Header.ordinal) {
            val view = inflater.inflate(R.layout.pairing_failed_text_cell, parent, false)
            PairingFailedTextCell(view, listener)
        } else if (viewType == PairingFailedRowType.CameraInfoCell.ordinal || viewType == PairingFailedRowType.OtherCell.ordinal) {
            val view = inflater.inflate(R.layout.pairing_failed_select_cell, parent, false)
            PairingFailedSelectCell(view, listener)
        } else {
            val view = RecyclerEmptyView(parent.context)
            PairingFailedFooter(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listener.getItem(position)
        if (item.rowType == PairingFailedRowType.Header || item.rowType == PairingFailedRowType.Footer) {
            return
        }

        // A row whose data is null skips binding and keeps whatever the recycled holder showed
        // before.
        val cellInfo = item.data ?: return
        // Every row that is neither header nor footer is cast to the select cell, so getItem's
        // rowType must agree with getItemViewType at the same position or this cast fails.
        val cell = holder as PairingFailedSelectCell
        cell.setCameraInfo(cellInfo)
        // The Other row gets bottom corners and position 1, the first row after the header at 0,
        // gets top corners; all remaining rows get NormalCorner.
        if (cellInfo.infoType == PairingFailedCameraInfoType.Other) {
            cell.setCorner(UiUtils.CornerType.BottomCorner)
        } else if (position == 1) {
            cell.setCorner(UiUtils.CornerType.TopCorner)
        } else {
            cell.setCorner(UiUtils.CornerType.NormalCorner)
        }

        // NewerAndOlder rows act only through their two buttons, so row touch is removed for them;
        // the listener is set or cleared on every bind because holders are recycled across info
        // types.
        if (cellInfo.infoType != PairingFailedCameraInfoType.NewerAndOlder) {
            holder.rootView.setOnTouchListener(this)
        } else {
            holder.rootView.setOnTouchListener(null)
        }
    }

    override fun getItemCount(): Int {
        return listener.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return listener.getItemViewType(position)
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        view ?: return true
        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
        // Example: while row 2 is held, tappingIndex is 2, so touches on row 3 return false until
        // row 2 ends with up or cancel.
        if (tappingIndex != -1 && tappingIndex != childAdapterPosition) {
            return false
        }
        if (!isValidTouch) {
            return false
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The pressed look is set by hand because returning true consumes the event, so
                // the view's own touch handling never runs.
                view.isPressed = true
                tappingIndex = childAdapterPosition
            }
            // Cancel, for example when the parent takes over the gesture, clears the press without
            // any click.
            MotionEvent.ACTION_CANCEL -> {
                tappingIndex = -1
                view.isPressed = false
            }
            MotionEvent.ACTION_UP -> {
                // Cleared before onItemClick so that touches arriving during and right after the
                // callback are refused until the delayed reset.
                isValidTouch = false
                listener.onItemClick(index = childAdapterPosition)
                view.isPressed = false
                tappingIndex = -1
                // Touches are ignored until this delay has passed
                Handler(Looper.getMainLooper()).postDelayed({
                    isValidTouch = true
                }, 500)
            }
        }
        // Other actions, such as moves, change nothing but are still consumed.
        return true
    }

    /**
     * Header holder whose only behaviour is passing its button to onPushHowToFWVersion.
     */
    inner class PairingFailedTextCell(val itemView: View, val listener: PairingAdapterListener): RecyclerView.ViewHolder(itemView) {
        private val fwVersionCheckButton: Button = itemView.findViewById(R.id.fwVersionCheckButton)

        init {
            fwVersionCheckButton.setSafeClickListener({
                listener.onPushHowToFWVersion(it)
            })
        }
    }

    /**
     * One holder type serves the LatestOnly, NewerAndOlder, Other and OtherApp rows, so each
     * branch of setCameraInfo sets visibilities explicitly to undo what the previous row left.
     */
    inner class PairingFailedSelectCell(val rootView: View, val listener: PairingAdapterListener): RecyclerView.ViewHolder(rootView) {
        private val cameraCellLayout: CustomConstraintLayout = rootView.findViewById(R.id.pairingErrorSelectCell)
        private val cameraImageLayout: CustomConstraintLayout = rootView.findViewById(R.id.cameraImageLayout)
        private val cameraImage: ImageView = rootView.findViewById(R.id.cameraImage)
        private val cameraNameTextView: TextView = rootView.findViewById(R.id.textCameraName)
        private val otherTextView: TextView = rootView.findViewById(R.id.textOther)
        private val buttonView: CustomLinearLayout = rootView.findViewById(R.id.buttonView)
        private val newerVersionButton: Button = rootView.findViewById(R.id.newerVersionButton)
        private val newerVersionTextView: TextView = rootView.findViewById(R.id.textNewerVersion)
        private val olderVersionButton: Button = rootView.findViewById(R.id.olderVersionButton)
        private val olderVersionTextView: TextView = rootView.findViewById(R.id.textOlderVersion)
        private val iconChevronRight: ImageView = rootView.findViewById(R.id.iconChevronRight)
        private val viewLineBottom: View = rootView.findViewById(R.id.viewLineBottom)

        private val context: Context
            get() = rootView.context

        init {
            // setCameraInfo stores the row's camera info in each button's tag, so the listener can
            // read which camera was chosen from the button it receives.
            newerVersionButton.setSafeClickListener({
                listener.onPushNewerFWVersion(it)
            })
            olderVersionButton.setSafeClickListener({
                listener.onPushOlderFWVersion(it)
            })
        }

        /**
         * Visibilities are set before the null check on info, so a row with no info still gets the
         * layout for its type but keeps the old image and name.
         */
        fun setCameraInfo(cellInfo: PairingFailedCellInfo) {
            when (cellInfo.infoType) {
                PairingFailedCameraInfoType.LatestOnly -> {
                    cameraImageLayout.visibility = View.VISIBLE
                    cameraNameTextView.visibility = View.VISIBLE

                    otherTextView.visibility = View.GONE
                    buttonView.visibility = View.GONE
                    iconChevronRight.visibility = View.VISIBLE
                    viewLineBottom.visibility = View.VISIBLE

                    val info = cellInfo.info ?: return
                    val uri = Uri.parse(info.imageFileName)
                    cameraImage.setImageURI(uri)
                    cameraNameTextView.text = info.productName
                }
                PairingFailedCameraInfoType.NewerAndOlder -> {
                    cameraImageLayout.visibility = View.VISIBLE
                    cameraNameTextView.visibility = View.VISIBLE

                    otherTextView.visibility = View.GONE
                    buttonView.visibility = View.VISIBLE
                    iconChevronRight.visibility = View.GONE
                    viewLineBottom.visibility = View.VISIBLE

                    val info = cellInfo.info ?: return
                    val uri = Uri.parse(info.imageFileName)
                    cameraImage.setImageURI(uri)
                    cameraNameTextView.text = info.productName

                    try {
                        // Example: a supportXAppVersion of "3.10" passes 3 and 10 as the format
                        // arguments. A malformed string in either line throws before any text is
                        // set.
                        newerVersionTextView.text = Utils.formatCustom(context.getString(R.string._10_04_T_067), parseVersion(info.supportXAppVersion).first, parseVersion(info.supportXAppVersion).second)
                        olderVersionTextView.text = Utils.formatCustom(context.getString(R.string._10_04_T_068), parseVersion(info.supportNotXAppVersion).first, parseVersion(info.supportNotXAppVersion).second)
                    } catch (e: NumberFormatException) {
                        // The fallback changes the shared cellInfo permanently, so this and every
                        // later bind draw the row as LatestOnly with the buttons hidden. Execution
                        // then continues, so the button tags are still set.
                        cellInfo.infoType = PairingFailedCameraInfoType.LatestOnly
                        setCameraInfo(cellInfo)
                    }

                    newerVersionButton.tag = cellInfo.info
                    olderVersionButton.tag = cellInfo.info
                }
                PairingFailedCameraInfoType.Other -> {
                    cameraImageLayout.visibility = View.GONE
                    cameraNameTextView.visibility = View.GONE

                    otherTextView.visibility = View.VISIBLE
                    buttonView.visibility = View.GONE
                    iconChevronRight.visibility = View.VISIBLE
                    viewLineBottom.visibility = View.GONE
                }
                PairingFailedCameraInfoType.OtherApp -> {
                    cameraImageLayout.visibility = View.VISIBLE
                    cameraNameTextView.visibility = View.VISIBLE

                    otherTextView.visibility = View.GONE
                    buttonView.visibility = View.GONE
                    iconChevronRight.visibility = View.VISIBLE

                    val info = cellInfo.info ?: return
                    val uri = Uri.parse(info.imageFileName)
                    cameraImage.setImageURI(uri)
                    cameraNameTextView.text = info.productName
                }
                else -> {}
            }
        }

        // Splits a "major.minor" version string into its two numbers
        private fun parseVersion(version: String): Pair<Int, Int> {
            // Example: "2.5.1" splits into three parts; only the first two are read, giving 2 to
            // 5.
            val versions = version.split(".")
            // The input needs at least one ".". With no dot, the missing minor part is read as an
            // empty string, which throws NumberFormatException.
            return versions[0].toInt() to versions.getOrElse(1) { "" }.toInt()
        }

        /**
         * The corner background goes on the inner cell layout, not on the root view.
         */
        fun setCorner(cornerType: UiUtils.CornerType) {
            UiUtils.setCornerBackground(cameraCellLayout, cornerType)
        }
    }

    inner class PairingFailedFooter(itemView: RecyclerEmptyView): RecyclerView.ViewHolder(itemView) {
        /**
         * Fixed spacer height, applied once when the holder is created.
         */
        private val footerHeight = 24

        init {
            itemView.setHeight(footerHeight)
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.common_background_white2))
        }
    }
}

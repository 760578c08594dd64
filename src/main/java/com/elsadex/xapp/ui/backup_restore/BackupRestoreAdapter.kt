/*
 * Fills a RecyclerView with a fixed row layout: camera info at position 0, a description row with
 * a backup button at 1, one row per backup file name (or a single no-file row when there are
 * none), then a footer. getItemCount, getItemViewType and onBindViewHolder all assume that file
 * rows start at position 2 and that the footer is at itemCount - 1. Host code supplies the
 * RecyclerView, the listener and the names through the setters. The listener and RecyclerView are
 * lateinit, so binding or touching a row before they are set throws.
 */
package com.elsadex.xapp.ui.backup_restore

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.camera_setting.CameraInfoTableViewCell
import com.elsadex.xapp.ui.common.RecyclerEmptyView
import com.elsadex.xapp.ui.common.UiUtils

/**
 * Implements both cell listener interfaces so that cells call back into it, and the touch listener
 * attached to every restore row.
 */
class BackupRestoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    , BackupRestoreDescriptionCellListener
    , RestoreTableViewCellListener
    , View.OnTouchListener {
    // Ordinals are the view type ids. CameraInfoTableViewCell (0) and BackupRestoreDescriptionCell
    // (1) also serve as their row positions and are summed in getItemCount, so reordering the
    // entries moves rows and changes the count.
    enum class BackupRestoreItemType {
        CameraInfoTableViewCell,
        BackupRestoreDescriptionCell,
        NoBackupFileCell,
        RestoreTableViewCell,
        RestoreFooterCell
    }

    // Filler row at the end of the list with no bound data; its height is RESTORE_FOOTER_HEIGHT
    // (24) passed to setHeight.
    inner class RestoreFooterViewHolder(
        footer: RecyclerEmptyView
    ) : RecyclerView.ViewHolder(footer) {
        init {
            footer.setHeight(RESTORE_FOOTER_HEIGHT)
            footer.setBackgroundResource(R.color.common_background_white2)
        }
    }

    private lateinit var recyclerView: RecyclerView

    private lateinit var listener: BackupRestoreAdapterListener
    private var cameraImage: android.net.Uri? = null
    private var cameraName: String = ""
    private var productName: String = ""
    // Each entry gets one restore row, in array order; an empty array switches the list to the
    // single no-file row.
    private var fileNameList: kotlin.Array<String> =  arrayOf()

    // Adapter position of the restore row whose ACTION_DOWN started the current press, or -1 when
    // no press is in progress.
    private var prevIndex = -1

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun setCameraInfo(cameraImage: android.net.Uri,
                                 cameraName: String,
                                 productName: String) {
        this.cameraImage = cameraImage
        this.cameraName = cameraName
        this.productName = productName
    }

    fun setBackupFileNameList(fileNameList: kotlin.Array<String>) {
        this.fileNameList = fileNameList
    }

    fun setListener(listener: BackupRestoreAdapterListener) {
        this.listener = listener
    }

    // Turns each id from getItemViewType back into a holder; any unmatched id, including
    // RestoreTableViewCell (3), falls to the restore row layout.
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == BackupRestoreItemType.CameraInfoTableViewCell.ordinal) {
            val v = inflater.inflate(R.layout.camera_info_table_view_cell, parent, false)
            return CameraInfoTableViewCell(v)
        } else if (viewType == BackupRestoreItemType.BackupRestoreDescriptionCell.ordinal) {
            val v = inflater.inflate(R.layout.backup_restore_description_cell, parent, false)
            return BackupRestoreDescriptionCell(v)
        } else if (viewType == BackupRestoreItemType.NoBackupFileCell.ordinal) {
            val v = inflater.inflate(R.layout.no_restore_file_cell, parent, false)
            return NoRestoreFileCell(v)
        } else if (viewType == BackupRestoreItemType.RestoreFooterCell.ordinal) {
            val v: RecyclerEmptyView = RecyclerEmptyView(parent.context)
            return RestoreFooterViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.restore_table_view_cell, parent, false)
            return RestoreTableViewCell(v)
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is CameraInfoTableViewCell) {
            // The image is fetched from the listener on every bind and left unset when getUri
            // returns null.
            listener.getUri()?.let { holder.setCameraImage(it) }
            holder.setCameraName(cameraName)
            holder.setProductName(productName)
        } else if (holder is BackupRestoreDescriptionCell) {
            // Routes the backup button press to notifyPushBackup here, which passes it on to the
            // adapter listener.
            holder.listener = this
        } else if (holder is NoRestoreFileCell) {
        } else if (holder is RestoreFooterViewHolder) {
        } else {
            // Every other holder is a restore row. Two header rows come before it, so position 2
            // shows fileNameList[0].
            val cell = holder as RestoreTableViewCell
            cell.itemView.setOnTouchListener(this)
            cell.setRestoreFileName(fileNameList[position - 2])
            cell.delegate = this
            // The tag is the adapter position, not the file index (position - 2).
            cell.setRestoreFileButtonTag(position)
            // The file rows form one rounded group. A single file gets all corners and no bottom
            // line. Otherwise position 2 is the top and itemCount - 2, the row before the footer,
            // is the bottom. With 3 files, itemCount is 6 and rows 2, 3 and 4 get top, normal and
            // bottom corners.
            if (fileNameList.size == 1) {
                cell.setCorner(UiUtils.CornerType.AllCorner)
                cell.setHiddenBottomLine(true)
            } else {
                if (position == 2) {
                    cell.setCorner(UiUtils.CornerType.TopCorner)
                    cell.setHiddenBottomLine(false)
                } else if (position == itemCount - 2) {
                    cell.setHiddenBottomLine(true)
                    cell.setCorner(UiUtils.CornerType.BottomCorner)
                } else {
                    cell.setCorner(UiUtils.CornerType.NormalCorner)
                    cell.setHiddenBottomLine(false)
                }
            }
        }
    }

    /*
        [Cell一覧]
        ・カメラ情報セル
        ・説明文セル(バックアップボタン付き)
        ・復元ファイルセル×n(ファイルがない場合はファイルなしセル)
        ・フッタセル
     */
    override fun getItemCount(): Int {
        // With no files: 0 + 1 + 1 + 1 + 1 = 4 rows, which are camera, description, no-file row
        // and footer.
        if(fileNameList.size == 0) {
            return BackupRestoreItemType.CameraInfoTableViewCell.ordinal +
                    NO_RESTORE_CELL +
                    BackupRestoreItemType.BackupRestoreDescriptionCell.ordinal +
                    NO_RESTORE_CELL +
                    RESTORE_FOOTER_CELL
        }else{
            // With n files: 0 + 1 + 1 + n + 1 = n + 3, so 3 files give 6 rows with the footer at
            // position 5.
            return BackupRestoreItemType.CameraInfoTableViewCell.ordinal +
                    BackupRestoreItemType.BackupRestoreDescriptionCell.ordinal +
                    NO_RESTORE_CELL +
                    fileNameList.size +
                    RESTORE_FOOTER_CELL
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 and 1 match first, then the last position (itemCount - 1, since
        // NO_RESTORE_CELL is 1) is the footer. Any position left over is the no-file row when the
        // list is empty, otherwise a file row. With no files, position 2 is the no-file row and 3
        // is the footer.
        when(position){
            BackupRestoreItemType.CameraInfoTableViewCell.ordinal -> {
                return BackupRestoreItemType.CameraInfoTableViewCell.ordinal
            }
            BackupRestoreItemType.BackupRestoreDescriptionCell.ordinal -> {
                return BackupRestoreItemType.BackupRestoreDescriptionCell.ordinal
            }
            itemCount - NO_RESTORE_CELL -> {
                return BackupRestoreItemType.RestoreFooterCell.ordinal
            }
            else -> {
                if(fileNameList.size == 0){
                    return BackupRestoreItemType.NoBackupFileCell.ordinal
                }else{
                    return BackupRestoreItemType.RestoreTableViewCell.ordinal
                }
            }
        }
    }

    // Lets only one restore row be pressed at a time. Once ACTION_DOWN records a row in prevIndex,
    // events from any other row, or with no view, return false until that row gets UP or CANCEL.
    // Events that pass, moves included, return true. For example, DOWN on row 3 sets prevIndex to
    // 3, a DOWN on row 4 is refused, and UP on row 3 reports the view to onPushRestoreFile and
    // resets prevIndex to -1.
    override fun onTouch(v: View?, event: android.view.MotionEvent?): Boolean {
        var index: Int? = null
        if (v != null) {
            // Needs setRecyclerView to have been called first.
            index = recyclerView.getChildAdapterPosition(v)
        }
        if (prevIndex != -1) {
            if (index == null || prevIndex != index) {
                return false
            }
        }
        when (event?.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                prevIndex = index ?: 0
            }
            android.view.MotionEvent.ACTION_UP -> {
                if (v != null) {
                    listener.onPushRestoreFile(v)
                }
                prevIndex = -1
            }
            android.view.MotionEvent.ACTION_CANCEL -> {
                prevIndex = -1
            }
        }
        return true
    }

    // Called by the description cell's backup button once onBindViewHolder has made this adapter
    // its listener.
    override fun notifyPushBackup(button: Button) {
        listener.onPushSaveBackup(button)
    }

    // Reached from restore rows through the delegate set in onBindViewHolder, and forwarded
    // unchanged.
    override fun onPushRestoreFileButton(button: ImageButton) {
        listener.onPushRestoreFileButton(button)
    }
}

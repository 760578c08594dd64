/*
 * A custom layout that inflates a four-button panel (load camera, rename, delete, cancel) and
 * reports each press, together with the current restoreFile, to an optional listener. Callers set
 * restoreFile before showing the panel. Each handler hides the panel with GONE and then forwards
 * the press. The three constructors repeat the same inflate, lookup and click-binding steps, so
 * the view can be created from code or from XML.
 */
package com.elsadex.xapp.ui.backup_restore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.setSafeClickListener

class BackupRestoreModal : CustomLinearLayout {

    /**
     * Nullable; when unset, a press still hides the panel but reaches no one.
     */
    var listener: BackupRestoreModalListener? = null

    /**
     * Starts as a default BackupRestoreInfo; whatever value is held at the moment of a press is
     * what the listener receives, so it must be assigned before the panel is shown.
     */
    var restoreFile: BackupRestoreInfo = BackupRestoreInfo()

    private val btnLoadCamera: Button
    private val btnRename: Button
    private val btnDelete: Button
    private val btnCancel: Button

    // region Life Cycle ///////////////////////////////////////////////////////////////////////////////////////////////

    constructor (context: Context) : super(context) {
        // Passing this as the root attaches the layout's children to this view, which the
        // findViewById lookups below depend on.
        inflate(getContext(), R.layout.backup_restore_modal, this)

        btnLoadCamera = findViewById(R.id.btnLoadCamera)
        btnRename = findViewById(R.id.btnRename)
        btnDelete = findViewById(R.id.btnDelete)
        btnCancel = findViewById(R.id.btnCancel)

        // Method references bind each handler to this instance; the Button passed in is the one
        // that was pressed.
        btnLoadCamera.setSafeClickListener(this::onBtnLoadCamera)
        btnRename.setSafeClickListener(this::onBtnRename)
        btnDelete.setSafeClickListener(this::onBtnDelete)
        btnCancel.setSafeClickListener(this::onBtnCancel)
    }

    /**
     * Constructor used for XML inflation; it repeats every step because each val Button field must
     * be assigned in every constructor.
     */
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.backup_restore_modal, this)

        btnLoadCamera = findViewById(R.id.btnLoadCamera)
        btnRename = findViewById(R.id.btnRename)
        btnDelete = findViewById(R.id.btnDelete)
        btnCancel = findViewById(R.id.btnCancel)

        btnLoadCamera.setSafeClickListener(this::onBtnLoadCamera)
        btnRename.setSafeClickListener(this::onBtnRename)
        btnDelete.setSafeClickListener(this::onBtnDelete)
        btnCancel.setSafeClickListener(this::onBtnCancel)
    }

    /**
     * Same steps again, for inflation with a default style attribute.
     */
    constructor (context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(getContext(), R.layout.backup_restore_modal, this)

        btnLoadCamera = findViewById(R.id.btnLoadCamera)
        btnRename = findViewById(R.id.btnRename)
        btnDelete = findViewById(R.id.btnDelete)
        btnCancel = findViewById(R.id.btnCancel)

        btnLoadCamera.setSafeClickListener(this::onBtnLoadCamera)
        btnRename.setSafeClickListener(this::onBtnRename)
        btnDelete.setSafeClickListener(this::onBtnDelete)
        btnCancel.setSafeClickListener(this::onBtnCancel)
    }

    // endregion

    // region Event Handlers ///////////////////////////////////////////////////////////////////////////////////////////

    private fun onBtnLoadCamera(button: Button) {
        // The panel is hidden before the listener runs, so a listener that sets it back to VISIBLE
        // keeps it shown.
        this.visibility = View.GONE
        listener?.onBtnLoadCamera(button, restoreFile)
    }

    private fun onBtnRename(button: Button) {
        this.visibility = View.GONE
        listener?.onBtnRename(button, restoreFile)
    }

    private fun onBtnDelete(button: Button) {
        this.visibility = View.GONE
        listener?.onBtnDelete(button, restoreFile)
    }

    private fun onBtnCancel(button: Button) {
        this.visibility = View.GONE
        // Cancel also passes restoreFile, so every callback gets the same arguments.
        listener?.onBtnCancel(button, restoreFile)
    }

    // endregion
}

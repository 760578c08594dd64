/*
 * Lets the user edit a backup's name and hands the result back to the screen that opened it. The
 * starting name and camera id come in as intent extras. The input is capped at 64 characters. The
 * complete button is enabled only while the text is 1 to 64 graphemes long. Every way out
 * (complete, cancel, back, system error, lost connection) ends in closeModal. closeModal always
 * returns RESULT_OK with the name, a disconnected flag and an optional error. An empty name tells
 * the caller nothing changed. Events from the shared view model are collected for the activity's
 * lifetime and can close the screen at any time.
 */
package com.elsadex.xapp.ui.backup_restore

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.elsadex.xapp.R
import com.elsadex.xapp.common.BackupRenameIntentKey
import com.elsadex.xapp.common.BackupRenameResultKey
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.common.UserInputViewDelegate

import kotlinx.coroutines.launch

class BackupRenameActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, UserInputViewDelegate {

    /**
     * Used as the log tag in every LogUtil call of this class.
     */
    private val className: String = this.javaClass.simpleName
    private lateinit var viewModel: BackupRestoreViewModel

    private lateinit var fileNameInputArea: UserInputView
    private lateinit var titleView: ScreenTitleView
    /**
     * Checked against the view model's BLE state; it is empty when the extra is missing.
     */
    private lateinit var cameraID: String
    /**
     * Holds the name passed in until the screen closes, then the name to return.
     * afterEditTextChanged also uses it to refill the field when the field is cleared.
     */
    private lateinit var backupFileName: String
    /**
     * Back presses go down the same path as the cancel button, so the caller still gets a result
     * with an empty name.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true){
        override fun handleOnBackPressed() {
            didCancelBtn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_rename)

        fileNameInputArea = findViewById(R.id.fileNameInputArea)
        titleView = findViewById(R.id.titleView)

        backupFileName = intent.getStringExtra(BackupRenameIntentKey.BackupName.value) ?: ""
        // The 64 limit matches the 1..64 grapheme range that notifySetText accepts.
        fileNameInputArea.setMaxLength(64)
        fileNameInputArea.delegate = this
        fileNameInputArea.inputText = backupFileName

        titleView.type = ScreenTitleView.TitleType.White6
        val btnTitle = resources.getString(R.string._14_03_003)
        titleView.setCompleteButtonTitle(btnTitle)
        val title = resources.getString(R.string._14_01O_001)
        titleView.setTitle(title)
        titleView.delegate = this
        UiUtils.setScreenTitleViewHeight(this, titleView)

        cameraID = intent.getStringExtra(BackupRenameIntentKey.CameraId.value) ?: ""

        viewModel = ViewModelProvider(this)[BackupRestoreViewModel::class.java]
        lifecycle.addObserver(viewModel.lifecycleStateFlow)
        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.event.collect { customEvent ->
                handleEvent(customEvent)
            }
        }

        // On re-creation the view model survives, so its destroyed flag is reset and the
        // connection is checked again, because it may have dropped in the meantime.
        if (savedInstanceState != null) {
            viewModel.isDestroyActivity = false
            updateDisplayStatus()
        }
        onBackPressedDispatcher.addCallback(onBackPressAction)
        AnalyticsDataCollector.displayScreen(ScreenKind.BackupRename)
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.backupRenameSystemNavigation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Events are cleared and the flag is set only when the activity is really finishing, not
        // on a configuration change, so a re-created instance keeps the shared state.
        if (isFinishing) {
            viewModel.removeCustomEvent()
            viewModel.isDestroyActivity = true
        }
    }

    private fun handleEvent(customEvent: CustomEvent) {
        if (customEvent.type == CustomEvent.Type.SystemError) {
            noticeSystemError(customEvent)
        } else {
            executeBLEEvent(customEvent)
        }
    }

    private fun noticeSystemError(customEvent: CustomEvent) {
        val funcName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, funcName, "[" + Exception().stackTrace[0].lineNumber + "]: ")

        // The error is read from userInfo under the Result key. If userInfo is null, the event is
        // ignored.
        customEvent.userInfo?.let {
            closeModal(result = it[UserInfoKey.Result] as SystemError)
        }
    }

    private fun executeBLEEvent(customEvent: CustomEvent) {
        // Only connection status changes matter here; every other event type is dropped.
        when (customEvent.type) {
            CustomEvent.Type.ConnectedStatus -> {
                doProcessOnBLEDisconnected()
            }
            else -> {}
        }
    }

    private fun doProcessOnBLEDisconnected() {
        // The screen stays open while the camera is still connected; otherwise it closes with
        // isDisconnected set.
        if (viewModel.isBLEConnected(cameraID)) {
            return
        }
        closeModal(isDisconnected = true)
    }

    private fun updateDisplayStatus() {
        doProcessOnBLEDisconnected()
    }

    override fun onBtnComplete(view: View) {
        loggingTappedEvent(ButtonKind.Backup.Rename.Complete)
        val text = fileNameInputArea.inputText
        // Empty input returns an empty name, which the caller treats as no rename.
        if (text.isNullOrEmpty()) {
            backupFileName = ""
            closeModal()
        } else {
            backupFileName = fileNameInputArea.inputText ?: ""
            closeModal()
            val screenID = AnalyticsDataCollector.getCurrentScreenID()
            // Analytics receives the UTF-16 length of the text, not the grapheme count used for
            // button enabling.
            AnalyticsDataCollector.editedText(screenID, fileNameInputArea.inputText.toString().length)
        }
    }

    override fun onBtnCancel(view: View) {
        didCancelBtn()
    }

    private fun didCancelBtn() {
        loggingTappedEvent(ButtonKind.Backup.Rename.Cancel)
        // Cancelling always returns an empty name, so the caller keeps the old one.
        backupFileName = ""
        closeModal()
    }

    override fun notifySetText(textField: EditText, isPushedClear: Boolean) {
        // Graphemes count user-perceived characters, so an emoji built from several code points
        // counts as one toward the 64 limit.
        val length = UiUtils.getGraphemeLength(textField.text.toString())
        if (length in 1..64) {
            titleView.setCompleteButtonEnableState(true)
        } else {
            titleView.setCompleteButtonEnableState(false)
        }
    }

    override fun notifyCloseKeyboardForFocusChanged() {
        loggingTappedEvent(ButtonKind.Backup.Rename.TapOutOfTextArea)
    }

    override fun afterEditTextChanged(textField: EditText) {
        // Because backupFileName changes only on closing, clearing the field puts back the name
        // that was passed in.
        if (textField.text.isNullOrEmpty()) {
            fileNameInputArea.inputText = backupFileName
        }
    }

    override fun onTouchBeginEditButton() {
        loggingTappedEvent(ButtonKind.Backup.Rename.Edit)
    }

    override fun onTouchTextClearButton() = Unit

    private fun closeModal(
        isDisconnected: Boolean = false,
        result: SystemError? = null
    ) {
        val funcName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, funcName, "["+ Exception().stackTrace[0].lineNumber +"]: ")

        // The code always returns RESULT_OK; the caller tells cases apart by the name, the
        // disconnected flag and the optional error extra.
        val intent = Intent()
        intent.putExtra(BackupRenameResultKey.BackupName.value, backupFileName)
        intent.putExtra(BackupRenameResultKey.IsDisconnected.value, isDisconnected)
        result?.let {
            intent.putExtra("SystemError", it)
        }
        setResult(RESULT_OK, intent)
        finish()
        UiUtils.overrideTransition(
            this,
            1,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }

    private fun loggingTappedEvent(
        buttonID: ButtonKind.Backup.Rename
    ) {
        // The tap is recorded against whichever screen the analytics collector currently has as
        // active.
        val screenID = AnalyticsDataCollector.getCurrentScreenID()

        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }
}

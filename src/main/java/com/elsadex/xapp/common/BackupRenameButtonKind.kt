package com.elsadex.xapp.common

/**
 * Button Kind on BackupRename View
 */
enum class BackupRenameButtonKind(val id: Int) {
    /** Unspecified */
    Unspecified(0),
    /** Cancel Button(First Screen) */
    Cancel(1),
    /** Begin Edit Text Button(First Screen) */
    BeginTextEdit(2),
    /** Save Button(First Screen) */
    Save(3),
    /** Close View Without Button */
    CloseViewWithoutByButton(4),
    /** Cancel Text Edit(Second Screen) */
    CancelTextEdit(5),
    /** Close backup rename error modal */
    BackupErrorModalClose(6)
}

package com.elsadex.xapp.model.activity

//***********************************************************************
//* ActivityResult
//***********************************************************************

/**
 * Internal class for signaling result status to the user interface.
 */
enum class ActivityResult {

    /**
     * The ActivityInstance completed all the tasks successfully.
     */
    ACTIVITY_RESULT_SUCCESS,

    /**
     * The ActivityInstance completed all the tasks successfully,
     * but nothing was updated.
     */
    ACTIVITY_RESULT_SUCCESS_NOT_UPDATE,

    /**
     * The ActivityInstance completed all the tasks unsuccessfully.
     */
    ACTIVITY_RESULT_FAIL_ETC,

    /**
     * The ActivityInstance completed all the tasks unsuccessfully
     * and its throws login error.
     */
    ACTIVITY_RESULT_FAIL_LOGINERROR,

    /**
     * The ActivityInstance completed all the tasks unsuccessfully
     * and there is no data.
     */
    ACTIVITY_RESULT_FAIL_NONDATA,

    /**
     * The ActivityInstance completed all the tasks unsuccessfully
     * and its throws server error.
     */
    ACTIVITY_RESULT_FAIL_SERVER_ERROR,

    /**
     * There is no view to show the result.
     */
    ACTIVITY_RESULT_NON_VIEW,

    /**
     * A failure occurred.
     */
    ACTIVITY_RESULT_FAILURE_OCCURRED,
}

/*
 * Four outcomes for loading activity detail: success, success without update, no data, or server
 * error.
 */
package com.elsadex.xapp.model.timeline_detail

enum class DetailActivityResult {
    DETAIL_ACTIVITY_RESULT_SUCCESS,
    DETAIL_ACTIVITY_RESULT_SUCCESS_NOT_UPDATE,
    DETAIL_ACTIVITY_RESULT_FAIL_NONDATA,
    DETAIL_ACTIVITY_RESULT_FAIL_SERVER_ERROR
}

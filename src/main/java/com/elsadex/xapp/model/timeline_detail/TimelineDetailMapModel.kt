package com.elsadex.xapp.model.timeline_detail

/**
 * Response result string that counts as success.
 */
const val RESPONSE_RESULT_OK = "OK"

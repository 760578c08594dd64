package com.elsadex.xapp.presenter.liveview

/** Liveview presenter output */
interface LiveviewPresenterOutput {

    /** Get device prop desc all */
    fun getDevicePropDescAll()

    /** Show version error */
    fun showVersionError()

    /**
     * Check error code
     *
     * @return Results
     */
    fun checkErrorCode(): Boolean

}

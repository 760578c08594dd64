package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.common.ConnectType

class ImportImageViewModelFactory(
    private val initialResizeMode: Boolean,
    private val bVersionError: Boolean,
    private val cameraID: String,
    private val resizeRate: Short,
    private val bInitialLiveView: Boolean,
    private val connectType: ConnectType
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked but holds, because only ImportImageViewModel or a supertype passes the
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is refused instead of getting a wrongly typed instance.
        if (!modelClass.isAssignableFrom(ImportImageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return (ImportImageViewModel(bInitialLiveView).apply {
            this.connectType = this@ImportImageViewModelFactory.connectType
            this.isResizeMode =
                this@ImportImageViewModelFactory.initialResizeMode
            this.cameraID = this@ImportImageViewModelFactory.cameraID
            // productType is seeded with the camera ID as well.
            this.productType = this@ImportImageViewModelFactory.cameraID
            this.setResizeRate_xj2QHRw(this@ImportImageViewModelFactory.resizeRate)
            // The rate list depends on both resize mode and rate, so it is built after both values
            // are known.
            this.setResizeRateList_i8woANY(
                this@ImportImageViewModelFactory.initialResizeMode,
                this@ImportImageViewModelFactory.resizeRate
            )
            this.isProtocolVersionError =
                this@ImportImageViewModelFactory.bVersionError
        }) as T
    }
}

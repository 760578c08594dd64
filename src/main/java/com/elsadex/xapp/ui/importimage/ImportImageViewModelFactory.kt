/*
 * Builds an ImportImageViewModel for a ViewModelProvider. The live-view flag goes to its
 * constructor. The connection type, resize settings, camera ID, product type and protocol-version
 * error are then pushed in through setters in a fixed order. Requested classes that
 * ImportImageViewModel cannot be assigned to are rejected.
 */
package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.common.ConnectType

class ImportImageViewModelFactory(
    private val initialResizeMode: Boolean,
    private val bVersionError: Boolean,
    private val cameraID: String,
    private val resizeRate: UShort,
    private val bInitialLiveView: Boolean,
    private val connectType: ConnectType
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ImportImageViewModel itself or any supertype of it; any other
        // class throws IllegalArgumentException.
        if (!modelClass.isAssignableFrom(ImportImageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return (ImportImageViewModel(bInitialLiveView).apply {
            this.setConnectType(this@ImportImageViewModelFactory.connectType)
            this.setResizeMode(this@ImportImageViewModelFactory.initialResizeMode)
            this.setCameraID(this@ImportImageViewModelFactory.cameraID)
            // The product type is looked up from the camera ID.
            this.setProductType(this@ImportImageViewModelFactory.cameraID)
            this.setResizeRate(this@ImportImageViewModelFactory.resizeRate)
            // The rate list is derived from both the initial resize mode and the rate given to the
            // factory.
            this.setResizeRateList(
                this@ImportImageViewModelFactory.initialResizeMode,
                this@ImportImageViewModelFactory.resizeRate
            )
            this.setProtocolVersionError(this@ImportImageViewModelFactory.bVersionError)
        }) as T
    }
}

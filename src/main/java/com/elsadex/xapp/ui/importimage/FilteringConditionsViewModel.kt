package com.elsadex.xapp.ui.importimage

import android.app.DatePickerDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.repository.importimage.FilteringConditionsRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.withLock

class FilteringConditionsViewModel : ViewModel() {

    private val className: String =
        FilteringConditionsViewModel::class.java.simpleName

    val repository: FilteringConditionsRepository = FilteringConditionsRepository()

    val controlFFIR: CameraConnectWrapper = CameraConnectWrapper

    var datePickerDialog: DatePickerDialog? = null

    /** Number of filtered images. */
    val dateImageNum: MutableStateFlow<Int> = repository.dateImageNum

    /** Start date of the filter. */
    val startDate: MutableStateFlow<LocalDate?> = repository.startDate

    /** End date of the filter. */
    val endDate: MutableStateFlow<LocalDate?> = repository.endDate

    /** Filter display contents. */
    private val filters = MutableLiveData(repository.filters)

    /** Gets a list of filters to display. */
    val filterList: LiveData<List<FilterSection>> = filters

    /** Clear button enable/disable state */
    val isEnabledClearBtnState: MutableState<Boolean> = mutableStateOf(false)

    /** Apply button enable/disable state */
    val isEnabledApplyBtnState: MutableState<Boolean> = mutableStateOf(false)

    /** Screen Id */
    var screenID: ScreenKind = ScreenKind.ImportImageFilterSetting

    /**
     * The background image count is started only when the camera is not connected over USB.
     */
    init {
        /** Used for calculation processing in the filtered image search results screen. */
        if (controlFFIR.currentConnectType != ConnectType.KUsb) {
            repository.model.startGetImageNumCoroutine()
        }
    }

    /** Sets the start date in the filter to be used for the import. */
    fun setStartDate(date: LocalDate?) {
        viewModelScope.launch {
            // Date setters touch the model on the IO dispatcher; the coroutine is tied to
            // viewModelScope, so a pending update is cancelled when the ViewModel is cleared.
            withContext(Dispatchers.IO) {
                repository.model.setStartDate(date)
            }
        }
    }

    /** Sets the end date in the filter to be used for the import. */
    fun setEndDate(date: LocalDate?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.model.setEndDate(date)
            }
        }
    }

    /** Switch the display of the filter. */
    fun toggleFilterConditions(propertyCode: Int, propertyValue: Int, itemName: String) {
        repository.toggleFilterConditions(propertyCode, propertyValue, itemName)
    }

    /** Deletes all filter items. */
    fun clearFilterConditions() {
        viewModelScope.launch {
            // Both dates and the filter list are reset under the same lock used for date updates,
            // so no concurrent date write can land between the reset steps.
            repository.getLockUpdateDate().withLock {
                repository.startDate.value = null
                repository.endDate.value = null
                repository.clearFilters()
            }
            /** Used for calculation processing in the filtered image search results screen. */
            if (controlFFIR.currentConnectType != ConnectType.KUsb) {
                withContext(Dispatchers.IO) {
                    repository.model.getDateImageNum()
                }
            }
        }
    }

    /** Stops the image count calculation. */
    fun undoFilterConditions() {
        // Stops only the count job; it does not reset the dates or filters already chosen.
        repository.model.stopGetImageNumCoroutine()
    }

    /**
     * Applies the filter conditions once the image count job has stopped.
     */
    fun applyFilterConditions() {
        // Launched outside viewModelScope, so the apply sequence keeps running after this
        // ViewModel is cleared (for example when the screen closes right after Apply).
        CoroutineScope(Dispatchers.IO).launch {
            ImportImageRepository.getInstance().waitCancelThreadEnd()
            // Pre-processing runs first, then the count job is stopped and awaited, so the final
            // apply never overlaps a running image count.
            repository.preProcessApplyFilterConditions()
            repository.model.stopGetImageNumCoroutine()
            LogUtil.log(className, "applyFilterConditions", "getImageNumJob stop wait.")
            // The job may be null when no count was started, for example over a USB connection;
            // only a started job is awaited.
            if (repository.getImageNumJob != null) {
                repository.getImageNumJob?.join()
            }
            LogUtil.log(className, "applyFilterConditions", "getImageNumJob stop wait finish.")
            repository.applyFilterConditions()
            repository.model.finishFilterConditions()
        }
    }
}

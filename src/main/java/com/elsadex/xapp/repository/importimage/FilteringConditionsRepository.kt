/*
 * Keeps an editable copy of the import-image filter sections and date range, so selections can
 * change without touching the shared ImportImageRepository until they are applied. The initializer
 * rebuilds every section and item from the repository's current values. toggleFilterConditions and
 * clearFilters change only this copy. applyFilterConditions writes the dates and selected flags
 * back and sets the repository's filtersState to ApplyingStart, while
 * preProcessApplyFilterConditions sets ApplyingStartPreProcess. Error states are not copied and go
 * straight to the repository.
 */
package com.elsadex.xapp.repository.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.FilterItem
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.model.importimage.FilteringConditionsModel
import com.elsadex.xapp.model.importimage.SEARCH_MODE_FOLDER
import com.elsadex.xapp.model.importimage.StateFilters
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

class FilteringConditionsRepository {

    private val importImageRepository: ImportImageRepository =
        ImportImageRepository.getInstance()

    val model: FilteringConditionsModel = FilteringConditionsModel(this)

    /**
     * The dates are read once at construction and reach the repository only through
     * applyFilterConditions.
     */
    var startDate = MutableStateFlow(importImageRepository.startDate)
    var endDate = MutableStateFlow(importImageRepository.endDate)

    // Working copy of the current filters; written back in applyFilterConditions
    var filters: List<FilterSection> =
        importImageRepository.filters.value.map { section ->
            section.copy(
                section.propertyCode,
                section.items.map { item ->
                    item.copy(
                        item.propertyValue,
                        item.itemName,
                        item.selected.value,
                        item.numberOfImages.value
                    )
                }.toMutableList()
            )
        }
    var getImageNumJob: Job? = null
    var dateImageNum = MutableStateFlow<Int>(0)

    fun getLockUpdateDate(): Mutex {
        return importImageRepository.lockUpdateDate
    }

    fun getSearchDescAll(): DevicePropDescAllInfo {
        return importImageRepository.searchDescAll
    }

    /**
     * This has no backing field, so every read and write goes directly to the repository's error
     * flow.
     */
    var errorState: ErrorState
        set(value) {
            importImageRepository.errorState.value = value
        }
        get() {
            return importImageRepository.errorState.value
        }

    var cardErrorState: CardErrorState
        set(value) {
            importImageRepository.cardErrorState.value = value
        }
        get() {
            return importImageRepository.cardErrorState.value
        }

    fun toggleFilterConditions(propertyCode: Int, propertyValue: Int, itemName: String) {
        // If no section has this code, section is null, target becomes null and the else branch
        // only logs.
        val section = filters.find { it.propertyCode == propertyCode }
        // Items of this property are matched by name instead of by value
        val target = if (propertyCode == SEARCH_MODE_FOLDER) {
            section?.items?.firstOrNull { it.itemName == itemName }
        } else {
            section?.items?.firstOrNull { it.propertyValue == propertyValue }
        }

        if (target != null) {
            // Flips the flag in the working copy only, so false becomes true and a second toggle
            // restores false.
            target.selected.value = !target.selected.value
            LogUtil.log(
                this@FilteringConditionsRepository::class.java.simpleName, "toggleFilterConditions",
                "propertyCode[${propertyCode}] or value[${propertyValue}] name=[${itemName}] selected=[${target.selected.value}]"
            )
        } else {
            LogUtil.log(
                this@FilteringConditionsRepository::class.java.simpleName, "toggleFilterConditions",
                "[BUG] toggleFilterConditions unknown propertyCode[${propertyCode}] or value[${propertyValue}]"
            )
        }
    }

    fun preProcessApplyFilterConditions() {
        importImageRepository.filtersState.value = StateFilters.ApplyingStartPreProcess
    }

    fun applyFilterConditions() {
        LogUtil.log(this@FilteringConditionsRepository::class.java.simpleName, "applyFilterConditions", "start")
        importImageRepository.startDate = startDate.value
        importImageRepository.endDate = endDate.value
        // Matches sections and items by index rather than by code or value, so it relies on
        // filters keeping the same order and sizes as the repository's list it was built from.
        importImageRepository.filters.value.forEachIndexed { i, section ->
            section.items.forEachIndexed { j, item ->
                item.selected.value = filters[i].items[j].selected.value
            }
        }

        // This is set after the flags are copied, so anything reacting to ApplyingStart sees the
        // new selections.
        importImageRepository.filtersState.value = StateFilters.ApplyingStart
        LogUtil.log(this@FilteringConditionsRepository::class.java.simpleName, "applyFilterConditions", "end")
    }

    fun clearFilters() {
        // Clears every item in the working copy but leaves the dates and the repository unchanged
        // until applyFilterConditions runs.
        for (i in filters.indices) {
            for (j in filters[i].items.indices) {
                filters[i].items[j].selected.value = false
            }
        }
    }
}

package com.elsadex.xapp.ui.timeline

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.common.TL_FAILURE_OCCURRED_CODE_LIST
import com.elsadex.xapp.model.timeline.TimelineModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * create manual timeline coroutine
 * @receiver TimelineViewModel
 * @param date LocalDate
 */
internal suspend fun TimelineViewModel.createTimelineCoroutine(date: LocalDate) =
    withContext(Dispatchers.IO) {
        val model = TimelineModel()

        // Get date information
        val datetime = DateTimeFormatter.ofPattern("yyyy/MM/dd").format(date) + " 00:00:00"
        // The offset is taken at the current time of day on the chosen date, so a date inside a
        // daylight-saving period gets that period's offset.
        val offSet =
            ZonedDateTime.of(LocalDateTime.of(date, LocalTime.now()), ZoneId.systemDefault()).offset
        // The colon is removed from the offset, so "+09:00" becomes "+0900"; a UTC offset prints
        // as "Z" and is left unchanged.
        val tzOffset = offSet.toString().replace(":", "")

        // Create the timeline
        val (timelineId, type) = model.createManualTimeline(
            datetime,
            tzOffset,
            MainApplication.context.getString(R.string._31_10_T_003)
        )

        // Only an empty ID together with a non-empty type counts as failure; every other result,
        // including both values empty, is reported as created.
        if (!(timelineId.isEmpty() && type.isNotEmpty())) {
            // Timeline has been created
            toastMessage = MainApplication.context.getString(R.string._31_10_T_001)
            isShowToast = true
            return@withContext
        }

        when {
            // Failure: When error code definition is found in the list
            TL_FAILURE_OCCURRED_CODE_LIST.contains(type) -> {
                // A code in the list is passed to the shared server error handling; any other code
                // goes to the manual-timeline analysis.
                checkServerResponseError(type)
            }

            // Failure: When error code definition is not found in the list
            else -> {
                analysisErrorCreateManualTimeline(type)
            }
        }
    }

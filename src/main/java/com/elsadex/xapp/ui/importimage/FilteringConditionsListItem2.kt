/*
 * A function object whose invoke draws the date filter row through FilteringConditionsItemDate. It
 * passes the view model, start date, end date and image count captured at construction. Since
 * those are fixed vals, a changed date or count needs a new instance. Like the other list item
 * classes, invoke skips the group when the change mask and the composer allow it, and wraps the
 * call in trace markers while tracing.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import java.time.LocalDate
import kotlin.jvm.functions.Function3

class FilteringConditionsListItem2(
    private val viewModel: FilteringConditionsViewModel,
    private val startDate: LocalDate?,
    private val endDate: LocalDate?,
    private val dateImageNum: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if ((changed and 81 == 16) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -749181369,
                    changed,
                    -1,
                    "com.elsadex.xapp.ui.importimage.FilteringConditionsList.<anonymous>.<anonymous> (FilteringConditionsView.kt:361)"
                )
            }
            FilteringConditionsItemDate(
                viewModel,
                startDate,
                endDate,
                dateImageNum,
                composer,
                584
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

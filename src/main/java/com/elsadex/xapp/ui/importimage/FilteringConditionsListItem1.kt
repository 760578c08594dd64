/*
 * A function object whose invoke draws the header of one filter section. It calls
 * FilteringConditionsSection with the section's propertyCode, the composer and a changed value of
 * 0. The group is skipped when the change mask and the composer allow it. While a trace is in
 * progress, the call is wrapped in traceEventStart and traceEventEnd so it shows as its own
 * section.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.elsadex.xapp.model.importimage.FilterSection
import kotlin.jvm.functions.Function3

class FilteringConditionsListItem1(
    private val filter: FilterSection
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // If the masked bits of changed equal 16 while the composer is skipping, the whole group
        // is skipped and the section is not recomposed.
        if ((changed and 81 == 16) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1480194668,
                    changed,
                    -1,
                    "com.elsadex.xapp.ui.importimage.FilteringConditionsList.<anonymous>.<anonymous> (FilteringConditionsView.kt:354)"
                )
            }
            FilteringConditionsSection(
                filter.propertyCode,
                composer,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

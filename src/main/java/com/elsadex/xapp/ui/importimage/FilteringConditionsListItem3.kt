/*
 * A function object whose invoke draws one checkbox row of a filter section through
 * FilteringConditionsItemCheckbox. It captures the view model, the section, the item and a cell
 * modifier that carries the row's corner clipping. The section's propertyCode and item count are
 * read from the section on each call rather than stored. Trace markers surround the call while
 * tracing is in progress.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.elsadex.xapp.model.importimage.FilterItem
import com.elsadex.xapp.model.importimage.FilterSection
import kotlin.jvm.functions.Function3

class FilteringConditionsListItem3(
    private val viewModel: FilteringConditionsViewModel,
    private val filter: FilterSection,
    private val filterItem: FilterItem,
    private val cellModifier: Modifier,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // When the masked bits of changed equal 16 and the composer is skipping, the checkbox is
        // not recomposed.
        if ((changed and 81 == 16) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    2095923122,
                    changed,
                    -1,
                    "com.elsadex.xapp.ui.importimage.FilteringConditionsList.<anonymous>.<anonymous> (FilteringConditionsView.kt:473)"
                )
            }
            // Named arguments are followed by the composer and a fixed changed mask, given by
            // position. The item count is filter.items.size, so it always matches the section
            // passed in.
            FilteringConditionsItemCheckbox(
                viewModel = viewModel,
                setKey = filter.propertyCode,
                filterItem = filterItem,
                modifier = cellModifier,
                filterSection = filter,
                itemCount = filter.items.size,
                composer,
                33288
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

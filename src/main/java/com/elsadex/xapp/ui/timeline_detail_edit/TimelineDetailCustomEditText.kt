package com.elsadex.xapp.ui.timeline_detail_edit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Memo field of the timeline edit screen, declared in activity_timeline_detail_edit; the screen
 * reads its layout, height and focus to keep the edited line in view.
 */
class TimelineDetailCustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr)

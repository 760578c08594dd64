/*
 * Custom view that inflates language_picker_view into itself, shows a language name and forwards
 * taps on the picker area to a LanguagePickerViewListener. All three constructors inflate the same
 * layout, look up the same two views and wire the same click handler, so the view is in the same
 * state whichever one the framework calls. setText changes the shown name only. The listener must
 * be assigned before the first tap.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.setSafeClickListener

class LanguagePickerView : CustomConstraintLayout {
    /**
     * lateinit with no default: a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: LanguagePickerViewListener
    private lateinit var languageName: TextView
    private lateinit var languagePickerView: CustomConstraintLayout

    constructor(context: Context) : super(context) {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        ConstraintLayout.inflate(
            getContext(),
            R.layout.language_picker_view,
            this
        )
        languageName = findViewById(R.id.languageName)
        languagePickerView = findViewById(R.id.languagePickerView)
        languagePickerView.setSafeClickListener({
            onTappedLanguageNameButton(
                sender = it
            )
        })
    }

    /**
     * Used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ConstraintLayout.inflate(
            getContext(),
            R.layout.language_picker_view,
            this
        )
        languageName = findViewById(R.id.languageName)
        languagePickerView = findViewById(R.id.languagePickerView)
        languagePickerView.setSafeClickListener({
            onTappedLanguageNameButton(
                sender = it
            )
        })
    }

    /**
     * Used for XML inflation with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        ConstraintLayout.inflate(
            getContext(),
            R.layout.language_picker_view,
            this
        )
        languageName = findViewById(R.id.languageName)
        languagePickerView = findViewById(R.id.languagePickerView)
        languagePickerView.setSafeClickListener({
            onTappedLanguageNameButton(
                sender = it
            )
        })
    }

    /**
     * Language selection list display process
     *
     * @param sender Click object
     */
    private fun onTappedLanguageNameButton(sender: Any) {
        // Passes the tapped view on unchanged, so the listener can tell which view was tapped.
        listener.onTappedLanguageNameButton(sender)
    }

    /**
     * Set the displayed language name
     *
     * @param title Language name string
     */
    fun setText(title: String) {
        languageName.text = title
    }
}

package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomLinearLayout

/**
 * Every constructor calls init, so baseView is set before initComposeView can run.
 */
class FilteringConditionsView : CustomLinearLayout {
    lateinit var baseView: View
    constructor(context: Context) : super(context){
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init()
    }

    private fun init() {
        // Inflating with this as root attaches the layout to this view and returns this view. That
        // is why the cast in initComposeView holds.
        baseView = inflate(context, R.layout.filtering_conditions_view, this)
    }

    fun initComposeView(
        navController: NavHostController,
        importImageViewModel: ImportImageViewModel,
        isAnySelectedThumbnail: Boolean
    ) {
        // The inflated layout must contain compose_view, or this call fails.
        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            FilteringConditionsViewMain(
                navController,
                importImageViewModel,
                isAnySelectedThumbnail,
                baseView as FilteringConditionsView,
            )
        }
    }
}

/*
 * Binds one permission row in a RecyclerView. update formats the feature name, status and reason
 * texts from a PermitCellResource. updateVisible and setVisibleBottomLine decide which views are
 * shown. The button's tag holds the feature resource ID, so the listener, which receives the
 * tapped button, can tell which row was tapped. Text and visibility are set by separate calls, and
 * a recycled holder keeps its old visibility, so binding a row needs update and both visibility
 * calls.
 */
package com.elsadex.xapp.ui.permit

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.setSafeClickListener

class PermitItemCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // view
    private val constraintLayout: CustomConstraintLayout = itemView.findViewById(R.id.constraintLayout1)
    private val textFeatureName: TextView = itemView.findViewById(R.id.textFeatureName)
    private val textPermitState: TextView = itemView.findViewById(R.id.textPermitState)
    private val textPermitReason: TextView = itemView.findViewById(R.id.textPermitReason)
    private val checkIcon: ImageView = itemView.findViewById(R.id.checkIcon)
    private val buttonPermit: Button = itemView.findViewById(R.id.buttonPermit)
    private val linearLayout: LinearLayout = itemView.findViewById(R.id.linearLayout)
    private val bottomLine: View = itemView.findViewById(R.id.bottomLine)

    /**
     * Cached from the item view's context and used by update to look up each format string.
     */
    private val resources = itemView.context.resources

    // variable
    var listener: PermitItemCellListener? = null

    init {
        // checkIcon
        checkIcon.setImageResource(R.drawable.icon_check_circle)
        // The tint colour is read through the application context rather than the item view's
        // context.
        checkIcon.setColorFilter(ContextCompat.getColor(MainApplication.context, R.color.common_green))

        // button
        buttonPermit.text = itemView.context.resources.getString(R.string._A00_08A_003)
        // If no listener has been set, the tap is ignored.
        buttonPermit.setSafeClickListener({ v ->
            listener?.notifyDidTapCheckPermission(v)
        })
    }

    /**
     * String.format spreads each list as varargs into its resource's format. For example, a format
     * with one %s and the list ["Camera"] gives that text with Camera inserted. Extra arguments
     * are ignored, and too few throw MissingFormatArgumentException.
     */
    fun update(resource: PermitCellResource) {
        // featureResID
        buttonPermit.tag = resource.featureResID

        // name
        val featureName = String.format(resources.getString(resource.featureResID), *(resource.featureStrList.toTypedArray()))
        setFeatureNameText(featureName)

        // status
        val statusStr = String.format(resources.getString(resource.statusResID), *(resource.statusStrList.toTypedArray()))
        setStatusLabel(statusStr)

        // reason
        val reasonStr = String.format(resources.getString(resource.reasonResID), *(resource.reasonStrList.toTypedArray()))
        setPermitReasonText(reasonStr)
    }

    /**
     * With (true, any), only the check icon shows. With (false, false), the button, reason and
     * status show. With (false, true), the button and reason show but the status stays hidden.
     */
    fun updateVisible(isAuthorized: Boolean, isNotDetermined: Boolean) {
        // authorized
        if (isAuthorized) {
            checkIcon.visibility = View.VISIBLE
            buttonPermit.visibility = View.GONE
            textPermitReason.visibility = View.GONE

        } else {
            checkIcon.visibility = View.GONE
            buttonPermit.visibility = View.VISIBLE
            textPermitReason.visibility = View.VISIBLE
        }

        // status visibility
        if(isAuthorized || isNotDetermined) {
            textPermitState.visibility = View.GONE
        }else{
            textPermitState.visibility = View.VISIBLE
        }
    }

    private fun setFeatureNameText(res: String) {
        textFeatureName.text = res
    }

    private fun setPermitReasonText(res: String) {
        textPermitReason.text = res
    }

    private fun setStatusLabel(res: String) {
        textPermitState.text = res
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space in the layout.
     */
    fun setVisibleBottomLine(isVisible: Boolean) {
        if (isVisible) {
            bottomLine.visibility = View.VISIBLE
        } else {
            bottomLine.visibility = View.GONE

        }
    }


}

/*
 * Shows a list of permission rows with a completion button below it, and passes taps from both to
 * one outside listener. Each constructor inflates the layout and attaches a
 * PermitRecycleViewAdapter whose delegate is this view. It also hides the divider and lets the
 * list wrap its content on tablets. Callers push status lists through updateCell, which refreshes
 * the rows and enables the button only when no permission is denied. A row tap arrives as
 * notifyDidTapCheckPermission and leaves as didUpdateState; a button tap leaves as
 * didTapCompleteButton.
 */
package com.elsadex.xapp.ui.permit

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.setSafeClickListener

class PermitNotGrantView : CustomConstraintLayout,
  PermitRecycleViewAdapterListener,
  PermitNotGrantViewListener {

  /**
   * Receives every outward event; while it is null, taps are dropped without error because each
   * call goes through a safe call.
   */
  var listener: PermitNotGrantViewListener? = null

  private val recyclerView: CustomRecyclerView
  private val buttonApply: Button

  private val divider7: View
  /**
   * Created in each constructor with its delegate set to this view before any row is bound, so the
   * adapter's lateinit delegate is ready by the first tap.
   */
  private val adapter: PermitRecycleViewAdapter

  /**
   * The same setup is repeated in all three constructors, so a change to one must be copied to the
   * other two to keep views built from code and from XML alike.
   */
  constructor(context: Context) : super(context) {
    inflate(context, R.layout.permit_not_grant_view, this)

    recyclerView = findViewById(R.id.recyclerView2)
    buttonApply = findViewById(R.id.buttonApply)
    divider7 = findViewById(R.id.divider7)

    adapter = PermitRecycleViewAdapter()
    adapter.delegate = this
    recyclerView.setHasFixedSize(true)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter

    // On tablets the divider is hidden and the list height becomes WRAP_CONTENT, so the list takes
    // only the height its rows need; on phones the height from the layout is kept.
    if (UiUtils.isTablet(context)) {
      divider7.isVisible = false
      recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    } else {
      divider7.isVisible = true
    }

    val padding = 17.convertDpToPixel(buttonApply.context)
    buttonApply.setPadding(padding, padding, padding, padding)
    buttonApply.isEnabled = true
    buttonApply.backgroundTintList =
      ColorStateList.valueOf(ContextCompat.getColor(context, R.color


        .common_btnbackground_black3))

    buttonApply.setSafeClickListener({
      listener?.didTapCompleteButton()
    })
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    inflate(context, R.layout.permit_not_grant_view, this)

    recyclerView = findViewById(R.id.recyclerView2)
    buttonApply = findViewById(R.id.buttonApply)
    divider7 = findViewById(R.id.divider7)

    adapter = PermitRecycleViewAdapter()
    adapter.delegate = this
    recyclerView.setHasFixedSize(true)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter

    if (UiUtils.isTablet(context)) {
      divider7.isVisible = false
      recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    } else {
      divider7.isVisible = true
    }

    val padding = 17.convertDpToPixel(buttonApply.context)
    buttonApply.setPadding(padding, padding, padding, padding)
    buttonApply.isEnabled = true
    buttonApply.backgroundTintList =
      ColorStateList.valueOf(ContextCompat.getColor(context, R.color


        .common_btnbackground_black3))

    buttonApply.setSafeClickListener({
      listener?.didTapCompleteButton()
    })
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs,
                                                                            defStyle) {
    inflate(context, R.layout.permit_not_grant_view, this)

    recyclerView = findViewById(R.id.recyclerView2)
    buttonApply = findViewById(R.id.buttonApply)
    divider7 = findViewById(R.id.divider7)

    adapter = PermitRecycleViewAdapter()
    adapter.delegate = this
    recyclerView.setHasFixedSize(true)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter

    if (UiUtils.isTablet(context)) {
      divider7.isVisible = false
      recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    } else {
      divider7.isVisible = true
    }

    val padding = 17.convertDpToPixel(buttonApply.context)
    buttonApply.setPadding(padding, padding, padding, padding)
    buttonApply.isEnabled = true
    buttonApply.backgroundTintList =
      ColorStateList.valueOf(ContextCompat.getColor(context, R.color


        .common_btnbackground_black3))

    buttonApply.setSafeClickListener({
      listener?.didTapCompleteButton()
    })
  }

  /**
   * Pushes new statuses into the adapter and redraws every row. If the list sizes do not match the
   * adapter's row count, setAuthorizeStatus keeps the old statuses, but the rows are still redrawn
   * and the button still follows the new list.
   */
  fun updateCell(approvalStatusList: List<Boolean>, undeterminedList: List<Boolean>) {
    adapter.setAuthorizeStatus(approvalStatusList, undeterminedList)
    adapter.notifyDataSetChanged()

    // Enabled only when no entry is false: [true, true, true] enables it, [true, false, true]
    // disables it, and an empty list enables it; undeterminedList plays no part.
    buttonApply.isEnabled = !approvalStatusList.contains(false)
  }

  //--------------------------------------------------------------
  // PermitRecycleViewAdapterListener
  //--------------------------------------------------------------
  override fun notifyDidTapCheckPermission(button: Button) {
    // Reached from a PermitItemCell through the adapter; the tapped Button is passed on unchanged.
    listener?.didUpdateState(button)
  }

  //--------------------------------------------------------------
  // PermitNotGrantViewListener
  //--------------------------------------------------------------
  override fun didUpdateState(button: Button) {
    listener?.didUpdateState(button)
  }

  override fun didTapCompleteButton() {
    listener?.didTapCompleteButton()
  }

}

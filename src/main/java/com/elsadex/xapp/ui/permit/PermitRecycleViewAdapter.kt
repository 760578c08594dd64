/*
 * Feeds a RecyclerView with a header row, one cell per permission and an empty footer row. The
 * permission rows come from a list built once on first access. Its length depends on the Android
 * version: three rows below API 31 and four from API 31 on. setAuthorizeStatus copies granted and
 * undetermined flags into those rows, and onBindViewHolder draws each cell from them. Taps from a
 * cell come back through PermitItemCellListener and go straight to delegate.
 */
package com.elsadex.xapp.ui.permit

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.RecyclerEmptyView
import com.elsadex.xapp.ui.common.UiUtils

class PermitRecycleViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
  PermitItemCellListener {

  /**
   * Maps a position to a view type, and toInt returns the ordinal that onCreateViewHolder matches
   * back to a holder.
   */
  internal enum class PermitItemViewType {
    Header,
    Cell,
    Footer;

    companion object {
      /**
       * Position 0 is tested first, then the last position; with itemCount 6, position 0 is
       * Header, 1 to 4 are Cell and 5 is Footer. getItemCount never returns less than 5 here.
       */
      fun toInt(position: Int, itemCount: Int): Int {
        return when (position) {
          0 -> Header.ordinal
          itemCount - 1 -> Footer.ordinal
          else -> Cell.ordinal
        }
      }
    }
  }

  /**
   * Must be assigned before a cell tap reaches notifyDidTapCheckPermission, or the lateinit access
   * throws; PermitNotGrantView sets it right after creating the adapter.
   */
  lateinit var delegate: PermitRecycleViewAdapterListener

  /**
   * Built lazily from the application's resources on first use and then kept. setAuthorizeStatus
   * changes its entries in place, so its length never changes. Its order sets the row order and
   * the order expected in the status lists.
   */
  private val resourceList: List<PermitCellResource> by lazy {
    val resourceList = mutableListOf<PermitCellResource>()
    val resources = MainApplication.instance.resources

    // The first row's texts differ between API 33 and later and older versions; either way exactly
    // one row is added.
    val cellResource01 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      PermitCellResource(
        featureResID = R.string._A00_08A_029,
        statusResID = R.string._A00_08A_031,
        reasonResID = R.string._A00_08A_032,
        featureStrList = listOf(
          resources.getString(R.string._Glossary_071),
        ),
        statusStrList = listOf(
          resources.getString(R.string._Glossary_071),
        ),
        reasonStrList = listOf(
          resources.getString(R.string._Glossary_006),
        ),
      )
    } else {
      PermitCellResource(
        featureResID = R.string._A00_08A_002,
        statusResID = R.string._A00_08A_004,
        reasonResID = R.string._A00_08A_005,
        featureStrList = listOf(
          resources.getString(R.string._Glossary_070),
        ),
        statusStrList = listOf(
          resources.getString(R.string._Glossary_070),
        ),
        reasonStrList = listOf(
          resources.getString(R.string._Glossary_006),
        ),
      )
    }
    resourceList.add(cellResource01)

    // From API 31 the second row's status lists two glossary strings instead of one; both branches
    // use an empty reason.
    val cellResource2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      PermitCellResource(
        featureResID = R.string._A00_08A_050,
        statusResID = R.string._A00_08A_052,
        reasonResID = R.string._A00_08A_053,
        featureStrList = listOf(
          resources.getString(R.string._Glossary_062),
        ),
        statusStrList = listOf(
          resources.getString(R.string._Glossary_062),
          resources.getString(R.string._Glossary_063),
        ),
        reasonStrList = listOf(""),
      )
    } else {
      PermitCellResource(
        featureResID = R.string._A00_08A_006,
        statusResID = R.string._A00_08A_008,
        reasonResID = R.string._A00_08A_009,
        featureStrList = listOf(
          resources.getString(R.string._Glossary_062),
        ),
        statusStrList = listOf(
          resources.getString(R.string._Glossary_062),
        ),
        reasonStrList = listOf(""),
      )
    }
    resourceList.add(cellResource2)

    // This row exists only from API 31, which moves the last row from index 2 to index 3, so
    // callers must send lists of matching length.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val cellResource25 = PermitCellResource(
        featureResID = R.string._A10_16A_020,
        statusResID = R.string._A10_16A_022,
        reasonResID = R.string._A10_16A_023,
        featureStrList = listOf(
          resources.getString(R.string._Glossary_080),
        ),
        statusStrList = listOf(
          resources.getString(R.string._Glossary_080),
        ),
        reasonStrList = listOf(
          resources.getString(R.string._Glossary_006),
        ),
      )
      resourceList.add(cellResource25)
    }

    // The only row that sets isNotDetermined initially.
    val cellResource3 = PermitCellResource(
      featureResID = R.string._A00_08A_011,
      statusResID = R.string._A00_08A_013,
      reasonResID = R.string._A00_08A_014,
      featureStrList = listOf(
        resources.getString(R.string._Glossary_051),
      ),
      statusStrList = listOf(
        resources.getString(R.string._Glossary_051),
      ),
      reasonStrList = listOf(
        resources.getString(R.string._Glossary_051),
      ),
      isNotDetermined = true,
    )
    resourceList.add(cellResource3)

    resourceList
  }

  private val className = PermitRecycleViewAdapter::class.java.simpleName

  /**
   * Both lists need exactly one entry per row, in resourceList order; otherwise the call is logged
   * and nothing changes. For example, below API 31 it takes lists of three and from API 31 on
   * lists of four, and a list of four on API 30 is rejected in full. It does not redraw; the
   * caller has to notify the adapter afterwards.
   */
  fun setAuthorizeStatus(approvalStatusList: List<Boolean>, undeterminedList: List<Boolean>) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(className, methodName, "begin.")

    if (resourceList.size != approvalStatusList.size || resourceList.size != undeterminedList.size) {
      LogUtil.log(
        className, methodName, "list size are unsuitable. resourceList[${resourceList.size}], " +
            "approvalStatusList[${approvalStatusList.size}], undeterminedList[${undeterminedList
              .size}]"
      )
      return
    }

    for (index in 0 until resourceList.size) {
      resourceList[index].isAuthorized = approvalStatusList[index]
      resourceList[index].isNotDetermined = undeterminedList[index]
    }
    LogUtil.log(className, methodName, "end.")
  }

  //--------------------------------------------------------------
  // RecyclerView.Adapter
  //--------------------------------------------------------------
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)

    // viewType is the ordinal from getItemViewType; anything other than Header or Cell, which in
    // practice means Footer, gets an empty footer view.
    return when (viewType) {
      PermitItemViewType.Header.ordinal -> {
        PermitItemHeaderView(
          inflater.inflate(R.layout.permit_item_header_view, parent, false) as CustomConstraintLayout
        )
      }

      PermitItemViewType.Cell.ordinal -> {
        PermitItemCell(
          inflater.inflate(R.layout.permit_item_cell, parent, false)
        )
      }

      else -> {
        PermitFooterViewHolder(RecyclerEmptyView(parent.context))
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Only cells are bound; the header and footer hold no data that depends on position.
    when (PermitItemViewType.toInt(position, itemCount)) {
      PermitItemViewType.Cell.ordinal -> {
        val itemCell = (holder as PermitItemCell)
        // Position 0 is the header.
        val resource = resourceList[position - 1]
        // The adapter listens to each bound cell, so its check-permission taps are forwarded to
        // delegate.
        itemCell.listener = this
        itemCell.update(resource)
        // Visibility follows the flags last copied in by setAuthorizeStatus, or the initial values
        // before any call.
        itemCell.updateVisible(resource.isAuthorized, resource.isNotDetermined)

        val isNeedBottomLine = resourceList[position - 1]
          .needsBottomLine
        itemCell.setVisibleBottomLine(isNeedBottomLine)
      }
    }
  }

  override fun getItemCount(): Int {
    // +2 are header and footer.
    return resourceList.size + 2
  }

  override fun getItemViewType(position: Int): Int {
    return PermitItemViewType.toInt(position, itemCount)
  }

  //--------------------------------------------------------------
  // PermitItemCellListener
  //--------------------------------------------------------------
  override fun notifyDidTapCheckPermission(button: Button) {
    // Forwarded unchanged; PermitNotGrantView turns this into didUpdateState on its own listener.
    delegate.notifyDidTapCheckPermission(button)
  }

  //--------------------------------------------------------------
  // Inner Class
  //--------------------------------------------------------------
  inner class PermitFooterViewHolder(footer: RecyclerEmptyView) : RecyclerView.ViewHolder
    (footer) {
    // The height is chosen from the application context rather than the parent's: 24 on tablets
    // and 40 otherwise, passed to setHeight.
    init {
      val mainApplicationContext = MainApplication.context

      if (UiUtils.isTablet(mainApplicationContext)) {
        footer.setHeight(24)
      } else {
        footer.setHeight(40)
      }

      footer.setBackgroundResource(R.color.common_background_white)
    }
  }
}

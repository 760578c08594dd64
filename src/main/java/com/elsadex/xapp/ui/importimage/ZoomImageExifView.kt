package com.elsadex.xapp.ui.importimage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.google.accompanist.pager.PagerState
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Wraps the EXIF bottom sheet, keeping the sheet behaviour, the overlay and the view model's
 * ExifBottomSheetState in step.
 */
class ZoomImageExifView : CustomLinearLayout {

    val className = "ZoomImageExifView"
    private lateinit var baseView: View
    lateinit var imageExifView: CoordinatorLayout

    @SuppressLint("RestrictedApi")
    lateinit var layoutBottomSheet: LinearLayout
    lateinit var viewOverlay: View

    @SuppressLint("RestrictedApi")
    private lateinit var layoutBottomSheetHeader: LinearLayout

    lateinit var viewModel: ZoomImageViewModel

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    @SuppressLint("ClickableViewAccessibility", "RestrictedApi")
    private fun init() {
        LogUtil.log(className, "init", "start")

        baseView = inflate(context, R.layout.zoom_image_exif_view, this)

        imageExifView = findViewById(R.id.imageExifView)
        layoutBottomSheet = findViewById(R.id.linearLayoutBottomSheet)
        viewOverlay = findViewById(R.id.viewOverlay)
        layoutBottomSheetHeader = findViewById(R.id.linearLayoutBottomSheetHeader)
        BottomSheetBehavior.from(layoutBottomSheet).apply {
            isDraggable = true
        }
        BottomSheetBehavior.from(layoutBottomSheet).addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                // viewModel is lateinit and set by initComposeView; any state change before that
                // call throws.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    LogUtil.log(className, "onStateChanged", "newState=$newState")

                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            // The old state is read before it is overwritten so the logging call
                            // can record the transition.
                            viewModel.apply {
                                val oldState = exifBottomSheetState
                                exifBottomSheetState = ExifBottomSheetState.Collapsed
                                loggingExifBottomSheetStateChangedToCollapsed(
                                    oldExifBottomSheetState = oldState
                                )
                            }
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            viewModel.apply {
                                val oldState = exifBottomSheetState
                                exifBottomSheetState = ExifBottomSheetState.Expanded
                                loggingExifBottomSheetStateChangedToExpanded(
                                    oldExifBottomSheetState = oldState
                                )
                            }
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            viewModel.apply {
                                val oldState = exifBottomSheetState
                                exifBottomSheetState = ExifBottomSheetState.Hidden
                                loggingExifBottomSheetStateChangedToHidden(
                                    oldExifBottomSheetState = oldState
                                )
                            }
                        }
                        // Dragging and settling are transient, so they return early without
                        // touching the stored sheet state; the overlay is hidden so the image is
                        // visible while the sheet moves.
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            viewOverlay.visibility = View.INVISIBLE
                            layoutBottomSheet.setBackgroundColor(Color.TRANSPARENT)
                            viewModel.beginBottomSheetDragging()
                            return@onStateChanged
                        }
                        BottomSheetBehavior.STATE_SETTLING -> {
                            viewOverlay.visibility = View.INVISIBLE
                            layoutBottomSheet.setBackgroundColor(Color.TRANSPARENT)
                            return@onStateChanged
                        }
                    }

                    // Reached only for collapsed, expanded and hidden, after exifBottomSheetState
                    // has been updated, so the overlay follows the new state.
                    updateViewOverlayVisibility(viewModel.exifBottomSheetState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // The anonymous object's enclosing method resolves to this method
                    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
                    LogUtil.log(className, methodName, "slideOffset[$slideOffset]")
                    var exifInfoListHeightOffset = slideOffset
                    // A hidden or hiding sheet reports a negative offset; it is clamped so the
                    // list never shrinks below its collapsed height.
                    if (exifInfoListHeightOffset < 0.0f) {
                        exifInfoListHeightOffset = 0.0f
                    }

                    // Calculate
                    val resource = context.resources
                    // Space above the list while collapsed: overlay, header and prev/next rows,
                    // converted from pixels to dp so it matches the other heights.
                    val collapseTopSpacerHeight = (
                            resource.getDimension(R.dimen.zoom_image_exif_over_lay_height) +
                            resource.getDimension(R.dimen.zoom_image_exif_bottom_sheet_header) +
                            resource.getDimension(R.dimen.zoom_image_exif_prev_next_height)
                    ).convertPixelToDp(context)
                    val minExifInfoListHeight =
                        resource.getDimension(R.dimen.zoom_image_exif_peek_height).convertPixelToDp(context) - collapseTopSpacerHeight
                    // Extra height available when fully expanded, on top of the minimum; it
                    // depends on baseView.height, so it is only meaningful after layout.
                    val maxExifInfoListHeight =
                        baseView.height.convertPixelToDp(context) - collapseTopSpacerHeight - minExifInfoListHeight

                    // The list height grows linearly from the collapsed minimum to the full height
                    // as the offset goes from 0 to 1; e.g. min 200dp, max 400dp, offset 0.5 gives
                    // 400dp.
                    viewModel.exifInfoListHeight = minExifInfoListHeight + (maxExifInfoListHeight * exifInfoListHeightOffset)
                    LogUtil.log(className, methodName, "exifInfoListHeight[${viewModel.exifInfoListHeight}]")
                }

            }
        )

        // Tapping the dimmed area outside the sheet collapses it; the resulting state callback
        // then hides the overlay.
        viewOverlay.setOnClickListener {
            LogUtil.log(className, "viewOverlay onClick", "start")

            viewModel.loggingTappedEvent(tappedButton = ZoomImageCommonButtonKind.ShrinkInformationByTap)

            BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * Must be called before the sheet changes state or is tapped, since the callbacks and the
     * overlay click use viewModel.
     */
    fun initComposeView(viewModel: ZoomImageViewModel, pagerState: PagerState) {
        this.viewModel = viewModel
        val composeView = this.findViewById<ComposeView>(R.id.exifComposeView)
        composeView.setContent{
            ZoomImageExifViewMain(imageViewModel = viewModel, pagerState = pagerState)
        }
    }

    /**
     * Drives the sheet from the view model; the overlay is updated right away rather than waiting
     * for the sheet callback to settle.
     */
    fun updateBottomSheetState(exifBottomSheetState: ExifBottomSheetState) {
        LogUtil.log(className, "updateBottomSheetState", "exifBottomSheetState=$exifBottomSheetState")

        when (exifBottomSheetState) {
            ExifBottomSheetState.Collapsed -> {
                BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
            ExifBottomSheetState.Expanded -> {
                BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            ExifBottomSheetState.Hidden -> {
                BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_HIDDEN)
            }
            else -> {
            }
        }

        // Any state outside the three handled ones leaves the sheet as it is but still hides the
        // overlay.
        updateViewOverlayVisibility(exifBottomSheetState)
    }

    private fun updateViewOverlayVisibility(exifBottomSheetState: ExifBottomSheetState) {
        // Only the expanded state shows the dimming overlay and tinted background; every other
        // state makes both invisible or transparent.
        if (exifBottomSheetState == ExifBottomSheetState.Expanded) {
            viewOverlay.visibility = View.VISIBLE
            layoutBottomSheet.setBackgroundColor(context.getColor(R.color.zoom_exif_overlay))
        } else {
            viewOverlay.visibility = View.INVISIBLE
            layoutBottomSheet.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}

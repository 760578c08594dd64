/*
 * Lets the bottom sheet be dragged only when a touch starts on its header. On each ACTION_DOWN it
 * computes the header band in parent coordinates, from the header's top to its bottom plus a fixed
 * 24-pixel margin. It then sets isDraggable from whether the touch falls inside that band and
 * passes the event on to BottomSheetBehavior.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExifBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(
    context, attrs) {
    val className: String = javaClass.simpleName

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // 今回対応するのは、ACTION_DOWN のみ
        if (event.action == MotionEvent.ACTION_DOWN) {
            val layoutBottomSheetHeader: View = child.findViewById<View>(R.id.linearLayoutBottomSheetHeader)
            // The header's y is relative to the sheet, so adding child.y puts it in the same
            // coordinates as event.y. For example, child.y 800, header y 0 and height 40 give a
            // draggable band from 800 to 864, both ends included.
            val CamBottomSheetY = (child.y + layoutBottomSheetHeader.y)
            LogUtil.log(
                className, "onInterceptTouchEvent", "child.y=${child.y}, layoutBottomSheetHeader.y=${layoutBottomSheetHeader.y}"
                        + ", layoutBottomSheetHeader.height=${layoutBottomSheetHeader.height}"
            )
            // ヘッダー高さに決め打ちの余白を加算
            val CamBootomSheetHeight = 24
            if (CamBottomSheetY <= event.y && event.y <= (CamBottomSheetY + layoutBottomSheetHeader.height + CamBootomSheetHeight)) {
                // ヘッダー内でタッチされたらスライド可
                isDraggable = true
                LogUtil.log(className, "onInterceptTouchEvent", "set isDraggable=$isDraggable")
            } else {
                // ヘッダー外でタッチされたら、スライド不可
                isDraggable = false
                LogUtil.log(className, "onInterceptTouchEvent", "set isDraggable=$isDraggable")
            }
        }
        // Runs after isDraggable is set, so this down event already uses the new setting.
        return super.onInterceptTouchEvent(parent, child, event)
    }
}

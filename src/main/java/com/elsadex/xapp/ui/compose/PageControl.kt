/*
 * Drives a page indicator of at most ten dots for a pager. getPageComposeInfo works out how many
 * dots to show and whether the last page is ignored. changeCurrentIndex maps the new page index
 * onto a dot slot from 0 to 9 and decides whether the edge dots shrink, then calls updateDots to
 * write a PageDotType into each dot state. currentPage, currentIndexPageControl and scaleTarget
 * persist between calls, so each placement depends on the one before it.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PageDotType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo

object PageControl {

    private val className = PageControl::class.java.name

    /**
     * For camera cards, only ConnectCameraInfo items are counted, minus those flagged
     * _newCameraCard; for example, three cameras with one new card give pageCount 2 and
     * isIgnoreLastPage true. Otherwise every list item counts and nothing is ignored.
     */
    fun getPageComposeInfo(itemList: List<Any>, isCameraCard: Boolean = false): Pair<Int, Boolean> {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,methodName,"["+Exception().stackTrace[0].lineNumber+"]：[START]")
        // ページインジケータ表示対象の数
        var pageCount = itemList.size
        // lastAddedItemを無視するかどうか
        val isIgnoreLastPage: Boolean
        if (isCameraCard) {
            val cameraItems = itemList.filterIsInstance<ConnectCameraInfo>()
            isIgnoreLastPage = cameraItems.any { it._newCameraCard }
            pageCount = cameraItems.size - cameraItems.filter { it._newCameraCard }.size
        } else {
            isIgnoreLastPage = false
        }
        // The dot count is capped at ten: 15 pages give 10 dots, and 4 pages give 4.
        val dotCount = if (pageCount < 10) {
            pageCount
        } else 10
        LogUtil.log(className,methodName,"["+Exception().stackTrace[0].lineNumber+"]："+
                "[ END ] dotCount->[$dotCount] isIgnoreLastPage->["+isIgnoreLastPage+"]")
        return Pair(dotCount, isIgnoreLastPage)
    }

    /*
     * 変更されたIndex番号からPageControlとしてインジケータアイコンの状態を更新する
     */
    fun changeCurrentIndex(newCurrentIndex : MutableState<Int>) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,methodName,"["+Exception().stackTrace[0].lineNumber+"]：[START]")
        // currentPageを最新の状態に更新
        val prevPage = currentPage
        currentPage = newCurrentIndex.value
        // dif is how many pages remain after the current one; for example, numberOfIndex 14 with
        // currentPage 13 gives 1.
        var dif = numberOfIndex - currentPage

        /*
        * 状況を見て表示を調整する
        */
        if (numberOfPages <= 10 || currentPage < 2) {

            // 基本仕様
            currentIndexPageControl = currentPage
            // With ten or fewer pages, or on the first two pages, the dot slot equals the page
            // index; updateDots shrinks nothing unless there are more than ten pages.
            scaleTarget.scaleUpper = true
            scaleTarget.scaleLower = false

        }
        else if (dif < 2 && numberOfPages >= 10) {

            // 右端到達時の仕様
            currentIndexPageControl = 9 - dif
            // Near the right end the dot slides to slot 9 minus dif: dif 1 gives slot 8 and dif 0
            // gives slot 9, and only the first dot shrinks.
            scaleTarget.scaleUpper = false
            scaleTarget.scaleLower = true

        } else {

            // 10ページを超えた時の仕様
            if (prevPage == -1) {

                // On a first placement, pages 0 to 7 map straight to their slot. A later page
                // parks at slot 7; for example, page 10 of 21 shrinks the first dot because
                // 10-7>0, and the last dot because 10 pages remain. Flags not set here keep their
                // earlier values.
                if(currentPage <= 7) {
                    currentIndexPageControl = currentPage
                    scaleTarget.scaleUpper = true
                } else {

                    currentIndexPageControl = 7
                    if(currentPage - currentIndexPageControl > 0) {
                        scaleTarget.scaleLower = true
                    }
                    val difL = numberOfIndex - currentPage
                    if(difL > 2) {
                        scaleTarget.scaleUpper = true
                    }

                }

            } else {

                // インジゲーターオフセット修正
                val moved = currentPage - prevPage
                // The slot moves by the same step as the page; for example, slot 7 with a move
                // from page 8 to 9 gives slot 8, before the clamp below.
                currentIndexPageControl += moved

                // カレントインジケータがページャー端で停止するための修正
                dif = numberOfIndex - currentPage
                val curMax = 9 - currentIndexPageControl
                // If fewer pages remain than there are slots to the right, the dot is pushed
                // right. With numberOfIndex 20, page 18 and slot 5, curMax is 4 and dif is 2, so
                // the slot becomes 7. The clamp that follows can still pull it back.
                if(dif < curMax) {
                    currentIndexPageControl += curMax - dif
                }
                // 常に2,7の部分で移動させる
                if(currentIndexPageControl < 2) {
                    currentIndexPageControl = 2
                } else if (currentIndexPageControl > 7) {
                    currentIndexPageControl = 7
                }

                // 縮小サイズのアイコンの使用状態を設定する
                scaleTarget = ScaleTarget()
                val difR = numberOfIndex - currentPage
                val limitR = 9 - currentIndexPageControl
                // The last dot shrinks when more pages exist past it than there are slots to its
                // right. The first dot shrinks when pages exist before slot 0.
                if (difR > limitR) {
                    scaleTarget.scaleUpper = true
                }
                if(currentPage - currentIndexPageControl > 0) {
                    scaleTarget.scaleLower = true
                }
            }

        }
        updateDots(numberOfPages)
        LogUtil.log(className,methodName,"["+Exception().stackTrace[0].lineNumber+"]：[ END ]")
    }

    /*
     * ドットの状態を更新する
     */
    private fun updateDots(
            numberOfPages: Int
    ) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,methodName,"["+Exception().stackTrace[0].lineNumber+"]：[START]")
        /*
         * 縮小表示するドットの位置を決める
         */
        val minDotIndexLast = if (numberOfPages > 10 && scaleTarget.scaleUpper) 9 else -1
        val minDotIndexFirst = if (numberOfPages > 10 && scaleTarget.scaleLower) 0 else -1

        /*
         * ドットのアイコン状態を指定する
         */
        for (i in 0 until dotTypes.size) {
            var dt : PageDotType = PageDotType.Current
            if (i != currentIndexPageControl) {
                dt = PageDotType.Middle
            }
            // Minimum overrides Current when the current slot is an edge that is to be shrunk.
            if (minDotIndexFirst == i || minDotIndexLast == i) {
                dt = PageDotType.Minimum
            }
            dotTypes[i].value = dt
        }
        LogUtil.log(className,methodName,"["+Exception().stackTrace[0].lineNumber+"]：[ END ]")
    }

}

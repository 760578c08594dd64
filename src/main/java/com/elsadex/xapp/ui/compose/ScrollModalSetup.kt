/*
 * Copies the shared scroll-modal fields onto a CustomModalScrollList. The title is always set,
 * optional parts are set only when present, and the button texts are chosen by modal type.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.ui.common.CustomModalScrollList

/**
 * Applies the current scroll modal state to a CustomModalScrollList.
 */
internal object ScrollModalSetup : (CustomModalScrollList) -> Unit {
    override fun invoke(list: CustomModalScrollList) {
        setupCustomModalScrollList(list)
    }

    private fun setupCustomModalScrollList(list: CustomModalScrollList) {
        list.type = scrollModalType.value
        list.setTitle(scrollModalTitle)
        // An empty string or an empty list counts as absent, so the matching setter is never
        // called.
        if (scrollModalSubTitle.isNotEmpty()) {
            list.setMessage(scrollModalSubTitle)
        }
        // Any non-zero scrollModalImage selects the same bonding_delete_android drawable. Here the
        // field only acts as an on/off switch.
        if (scrollModalImage != 0) {
            list.setImageView(R.drawable.bonding_delete_android)
        }
        if (scrollModalMessage.isNotEmpty()) {
            list.setScrollMessage(scrollModalMessage)
        }
        if (scrollModalList.isNotEmpty()) {
            list.setStringList(scrollModalBulletedType, scrollModalList)
        }
        list.delegate = scrollModalListDelegate
        // Types are compared by ordinal, so the range branch relies on WhiteButton1 through
        // WhiteButton4 being declared one after another. Types that match neither branch get no
        // button text.
        when (scrollModalType.value.ordinal) {
            ModalTypeScroll.BlackButton1.ordinal -> {
                list.setButtonBlackText(scrollModalButtonTitle)
            }
            in ModalTypeScroll.WhiteButton1.ordinal..ModalTypeScroll.WhiteButton4.ordinal -> {
                list.setRunBtnText(scrollModalButtonTitle)
                list.setCancelBtnText(scrollModalCancelButtonTitle)
                list.setForceRunBtnText(scrollModalForceButtonTitle)
                // Posting delays registration to a later main-thread message.
                // ScrollViewHeightPreDrawListener then sets the scroll view height once and
                // removes itself.
                list.post {
                    list.viewTreeObserver.addOnPreDrawListener(ScrollViewHeightPreDrawListener(list))
                }
            }
        }
    }
}

/*
 * Holds PERMIT_ITEM_FIX_CELL_NUM, a constant for the whole package that equals two.
 */
package com.elsadex.xapp.ui.permit

const val PERMIT_ITEM_FIX_CELL_NUM = 2

/*
 * Lets the pager adapter ask its host how many pages to show.
 */
package com.elsadex.xapp.ui.walk_through

interface WalkThroughPagerAdapterListener {
    fun getItemCount(): Int
}

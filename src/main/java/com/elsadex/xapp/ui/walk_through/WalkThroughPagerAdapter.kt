/*
 * Creates a new page fragment for each position and passes the index under the "Position" key,
 * which the fragment reads. The page count comes from the listener, so the host decides how many
 * pages the pager shows.
 */
package com.elsadex.xapp.ui.walk_through

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class WalkThroughPagerAdapter(fragmentActivity: FragmentActivity, private val listener: WalkThroughPagerAdapterListener) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return listener.getItemCount()
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = WalkThroughContainerFragment()
        fragment.arguments = bundleOf("Position" to position)
        return fragment
    }
}

/*
 * Backs a ViewPager2 with a list of PagerItem entries.
 */
package com.melvivik.vegareader.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class PagerFragmentAdapter(
    manager: FragmentActivity, fragmentList: MutableList<PagerItem>
) : FragmentStateAdapter(manager) {
    private var pagerItems: MutableList<PagerItem> = ArrayList()

    init {
        // The caller's list is kept by reference, so later edits to it change what the pager sees.
        this.pagerItems = fragmentList
    }

    /**
     * Hands back the stored fragment instance, not a new one.
     */
    override fun createFragment(position: Int): Fragment {
        return pagerItems.get(position).fragment
    }

    override fun getItemCount(): Int {
        return pagerItems.size
    }
}

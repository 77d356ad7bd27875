/*
 * Groups the tip pages with shared labels and styling resource ids;
 * UnboxingMojoFragment.newInstance reads one item by index and passes textColor into each page's
 * fragment.
 */
package com.dratetia.unboxing.h

import com.dratetia.unboxing.R

data class Unboxing(
    val unboxingItems: List<UnboxingItem>,
    val skipText: String = "Skip these tips",
    val closeText: String = "Explore",
    val actionBackground: Int = R.drawable.ic_mojo_action_bkgd,
    val backgroundImage: Int = R.drawable.bg_unboxing,
    val closeIcon: Int = R.drawable.ic_unboxing_close_18dp,
    val textColor: Int = R.color.unboxing_text,
    val primaryColor: Int = R.color.unboxing_primary_color,
    val secondaryColor: Int = R.color.unboxing_secondary_color

)

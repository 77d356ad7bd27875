/*
 * Groups the Chromebook tip pages with shared styling resource ids for the close action,
 * background, icon and text colors; unlike Unboxing it has no skip text.
 */
package com.dratetia.unboxing.h

import com.dratetia.unboxing.R

data class ChromeUnboxing(
    val chromeUnboxingItems: List<ChromeBookUnBoxingItem>,
    val closeText: String = "Explore",
    val actionBackground: Int = R.drawable.ic_mojo_action_bkgd,
    val backgroundImage: Int = R.drawable.bg_unboxing,
    val closeIcon: Int = R.drawable.ic_unboxing_close_18dp,
    val textColor: Int = R.color.unboxing_text,
    val primaryColor: Int = R.color.unboxing_primary_color,
    val secondaryColor: Int = R.color.unboxing_secondary_color

)

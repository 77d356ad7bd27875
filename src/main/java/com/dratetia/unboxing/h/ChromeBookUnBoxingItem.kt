/*
 * Holds one Chromebook tip page: title, optional description, background color resource and
 * optional image and caption lists.
 */
package com.dratetia.unboxing.h

import com.dratetia.unboxing.R

data class ChromeBookUnBoxingItem(
    val title: String,
    val description: String ? =null,
    val imageBackground: Int = R.color.tinted_white,
    val pageImageList :ArrayList<Int>?=null,
    val pageImgDescList : ArrayList<String>? = null
)

/*
 * Pairs a pager page's fragment with its title text.
 */
package com.melvivik.vegareader.view

import androidx.fragment.app.Fragment

data class PagerItem(
    val fragment: Fragment,
    val title: String
)

/*
 * Describes one tip page; newInstance turns a null imageBackground or secondImage into a default.
 */
package com.dratetia.unboxing.h

data class UnboxingItem(
    val title: String,
    val description: String,
    val image: Int,
    val imageBackground: Int? = null,
    val secondImage: Int? = null
)

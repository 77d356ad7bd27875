/*
 * Renders an Int as decimal text, capping anything above 999 as "999+".
 */
package com.dratetia.ada.search2.ui

fun Int.format() = formatCount(this)

private fun formatCount(count: Int) = if (count > 999) { "999+" } else { count.toString() }

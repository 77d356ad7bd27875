/*
 * Records a page's id, content view tag, size, page index, and item position and scroll; toString
 * labels it HighlightPage.
 */
package com.dratetia.aquila.quickview.model

data class CurrentSection(
        val pageId:String, val contentViewTag : String,  val height : Int,
        val width : Int,val pageIndex : Int, val viewItemPosition: Int,val viewItemScrollY : Int) {
    override fun toString() =
        "HighlightPage(id=$pageId, contentViewTagName=$contentViewTag, height=$height, width=$width, pageIndex=$pageIndex, viewItemPosition=$viewItemPosition, viewItemScrollY=$viewItemScrollY)"
}

/*
 * Groups a list of Page2 under an id, type, title and nullable urn, plus a nullable next title and
 * urn.
 */
package com.dratetia.aquila.quickview.model

data class PageDataSet(
    val dataSetId : String,
    val type : String,
    val title : String,
    val urn: String?,
    val nextTitle : String?,
    val nextUrn: String?,
    val pages : List<Page2>) {
    override fun toString() =
        "DataSet(id=$dataSetId, type=$type, title=$title, urn=$urn, nextTile=$nextTitle, nextUrn=$nextUrn, pages=$pages)"
}

/*
 * Table element whose properties are assigned directly. headers and rows start as empty lists.
 */
package com.dratetia.altair.sdk.content

import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.TextElement2

internal class Table : BaseElement() {
    var style: TextElement2? = null
    /**
     * Starts at zero and is never computed from headers or rows here.
     */
    var columnCount = 0
    var headers: List<BaseElement> = mutableListOf()
    var rows: List<BaseElement>  = mutableListOf()

    // element type code for tables
    override fun getElementType(): Int = 1045
}

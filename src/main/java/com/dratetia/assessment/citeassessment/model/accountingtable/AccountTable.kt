/*
 * Holds a table's display settings as mutable nullable fields, mostly strings, plus a grid of
 * cells, column widths, and per-cell border style and width holders.
 */
package com.dratetia.assessment.citeassessment.model.accountingtable

import java.util.ArrayList

class AccountTable {
    var id: String? = null
    var borderWidth: String? = null
    var borderColor: String? = null
    var backgroundColor: String? = null
    var type: String? = null
    /**
     * The outer list holds the table's lines, and each inner list holds that line's Row entries,
     * so each Row stands for one cell.
     */
    var rows: ArrayList<ArrayList<Row>>? = null
    var columns: ArrayList<Column>? = null
    var readOnly: String? = null
    var format: String? = null

    class Row {
        var align: String? = null
        var text: String? = null
        var backgroundColor: String? = null
        var bold = false
        var italic = false
        var th: String? = null
        var conditionalIndent: String? = null
        var currency: String? = null
        var underline: String? = null
        var isNumber: String? = null
        var type: String? = null
        var borderStyles: BorderStyle? = null
        var borderWidths: BorderWidth? = null
        /**
         * Defaults to 1, so a cell spans one column unless this is set.
         */
        var colSpan = 1
    }

    /**
     * Declared inner, so creating one needs an enclosing AccountTable instance, unlike the nested
     * Row.
     */
    inner class BorderStyle {
        var top: String? = null
        var bottom: String? = null
        var left: String? = null
        var right: String? = null
    }

    inner class BorderWidth {
        var top = 0
        var right = 0
        var bottom = 0
        var left = 0
    }

    inner class Column {
        var width = 0.0
    }
}

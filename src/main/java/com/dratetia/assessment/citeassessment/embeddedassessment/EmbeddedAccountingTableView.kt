/*
 * Renders an AccountTable as plain text rows of one TableLayout and tells an optional listener
 * when a load is done. loadTable is the only way data gets in, and each call replaces the table
 * drawn by the call before. Cell style and alignment come from each cell's own fields.
 */
package com.dratetia.assessment.citeassessment.embeddedassessment

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.dratetia.assessment.listener.AccountTableListener

/**
 * An accounting table shown inside content: one table row per row of the table, one cell per cell, and
 * the listener told once the table is laid out.
 */
class EmbeddedAccountingTableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * May stay null, in which case loading still works and no one is told.
     */
    private var dataListener: AccountTableListener? = null
    private var tableId: String? = null
    private val table = TableLayout(context)

    init {
        orientation = VERTICAL
        addView(table)
    }

    fun setDataListener(listener: AccountTableListener?) {
        dataListener = listener
    }

    fun loadTable(id: String?, accountTable: AccountTable) {
        tableId = id
        // Clears earlier rows first, so loading a second table replaces the first instead of
        // appending under it.
        table.removeAllViews()
        // A null row list leaves the table empty, and the listener is still called below.
        accountTable.rows?.forEach { cells ->
            val row = TableRow(context)
            cells.forEach { cell ->
                val text = TextView(context)
                text.text = cell.text ?: ""
                // These padding values are pixels, not dp.
                text.setPadding(8, 4, 8, 4)
                // Only "right", in any case, aligns to the end; any other value or none aligns to
                // the start.
                text.gravity = if (cell.align.equals("right", true)) Gravity.END else Gravity.START
                text.setTypeface(null, when {
                    cell.bold && cell.italic -> Typeface.BOLD_ITALIC
                    // A cell with th set is bold even when not marked bold; bold together with
                    // italic wins over both single styles.
                    cell.bold || cell.th != null -> Typeface.BOLD
                    cell.italic -> Typeface.ITALIC
                    else -> Typeface.NORMAL
                })
                // A span below 1 is raised to 1, e.g. a colSpan of 0 spans one column and 3 spans
                // three.
                row.addView(text, TableRow.LayoutParams().apply { span = maxOf(1, cell.colSpan) })
            }
            table.addView(row)
        }
        // Runs after every row has been added, with the table object that was passed in.
        dataListener?.onAccountTableLoaded(accountTable)
    }
}

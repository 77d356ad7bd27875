/*
 * Builds the read-only views of a display card from a list of TextData. buildDisplayView walks the
 * list in order and buffers consecutive text-like items. It flushes that buffer into a single
 * QuizSpanTextView whenever a timeline, graph, figure or table item arrives, and once more at the
 * end, so content keeps its original order. The private builders create each kind of child view
 * and give it layout params for the vertical LinearLayout. Every child is made non-clickable.
 * createFullScreenGraphView is a public graph builder that uses the modal layout instead.
 */
package com.dratetia.assessment.models.assessment

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.appcompat.view.ContextThemeWrapper
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentTableView
import com.dratetia.assessment.common.view.GraphView
import com.dratetia.assessment.common.view.TableGridView
import com.dratetia.assessment.common.view.TableViewContract
import com.dratetia.assessment.common.widget.QuizSpanTextView
import com.dratetia.assessment.common.widget.TimeLineView
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.utils.ThemeSettings
import java.util.Locale

object DisplayCardUtil {

    /**
     * Types are lowercased before matching, so these constants must stay lowercase.
     */
    private const val DISPLAY_TYPE_TEXT       = "text"
    private const val DISPLAY_TYPE_EQLABEL    = "eqlabel"
    private const val DISPLAY_TYPE_MATH_ML    = "mathml"
    private const val DISPLAY_TYPE_POP_UP     = "popup"
    private const val DISPLAY_TYPE_PARAGRAPH  = "paragraph"
    private const val DISPLAY_TYPE_TABLE      = "table"
    private const val DISPLAY_TYPE_ACCOUNT_TABLE = "accounttable"
    private const val DISPLAY_TYPE_TIMELINE   = "timeline"
    private const val DISPLAY_TYPE_XY_GRAPH   = "xygraph"
    private const val DISPLAY_TYPE_FIGURE     = "figure"
    /**
     * Example: [text, mathml, table, text] gives a text view holding two items, then the table,
     * then a text view holding one item.
     */
    @JvmStatic
    fun buildDisplayView(context: Context, textDataList: List<TextData>): LinearLayout {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        // Resolves the background colour attribute through a wrapper themed with the current
        // theme's assessment style.
        linearLayout.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)), R.attr.assessmentSummaryViewCardBackgroundColor))
        // Buffer of pending text-like items; createTextView empties it after each flush.
        val textList = ArrayList<TextData>()

        for (textData in textDataList) {
            // Locale.ROOT keeps the lowercasing independent of the device locale; a null type
            // falls through to the else branch.
            val type = textData.type?.lowercase(Locale.ROOT)
            when (type) {
                DISPLAY_TYPE_TEXT, DISPLAY_TYPE_EQLABEL, DISPLAY_TYPE_MATH_ML, DISPLAY_TYPE_POP_UP, DISPLAY_TYPE_PARAGRAPH -> {
                    textList.add(textData)
                }

                DISPLAY_TYPE_TIMELINE -> {
                    // The buffered text is flushed before the non-text view so that it appears
                    // above it.
                    if (textList.isNotEmpty()) linearLayout.addView(
                        createTextView(
                            context,
                            textList
                        )
                    )
                    linearLayout.addView(createTimeLineView(context, textData.timelineData))
                }

                DISPLAY_TYPE_XY_GRAPH, DISPLAY_TYPE_FIGURE -> {
                    if (textList.isNotEmpty()) linearLayout.addView(
                        createTextView(
                            context,
                            textList
                        )
                    )
                    // A graph or figure with null data is skipped entirely, like tables, unlike
                    // timelines, which are always added.
                    textData.data?.let { linearLayout.addView(createGraphView(context, it)) }
                }

                DISPLAY_TYPE_TABLE, DISPLAY_TYPE_ACCOUNT_TABLE -> {
                    if (textList.isNotEmpty()) linearLayout.addView(
                        createTextView(
                            context,
                            textList
                        )
                    )
                    // createTableView returns null for null tableData; the table is then skipped.
                    createTableView(context, textData.tableData)?.let { linearLayout.addView(it) }
                }
                else -> {
                    // Unknown or null types replace the item's data with the "not supported"
                    // string, which mutates the caller's TextData. The item is then shown as
                    // ordinary text.
                    textData.data = context.getString(R.string.not_supported)
                    textList.add(textData)
                }
            }
        }

        // Final flush for text that follows the last non-text item, or for a list that holds only
        // text.
        if (textList.isNotEmpty()) linearLayout.addView(createTextView(context, textList))
        return linearLayout
    }

    @JvmStatic
    @SuppressLint("InflateParams")
    fun createFullScreenGraphView(context: Context, url: String?): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root's layout_ attributes from XML are not applied.
        val graphHolderView = inflater.inflate(R.layout.view_graph_loader_modal, null)

        // Graph View
        val graphView = graphHolderView.findViewById<GraphView>(R.id.graph_web_view)

        // Progressbar
        val graphLoadProgressBar = graphHolderView.findViewById<ProgressBar>(R.id.graph_load_progressbar)

        val mediaItem = MediaItem()
        if (url != null) {
            mediaItem.setSource(url)
        }

        graphView.loadMediaItem(mediaItem, true)
        graphLoadProgressBar.visibility = View.VISIBLE
        graphView.setOnGraphLoadedListener(object : GraphView.GraphLoadedListener {
            // Success and failure are handled alike: the graph is shown and the progress bar
            // hidden.
            override fun onGraphLoaded(isSuccess: Boolean) {
                graphView.visibility = View.VISIBLE
                graphLoadProgressBar.visibility = View.GONE
            }
        })

        graphView.isClickable = false
        graphHolderView.isClickable = false
        return graphHolderView
    }

    @JvmStatic
    @SuppressLint("InflateParams")
    private fun createGraphView(context: Context, url: String): View {
        val inflater = LayoutInflater.from(context)
        val graphHolderView = inflater.inflate(R.layout.view_graph_loader, null)

        // Graph View
        val graphView = graphHolderView.findViewById<GraphView>(R.id.graph_web_view)

        // Progressbar
        val graphLoadProgressBar = graphHolderView.findViewById<ProgressBar>(R.id.graph_load_progressbar)

        val mediaItem = MediaItem()
        mediaItem.setSource(url)

        graphView.loadMediaItem(mediaItem, false)
        graphLoadProgressBar.visibility = View.VISIBLE
        graphView.setOnGraphLoadedListener(object : GraphView.GraphLoadedListener {
            override fun onGraphLoaded(isSuccess: Boolean) {
                graphView.visibility = View.VISIBLE
                graphLoadProgressBar.visibility = View.GONE
            }
        })

        graphView.isClickable = false
        graphHolderView.isClickable = false
        return graphHolderView
    }

    @JvmStatic
    fun createTableView(context: Context, tableData: TableData?): View? {
        var tableView: ScrollView? = null
        tableData?.let {
            val tableViewWidget: TableViewContract
            val scrollView: ScrollView
            // accounting tables and plain tables use different widgets
            if (tableData.isAccountingTable) {
                val accountingTableView = AssessmentTableView(context)
                scrollView = accountingTableView
                tableViewWidget = accountingTableView
            } else {
                val gridView = TableGridView(context)
                scrollView = gridView
                tableViewWidget = gridView
            }
            tableView = scrollView
            tableViewWidget.setTableData(tableData, null)
            scrollView.isClickable = false

            val  layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Top margin of card_padding separates the table from the view above it, and the table
            // is centred horizontally.
            layoutParams.topMargin = context.resources.getDimension(R.dimen.card_padding).toInt()
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            scrollView.layoutParams = layoutParams

        }
        return tableView
    }


    @JvmStatic
    private fun createTextView(context: Context, textList: MutableList<TextData>): View? {
        var quizSpanTextView: QuizSpanTextView? = null
        if (textList.isNotEmpty()) {
            var wrapper = ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
            quizSpanTextView = QuizSpanTextView(wrapper)
            quizSpanTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.default_font_size)
            )

            quizSpanTextView.setTextData(
                ArrayList(textList),
                ContentSpanHelper.getPrimaryTextColorRes()
            )

            quizSpanTextView.setTextColor(
                ContentSpanHelper.getAssessmentsColorRes(
                    wrapper,
                    R.attr.assessmentViewProblemStmtTextColor
                )
            )

            val defaultPadding = context.resources.getDimension(R.dimen.card_padding).toInt()

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Horizontal margins are double the vertical one: with card_padding of 16px this gives
            // 32 left, 16 top, 32 right and 0 bottom.
            layoutParams.setMargins(2 * defaultPadding, defaultPadding, 2 * defaultPadding, 0)

            quizSpanTextView.layoutParams = layoutParams

            // Empties the caller's buffer so the next flush starts fresh; buildDisplayView relies
            // on this.
            textList.clear()
        }

        return quizSpanTextView
    }

    @SuppressLint("InflateParams")
    private fun createTimeLineView(context: Context, timelineData: Array<Array<String>>): View {
        val mInflater = LayoutInflater.from(context)
        val timeLineView = mInflater.inflate(R.layout.time_line, null, false)
        val timeLineView1 = timeLineView.findViewById<TimeLineView>(R.id.time_line)
        timeLineView1.setData(timelineData)
        timeLineView1.isClickable = false
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = context.resources.getDimension(R.dimen.card_padding).toInt()
        timeLineView.layoutParams = layoutParams
        return timeLineView
    }
}

/*
 * Builds the Android views that show an assessment card's display content, plus separate
 * full-screen graph views. buildDisplayView walks the TextData list in order. It buffers runs of
 * text-like items and flushes each run into one QuizSpanTextView before adding a graph, timeline
 * or table view, so the on-screen order follows the list order. createTextView empties the buffer
 * it is given, which is what lets one list be reused for every run. Graph views start loading as
 * soon as they are built, and they swap their progress bar for the graph when the load listener
 * fires.
 */
package com.dratetia.assessment.models.assessment

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper
import app.choice2.ChoiceGraphAdapter
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentTableView
import com.dratetia.assessment.common.view.GraphView
import com.dratetia.assessment.common.view.TableScrollView
import com.dratetia.assessment.common.view.TableView
import com.dratetia.assessment.common.widget.QuizSpanTextView
import com.dratetia.assessment.common.widget.TimeLineView
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.tdxassessment.response.TextData
import java.util.ArrayList

object DisplayCardUtil {
    private const val DISPLAY_TYPE_TABLE = "table"
    const val DISPLAY_TYPE_ACCOUNT_TABLE = "accounttable"
    private const val DISPLAY_TYPE_XY_GRAPH = "xygraph"

    private const val DISPLAY_TYPE_FIGURE = "figure"
    private const val DISPLAY_TYPE_TEXT = "text"
    private const val DISPLAY_TYPE_IMAGE = "image"
    private const val DISPLAY_TYPE_POP_UP = "popup"
    private const val DISPLAY_TYPE_PARAGRAPH = "paragraph"
    private const val DISPLAY_TYPE_EQLABEL = "eqlabel"
    private const val DISPLAY_TYPE_TIMELINE = "timeline"
    private const val DISPLAY_TYPE_MATH_ML = "mathml"

    @JvmStatic
    fun buildDisplayView(context: Context, textDataList: List<TextData>): LinearLayout {
        val displayView = LinearLayout(context)
        displayView.orientation = LinearLayout.VERTICAL
        displayView.setBackgroundColor(
            QuestionContentHelper.getThemeColor(
                QuestionContentHelper.wrapWithTheme(context), R.attr.assessmentSummaryViewCardBackgroundColor
            )
        )
        // List to hold consecutive text data items
        val consecutiveTextDataList = mutableListOf<TextData>()

        for (textData in textDataList) {
            // The type is lowercased before matching, so "XYGraph" and "xygraph" both take the
            // graph branch.
            when (textData.type.lowercase()) {
                DISPLAY_TYPE_XY_GRAPH -> {
                    // Pending text is flushed first so that it sits above the graph;
                    // createTextView clears the buffer, so flushed items are not shown twice.
                    if (consecutiveTextDataList.isNotEmpty()) {
                        displayView.addView(createTextView(context, consecutiveTextDataList))
                    }
                    // A graph entry with null data adds no view, but pending text has still been
                    // flushed.
                    textData.data?.let { displayView.addView(createGraphView(context, it)) }
                }
                DISPLAY_TYPE_TIMELINE -> {
                    if (consecutiveTextDataList.isNotEmpty()) {
                        displayView.addView(createTextView(context, consecutiveTextDataList))
                    }

                    // timelineData is asserted non-null, so a timeline entry without it throws a
                    // NullPointerException.
                    displayView.addView(createTimeLineView(context, textData.timelineData!!))
                }
                DISPLAY_TYPE_TABLE, DISPLAY_TYPE_ACCOUNT_TABLE -> {
                    if (consecutiveTextDataList.isNotEmpty()) {
                        displayView.addView(createTextView(context, consecutiveTextDataList))
                    }

                    // createTableView returns null when tableData is missing, and in that case
                    // nothing is added.
                    createTableView(context, textData.tableData)?.let { displayView.addView(it) }
                }
                DISPLAY_TYPE_FIGURE, DISPLAY_TYPE_MATH_ML, DISPLAY_TYPE_TEXT,
                DISPLAY_TYPE_IMAGE, DISPLAY_TYPE_POP_UP, DISPLAY_TYPE_PARAGRAPH, DISPLAY_TYPE_EQLABEL -> {
                    // These types are not rendered one by one; they collect into the current run
                    // and share a single text view.
                    consecutiveTextDataList.add(textData)
                }
                else -> {
                    // An unknown type has its data replaced in place by the not_supported string,
                    // which changes the caller's TextData, and is then shown as text.
                    textData.data = context.getString(R.string.not_supported)
                    consecutiveTextDataList.add(textData)
                }
            }

        }

        // After the loop, check if there are any remaining items in the list
        if (consecutiveTextDataList.isNotEmpty()) {
            // This flushes the trailing run, so [text, table, text, image] yields a text view, the
            // table, then one text view that holds the last two items.
            displayView.addView(createTextView(context, consecutiveTextDataList))
        }

        return displayView
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createFullScreenGraphView(context: Context, graphData: String?) : View {
        // The layout is inflated with no parent, which is why the InflateParams lint warning is
        // suppressed.
        val view = LayoutInflater.from(context).inflate(R.layout.view_graph_loader_modal, null)
        val graphView = view.findViewById<GraphView>(R.id.graph_web_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.graph_load_progressbar)

        val mediaItem = MediaItem()

        // With null graphData, the MediaItem source keeps its default value.
        graphData?.also {
            mediaItem.source = it
        }

        // This passes true, where the inline createGraphView passes false.
        graphView.loadGraph(mediaItem, true)
        // The progress bar stays visible until the load listener below fires; only then does the
        // graph become visible and the bar go.
        progressBar.visibility = View.VISIBLE

        graphView.setOnGraphLoadedListener { _ ->
            graphView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }

        // Both the graph and the root view are made non-clickable.
        graphView.isClickable = false
        view.isClickable = false

        return view
    }
    @SuppressLint("InflateParams")
    @JvmStatic
    private fun createGraphView(context: Context, graphData: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_graph_loader, null)
        val graphView = view.findViewById<GraphView>(R.id.graph_web_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.graph_load_progressbar)

        val mediaItem = MediaItem()

        mediaItem.source = graphData
        graphView.loadGraph(mediaItem, false)
        progressBar.visibility = View.VISIBLE

        graphView.setOnGraphLoadedListener { _ ->
            graphView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }

        graphView.isClickable = false
        view.isClickable = false

        return view
    }

    @SuppressLint("InflateParams")
    @JvmStatic
    fun createMCQChoiceFullScreenGraphView(
        context: Context,
        graphData: ArrayList<String>
    ): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_mcq_choice_full_view_graph, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.choiceRecyclerView)

        // Set up the RecyclerView
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ChoiceGraphAdapter(context)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The whole list is handed to the adapter with the flags true and false.
        adapter.setData(graphData, true, false)
        view.isClickable = false
        return view
    }

    @JvmStatic
    fun createTableView(context: Context, tableData: TableData?): View? {
        // A null return lets buildDisplayView skip a table that has no data.
        if (null == tableData) return null
        val table: ScrollView
        val tableView: TableView
        // Accounting tables use AssessmentTableView and all others use TableScrollView; each
        // serves as both the ScrollView and the TableView, so it is held in two references.
        if (tableData.isAccountingTable) {
            val assessmentTableView = AssessmentTableView(context)
            tableView = assessmentTableView
            table = assessmentTableView
        } else {
            val tableScrollView = TableScrollView(context)
            tableView = tableScrollView
            table = tableScrollView
        }
        // Without an outer width, size the table and give every column the table width
        if (tableData.tableOuterWidth < 0) {
            tableData.tableWidth = QuestionContentHelper.getMaxTableWidth(
                tableData,
                tableData.tableWidth
            )
            // Every widthMapper entry is overwritten with the computed table width, so three
            // columns with tableWidth 600 all become 600.
            var column = 0
            for (width in tableData.widthMapper) {
                tableData.widthMapper[column] = tableData.tableWidth
                column++
            }
        }
        // The data is set only after the widths are adjusted, so the view receives the final
        // widths.
        tableView.setTableData(tableData, null)
        tableView.setScrollable(true)
        table.isClickable = false

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The table gets a card_padding top margin and is centred horizontally in the vertical
        // card layout.
        lp.topMargin = context.resources.getDimension(R.dimen.card_padding).toInt()
        lp.gravity = Gravity.CENTER_HORIZONTAL

        table.layoutParams = lp
        return table
    }

    @JvmStatic
    private fun createTextView(
        context: Context,
        textDataList: MutableList<TextData>
    ): QuizSpanTextView? {
        // An empty buffer yields null and leaves the list untouched.
        if (textDataList.isEmpty()) return null
        val themeContext = QuestionContentHelper.wrapWithTheme(context)
        // The view is created with the themed context so that its theme attributes resolve.
        val text_view = QuizSpanTextView(themeContext)
        text_view.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.default_font_size)
        )
        // A copy is passed because the buffer is cleared below; without the copy, the view would
        // lose its items.
        text_view.setTextData(
            ArrayList(textDataList),
            QuestionContentHelper.getPrimaryTextColorRes()
        )
        // LinkMovementMethod makes the link spans in the text respond to taps.
        text_view.movementMethod = LinkMovementMethod.getInstance()
        text_view.setTextColor(
            QuestionContentHelper.getThemeColor(
                themeContext,
                R.attr.assessmentViewProblemStmtTextColor
            )
        )
        val px = context.resources.getDimension(R.dimen.card_padding).toInt()
        val lp = LinearLayout.LayoutParams(

            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Horizontal margins are twice the card padding and there is no bottom margin; with an 8px
        // padding this gives 16, 8, 16, 0.
        lp.setMargins(2 * px, px, 2 * px, 0)
        text_view.layoutParams = lp
        // Clearing the buffer starts the caller's next run empty.
        textDataList.clear()

        return text_view
    }

    @SuppressLint("InflateParams")
    private fun createTimeLineView(context: Context, timelineData: Array<Array<String>>): View {
        // The layout is inflated without attaching, and the layout params are set below.
        val view = LayoutInflater.from(context).inflate(R.layout.time_line, null, false)
        val timeLineView = view.findViewById<TimeLineView>(R.id.time_line)
        timeLineView.setData(timelineData)
        timeLineView.isClickable = false

        val lp = LinearLayout.LayoutParams(

            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // A card_padding top margin separates the timeline from the view above it.
        lp.topMargin = context.resources.getDimension(R.dimen.card_padding).toInt()

        view.layoutParams = lp

        return view
    }
}

/*
 * Tests TableDataParser, which turns a DisplayItem's JSON display config into a table model: a
 * grid of cells, per-column widths, and a sparse list of TableIndex entries that answer cells
 * point at through their map id. Rich tables go through parseTableData and account tables through
 * parseAccountTable. combineTableQuestions then merges the account-table parts held by several
 * cards into the first part.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil

import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig

/** How TDX table items become the cells, widths and answer-cell indexes the table cards draw and grade. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = android.app.Application::class)
class TableDataParserTest {
    /**
     * Builds a display item with the fixed table id "t1" and has Gson read the JSON into the given
     * config class, so the same JSON can be tried as either table kind.
     */
    private fun item(type: String, json: String, config: Class<out Config>) =
        DisplayItem().apply { this.type = type; id = "t1"; displayConfig = Gson().fromJson(json, config) }

    /**
     * Two rows by two columns. The first row holds one bold cell spanning both columns. The second
     * holds a bordered label and a right-aligned input field, and their widths of 80 and 60 become
     * the column widths.
     */
    private val rich = """{"rowCount":2,"colCount":2,"rows":[{"cells":[{"text":"Item","isBold":true,"colSpan":2}]},
        {"cells":[{"text":"Cash","width":80,"visibleBorders":{"top":true,"bottom":true}},{"type":"inputfield","width":60,"align":"right"}]}]}"""

    @Test
    fun richTableCellsWidthsAndAnswerCells() {
        val table = TableDataParser.getInstance().parseTableData(item("table", rich, RichTableConfig::class.java))!!
        // The span of 2 makes the first cell cover column 1 as well, so the cell at [0][1] is
        // marked skipped rather than drawn.
        assertEquals(2, table.tableCells[0][0].layoutSpan)
        assertTrue(table.tableCells[0][1].isSkipped)
        assertArrayEquals(intArrayOf(80, 60), table.widthMapper)
        // A spanning cell's width is the sum of the columns it covers: 80 + 60 = 140.
        assertEquals(140, table.tableCells[0][0].spanColumnWidth)
        val answer = table.tableCells[1][1].innerRowList[0].cellDataList[0]
        // The answer cell's map id is the key into tableIndexList, which records where that cell
        // sits, so a graded answer can be traced back to table t1, row 1, column 1.
        val index = table.tableIndexList.get(answer.mapId!!.toInt()) as TableIndex
        assertEquals(listOf("t1", 1, 1), listOf(index.tableId, index.rowIndex, index.columnIndex))
        // A plain text cell gets no map id, so only input cells are indexed.
        assertNull(table.tableCells[1][0].innerRowList[0].cellDataList[0].mapId)
        // The table views lay answer cells out as interactive, at the cell's width, with its visible borders.
        assertTrue(answer.isInteractive && answer.width == 60)
        val label = table.tableCells[1][0].innerRowList[0].cellDataList[0]
        // The label's visible top and bottom borders land in the first and third slots of the
        // borders array.
        assertArrayEquals(intArrayOf(1, 0, 1, 0), label.borders)
        assertTrue(!label.isInteractive)
        // Not a rich table: nothing to parse.
        assertNull(TableDataParser.getInstance().parseTableData(item("table", "{}", AccountTableConfig::class.java)))
    }

    @Test
    fun accountTableListsAndMultipartParts() {
        // One row and one column, whose only cell is a drop-down bound by name to the "accounts"
        // list.
        val json = """{"rowCount":1,"columnCount":1,"namedLists":[{"listName":"accounts","listItems":["Cash","Sales"]}],
            "rows":[{"cells":[{"type":"inputlist","listName":"accounts"}]}]}"""
        val part1 = TableDataParser.getInstance().parseAccountTable(item("accountTable", json, AccountTableConfig::class.java))!!
        // Parsing the same config twice gives two independent parts, as two cards of one multipart
        // question would hold.
        val part2 = TableDataParser.getInstance().parseAccountTable(item("accountTable", json, AccountTableConfig::class.java))!!
        // inputListMapper keys each named list by its listName and keeps the items in order.
        assertEquals(listOf("Cash", "Sales"), part1.inputListMapper!!["accounts"]!!.textDataList!!.map { it.data })
        val cards = listOf(part1, part2).map { SingleDisplayItem().apply { assessmentDataList.add(it) } }
        // Each card's assessmentDataList carries one part, and combining them yields a single
        // table.
        val combined = TableDataParser.combineTableQuestions(cards)
        assertEquals(1, combined.size)
        // Combining changes the first part in place. It gains the second part's row and is flagged
        // multipart, with the second part kept as newQuestion. Its new row's input cell gets map
        // id "1", so the index list ends with two entries.
        assertEquals(2, part1.rowCount)
        assertTrue(part1.isMultipartTable && part1.isNewQuestionAvailable)
        assertEquals(1, part1.newQuestion.rowCount)
        assertEquals("1", part1.tableCells[1][0].innerRowList[0].cellDataList[0].mapId)
        assertEquals(2, part1.tableIndexList.size())
    }
}

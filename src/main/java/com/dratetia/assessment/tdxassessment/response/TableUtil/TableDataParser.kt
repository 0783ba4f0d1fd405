package com.dratetia.assessment.tdxassessment.response.TableUtil

import android.graphics.Typeface
import android.view.Gravity
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.Cells
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.Rows
import com.dratetia.assessment.tdxassessment.response.TextData

/**
 * Turns the table display items of a TDX question ("table": a rich table, "accountTable": an
 * accounting table) into [TableData]: a grid of [TableCell]s whose lines hold the cells' content
 * as [CellData], the column widths, the input lists of an accounting table by name, and for each
 * answer cell a key (its mapId) into [TableData.tableIndexList] that names the table, its size and
 * the cell's row and column. Answer cells are the input fields, text inputs, input lists and
 * inline choices.
 */
class TableDataParser private constructor() {

    companion object {
        private val instance = TableDataParser()
        private val ANSWER_TYPES = setOf("inputfield", "textinput", "inputlist", "inlinechoiceinteraction")

        @JvmStatic
        fun getInstance(): TableDataParser = instance

        /** Gravity of a cell's alignment text ("left", "right", "center", "top", "bottom"); start otherwise. */
        @JvmStatic
        fun convertTableCellAlignment(alignment: String?): Int = when {
            CellAlignment.CENTER.toString().equals(alignment, ignoreCase = true) -> Gravity.CENTER
            CellAlignment.TOP.toString().equals(alignment, ignoreCase = true) -> Gravity.TOP
            CellAlignment.BOTTOM.toString().equals(alignment, ignoreCase = true) -> Gravity.BOTTOM
            CellAlignment.RIGHT.toString().equals(alignment, ignoreCase = true) -> Gravity.END
            else -> Gravity.START
        }

        /** The typeface style of a cell's bold and italic flags. */
        @JvmStatic
        fun extractStyle(isBold: Boolean, isItalic: Boolean): Int = when {
            isBold && isItalic -> Typeface.BOLD_ITALIC
            isBold -> Typeface.BOLD
            isItalic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }

        /**
         * The parts of a multipart table come as separate cards that hold a table of the same id.
         * Each later part is appended to the first card's table as its new question (its rows
         * after the rows so far, its answer-cell keys after the first table's), and its card is
         * dropped; the other cards stay in order.
         */
        @JvmStatic
        fun combineTableQuestions(items: List<SingleDisplayItem>): List<SingleDisplayItem> {
            val result = ArrayList<SingleDisplayItem>()
            val tablesById = HashMap<String, TableData>()
            for (item in items) {
                val table = item.assessmentDataList.firstOrNull { it is TableData } as TableData?
                val id = table?.id
                val first = if (id != null) tablesById[id] else null
                if (table == null || id == null || first == null) {
                    if (table != null && id != null) tablesById[id] = table
                    result.add(item)
                    continue
                }
                // The part's answer-cell keys follow the first table's, so each key stays unique.
                val offset = first.tableIndexList.size()
                for (row in table.tableCells) for (cell in row) for (line in cell.innerRowList) for (data in line.cellDataList) {
                    data.mapId = data.mapId?.let { (it.toInt() + offset).toString() }
                }
                val rowBase = first.rowCount
                val mergedRows = first.rowCount + table.rowCount
                // The first table's keys name the merged size too, so every key of the table agrees on it.
                for (i in 0 until first.tableIndexList.size()) (first.tableIndexList.valueAt(i) as TableIndex).let {
                    first.tableIndexList.setValueAt(i, TableIndex(it.tableId, mergedRows, it.columnCount, it.rowIndex, it.columnIndex))
                }
                for ((r, row) in table.tableCells.withIndex()) for ((c, cell) in row.withIndex()) for (line in cell.innerRowList) for (data in line.cellDataList) {
                    data.mapId?.let { first.tableIndexList.put(it.toInt(), TableIndex(first.id, mergedRows, first.columnCount, rowBase + r, c)) }
                }
                first.tableCells = first.tableCells + table.tableCells
                table.inputListMapper?.let { lists ->
                    first.inputListMapper = (first.inputListMapper ?: HashMap()).apply { putAll(lists) }
                }
                first.rowCount += table.rowCount
                first.newQuestion = table
                first.isMultipartTable = true
                first.isNewQuestionAvailable = true
                first.isShowNextEntry = true
            }
            return result
        }

        /** Shows the correct answer in each answer cell of an accounting table but the excluded ones. */
        @JvmStatic
        fun fillCorrectAnswersForAccountTable(tableData: TableData, mapIdExclusionList: List<String>?) {
            for ((mapId, data) in tableData.dataMapper) {
                if (mapIdExclusionList != null && mapIdExclusionList.contains(mapId)) continue
                if (data.correctChoicePosition > -1) data.selectedChoicePosition = data.correctChoicePosition
                if (data.correctEqLabel != null) data.userEnteredEqLabel = data.correctEqLabel
                data.isAnswered = true
                data.isCorrect = true
            }
        }

        /** Shows the correct answer in each answer cell of a rich table but the excluded ones. */
        @JvmStatic
        fun fillCorrectAnswersForRichTable(tableData: TableData, mapIdExclusionList: List<String>?) {
            for ((mapId, data) in tableData.dataMapper) {
                if (mapIdExclusionList != null && mapIdExclusionList.contains(mapId)) continue
                if (data.correctChoicePosition > -1) data.selectedChoicePosition = data.correctChoicePosition
                if (data.correctFibAnswer != null) data.userEnteredEqLabel = data.correctFibAnswer
                else if (data.correctEqLabel != null) data.userEnteredEqLabel = data.correctEqLabel
                data.isAnswered = true
                data.isCorrect = true
            }
        }
    }

    /** A rich table item; null when its config is not a rich table or has no rows. */
    fun parseTableData(item: DisplayItem): TableData? {
        val config = item.displayConfig as? RichTableConfig ?: return null
        val rows = config.rows ?: return null
        val tableData = TableData()
        tableData.id = item.id
        tableData.type = "table"
        tableData.rowCount = if (config.rowCount > 0) config.rowCount else rows.size
        tableData.columnCount = if (config.colCount > 0) config.colCount else rows.maxOfOrNull { it.cells?.size ?: 0 } ?: 0
        fillCells(tableData, rows, null)
        return tableData
    }

    /** An accounting table item; null when its config is not an accounting table or has no rows. */
    fun parseAccountTable(item: DisplayItem): TableData? {
        val config = item.displayConfig as? AccountTableConfig ?: return null
        val rows = config.rows ?: return null
        val tableData = TableData()
        tableData.id = item.id
        tableData.type = "accountTable"
        tableData.isAccountingTable = true
        tableData.rowCount = if (config.rowCount > 0) config.rowCount else rows.size
        tableData.columnCount = if (config.columnCount > 0) config.columnCount else rows.maxOfOrNull { it.cells?.size ?: 0 } ?: 0
        config.namedLists?.let { lists ->
            val mapper = HashMap<String, CellData>()
            for (list in lists) {
                val name = list.listName ?: continue
                val cellData = CellData()
                cellData.type = "inputlist"
                cellData.listIdentifierId = name
                cellData.textDataList = ArrayList((list.listItems ?: emptyArray()).map { textData("text", it) })
                mapper[name] = cellData
            }
            tableData.inputListMapper = mapper
        }
        val columnWidths = config.columns?.map { it.width.toInt() }
        fillCells(tableData, rows, columnWidths)
        return tableData
    }

    private fun fillCells(tableData: TableData, rows: Array<Rows>, columnWidths: List<Int>?) {
        val rowCount = tableData.rowCount
        val columnCount = tableData.columnCount
        val widths = IntArray(columnCount)
        columnWidths?.forEachIndexed { i, w -> if (i < columnCount) widths[i] = w }
        var key = 0
        tableData.tableCells = Array(rowCount) { r ->
            val cells = rows.getOrNull(r)?.cells ?: emptyArray()
            var column = 0
            val rowCells = Array(columnCount) { TableCell() }
            for (cell in cells) {
                if (column >= columnCount) break
                val tableCell = rowCells[column]
                val span = if (cell.colSpan > 1) minOf(cell.colSpan, columnCount - column) else 1
                tableCell.layoutSpan = span
                tableCell.rowSpan = if (cell.rowSpan > 1) cell.rowSpan else 1
                tableCell.isSkipped = cell.isHidden || cell.isDummy
                if (columnWidths == null && span == 1 && cell.width > widths[column]) widths[column] = cell.width
                val innerRow = InnerRow()
                for (cellData in cellContent(cell)) {
                    if (ANSWER_TYPES.contains(cellData.type?.lowercase())) {
                        cellData.mapId = key.toString()
                        tableData.tableIndexList.put(key, TableIndex(tableData.id, rowCount, columnCount, r, column))
                        key++
                    }
                    innerRow.cellDataList.add(cellData)
                }
                tableCell.innerRowList.add(innerRow)
                if (span > 1) {
                    tableCell.isSpannedCell = true
                    for (c in column + 1 until column + span) rowCells[c].isSkipped = true
                }
                column += span
            }
            rowCells
        }
        for (row in tableData.tableCells) {
            var c = 0
            for (cell in row) {
                if (cell.isSpannedCell) cell.spanColumnWidth = (c until minOf(c + cell.layoutSpan, columnCount)).sumOf { widths[it] }
                c++
            }
        }
        tableData.widthMapper = widths
        tableData.tableWidth = widths.sum()
        tableData.tableOuterWidth = tableData.tableWidth
    }

    /** The content of one cell: its own text or input, or its display items one by one. */
    private fun cellContent(cell: Cells): List<CellData> {
        val items = cell.displayItems
        val list = ArrayList<CellData>()
        if (items.isNullOrEmpty()) {
            list.add(cellData(cell, cell.type ?: "text", cell.text))
            return list
        }
        for (item in items) {
            val type = item.type ?: continue
            val data = cellData(cell, type, null)
            data.displayConfig = item.displayConfig
            when (val config = item.displayConfig) {
                is TextConfig -> data.data = config.value
                is EqLabelConfig -> data.data = config.markup
                is ChoiceConfig -> data.textDataList = ArrayList((config.choices ?: emptyArray()).map { textData(it.type, it.label) })
                is RichTableConfig -> data.tableData = parseTableData(item)
                is AccountTableConfig -> data.tableData = parseAccountTable(item)
                else -> {}
            }
            list.add(data)
        }
        return list
    }

    private fun cellData(cell: Cells, type: String, text: String?): CellData {
        val data = CellData()
        data.type = type
        data.data = text
        data.isBold = cell.isBold
        data.isItalic = cell.isItalic
        data.alignment = cell.align
        data.layoutSpan = if (cell.colSpan > 1) cell.colSpan else 1
        data.listIdentifierId = cell.listName
        data.width = cell.width
        data.isHidden = cell.isHidden
        data.dollar = cell.dollar
        data.isInteractive = ANSWER_TYPES.contains(type.lowercase())
        data.rowSpan = if (cell.rowSpan > 1) cell.rowSpan else 1
        data.isHeader = !cell.headerType.isNullOrEmpty()
        cell.visibleBorders?.let { b ->
            data.borders = intArrayOf(if (b.isTop) 1 else 0, if (b.isLeft) 1 else 0, if (b.isBottom) 1 else 0, if (b.isRight) 1 else 0)
        }
        return data
    }

    private fun textData(type: String?, text: String?): TextData {
        val textData = TextData()
        textData.type = type ?: "text"
        textData.data = text
        return textData
    }
}

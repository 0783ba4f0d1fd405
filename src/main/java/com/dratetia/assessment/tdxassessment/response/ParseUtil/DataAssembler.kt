/*
 * Turns parsed display items into a flat list of DisplayData records for rendering, keeping input
 * order. A single pass reads each item's type string and display config and copies only the fields
 * that type needs. Popup, table and account-table items are handed to PopupParser and
 * TableDataParser. Items without a display config are dropped. Items with an unknown type, or with
 * a config class that does not match their type, still produce a record carrying only id, type and
 * break flag, except that timeline marks them "not supported".
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import androidx.core.text.HtmlCompat

import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TextData

//This class assembles the display items and
//returns the final response list
object DataAssembler {
    /**
     * Raw entity text that inline-choice text values are checked against before any HTML decoding.
     */
    private const val TYPE_BLANK_SPACE = "&nbsp;"
    /**
     * keepOnSameLine is copied only onto "table" records; for every other type it is ignored.
     */
    fun frame(displayItem: List<DisplayItem>, keepOnSameLine: Boolean = false): List<DisplayData> {
        val list = ArrayList<DisplayData>()
        for (item in displayItem) {
            // A null type becomes an empty string, which matches no branch, so such an item yields
            // a record with only id, type and isBreak set.
            val type = if (item.type != null) item.type!! else ""
            val displayConfig = item.displayConfig
            if (displayConfig != null) {
                val displayData = DisplayData()
                displayData.id = displayConfig.id
                displayData.type = type
                displayData.isBreak = displayConfig.isConfigBreak
                when (type) {
                    "text" -> if (displayConfig is TextConfig) {
                        displayData.data = displayConfig.value
                    }

                    "image" -> if (displayConfig is ImageConfig) {
                        displayData.data = displayConfig.source
                    }

                    "eqlabel" -> if (displayConfig is EqLabelConfig) {
                        displayData.data = displayConfig.markup
                    }

                    "weblink" -> if (displayConfig is WebLinkConfig) {
                        displayData.header = displayConfig.text
                        displayData.data = displayConfig.url
                    }

                    "textentryinteraction" -> {}

                    "inlinechoiceinteraction" -> if (displayConfig is ChoiceConfig) {
                        // Each choice becomes one TextData in choice order; a choice whose config
                        // is neither TextConfig nor EqLabelConfig keeps its type but gets null
                        // data.
                        val textDataList: ArrayList<TextData> = ArrayList()
                        val choices = displayConfig.choices
                        for (tdxChoice in choices) {
                            val choiceDisplayConfig = tdxChoice.displayConfig
                            val textData = TextData()
                            textData.type = tdxChoice.type
                            var data: String? = null
                            if (choiceDisplayConfig is TextConfig) {
                                data = choiceDisplayConfig.value
                                // Asks whether the whole value is contained in "&nbsp;", ignoring
                                // case, so "&nbsp;" and "&NBSP;" are decoded to a non-breaking
                                // space. The value must be non-null here or the !! throws.
                                if (TYPE_BLANK_SPACE.contains(data!!, ignoreCase = true)) {
                                    data = HtmlCompat.fromHtml(data, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                                }
                            } else if (choiceDisplayConfig is EqLabelConfig) {
                                data = choiceDisplayConfig.markup
                            }
                            textData.data = data
                            textDataList.add(textData)
                        }
                        displayData.textDataList = textDataList
                    }

                    "figure" -> displayData.data = item.graphJson
                    "xycursor" -> displayData.type = "not supported"
                    "xygraph" -> displayData.data = item.graphJson
                    "sdgraph" -> displayData.type = "not supported"
                    "timeline" -> if (displayConfig is TimeLineConfig) {
                        val timelineData = displayConfig.timelineData
                        // Rows are copied into new lists cell by cell, so the record holds its own
                        // lists; e.g. [["a","b"],["c"]] gives two rows of 2 and 1 cells, while
                        // rowCount is copied from the config, not counted here.
                        val rows = ArrayList<ArrayList<String>>()
                        for (row in timelineData) {
                            val cells = ArrayList<String>()
                            for (cell in row) {
                                cells.add(cell)
                            }
                            rows.add(cells)
                        }
                        displayData.rowCount = displayConfig.rowCount
                        displayData.timelineData = rows
                    } else {
                        displayData.type = "not supported"
                    }

                    "popup" -> {
                        displayData.popupItem = PopupParser.extractPopupItem(item)
                    }

                    "table" -> {
                        // tableData is nullable, so the id and assessmentType assignments after it
                        // take effect only when the parser returns a table.
                        displayData.tableData =
                            TableDataParser.getInstance().parseTableData(item)
                        displayData.tableData?.id = item.id
                        displayData.tableData?.assessmentType = 7
                        // Overwrites the config id set above with the item id; the table's own id
                        // also comes from the item, whereas accountTable below takes it from the
                        // config.
                        displayData.id = item.id
                        displayData.keepOnSameLine = keepOnSameLine
                    }

                    "accountTable" -> {
                        displayData.tableData =
                            TableDataParser.getInstance().parseAccountTable(item)
                        displayData.tableData?.id = displayConfig.id
                        displayData.tableData?.assessmentType = 7
                        displayData.id = item.id
                    }
                }
                // Added for every item that had a config, whichever branch ran.
                list.add(displayData)
            }
        }
        return list
    }
}

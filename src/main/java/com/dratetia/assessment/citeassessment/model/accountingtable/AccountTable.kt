/*
 * Mutable holder for a table's layout: table-wide styling strings, column widths, and a grid of
 * cell entries, each starting null or at a default until assigned.
 */
package com.dratetia.assessment.citeassessment.model.accountingtable

class AccountTable {
    var id: String? = null
    var format: String? = null
    var borderWidth: String? = null
    var borderColor: String? = null
    var backgroundColor: String? = null
    var readOnly: String? = null
    var type: String? = null
    var columns: java.util.ArrayList<Column>? = null
    /**
     * Outer list holds the rows and each inner list holds that row's cells.
     */
    var rows: java.util.ArrayList<java.util.ArrayList<Row>>? = null

    class Row {
        var th: String? = null

        var isNumber: String? = null

        var bold: Boolean = false

        var italic: Boolean = false

        var conditionalIndent: String? = null

        var currency: String? = null

        var backgroundColor: String? = null

        var text: String? = null

        var underline: String? = null
        var align: String? = null
        var type: String? = null

        /**
         * Starts at one, so a cell covers a single column unless set.
         */
        var colSpan = 1

        /**
         * Typed Any, so any value can be assigned.
         */
        var borderWidths: Any? = null

        var borderStyles: Any? = null
    }

    /**
     * Being inner, it can only be created through an existing AccountTable instance.
     */
    inner class BorderStyle {
        var bottom: String? = null

        var left: String? = null

        var right: String? = null

        var top: String? = null
    }

    inner class Column {
        var width = 0.0
    }

    inner class BorderWidth {
        var bottom = 0

        var left = 0

        var right = 0

        var top = 0
    }
}

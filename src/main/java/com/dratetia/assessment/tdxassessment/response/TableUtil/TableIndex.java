package com.dratetia.assessment.tdxassessment.response.TableUtil;

/**
 * Where an answer cell stands: the table it belongs to, that table's size, and the cell's row and
 * column.
 */
public class TableIndex {
    private String tableId;
    private int rowCount;
    private int columnCount;
    private int rowIndex;
    private int columnIndex;

    public TableIndex(String tableId, int rowCount, int columnCount, int rowIndex, int columnIndex) {
        this.tableId = tableId;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public String getTableId() {
        return tableId;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}

package com.dratetia.assessment.tdxassessment.response.TableUtil;

/**
 * The answer cell of a table that a tap selects: its map id, its row and column, and the kind of
 * input it takes.
 */
public class ClickEventData {
    public enum InteractionType {
        NONE, INPUT_FIELD, INPUT_LIST, FILL_IN_THE_CHOICE, FREE_RESPONSE
    }

    private String mapId;
    private int rowIndex;
    private int columnIndex;
    private InteractionType interactionType = InteractionType.NONE;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public InteractionType getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(InteractionType interactionType) {
        this.interactionType = interactionType;
    }
}

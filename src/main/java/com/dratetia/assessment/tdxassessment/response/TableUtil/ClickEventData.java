/*
 * Carries the details of one click on a table cell: its map id, the kind of interaction and the
 * row and column indices; unlike the other classes here, it is not Parcelable.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

/**
 * Information about a click on a table cell.
 */

public class ClickEventData {

    /**
     * The map id.
     */
    private String mapId;

    /**
     * Interaction type that identifies the interaction.
     */
    private InteractionType interactionType;

    /**
     * -1 marks an index that has not been set; the fields are package-private, so classes in this
     * package may assign them directly.
     */
    int rowIndex = -1;

    int columnIndex = -1;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public InteractionType getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(InteractionType interactionType) {
        this.interactionType = interactionType;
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

    /**
     * NONE is one of the values, so a click can still be described when no kind of input applies.
     */
    public enum InteractionType{
        FILL_IN_THE_CHOICE,
        FREE_RESPONSE,
        INPUT_FIELD,
        INPUT_LIST,
        NONE
    }
}

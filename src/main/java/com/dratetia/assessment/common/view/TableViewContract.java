/*
 * Defines what a table view offers its callers: loading table data together with the shared
 * interaction map, setting the interactive, feedback and try-again states, rebuilding, and
 * highlighting a tapped cell. A nested listener reports cell taps back to the caller.
 */
package com.dratetia.assessment.common.view;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;

import java.util.HashMap;

/**
 * Common contract for table views.
 *
 */
public interface TableViewContract {

    void applyStyle(TableGridView.CellPosition position, boolean hasError);

    /**
     * In AssessmentTableView, a true showFlag clears the selection border and false draws it.
     */
    void highlightClickEvent(ClickEventData clickEventData, boolean showFlag);

    void setTryAgainEnabled(boolean tryAgain);

    boolean hasNoInteractiveCells();

    boolean isAccountingTable();

    TableData getTableData();

    void setFeedbackMode(boolean feedbackMode);

    void setInteractionData(HashMap<String, InteractionData> interactionDataMap);

    void setTableData(TableData tableData, HashMap<String, InteractionData> interactionDataMap);

    void refresh();

    boolean isTryAgainEnabled();

    void setInteractive(boolean interactive);

    void setOnTableContentChangeListener(TableViewContract.TableContentChangeListener listener);

    //Used to notify the listener when an interaction on the table happens
    interface TableContentChangeListener {
        /**
         * Receives the tapped cell's map id and whether it is a field or a list.
         */
        void onInteraction(String mapId, ClickEventData.InteractionType interactionType);

        /**
         * In AssessmentTableView this is called for input-list taps, before onInteraction.
         */
        void onInputListRequested();

    }
}

/*
 * Contract for a table card view. It takes TableData with an interaction map, switches between
 * read-only, editable, highlighted and scrollable modes, and reports validity and unsaved changes.
 * It notifies a TableChangeListener when the content changes or a cell is interacted with.
 */
package com.dratetia.assessment.common.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;

import java.util.HashMap;

public interface TableView {

    void setReadOnly(boolean readOnly);

    void handleClickEvent(ClickEventData clickEventData, boolean enabled);

    void clearSelection();

    void setTableData(@NonNull TableData tableData, HashMap<String, InteractionData> interactionDataHashMap);

    void setInteractionData(HashMap<String, InteractionData> interactionDataHashMap);

    void setCellRenderer(TableScrollView.CellPosition cellPosition, boolean available);

    void setEditable(boolean editable);

    void setHighlighted(boolean highlighted);

    boolean isHighlighted();

    TableData getTableData();

    void setScrollable(boolean enable);

    boolean isEditMode();

    boolean isValid();

    boolean hasChanges();

    void setOnTableContentChangeListener(TableChangeListener changeListener);

    interface TableChangeListener {
        void onTableChanged();

        /**
         * Receives the kind of interaction from ClickEventData together with the touched view.
         */
        void onInteraction(String type, ClickEventData.InteractionType interactionType, View view);
    }
}

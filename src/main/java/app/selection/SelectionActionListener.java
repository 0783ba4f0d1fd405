/*
 * Callbacks through which text-selection code drives the host UI: showing highlights, the
 * selection menu and definitions, copying, highlighting, dismissing, and reporting selected text
 * with its bounds. canEditAt is the only query that returns a decision, so the host can refuse
 * edits at a given index and offset within a resource.
 */
package app.selection;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.view.ElementViewHolder;

import java.util.ArrayList;

public interface SelectionActionListener {
  void showHighlights(ArrayList<CITHighlight> highlights, boolean xAxisScroll);

  /**
   * Receives the selection both as a String and as a CharSequence range, along with integer
   * positions and the element that holds the selection.
   */
  void showSelectionMenu(
      CITElement mSelectableElement, final int left, int top, final int lineMostLeft, final int lineMostRight,
      final String selectedText,
      boolean isSelectionActive, final CharSequence range);

  void showHighlight(CITHighlight citHighlight);

  /**
   * Returning false lets the host block editing at that index and offset in the given resource.
   */
  boolean canEditAt(int selectionIndex, int selectionOffset, String resourceUrl);

  void showDialog(ElementViewHolder elementView);

  void copyElement(CITElement element, String copyText);

  void dismissSelection();

  void highlightElement(CITElement element, HighlightInfo highlightInfo);

  void onLabelChosen(int selectedItemPosition, String section);

  void setSelectionActive(boolean isActive);

  void setHighlightColor(int selectedColor);

  /**
   * Reports the selected text with its left, right, top and bottom bounds, the section, and
   * whether it may be edited.
   */
  void onTextSelected(String selectedText, int left, int right, int top, int bottom, boolean touchEventInSituation, String section, boolean availableForEdit);

  void showDefinition(String s, int toolbaseLeft, int toolbaseTop, boolean isSelectionActive, String ttsUrl);
}

/*
 * Binds a learning-objective element into a list cell and drives text selection and highlighting
 * across three kinds of text holder: a header text view for the element's prompt3, a RecyclerView
 * of TextRowViewHolder rows fed by LearningObjectiveAdapter for its items, and a LinearLayout of
 * nested rows built from its details, whose child at index 1 is used when it is a MathMlTextView.
 * bindElement must run first: it stores the element and its size and highlight settings, creates
 * the adapter, wires this holder to the header's click, long-click, touch and cursor events,
 * rebuilds the nested rows and marks the view cache dirty. onTouch records coordinates that
 * onClick and onLongClick later read to find the touched text offset. The selection and highlight
 * methods then branch on whether the element has a prompt3, non-empty items or details, and report
 * to the SelectionActionListener, while lastFocusedView tracks the text view that most recently
 * took a selection.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.LearningObjectiveElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.view.CiteConstants;
import app.content.view.PinchZoomDetector;
import app.highlight.VerticalBarDrawer;
import app.highlight2.ViewHierarchyInfo;
import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;
import chatbot.listeners.ElementClickListener;
import cite.reader.GlobalState;
import gl.CursorStateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningObjectiveViewHolder extends ElementViewHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener {

    /**
     * When non-null, long clicks are reported to this listener, and onSelectionHandleMoved passes
     * -1 instead of the adapter position to canEditAt.
     */
    private ElementClickListener listener;
    private Context context;
    /**
     * Holds the item rows; findViewHolderForAdapterPosition returns null for rows that are not
     * currently laid out, so every loop over items skips those rows.
     */
    private RecyclerView recyclerView;
    private LearningObjectiveElement element;
    /**
     * Replaced on each bindElement; removeHighlight and setFilter dereference it, so they need a
     * prior bind.
     */
    private LearningObjectiveAdapter adapter;
    private RelativeLayout flashcardIconContainer, socialPostIconContainer;
    /**
     * Root container, cast to ViewGroup, that is used for view-map collection, drawHighlight range
     * lookups and icon placement.
     */
    private View objectivesParent;
    private SelectableTextView headerTextView;
    private MathMlTextView pageNumberView;
    /**
     * Its children are the LinearLayout rows built from details by ViewUtils.addListItems; the
     * code treats child index 1 of each row as that row's text view when it is a MathMlTextView.
     */
    private LinearLayout nestedLayout;
    private SelectionActionListener highlightHandler;
    /**
     * Text view that last received a selection or highlight; isSelectable reads it, and
     * removeHighlight sets it back to null.
     */
    private SelectableTextView lastFocusedView;
    /**
     * Last color passed to selectElement or drawHighlight, or the default color set on a long
     * click; hideHighlights compares each view's default selection color against it.
     */
    private int selectionColor = CiteConstants.colorSkyBlue;

    private boolean useCompactLayout;
    private boolean highlightable;
    /**
     * Scale factor handed to ViewUtils.scaleViewText and adapter.setScale; fontSize below is
     * handed to scaleLineSpacing and adapter.setTextSize instead.
     */
    private float textSize;
    private float fontSize;
    private HighlightConfig highlightConfig;
    private boolean highlightEnabled;
    /**
     * Set by bindElement only when a cache already exists, so the next getViewMap clears and
     * recollects the views that bindElement has just rebuilt.
     */
    private boolean viewCacheDirty = false;
    private Map<String, View> viewCache;

    /**
     * View-local coordinates of the last touch, used to find the text offset under the finger; the
     * raw fields hold screen coordinates that are passed on to menus and definitions.
     */
    private int touchX;
    private int touchY;
    private int rawTouchX;
    private int rawTouchY;

    /**
     * Inflating with a non-null root attaches the layout to that root and returns the root itself,
     * so view here is the container from createContainer, which is then added to parent.
     */
    public static LearningObjectiveViewHolder create(ViewGroup parent,
                                                     SelectionActionListener highlightHandler,
                                                     ElementClickListener listener) {
        FrameLayout parentLayout = createContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_objective_element, parentLayout);
        parent.addView(view);
        return new LearningObjectiveViewHolder(view, highlightHandler, listener);
    }

    /**
     * Caches the child views of learning_objective_element once and keeps both handlers; the
     * header's listeners are wired later in bindElement, not here.
     */
    private LearningObjectiveViewHolder(View itemView,
                                        SelectionActionListener highlightHandler,
                                        ElementClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.learningObjectiveRecyler);
        nestedLayout = itemView.findViewById(R.id.learningObjectiveNestedview);
        headerTextView = itemView.findViewById(R.id.headerText);
        objectivesParent = itemView.findViewById(R.id.learningObjectiveParent);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        this.highlightHandler = highlightHandler;
        pageNumberView = itemView.findViewById(R.id.tvPageNumber);
        this.listener = listener;
    }

    /**
     * Building the nested rows is left to ViewUtils.addListItems, which gets this holder, the
     * "divLearningObjectives" key and the inherited lookup, theme and study-tool state.
     */
    private void inflateNestedObjectives(LinearLayout parent, LayoutInflater inflater, ListElement objectives) {
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.addListItems(this, objectives, inflater, parent, "divLearningObjectives", elementLookup, themeMode, studyToolListener, null);
    }

    /**
     * Returns the MathMlTextView that follows textView in reading order: for the header, the text
     * view of nested row 0; for a nested text view, the one in the row after its own. Example: a
     * text view in row 2 of 4 yields row 3's child 1, while one in row 3 gives index + 1 equal to
     * the child count, so null. It is also null when the target row has fewer than two children or
     * its child 1 is not a MathMlTextView.
     */
    private MathMlTextView findMathView(SelectableTextView textView){
        MathMlTextView mathView = null;
        if (textView.getId() == R.id.headerText){
            LinearLayout nested = (LinearLayout) nestedLayout.getChildAt(0);
            if (nested.getChildCount() > 1 && nested.getChildAt(1) instanceof MathMlTextView){
                mathView = (MathMlTextView) nested.getChildAt(1);
            }
        } else {
            // indexOfChild gives -1 when textView's parent is not a direct child of nestedLayout,
            // and that case returns null.
            int index = nestedLayout.indexOfChild((LinearLayout) textView.getParent());
            if (index != -1 && nestedLayout.getChildCount() > index + 1){
                LinearLayout nested = (LinearLayout) nestedLayout.getChildAt(index + 1);
                if (nested.getChildCount() > 1 && nested.getChildAt(1) instanceof MathMlTextView){
                    mathView = (MathMlTextView) nested.getChildAt(1);
                }
            }
        }
        return mathView;
    }

    /**
     * Paints one view's share of a highlight that may span several resources, chosen by where
     * resourceId sits in resourceIds (compared ignoring case). Example with ids [A, B, C], start
     * 5, end 12 and text length 40: A gets 5 to 40, B gets 0 to 40, C gets 0 to 12, and a
     * single-id highlight gets 5 to 12. Spans already in that range are removed first so the new
     * one does not stack. Returns true only for the single or last piece, where the highlight
     * ends. resourceIds must not be empty.
     */
    private boolean applyHighlightToView(CITHighlight highlight,
                                         List<String> resourceIds,
                                         SelectableTextView targetView,
                                         String resourceId){
        boolean shouldScroll = false;
        int color = ViewUtils.getHighlightColor(highlight,
                getDesignVariant(),
                themeMode);
        targetView.setDefaultSelectionColor(color);
        targetView.setThemeMode(themeMode);
        targetView.setCursorFlag(false);
        String firstResourceId = resourceIds.get(0);
        String lastResourceId = resourceIds.get(resourceIds.size() - 1);
        if (resourceId.equalsIgnoreCase(firstResourceId) &&
                resourceId.equalsIgnoreCase(lastResourceId)){
            targetView.removeSelectionRange(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            // The second argument is a length, not an end offset: with start 5 and end 12 it is 7.
            targetView.addSelectionSpan(highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue() - highlight.getStartOffsetValue(),
                    highlight.isNoteAdded(), false);
            shouldScroll = true;
        } else if (resourceId.equalsIgnoreCase(firstResourceId) && !resourceId.equalsIgnoreCase(lastResourceId)){
            targetView.removeSelectionRange(highlight.getStartOffsetValue(), targetView.getText().length());
            targetView.addSelectionSpan(highlight.getStartOffsetValue(),
                    targetView.getText().length() - highlight.getStartOffsetValue(),
                    false, false);
        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)){
            targetView.removeSelectionRange(0, highlight.getEndOffsetValue());
            targetView.addSelectionSpan(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
            shouldScroll = true;
        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && !resourceId.equalsIgnoreCase(lastResourceId)){
            targetView.removeSelectionRange(0, targetView.getText().length());
            targetView.addSelectionSpan(0, targetView.getText().length(), false, false);
        }
        // Refreshes the highlight record stored under highlight_tag so later lookups on this view
        // see the new range.
        targetView.setTag(R.string.highlight_tag,
                (getHighlightDetails(targetView, highlight, getDesignVariant())));
        return shouldScroll;
    }

    /**
     * True only when a cursor selection exists and both of its ends are 0; a null selection gives
     * false. selectElement uses it to pick the first nested text view that is still unselected.
     */
    private boolean hasNoSelection(SelectableTextView textView){
        return textView.getCursorSelection() != null &&
                (textView.getCursorSelection().getStart() == 0 && textView.getCursorSelection().getEnd() == 0);
    }

    /**
     * True when subviewPosition is a real index at or past the last item. Example with 3 items:
     * position 2 gives 3 <= 3, true; position 1 gives false; -1 (no tag) always gives false.
     */
    private boolean isLastItem(int subviewPosition){
        return subviewPosition != -1 && element.getItems().size() <= subviewPosition + 1;
    }

    /**
     * Inflates like create but does not add the view to parent and passes no click listener, so
     * long clicks notify no ElementClickListener and onSelectionHandleMoved keeps the adapter
     * position; applyBackground paints background_layout white.
     */
    public static LearningObjectiveViewHolder createWithBackground(ViewGroup parent,
                                                                   SelectionActionListener highlightHandler, boolean applyBackground) {
        FrameLayout parentLayout = createContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learning_objective_element, parentLayout);

        if (applyBackground) {
            View backgroundLayout = view.findViewById(R.id.background_layout);
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }

        return new LearningObjectiveViewHolder(view, highlightHandler, null);
    }

    /**
     * Lazily builds a map from collectElementViews over objectivesParent and always returns the
     * same map instance, refilling it in place. Example: the first call finds an empty map and
     * collects into it; after a rebind the dirty flag clears it and collects again; otherwise a
     * non-empty map is returned unchanged.
     */
    public Map<String, View> getViewMap() {

        // Create the cache if there is none yet
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        // If it's dirty, we'll want to update
        if (viewCacheDirty) {
            viewCache.clear();
            ViewGroup intermediaryParent = (ViewGroup) objectivesParent;
            collectElementViews(intermediaryParent, viewCache);
            viewCacheDirty = false;
        } else {
            if (viewCache.size() == 0) {
                ViewGroup intermediaryParent = (ViewGroup) objectivesParent;
                collectElementViews(intermediaryParent, viewCache);
            }
        }
       
        return viewCache;
    }

    /**
     * bindElement sets pageNumberView to GONE; this hands it to applyCitPageNumber with the bound
     * element's resource id and tags, so it needs a bound element.
     */
    @Override
    protected void bindAnnotation(CitPageNumber citPagination) {
        applyCitPageNumber(element.getResourceId(), element.getTags(), citPagination, pageNumberView);
    }

    /**
     * Clears the given highlight from the holders: removeHighlightDetail drops its record and
     * returns it, the returned character range is removed, and the design's default selection
     * color and theme are restored. The header is handled when prompt3 exists, then either the
     * laid-out item rows or, only when items are null or empty, the nested math views.
     */
    @Override
    protected void addHighlight(CITHighlight highlight) {
        if (element != null) {
            if (element.getPrompt3() != null) {
                HighlightDetail currentHighlight = removeHighlightDetail(headerTextView, highlight);
                if (currentHighlight != null) {
                    headerTextView.removeSelectionRange(
                            currentHighlight.getStartCharacterOffset(),
                            currentHighlight.getEndCharacterOffset());
                }

                // The header's color is reset even when no record was found; item rows below are
                // reset only when a record was found, and nested views always are.
                headerTextView.setDefaultSelectionColor(
                        ViewUtils.defaultSelectionColor(
                                getDesignVariant()
                        )
                );
                headerTextView.setThemeMode(themeMode);
            }
            if (element.getItems() != null && element.getItems().size() > 0) {
                for (int i = 0; i < element.getItems().size(); i++) {
                    // Rows that are not laid out come back null and are skipped.
                    TextRowViewHolder recyclerViewHolder = (TextRowViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (recyclerViewHolder != null) {
                        SelectableTextView textView = recyclerViewHolder.getTextView();
                        HighlightDetail currentHighlight = removeHighlightDetail(textView, highlight);
                        if (currentHighlight != null) {
                            textView.removeSelectionRange(
                                    currentHighlight.getStartCharacterOffset(),
                                    currentHighlight.getEndCharacterOffset());
                            textView.setDefaultSelectionColor(
                                    ViewUtils.defaultSelectionColor(
                                            getDesignVariant()
                                    )
                            );
                            textView.setThemeMode(themeMode);
                        }
                    }
                }

            } else if(element.getDetails() != null && nestedLayout != null){
                MathMlTextView currentView = null;
                for (int i = 0; i < nestedLayout.getChildCount(); i++) {
                    LinearLayout nestedItem = (LinearLayout) nestedLayout.getChildAt(i);
                    // Rows without a MathMlTextView at child index 1 are skipped.
                    if (nestedItem != null && nestedItem.getChildCount() > 1 && nestedItem.getChildAt(1) instanceof MathMlTextView){
                        currentView = (MathMlTextView) nestedItem.getChildAt(1);
                    } else {
                        continue;
                    }
                    HighlightDetail currentHighlight = removeHighlightDetail(currentView, highlight);
                    if (currentHighlight != null) {
                        currentView.removeSelectionRange(
                                currentHighlight.getStartCharacterOffset(),
                                currentHighlight.getEndCharacterOffset());
                    }
                    currentView.setDefaultSelectionColor(
                            ViewUtils.defaultSelectionColor(
                                    getDesignVariant()
                            )
                    );
                    currentView.setThemeMode(themeMode);

                }
            }
        }
    }

    // Update appearance of text based on page view type and scale
    @Override
    public void clearState() {
        // Values of -1 or lower skip scaling, while 0 and positive scales resize the header, the
        // page number and the nested rows; item rows get the scale through adapter.setScale in
        // bindElement instead.
        if (textSize > -1) {
            ViewUtils.scaleViewText(headerTextView, textSize, useCompactLayout);
            ViewUtils.scaleViewText(pageNumberView, textSize, useCompactLayout);
            ViewUtils.scaleViewText(nestedLayout, textSize, useCompactLayout);
        }
    }

    /**
     * Returns a selection color, not a layout id: the header's color when prompt3 exists and it
     * equals the design default; otherwise the color of the first laid-out item row that has the
     * default; otherwise 0. Example: a header set to a highlight color falls through to the item
     * rows, and with no matching row the result is 0.
     */
    @Override
    protected int getLayoutType() {
        int currentColor = 0;
        if (element != null && element.getPrompt3() != null &&
                headerTextView.getDefaultSelectionColor() ==
                        ViewUtils.defaultSelectionColor(getDesignVariant())) {
            currentColor = headerTextView.getDefaultSelectionColor();
        } else if (element.getItems() != null && element.getItems().size() > 0) {
            for (int i = 0; i < element.getItems().size(); i++) {
                TextRowViewHolder recyclerViewHolder = (TextRowViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (recyclerViewHolder != null) {
                    SelectableTextView textView = recyclerViewHolder.getTextView();
                    if (textView.getDefaultSelectionColor() ==
                            ViewUtils.defaultSelectionColor(getDesignVariant())) {
                        return textView.getDefaultSelectionColor();
                    }
                }
            }
        }
        return currentColor;
    }

    /**
     * highlightEnabled is passed as the all-caps flag for the header, the page number and the
     * nested rows; item rows are not included.
     */
    @Override
    public void applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(headerTextView, highlightEnabled);
        ViewUtils.setAllCapsRecursive(pageNumberView, highlightEnabled);
        ViewUtils.setAllCapsRecursive(nestedLayout, highlightEnabled);
    }

    @Override
    protected Element getElement() {
        return element;
    }

    @Override
    public void applyLineSpacing() {
        // Line spacing follows fontSize for the header and the nested rows only.
        ViewUtils.scaleLineSpacing(context, headerTextView, fontSize);
        ViewUtils.scaleLineSpacing(context, nestedLayout, fontSize);
    }

    /**
     * When a selection handle reaches the end of a text view, extends the selection into the next
     * holder so one highlight can run across rows. Offsets are normalized because handles can
     * cross: start 9 and end 3 give startOffset 3 and previousEndOffsetValue 9. If a next item row
     * is laid out it is fully selected in the same color, records the text selected so far and is
     * reported through highlightElement; for details, the selection continues into the next
     * MathMlTextView.
     */
    @Override
    public void onSelectionHandleMoved(SelectableTextView textView, int caretOffset,
                                     int isAtIndex, int x, int y) {
        int position = getAdapterPosition(),
                subviewPosition = -1,
                start = textView.getCursorSelection().getStart(),
                end = textView.getCursorSelection().getEnd(),
                startOffset = start < end ? start : end,
                previousEndOffsetValue = end > start ? end : start;
        // With a click listener present, -1 is sent to canEditAt instead of the adapter position.
        if (listener != null)
            position = -1;
        lastFocusedView = textView;

        if (textView.isCursorAtEnd() && (element.getItems().size() > 0
                || element.getDetails() != null)) {
            textView.setCursorFlag(false);
            // if the sub view position tag is present then parse the position from it
            if(textView.getTag(R.string.sub_view_position) != null) {
                // The tag is stored as text and parsed; with no tag the position stays -1, so for
                // the header -1 + 1 = 0 and the selection continues into the first item row.
                subviewPosition = Integer.parseInt(textView.getTag(R.string.sub_view_position).toString());
            }

            // Only the last item row asks canEditAt here, and a refusal ends the extension.
            if (isLastItem(subviewPosition)) {
                String selectionText = textView.getText().toString()
                        .substring(startOffset, previousEndOffsetValue);
                if (!highlightHandler.canEditAt(
                        position,
                        previousEndOffsetValue,
                        selectionText)) {
                    return;
                }
            }
            if (element.getItems().size() > subviewPosition + 1) {
                TextRowViewHolder recyclerViewHolder = (TextRowViewHolder) recyclerView.findViewHolderForAdapterPosition(subviewPosition + 1);
                // If the next row is not laid out, nothing is extended.
                if (recyclerViewHolder == null) {
                    return;
                }
                HighlightInfo info = recyclerViewHolder.createFullSelection(
                        textView.getDefaultSelectionColor());
                info.setPreviousHighlightText(textView.getText().toString()
                        .substring(startOffset, previousEndOffsetValue));
                info.setPreviousEndOffsetValue(end);
                // This local CITElement hides the field; this.element is the holder's
                // LearningObjectiveElement.
                CITElement element = (CITElement) this.element
                        .getItems()
                        .get(subviewPosition + 1);
                ViewUtils.applyTextToCitation(
                        element,
                        recyclerViewHolder.getTextView()
                );
                highlightHandler.highlightElement(element, info);
                lastFocusedView = recyclerViewHolder.getTextView();

            }else if (element.getDetails() != null){
                // Looks up the math view in the row after textView's (or nested row 0 for the
                // header).
                MathMlTextView mathTextView = findMathView(textView);
                if (mathTextView != null) {
                    // lastFocusedView was set to textView at the top, so the color passed on is
                    // textView's own.
                    applyHighlightToList(textView, mathTextView, element.getDetails(), highlightHandler, lastFocusedView.getDefaultSelectionColor());
                    lastFocusedView = mathTextView;
                } else {

                    // Without a next math view, the cursor flag is cleared again only if editing
                    // is allowed at the selection end.
                    if (highlightHandler.canEditAt(
                            position,
                            textView.getCursorSelection().getEnd(),
                            "")) {
                        textView.setCursorFlag(false);
                    }
                }
                    }
        }
    }

    // Call the corresponding select text for selected content in elements
    @Override
    public void onSelectionHandleStateChanged(SelectableTextView textView, int x, int y, boolean onTurn) {
        // Normalizes the handles so the substring is valid even when they cross, for example start
        // 14 and end 6 give 6 to 14, then reports the highlight id at that range, the touch point
        // and the selected text to onTextSelected.
        int start = textView.getCursorSelection().getStart(),
                end = textView.getCursorSelection().getEnd(),
                startOffset = start < end ? start : end,
                endOffset = end > start ? end : start;
        highlightHandler.onTextSelected(
                getHighlightIdAt(textView, startOffset, endOffset),
                startOffset,
                endOffset,
                x,
                y,
                false, textView.getText().toString()
                .substring(startOffset, endOffset), onTurn);
    }

    /**
     * Starts a whole-holder selection in the first suitable holder and returns its HighlightInfo,
     * or null. Order: the header when prompt3 exists; else item row 0 if laid out; else the first
     * nested math view whose selection is 0 to 0. The color is kept in selectionColor so
     * hideHighlights can match it later.
     */
    @Override
    protected HighlightInfo selectElement(int color) {
        selectionColor = color;
        if (element != null && element.getPrompt3() != null) {
            headerTextView.setDefaultSelectionColor(color);
            headerTextView.setThemeMode(themeMode);
            HighlightInfo info = createHighlightInfo(0, 0, headerTextView);
            // This local Text hides the field of the same name.
            Text element = this.element.getPrompt3();
            ViewUtils.applyTextToCitation(
                    element,
                    headerTextView
            );
            highlightHandler.highlightElement(element, info);
            lastFocusedView = headerTextView;
            return info;
        }
        if (element.getItems() != null && element.getItems().size() > 0) {
            // If row 0 is not laid out, null is returned; the details branch is not tried because
            // it is an else-if.
            TextRowViewHolder firstHolder = (TextRowViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            SelectableTextView textView = firstHolder != null ? firstHolder.getTextView() : null;
            if (textView != null) {
                textView.setDefaultSelectionColor(color);
                textView.setThemeMode(themeMode);
                HighlightInfo info = createHighlightInfo(0, 0, textView);
                CITElement element = (CITElement) this.element.getItems().get(0);
                ViewUtils.applyTextToCitation(
                        element,
                        textView
                );
                highlightHandler.highlightElement(element, info);
                lastFocusedView = textView;
                return info;
            }
        } else if (element.getDetails() != null && nestedLayout != null){
            int childCount = nestedLayout.getChildCount();
            for (int i = 0; i < childCount; i++){
                if (nestedLayout.getChildAt(i) instanceof LinearLayout){
                    LinearLayout nested = (LinearLayout) nestedLayout.getChildAt(i);
                    if(nested.getChildCount() > 1 && nested.getChildAt(1) instanceof MathMlTextView){
                        MathMlTextView textView = (MathMlTextView) nested.getChildAt(1);
                        // Rows whose selection is not 0 to 0 are passed over and the next row is
                        // tried.
                        if (hasNoSelection(textView)) {
                            textView.setDefaultSelectionColor(color);
                            textView.setThemeMode(themeMode);
                            HighlightInfo info = createHighlightInfo(
                                    0, 0, textView);
                            Element element = findListItemElement(textView,
                                                this.element.getDetails());
                            ViewUtils.applyTextToCitation(
                                    element,
                                    textView
                            );
                            highlightHandler.highlightElement(element, info);
                            lastFocusedView = textView;
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * selectTextRange finds the view for resourceId under objectivesParent and colors start to
     * end; the color is recorded, and the result becomes the focused view only when it is a
     * SelectableTextView.
     */
    @Override
    protected View drawHighlight(String resourceId, int backgroundColor, int start, int end) {
        selectionColor = backgroundColor;
        View view = selectTextRange(
                (ViewGroup) objectivesParent,
                resourceId,
                backgroundColor,
                start,
                end
        );
        if (view instanceof SelectableTextView) {
            lastFocusedView = (SelectableTextView) view;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens while GlobalState is disabled.
        if (!GlobalState.isEnabled()) {
            return;
        }
        // The view must be a SelectableTextView; here this holder is registered only on
        // headerTextView.
        SelectableTextView tv = (SelectableTextView) view;
        tv.setHighlightColor(Color.TRANSPARENT);
        // Uses the coordinates stored by onTouch, which runs before the click is delivered.
        int textPosition = tv.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selection = tv.getSelectionAt(textPosition);
        if (selection.offsetInSelection(textPosition)) {
            int start = selection.getStart();
            int end = selection.getEnd();
            int startOffset = start < end ? start : end;
            int endOffset = end > start ? end : start;
            int selectionColor = tv.getSelectionColor(startOffset, endOffset);
            // The flag to showDefinition is true when the tapped range's color differs from the
            // design's default selection color.
            if (selectionColor != ViewUtils.defaultSelectionColor(getDesignVariant())) {
                highlightHandler.showDefinition(getHighlightIdAt(tv, startOffset, endOffset),
                        rawTouchX,
                        rawTouchY,
                        true,
                        tv.getText().toString().substring(startOffset, endOffset));
            } else {
                highlightHandler.showDefinition(getHighlightIdAt(tv, startOffset, endOffset),
                        rawTouchX,
                        rawTouchY,
                        false,
                        tv.getText().toString().substring(startOffset, endOffset));
            }
            // With the vertical bar enabled, the highlight id is also reported as the chosen label
            // for this adapter position.
            if(VerticalBarDrawer.isEnabled()) {
                String selectedText = getHighlightIdAt(tv, startOffset, endOffset);
                highlightHandler.onLabelChosen(getAdapterPosition(), selectedText);
            }
        } else {
            // A tap outside any selection marks the selection inactive.
            highlightHandler.setSelectionActive(false);
        }
    }

    // Called when element is clicked for long time
    @Override
    public boolean onLongClick(View view) {
        // During a pinch, false is returned so the long press is not consumed.
        if (PinchZoomDetector.Companion.isPinching()){
            return false;
        }
        if (listener != null) {
            listener.onElementClicked(this);
        }

        // The selection is marked active before branching, so it stays active even when neither
        // branch below acts.
        highlightHandler.setSelectionActive(true);
        SelectableTextView tv = (SelectableTextView) view;
        int textPosition = tv.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selection = tv.getSelectionAt(textPosition);
        boolean hasSelection = selection.offsetInSelection(textPosition);
        CITElement element = null;
        // Resolves the model element for the pressed view: header gives prompt3, item rows give
        // the item at the sub_view_position tag (default 0), and details give
        // findListItemElement's match.
        if (view.getId() == R.id.headerText) {
            element = (CITElement) this.element.getPrompt3();
        } else {
            if (this.element.getItems().size() > 0) {
                int subviewPosition = 0;
                if (tv.getTag(R.string.sub_view_position) != null) {
                    subviewPosition = Integer.parseInt(tv.getTag(R.string.sub_view_position).toString());
                }
                element = (CITElement) this.element.getItems().get(subviewPosition);
            } else if (this.element.getDetails() != null){
                element = findListItemElement(tv, this.element.getDetails());
            }
        }
        // Pressing inside an existing selection copies it, unless its record is missing or is an
        // instructor note; otherwise, when the element is known and highlightable, a new selection
        // starts at the touch point in the default color and the menu is shown.
        if (hasSelection && isEnabled()) {
            int selectionStart = selection.getStart(),
                    selectionEnd = selection.getEnd(),
                    startOffset = selectionStart < selectionEnd ? selectionStart : selectionEnd,
                    endOffset = selectionEnd > selectionStart ? selectionEnd : selectionStart;
            HighlightDetail detail = getHighlightDetailAt(
                    tv,
                    startOffset,
                    endOffset);
            if (detail != null && !detail.isInstructorNote()) {
                highlightHandler.copyElement(element, detail.getHighlightId());
            }
        } else {
            if (element != null && highlightable) {
                selectionColor = ViewUtils.defaultSelectionColor(getDesignVariant());
                tv.setDefaultSelectionColor(selectionColor);
                tv.setThemeMode(themeMode);
                createHighlightInfo(touchX, touchY, tv);
                int start = tv.getCursorSelection().getStart();
                int end = tv.getCursorSelection().getEnd();
                int startOffset = start < end ? start : end;
                int endOffset = end > start ? end : start;
                // The element's count is set to the text view's typeface style before it is passed
                // to the menu.
                element.setCount(ViewUtils.getTypefaceStyle(tv));
                highlightHandler.showSelectionMenu(element, startOffset, endOffset, rawTouchX, rawTouchY, tv.getText().toString().substring(startOffset, endOffset),
                        true, tv.getText());
                lastFocusedView = tv;
            }
        }
        // Returning true consumes the long press, so Android does not follow it with a click.
        return true;
    }

    // Stores the position of touch on text
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the view's own touch handling still runs, which is what later delivers
        // onClick or onLongClick.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        rawTouchX = (int) motionEvent.getRawX();
        rawTouchY = (int) motionEvent.getRawY();
        return false;
    }

    /**
     * A non-null highlight adds a flashcard icon into flashcardIconContainer; bindElement empties
     * that container, so icons do not survive a rebind.
     */
    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        if (highlight != null) {
            addFlashcardIcon(context,
                    (ViewGroup) objectivesParent,
                    (ViewGroup) itemView.findViewById(R.id.background_layout),
                    flashcardIconContainer,
                    highlight,
                    highlightHandler);
        }
    }

    /**
     * Sets the cursor flag on each holder whose default selection color equals selectionColor.
     * Example: after selectElement(blue) colors the header blue, the header gets its flag here.
     * The header is checked when prompt3 exists, then the laid-out item rows, or the nested math
     * views when items are null or empty.
     */
    @Override
    protected void hideHighlights() {
        if (element != null && element.getPrompt3() != null &&
                headerTextView.getDefaultSelectionColor() == selectionColor) {
            headerTextView.setCursorFlag(true);
        }
        if (element != null && element.getItems() != null && element.getItems().size() > 0) {
            for (int i = 0; i < element.getItems().size(); i++) {
                TextRowViewHolder recyclerViewHolder = (TextRowViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (recyclerViewHolder != null) {
                    if (recyclerViewHolder.getTextView().getDefaultSelectionColor() == selectionColor) {
                        recyclerViewHolder.getTextView().setCursorFlag(true);
                    }
                }
            }
        } else if (element.getDetails() != null && nestedLayout != null) {
            int childCount = nestedLayout.getChildCount();
            for (int i = 0; i < childCount; i++){
                if (nestedLayout.getChildAt(i) instanceof LinearLayout){
                    LinearLayout nested = (LinearLayout) nestedLayout.getChildAt(i);
                    if(nested.getChildCount() > 1 && nested.getChildAt(1) instanceof MathMlTextView
                        && ((MathMlTextView) nested.getChildAt(1)).getDefaultSelectionColor() == selectionColor){
                        MathMlTextView textView = (MathMlTextView) nested.getChildAt(1);
                        textView.setCursorFlag(true);
                    }
                }
            }
        }
    }

    /**
     * Applies the highlight: for each selected resource id it finds the matching holder (header by
     * prompt3's resource id, item rows or nested rows by their resource_id tag), paints its piece
     * with applyHighlightToView, and draws a note indicator when the vertical bar is enabled and a
     * note was added. lastFocusedView is cleared at the end.
     */
    @Override
    protected void removeHighlight(CITHighlight highlight) {
        for (String resourceId : highlight.getSelectedResourceIds()) {
            if (element != null) {
                if (element.getPrompt3() != null &&
                        element.getPrompt3().getResourceId().equalsIgnoreCase(resourceId)) {
                    applyHighlightToView(highlight, highlight.getSelectedResourceIds(), headerTextView, element.getPrompt3().getResourceId());
                    if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
                        // The header indicator's source is the super container plus the header;
                        // row indicators also include the row's parent container.
                        ViewHierarchyInfo source = new ViewHierarchyInfo(getSuperContainer(), headerTextView);
                        showTextNoteIndicator(highlight, source, element.getPrompt3().getResourceId());
                    }
                } else if (element.getItems() != null && element.getItems().size() > 0) {
                    // The adapter gets the highlight once per resource id in this branch, before
                    // and regardless of whether a laid-out row matches.
                    adapter.addHighlight(highlight);
                    for (int i = 0; i < element.getItems().size(); i++) {
                        TextRowViewHolder viewHolder = (TextRowViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null) {
                            SelectableTextView currentTextView = viewHolder.getTextView();
                            if (currentTextView.getTag(R.string.resource_id) != null &&
                                    resourceId.equalsIgnoreCase(
                                            currentTextView.getTag(R.string.resource_id).toString())) {
                                applyHighlightToView(highlight, highlight.getSelectedResourceIds(), currentTextView, element.getItems().get(i).getResourceId());
                                if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
                                    ViewGroup container = (ViewGroup) currentTextView.getParent();
                                    ViewHierarchyInfo source = new ViewHierarchyInfo(getSuperContainer(), container, currentTextView);
                                    showTextNoteIndicator(highlight, source, element.getItems().get(i).getResourceId());
                                }
                                // Stops at the first matching row for this resource id.
                                break;
                            }
                        }
                    }
                } else if (element.getDetails() != null && nestedLayout != null){
                    for (int i = 0; i < nestedLayout.getChildCount(); i++) {
                        LinearLayout nestedItem = (LinearLayout) nestedLayout.getChildAt(i);
                        if(nestedItem != null && nestedItem.getTag(R.string.resource_id) != null &&
                                nestedItem.getTag(R.string.resource_id).toString().equalsIgnoreCase(resourceId)){
                            if (nestedItem.getChildCount() > 1 && nestedItem.getChildAt(1) instanceof MathMlTextView){
                                MathMlTextView mathView = (MathMlTextView) nestedItem.getChildAt(1);
                                applyHighlightToView(highlight, highlight.getSelectedResourceIds(), mathView, nestedItem.getTag(R.string.resource_id).toString());
                                if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
                                    ViewGroup container = (ViewGroup) mathView.getParent();
                                    ViewHierarchyInfo source = new ViewHierarchyInfo(getSuperContainer(), container, mathView);
                                    showTextNoteIndicator(highlight, source, resourceId);
                                }
                                // Stops at the first matching nested row for this resource id.
                                break;
                            }
                        }
                    }
                }
            }
        }
        lastFocusedView = null;
    }

    @Override
    protected void setFilter(String resourceId) {
        // The argument is used as a search term: it is marked in the header and handed to the
        // adapter for the item rows; nested rows are not covered.
        highlightSearchTerm(headerTextView, resourceId);
        adapter.setSearchQuery(resourceId);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        // A non-null highlight adds social post icons into socialPostIconContainer, which
        // bindElement also empties.
        if (highlight != null) {
            addSocialPostIcons(context,
                    (ViewGroup) objectivesParent,
                    (ViewGroup) itemView.findViewById(R.id.background_layout),
                    socialPostIconContainer,
                    highlight,
                    highlightHandler);
        }
    }

    @Override
    protected boolean isSelectable() {
        // True only while the last focused view has an active cursor, and false after
        // removeHighlight clears it.
        return lastFocusedView != null && lastFocusedView.isCursorActive();
    }

    @Override
    public void bindElement(
            Element element,
            boolean highlightable,
            float textSize,
            boolean useCompactLayout,
            boolean highlightEnabled,
            float fontSize,
            HighlightConfig highlightConfig
    ) {
        // Null elements and any view type other than 1039 are ignored, which also guards the cast
        // to LearningObjectiveElement below.
        if (element == null || element.getViewType() != 1039) {
            return;
        }

        this.textSize = textSize;
        this.highlightEnabled = highlightEnabled;
        this.fontSize = fontSize;
        this.useCompactLayout = useCompactLayout;
        this.highlightable = highlightable;
        this.highlightConfig = highlightConfig;
        this.element = (LearningObjectiveElement) element;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);

        // Update background color
        View backgroundLayout = itemView.findViewById(R.id.background_layout);
        // Styles are applied after the element is stored, so both calls see the new element.
        bindElementStyle(backgroundLayout, this.element);
        applyElementStyle(objectivesParent, this.element);

        // If the view has already been bound once, we can wipe out the child views because they're
        // bound again below.
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            // Children from an earlier bind are cleared before the new adapter replaces the old
            // one.
            recyclerView.removeAllViews();
        }

        if (this.element != null && this.element.getPrompt3() != null) {
            headerTextView.setVisibility(View.VISIBLE);
            headerTextView.setText(this.element.getPrompt3().getText());
            headerTextView.setResourceId(this.element.getPrompt3().getResourceId());
            applyTextElementStyle(headerTextView, this.element.getPrompt3());
            headerTextView.setTag(R.string.resource_id, this.element.getPrompt3().getResourceId());
        } else {
            headerTextView.setVisibility(View.GONE);
        }

        // A fresh adapter is built for each bind, and its scale, theme, selectability, text size
        // and design are set before it is attached.
        adapter = new LearningObjectiveAdapter(this, this.element.getItems(), highlightHandler, highlightable, useCompactLayout, studyToolListener, elementLookup, null, highlightConfig);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setScale(textSize);
        adapter.setColorIndex(themeMode);
        adapter.setSelectable(highlightEnabled);
        adapter.setTextSize(fontSize);
        adapter.setDesignType(getDesignVariant());
        recyclerView.setAdapter(adapter);

        // Only the header is wired to this holder's listeners here.
        headerTextView.setOnClickListener(this);
        headerTextView.setOnLongClickListener(this);
        headerTextView.setOnTouchListener(this);
        headerTextView.setOnCursorStateChangedListener(this);
        headerTextView.setAppDesignType(getDesignVariant());
        headerTextView.setHighlightConfig(this.highlightConfig);
        headerTextView.setDefaultSelectionColor(
                ViewUtils.defaultSelectionColor(
                        getDesignVariant()
                )
        );
        headerTextView.setThemeMode(themeMode);
        // A transparent link color with LinkMovementMethod keeps links tappable without showing
        // their color.
        headerTextView.setLinkTextColor(Color.TRANSPARENT);
        headerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        pageNumberView.setVisibility(View.GONE);
        // Nested views from an earlier bind are always removed. They are rebuilt only when
        // details exist.
        if (nestedLayout.getChildCount() > 0){
            nestedLayout.removeAllViews();
        }
        if (this.element.getDetails() != null) {
            inflateNestedObjectives(nestedLayout, inflater, this.element.getDetails());
        }
        if (viewCache != null) {
            // A cache that does not exist yet will be built on the first getViewMap call, so only
            // an existing one needs the flag.
            viewCacheDirty = true;
        }
        // Icons from an earlier bind are cleared; showTopHighlight and showBottomHighlight add
        // them again.
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }
}

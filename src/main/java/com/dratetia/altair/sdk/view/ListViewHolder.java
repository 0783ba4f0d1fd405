/*
 * Renders a list element as rows of text in a container and handles touch, long-press, click and
 * selection-handle events on those rows, passing them to a SelectionActionListener. Each row is
 * treated as a LinearLayout whose second child, when it is a MathMlTextView, holds the item text;
 * every highlight, search and selection pass walks the rows and looks at that child. onTouch
 * records the touch coordinates, and onClick and onLongClick read them to find the character
 * offset. bindElement stores scale, case, width and highlight settings that clearState,
 * applyCharacterCase and applyLineSpacing apply later. The text view last used for a selection is
 * kept as activeTextView, and isSelectable reads it.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.highlight.VerticalBarDrawer;
import app.highlight2.ViewHierarchyInfo;
import app.model3.CitPageNumber;
import app.content.view.PinchZoomDetector;
import app.selection.SelectionActionListener;
import chatbot.listeners.ElementClickListener;
import cite.reader.GlobalState;
import gl.CursorStateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ListViewHolder extends ElementViewHolder implements View.OnLongClickListener,
		View.OnClickListener,
		View.OnTouchListener, CursorStateListener {
	private ListElement listElement;
	private LinearLayout itemsContainer;
	private LinearLayout backgroundLayout;

	/**
	 * Text view of the last selection or handle move; removeHighlight clears it, and isSelectable
	 * reports false while it is null.
	 */
	private MathMlTextView activeTextView;
	private MathMlTextView pageNumberView;
	private RelativeLayout flashcardIconContainer;
	private RelativeLayout socialPostIconContainer;
	/**
	 * Coordinates local to the touched view, recorded by onTouch and turned into character offsets
	 * by onClick and onLongClick.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Screen coordinates from the same touch, passed on so the listener can place definition and
	 * selection menus.
	 */
	private int rawTouchX;
    private HighlightConfig highlightConfig;
    private int rawTouchY;
	private float lineSpacing;
	/**
	 * Takes bindElement's lineSpacing argument; clearState scales the text only while this value
	 * is above -1.
	 */
	private float scaleValue;
	private boolean allCaps;
    private boolean fullWidth;
    /**
     * Takes bindElement's isFullWidthCaption argument and is passed to text scaling in clearState.
     */
    private boolean selectable;
    private ElementClickListener showHideListener;
    private Map<String, View> viewMap;
    private boolean viewMapStale = false;

    /**
     * Last color used for a selection; hideHighlights sets the cursor flag only on rows whose
     * default selection color equals it.
     */
    private int selectionColor;
	private Context context;
    private SelectionActionListener selectionActionListener;

    private ListViewHolder(View itemView,
                            SelectionActionListener selectionActionListener,
                            ElementClickListener
							showHideCustomListener) {
		super(itemView);
		context = itemView.getContext();
		itemsContainer = itemView.findViewById(R.id.root_view_container);
		pageNumberView = itemView.findViewById(R.id.tv_page_number);
		backgroundLayout = itemView.findViewById(R.id.background_layout);
		flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
		socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);

		this.selectionActionListener = selectionActionListener;
		this.showHideListener=showHideCustomListener;
	}


	public static ListViewHolder create(ViewGroup parent, SelectionActionListener selectionActionListener) {
		FrameLayout rootLayout = createContainer(parent);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// inflate with a root attaches the layout to rootLayout and returns rootLayout, so
		// itemView is that container; unlike createWithListener, this factory does not add it to
		// parent.
		View itemView = inflater.inflate(R.layout.aside_activity, rootLayout);

		return new ListViewHolder(itemView, selectionActionListener, null);
	}
	public static ListViewHolder createWithListener(ViewGroup parent, SelectionActionListener selectionActionListener,
                                                     ElementClickListener showHideCustomListener) {
		FrameLayout rootLayout = createContainer(parent);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View itemView = inflater.inflate(R.layout.aside_activity, rootLayout);
		// This factory also adds the container to parent right away and attaches a show/hide
		// listener, which makes onSelectionHandleMoved report item -1 and onLongClick notify that
		// listener.
		parent.addView(itemView);
		return new ListViewHolder(itemView, selectionActionListener,showHideCustomListener);
	}

	public Map<String, View> getViewMap() {
		if (viewMap == null) {
			viewMap = new HashMap<>();
		}

		if (viewMapStale) {
			viewMap.clear();
			collectElementViews(itemsContainer, viewMap);
			viewMapStale = false;
		} else if (viewMap.size() == 0) {
			collectElementViews(itemsContainer, viewMap);
		}

		return viewMap;
	}

	@Override
	protected void bindAnnotation(CitPageNumber pageNumber) {

		// Reads listElement, so it needs a prior bindElement with a list of view type 1035;
		// otherwise listElement is null.
		applyCitPageNumber(listElement.getResourceId(),listElement.getTags(),pageNumber, pageNumberView);
	}
	/**
	 * Decides how much of one row's text a highlight covers from where the row's resource id falls
	 * in the highlight's ordered resource ids. Example with ids [a, b, c], start offset 5, end
	 * offset 12: row a gets 5 to text end, row b its whole text, row c 0 to 12, and a single-id
	 * highlight gets exactly 5 to 12. Only rows holding the highlight's last id carry the note
	 * flag and make the method return true.
	 */
	private boolean applyHighlightToText(CITHighlight highlight, List<String> resIds, MathMlTextView textView,
			String currentResId) {
		int color = ViewUtils.getHighlightColor(highlight, getDesignVariant(), themeMode);
		textView.setDefaultSelectionColor(color);
		textView.setThemeMode(themeMode);
		boolean result = false;
		// The cursor flag is cleared first so the spans added below appear as stored highlights
		// rather than a live cursor selection.
		textView.setCursorFlag(false);

		// Assumes a non-empty id list; an empty one makes get(0) throw.
		String startResourceId = resIds.get(0);
		String endResourceId = resIds.get(resIds.size() - 1);
		if (currentResId.equalsIgnoreCase(startResourceId) && currentResId.equalsIgnoreCase(endResourceId)) {
			textView.removeSelectionRange(highlight.getStartOffsetValue(),highlight.getEndOffsetValue());
			textView.addSelectionSpan(highlight.getStartOffsetValue(), highlight.getEndOffsetValue()
					- highlight.getStartOffsetValue(),highlight.isNoteAdded(),true);
			result = true;
		} else if (!currentResId.equalsIgnoreCase(startResourceId) && currentResId.equalsIgnoreCase(endResourceId)) {
			textView.removeSelectionRange(0, highlight.getEndOffsetValue());
			textView.addSelectionSpan(0, highlight.getEndOffsetValue(),highlight.isNoteAdded(),true);
			result = true;
		} else if (currentResId.equalsIgnoreCase(startResourceId)
				&& !currentResId.equalsIgnoreCase(endResourceId)) {
			textView.removeSelectionRange(highlight.getStartOffsetValue(), textView.getText().length());
			textView.addSelectionSpan(highlight.getStartOffsetValue(), textView.getText().length()
							- highlight.getStartOffsetValue(),
					false, false);
		} else {
			textView.removeSelectionRange(0, textView.getText().length());
			textView.addSelectionSpan(0, textView.getText().length(),false, false);
		}
		// Stores the highlight details on the view so later lookups by offset can find which
		// highlight owns a span.
		textView.setTag(R.string.highlight_tag, getHighlightDetails(textView,highlight, getDesignVariant()));
		return result;
	}

	/**
	 * True only when a cursor selection exists and is collapsed at offset 0.
	 */
	private boolean isCursorAtStart(MathMlTextView textView) {
		return textView.getCursorSelection() != null
			&& textView.getCursorSelection().getStart() == 0
			&& textView.getCursorSelection().getEnd() == 0;
	}

	@Override
	protected void addHighlight(CITHighlight highlight) {
		// Declared outside the loop, so a row without a text view keeps the one from an earlier
		// row.
		MathMlTextView textView = null;
		if (itemsContainer != null) {
			for (int rowCount = 0; rowCount < itemsContainer.getChildCount(); rowCount++) {
				LinearLayout linearLayout = (LinearLayout) itemsContainer.getChildAt(rowCount);
				if (linearLayout != null && linearLayout.getChildCount() > 1 &&
						linearLayout.getChildAt(1) instanceof MathMlTextView) {
					textView = (MathMlTextView) linearLayout.getChildAt(1);
				}
				if (textView == null) {
					continue;
				}
				// rows without a text view reuse the last text view found
				HighlightDetail highlightDetail = removeHighlightDetail(textView, highlight);
				if (highlightDetail != null) {
					textView.removeSelectionRange(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
				}

				textView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(getDesignVariant()));
				textView.setThemeMode(themeMode);
			}
		}
	}

	@Override
	public void bindElement(Element element, boolean fullWidth, float lineSpacing, boolean isFullWidthCaption,
					 boolean allCaps, float lineHeight, HighlightConfig highlightConfig) {
		// The cast throws ClassCastException when the element is not a ListElement.
		listElement = (ListElement) element;
		int viewType = element.getViewType();
		// Only view type 1035 is bound; any other type leaves the earlier rows, settings and
		// listeners unchanged.
		if (viewType == 1035) {
			this.scaleValue = lineSpacing;
			this.allCaps = allCaps;
			this.lineSpacing = lineHeight;
            this.fullWidth = fullWidth;
            this.selectable = isFullWidthCaption;
            this.highlightConfig = highlightConfig;
			LayoutInflater inflater = LayoutInflater.from(context);

			// Old rows are removed before rebuilding so items from a previously bound list are not
			// appended to.
			if (itemsContainer != null && itemsContainer.getChildCount() > 0) {
				itemsContainer.removeAllViews();
			}

            // Builds the rows, passing this holder and the lookup and study-tool listeners to the
            // row builder.
            new ViewUtils().addListItems(this,
					(ListElement) element,
					inflater,
					itemsContainer,
                    "LI",
                    elementLookup,
					themeMode,
					studyToolListener,
                    null);
			// Marks the map stale only when it exists; a map never built is collected fresh on
			// first getViewMap.
			if (viewMap != null) {
				viewMapStale = true;
			}

			bindElementStyle(backgroundLayout, element);
			// The page number view is hidden on each bind, while bindAnnotation writes into it
			// later.
			pageNumberView.setVisibility(View.GONE);
			// Tapping outside the text rows ends selection mode through the listener.
			backgroundLayout.setOnClickListener(view -> onBackgroundClick(view));
			flashcardIconContainer.removeAllViews();
			socialPostIconContainer.removeAllViews();
		}
	}

	private void onBackgroundClick(View view) {
		selectionActionListener.setSelectionActive(false);
	}

	@Override
	public void clearState() {
		if (scaleValue > -1) {
			ViewUtils.scaleViewText(itemView, scaleValue, selectable);
		}
	}

	@Override
	protected int getLayoutType() {
		// Returns the default selection color of the first row still using the design's default,
		// or 0 when no row does or there are no rows.
		if (itemsContainer != null) {
			int childCount = itemsContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (itemsContainer.getChildAt(i) instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) itemsContainer.getChildAt(i);
					if (linearLayout.getChildCount() > 1
							&& linearLayout.getChildAt(1) instanceof MathMlTextView) {
						MathMlTextView textView = (MathMlTextView) linearLayout.getChildAt(1);
						if (textView.getDefaultSelectionColor() == ViewUtils
								.defaultSelectionColor(getDesignVariant())) {
							return textView.getDefaultSelectionColor();
						}
					}
				}
			}
		}
		return 0;
	}

	@Override
	public void applyCharacterCase() {
		ViewUtils.setAllCapsRecursive(itemView, allCaps);
	}

	@Override
	protected Element getElement() {
		return listElement;
	}

	@Override
    public void applyLineSpacing() {
        ViewUtils.scaleLineSpacing(context,itemView, lineSpacing);
    }

	@Override
	public void onSelectionHandleMoved(SelectableTextView textView, int startOffset, int endOffset,
									   int handleID, int pointerId) {
		// The cast assumes every handle event comes from a MathMlTextView.
		activeTextView = (MathMlTextView) textView;
		// The adapter position is reported, except that holders with a show/hide listener report
		// -1.
		int listItem = getAdapterPosition();
		if (showHideListener != null) {
			listItem = -1;
		}
		if(activeTextView.isCursorAtEnd()) {
			int start = activeTextView.getCursorSelection().getStart();
			int end = activeTextView.getCursorSelection().getEnd();
			// Cursor start and end can arrive in either order, so they are sorted before the
			// substring is taken.
			int startOffset1 = (start < end ? start : end);
			int endOffset1 = (end > start ? end : start);
			String startToEndString = activeTextView.getText().toString();
			// When the end passes the text length the selected text becomes empty rather than
			// throwing.
			if (endOffset1 <= startToEndString.length()) {
				startToEndString = startToEndString.substring(startOffset1, endOffset1);
			} else {
				startToEndString = "";
			}

			LinearLayout currentLayout = (LinearLayout) textView.getParent();
			// Finds the row holding this text view so the selection can move on to the next row.
			int currentTextViewIndex = itemsContainer.indexOfChild(currentLayout);
			if (currentTextViewIndex != -1 && itemsContainer.getChildCount() > currentTextViewIndex + 1) {
				LinearLayout nextLayout = (LinearLayout) itemsContainer.getChildAt(currentTextViewIndex + 1);
				if (nextLayout.getChildCount() > 1 && nextLayout.getChildAt(1) instanceof MathMlTextView) {
					MathMlTextView targetTextView = (MathMlTextView) nextLayout.getChildAt(1);
					// When isEnabled() is true and the next row already has a selection other than
					// one collapsed at 0, the handle stops here instead of overwriting it.
					if (isEnabled() && !isCursorAtStart(targetTextView)) {
						return;
					}

					// carry the selection on into the next list item
					applyHighlightToList((MathMlTextView) textView, targetTextView, listElement,
							selectionActionListener, ((MathMlTextView) textView).getDefaultSelectionColor());
					// Later handle moves act on the next row, letting one drag cover several list
					// items one at a time.
					activeTextView = targetTextView;
				} else {
					// Without a next text row the listener decides whether the cursor may move on;
					// when it may, this row's cursor flag is cleared.
					boolean isCursorToMove = selectionActionListener.canEditAt(listItem, activeTextView.getCursorSelection().getEnd(), startToEndString);
					if(isCursorToMove){
						activeTextView.setCursorFlag(false);
					}
				}
			} else {
				boolean isCursorToMove = selectionActionListener.canEditAt(listItem, activeTextView.getCursorSelection().getEnd(), startToEndString);
				if(isCursorToMove){
					activeTextView.setCursorFlag(false);
				}
			}
		}
	}

	@Override
	public void onSelectionHandleStateChanged(SelectableTextView textView, int startOffset, int endOffset,
											  boolean isCursorActive) {
		// Sorts the cursor ends so a backward drag still yields a valid range, then reports the
		// selected text and any highlight id at that range.
		int start = textView.getCursorSelection().getStart();
		int end = textView.getCursorSelection().getEnd();
		int startOffset1 = (start < end ? start : end);
		int endOffset1 = (end > start ? end : start);
		String startToEndString = textView.getText().toString();
        startToEndString = startToEndString.substring(startOffset1, endOffset1);
		selectionActionListener.onTextSelected(getHighlightIdAt(textView,startOffset1, endOffset1),
				startOffset1, endOffset1, startOffset, endOffset, false, startToEndString, isCursorActive);
	}

	@Override
	protected HighlightInfo selectElement(int textOffset) {
		// The argument is used as a selection color, not as a text offset.
		int color = textOffset;
		selectionColor = color;
		MathMlTextView textView;
		if (itemsContainer != null) {
			int childCount = itemsContainer.getChildCount();
			// Only the first row with a text view is selected and reported; the method returns
			// from inside the loop, and returns null when no row qualifies.
			for (int i = 0; i < childCount; i++) {
				if (itemsContainer.getChildAt(i) instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) itemsContainer.getChildAt(i);
					if (linearLayout.getChildCount() > 1
							&& linearLayout.getChildAt(1) instanceof MathMlTextView) {
						textView = (MathMlTextView) linearLayout.getChildAt(1);
						textView.setDefaultSelectionColor(color);
						textView.setThemeMode(themeMode);
						HighlightInfo info = createHighlightInfo(0, 0, textView);
						Element element = findListItemElement(textView, listElement);
						// The row's text is applied to the item element before the listener
						// receives it with the HighlightInfo.
						ViewUtils.applyTextToCitation(element, textView);
						selectionActionListener.highlightElement(element, info);
						activeTextView = textView;
						return info;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected View drawHighlight(String resourceId, int color, int start, int end) {
		selectionColor = color;
		// Finds the row for resourceId and draws the range; a selectable text view result becomes
		// the active view.
		View view = selectTextRange(itemsContainer, resourceId, color, start, end);
		if (view instanceof SelectableTextView) {
			activeTextView = (MathMlTextView) view;
		}

		return view;
	}

	@Override
	public void onClick(View view) {
        // Ignores clicks while the global state is disabled.
        if (!GlobalState.isEnabled()) {
            return;
        }

		MathMlTextView textView = (MathMlTextView) view;
		// Zeroes the widget's own highlight color so the click does not paint a tap highlight over
		// the spans.
		textView.setHighlightColor(0);
		int touchOffset = textView.getOffsetForCoordinate(touchX, touchY);
		SelectionInfo selection = textView.getSelectionAt(touchOffset);
		boolean offsetInSelection = selection.offsetInSelection(touchOffset);
		// Clicks on a word flagged as highlighted are left alone.
		if (textView.isWordHighlighted(textView.getText(), touchOffset)) {
			return;
		}
		if (offsetInSelection) {
			int start = selection.getStart();
			int end = selection.getEnd();
			int startOffset = (start < end ? start : end);
			int endOffset = (end > start ? end : start);
			// The boolean passed to showDefinition is true when the selection's color differs from
			// the design's default color, so a tap on a colored highlight and on a plain selection
			// are reported differently.
			if (textView.getSelectionColor(startOffset, endOffset) != ViewUtils.defaultSelectionColor(getDesignVariant())) {
				selectionActionListener.showDefinition(getHighlightIdAt(textView,startOffset, endOffset),
						rawTouchX, rawTouchY, true, textView.getText().toString().substring(startOffset, endOffset));
			} else {
				selectionActionListener.showDefinition(getHighlightIdAt(textView,startOffset, endOffset),
						rawTouchX, rawTouchY,
						false, textView.getText().toString().substring(startOffset, endOffset));
			}

			if (VerticalBarDrawer.isEnabled()) {
				String selectionId = getHighlightIdAt(textView,startOffset, endOffset);
				selectionActionListener.onLabelChosen(getAdapterPosition(), selectionId);
			}
		} else {
			// A click outside any selection ends selection mode.
			selectionActionListener.setSelectionActive(false);
		}



	}
	@Override
	public boolean onLongClick(View view) {
        // Returning false while pinching leaves the long press unconsumed so the zoom gesture is
        // not broken.
        if (PinchZoomDetector.Companion.isPinching()) return false;
        // Selection mode is switched on before the checks below, including those that return
        // early.
        selectionActionListener.setSelectionActive(true);
		MathMlTextView textView = (MathMlTextView) view;
		int touchOffset = textView.getOffsetForCoordinate(touchX, touchY);
		SelectionInfo selection = textView.getSelectionAt(touchOffset);
		boolean offsetInSelection = selection.offsetInSelection(touchOffset);
		if (textView.isWordHighlighted(textView.getText(), touchOffset)) {
			return false;
		}
		CITElement element = findListItemElement(textView, listElement);
		// Long-pressing inside an existing selection copies its highlight, except instructor
		// notes, when isEnabled() is true.
		if (offsetInSelection && isEnabled()) {
			int start = selection.getStart();
			int end = selection.getEnd();
			int startOffset = (start < end ? start : end);
			int endOffset = (end > start ? end : start);
			HighlightDetail highlightDetail = getHighlightDetailAt(textView,startOffset, endOffset);
			if (highlightDetail != null && (!highlightDetail.isInstructorNote())) {
				selectionActionListener.copyElement(getElement(), highlightDetail.getHighlightId());
			}

		} else if (element != null && fullWidth) {
			int color = ViewUtils.defaultSelectionColor(getDesignVariant());
			selectionColor = color;
			textView.setDefaultSelectionColor(color);
			textView.setThemeMode(themeMode);
			// Creates the selection at the recorded touch point; the cursor range read next is
			// sorted before use.
			createHighlightInfo(touchX, touchY, textView);
			int start = textView.getCursorSelection().getStart();
			int end = textView.getCursorSelection().getEnd();
			int startOffset = (start < end ? start : end);
			int endOffset = (end > start ? end : start);
			// Stores the text view's typeface style as the element's count before the menu is
			// shown.
			element.setCount(ViewUtils.getTypefaceStyle(textView));
			selectionActionListener.showSelectionMenu(element, startOffset,
					endOffset, rawTouchX, rawTouchY, textView.getText().toString().substring(startOffset, endOffset),
					true, textView.getText());
			activeTextView = textView;
		}
		if(showHideListener!=null){
			showHideListener.onElementClicked(this);
		}
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Records coordinates only; returning false lets click and long-click handling still run.
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		rawTouchX = (int) event.getRawX();
		rawTouchY = (int) event.getRawY();

		return false;
	}

	@Override
	protected void showTopHighlight(CITHighlight highlight) {
		if(highlight!=null)
			addFlashcardIcon(context,itemsContainer, (ViewGroup) itemView,flashcardIconContainer,highlight,selectionActionListener);
	}

	@Override
	protected void hideHighlights() {
		// Turns the cursor flag back on for rows still using the last selection color.
		if (itemsContainer != null) {
			int childCount = itemsContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (itemsContainer.getChildAt(i) instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) itemsContainer.getChildAt(i);

					if (linearLayout.getChildCount() > 1
							&& linearLayout.getChildAt(1) instanceof MathMlTextView) {
						MathMlTextView textView = (MathMlTextView) linearLayout.getChildAt(1);
						if (textView.getDefaultSelectionColor() == selectionColor) {
							textView.setCursorFlag(true);
						}
					}
				}
			}
		}
	}

	@Override
	protected void removeHighlight(CITHighlight highlight) {
		MathMlTextView textView;
		// For each row, each selected resource id is checked against the row's resource-id tag;
		// once a matching row with a text view is found, the inner loop stops.
		for (int rowCount = 0; rowCount < itemsContainer.getChildCount(); rowCount++) {
			for (String resId : highlight.getSelectedResourceIds()) {
				LinearLayout linearLayout = (LinearLayout) itemsContainer.getChildAt(rowCount);
				if (linearLayout == null) {
					continue;
				}
				Object id = linearLayout.getTag(R.string.resource_id);
				if (id != null && id.toString().equalsIgnoreCase(resId)) {
					if (linearLayout.getChildCount() > 1
							&& linearLayout.getChildAt(1) instanceof MathMlTextView) {
						textView = (MathMlTextView) linearLayout.getChildAt(1);
						// The highlight is reapplied to the matching row's text through
						// applyHighlightToText.
						applyHighlightToText(highlight, highlight.getSelectedResourceIds(), textView, id.toString());
						// Note indicators are drawn only when vertical bars are enabled and the
						// highlight carries a note.
						if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
							AtomicInteger opacity = new AtomicInteger();
							if(rowCount == itemsContainer.getChildCount()-2
									&& itemsContainer.getChildAt(rowCount+1).getId() == R.id.background_layout){
								View root = itemsContainer.getChildAt(rowCount+1);
								if(root!= null){
									root.post(() -> resetCounter(opacity));
								}
							}
							showTextNoteIndicator(highlight, new ViewHierarchyInfo(itemsContainer, linearLayout, textView), id.toString());
						}


						break;
					}
				}
			}
		}
		// Clearing the active view makes isSelectable return false until another selection sets
		// it.
		activeTextView = null;
	}

    private static void resetCounter(AtomicInteger opacity) {
        opacity.set(42);
    }

    @Override
	protected void setFilter(String newText) {
		if (itemsContainer != null) {
			// Each child is cast to LinearLayout; only rows with a text view in position 1 get the
			// search term highlighted.
			for (int rowCount = 0; rowCount < itemsContainer.getChildCount(); rowCount++) {
				LinearLayout linearLayout = (LinearLayout) itemsContainer.getChildAt(rowCount);

				if (linearLayout.getChildCount() > 1
						&& linearLayout.getChildAt(1) instanceof MathMlTextView) {
					MathMlTextView textView = (MathMlTextView) linearLayout.getChildAt(1);
					highlightSearchTerm(textView, newText);
				}
			}
		}
	}

	@Override
	protected void showBottomHighlight(CITHighlight highlight) {
		if(highlight!=null)
			addSocialPostIcons(context,itemsContainer,(ViewGroup) itemView,socialPostIconContainer,highlight,selectionActionListener);
	}

	@Override
	protected boolean isSelectable() {
		// Selection state comes from the active text view's cursor; with none, the holder is not
		// selectable.
		if (activeTextView != null) {
			return  activeTextView.isCursorActive();
		} else {
			return false;
		}
	}

}

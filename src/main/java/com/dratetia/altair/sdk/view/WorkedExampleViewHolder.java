/*
 * Renders one aside worked-example element as a vertical stack of child views inside rootLayout
 * and manages text selection and highlights across those children. bindElement rebuilds the stack
 * by walking each top-level div and choosing a view per child: border strips, interactive widgets,
 * block quotes, lists or header text. Selection flows forward from child to child: each text view
 * reports touches, long clicks and handle moves here, and applyHighlightForward hands the
 * selection to the next selectable sibling. Highlights come back through removeHighlight, which
 * walks the children via applyHighlightRecursive. onTouch must run before onClick and onLongClick,
 * because those methods read the coordinates it stores.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.PoetryElement;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.content.view.PinchZoomDetector;
import app.content.view.SyleVikSpotlight;
import app.highlight.VerticalBarDrawer;
import app.highlight2.ViewHierarchyInfo;
import app.selection.SelectionActionListener;
import assessment.ui2.ProgramKind;
import chatbot.listeners.ElementClickListener;
import chatbot.listeners.ItemClickListener;
import chatbot.listeners.TextSelectionListener;
import cite.reader.GlobalState;
import gl.CursorStateListener;
import app.model3.CitPageNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkedExampleViewHolder extends ElementViewHolder
		implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener, TextSelectionListener {

	/**
	 * Taken from the item view in the constructor and reused for inflation and for every ViewUtils
	 * helper call.
	 */
	private Context context;

	/**
	 * Holds the child stack built by bindElement. Every index-based walk in this class
	 * (indexOfParentChild, applyHighlightForward, applyHighlightRecursive, hideHighlights,
	 * getLayoutType) reads its direct children.
	 */
	private LinearLayout rootLayout;
	/**
	 * Each bind empties this container and the next one; showTopHighlight and showBottomHighlight
	 * fill them again through the base class helpers.
	 */
	private RelativeLayout flashcardIconContainer;
	private RelativeLayout socialPostIconContainer;
	/**
	 * Hidden on every bind; bindAnnotation fills it from the bound element's label and tags.
	 */
	private MathMlTextView pageNumberView;
	/**
	 * Receives the element style in bindElement. drawHighlight uses it as the root for its range
	 * search, and the audio and block-quote helpers receive it as an argument.
	 */
	private View workedExampleParent;
	private LinearLayout backgroundLayout;
	/**
	 * Element from the last bind that passed the view-type check. It stays null until then, and
	 * findCitElementForView, getElement and bindAnnotation all read it.
	 */
	private AsideWorkedExampleElement workedExample;
	/**
	 * Only handed on to child views: the assessment view and the show/hide widget binder.
	 */
	private String sourceId;
	private ViewUtils viewUtils;
	private ItemClickListener imageListener;
	/**
	 * Despite the field name it is typed ProgramKind; it is only passed through to the assessment
	 * view and the widget binder.
	 */
	private ProgramKind textSelectionListener;
	/**
	 * Non-null only when built through createInGroup. When set, onLongClick reports the click to
	 * it and onSelectionHandleMoved passes -1 instead of the adapter position.
	 */
	private ElementClickListener viewController;
	/**
	 * Copied from bindElement; onLongClick opens the selection menu only when this is true.
	 */
	private boolean editable;
	/**
	 * Receives every selection and highlight callback. It is dereferenced directly, so it must be
	 * non-null before any touch or selection event arrives.
	 */
	private SelectionActionListener highlightListener;
	/**
	 * These four values are stored by bindElement and read back later by clearState,
	 * applyCharacterCase and applyLineSpacing, which run after binding.
	 */
	private float topPadding;
	private float topMargin;
	private boolean showBorder;
	private boolean fullWidth;
	/**
	 * Text view that currently owns the cursor selection. isSelectable reads it, forwarding code
	 * clears its cursor flag, and removeHighlight resets it to null.
	 */
	private SelectableTextView activeTextView;
	/**
	 * Gates forwarding into figure, flashcard, survey and the other interactive children in
	 * applyHighlightForward; it is also passed to the figure and video builders.
	 */
	private boolean isInteractive;
	/**
	 * Zero means not yet chosen; ensureSelectionColor fills it lazily from the design variant.
	 * selectElement, drawHighlight and onLongClick overwrite it, and hideHighlights matches child
	 * colours against it.
	 */
	private int selectionColor;
	/**
	 * Lazily built map of child views collected by collectElementViews; getViewsById owns its
	 * lifetime.
	 */
	private Map<String, View> viewsById;
	/**
	 * Set by bindElement only when the map already exists, so the next getViewsById rebuilds it
	 * instead of serving views from the previous bind.
	 */
	private boolean viewsDirty;
	private NVPEmbeddedView.PipCallback parentListener;
	private HighlightConfig highlightConfig;
	/**
	 * Raw screen coordinates from the last touch; they position the selection menu and the
	 * definition popup.
	 */
	private int rawTouchX;
	private int rawTouchY;
	/**
	 * View-local coordinates from the last touch; getOffsetForCoordinate turns them into a
	 * character offset.
	 */
	private int touchX;
	private int touchY;
	/**
	 * The value -1 marks it as unset. The first show/hide child bound after that copies themeMode
	 * into it, and later binds keep the copy unless setCachedAppDesignType changes it.
	 */
	private int cachedAppDesignType = -1;

	/**
	 * Looks up the fixed child views of the inflated layout and stores the listeners; it builds no
	 * content, which is left to bindElement.
	 */
	private WorkedExampleViewHolder(View view, String sourceId, ItemClickListener imageListener, ProgramKind textSelectionListener, SelectionActionListener highlightListener, boolean isInteractive, ElementClickListener viewController, NVPEmbeddedView.PipCallback parentListener) {
		super(view);
		viewsDirty = false;
		context = view.getContext();

		this.sourceId = sourceId;
		this.isInteractive = isInteractive;

		// The inflated layout must define all six ids, since later methods use these fields
		// without null checks (rootLayout aside).
		rootLayout = view.findViewById(R.id.worked_example_root_layout);
		flashcardIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
		socialPostIconContainer = view.findViewById(R.id.relSocialPostIconContainer);
		pageNumberView = view.findViewById(R.id.tv_page_number);
		workedExampleParent = view.findViewById(R.id.worked_example_parent);
		backgroundLayout = view.findViewById(R.id.background_layout);

		viewUtils = new ViewUtils();

		this.imageListener = imageListener;
		this.textSelectionListener = textSelectionListener;
		this.highlightListener = highlightListener;
		this.viewController = viewController;
		this.parentListener = parentListener;
	}

	/**
	 * Inflates the worked-example layout into a fresh container without attaching that container
	 * to parent, unlike createInGroup; the caller attaches it.
	 */
	public static WorkedExampleViewHolder createWithBackground(ViewGroup parent, String sourceId, ItemClickListener imageListener, ProgramKind textSelectionListener, SelectionActionListener highlightListener, boolean isInteractive, boolean fullWidth, NVPEmbeddedView.PipCallback parentListener) {
		FrameLayout layout = createContainer(parent);

		// With a non-null root and no attach flag, LayoutInflater.inflate attaches the layout to
		// the root and returns the root, so view here is the container itself.
		final View view =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.worked_example, layout);

		// In full-width mode the background layout is painted with the white colour resource;
		// otherwise it keeps its layout default.
		if (fullWidth)
			view.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));

		// Passes a null viewController, so long clicks are not reported and handle moves use the
		// real adapter position.
		return new WorkedExampleViewHolder(view, sourceId, imageListener, textSelectionListener, highlightListener, isInteractive, null, parentListener);
	}

	/**
	 * Same inflation as createWithBackground, but the container is added to parent right away and
	 * a viewController is kept for click reporting.
	 */
	public static WorkedExampleViewHolder createInGroup(ViewGroup parent, String sourceId, ItemClickListener imageListener, ProgramKind textSelectionListener, SelectionActionListener highlightListener, boolean isInteractive, ElementClickListener viewController, NVPEmbeddedView.PipCallback parentListener) {
		FrameLayout layout = createContainer(parent);

		final View view =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.worked_example, layout);

		// Because inflate returned the container, this adds the whole container to parent.
		parent.addView(view);

		return new WorkedExampleViewHolder(view, sourceId, imageListener, textSelectionListener, highlightListener, isInteractive, viewController, parentListener);
	}

	/**
	 * Returns the index of the direct child of the rootLayout that contains the given view
	 */
	private int indexOfParentChild(@NonNull View target) {
		// A view tagged as part of a list sits one level below its rootLayout child, so its
		// parent's index is returned. A parent that is not a LinearLayout throws
		// ClassCastException.
		if (target.getTag(R.string.parent_type) != null && target.getTag(R.string.parent_type).toString().equalsIgnoreCase("List")) {
			return rootLayout.indexOfChild((LinearLayout) target.getParent());
		} else if (target instanceof FigureView
				|| target instanceof FlashcardView2
				|| target instanceof VideoView
				|| target instanceof TimelineView
				|| target instanceof SurveyView
				|| target instanceof GraphView
				|| target instanceof SlideShowView
				|| target instanceof UcaView
				|| target instanceof HtmlTableView) {
			// Interactive child views are themselves direct children of rootLayout.
			return rootLayout.indexOfChild(target);
		} else {
			// Any other view is taken to sit two levels deep, for example a text view inside the
			// inner layout of a root_aside. indexOfChild returns -1 when the grandparent is not a
			// child of rootLayout.
			return rootLayout.indexOfChild((LinearLayout) target.getParent().getParent());
		}
	}

	/**
	 * Returns the first Text in any item whose label2 matches the view's resource_id tag, ignoring
	 * case. It returns null when the tag is missing or nothing matches; null texts are skipped.
	 */
	private Element findListItemText(@NonNull View target, ListElement listElement) {
		Text text = null;
		// Without a resource_id tag nothing can match, and null is returned at once.
		if (target.getTag(R.string.resource_id) != null) {
			String targetResourceId = target.getTag(R.string.resource_id).toString();
			boolean found = false;

			// The found flag ends the outer item loop once the inner loop has broken on a match.
			for (final ListItem listItem : listElement.getItems()) {
				if (found) break;

				// Texts are compared in item order, so when two items carry the same label the
				// first one wins.
				for (Text theText : listItem.getTexts()) {
					if (theText != null) {
						if (targetResourceId.equalsIgnoreCase(theText.getLabel2())) {
							found = true;
							text = theText;
							break;
						}
					}
				}
			}
		}
		return text;
	}

	/**
	 * Maps a text view back to its model element by comparing the view's resource_id tag with
	 * label2, ignoring case. It searches the children of each top-level WorkedExampleDivElement
	 * and goes one level into block quotes. Other top-level elements are skipped, and null means
	 * no match.
	 */
	private CITElement findCitElementForView(SelectableTextView view) {
		for (final Element element : workedExample.getElements()) {

			// Only div wrappers are searched; elements of any other top-level type cannot yield a
			// match.
			if (element instanceof WorkedExampleDivElement) {
				WorkedExampleDivElement divElement = (WorkedExampleDivElement) element;
				if (divElement != null && divElement.getChildren().size() > 0) {
					for (CITElement subElement : divElement.getChildren()) {

						if (subElement instanceof ListElement) {
							// A list child is replaced by its matching item text, or by null when
							// no item matches, and the null check below then skips it.
							subElement = findListItemText(view, (ListElement) subElement);
						}

						// A direct match on the child (or on the list text that replaced it) ends
						// the search.
						if (subElement != null && view.getTag(R.string.resource_id) != null && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(subElement.getLabel2())) {
							return subElement;
						}

						// Block quotes are searched one level deep. The first child whose label
						// matches replaces subElement and is confirmed by the check below.
						if (subElement instanceof BlockQuote) {
							final List<Element> blockElements = ((BlockQuote) subElement).getElements();
							if (blockElements != null && !blockElements.isEmpty()) {
								for (CITElement blockElement : blockElements) {
									if (view.getTag(R.string.resource_id) != null && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(blockElement.getLabel2())) {
										subElement = blockElement;
										break;
									}
								}
							}

							// When no block child matched, subElement is still the quote itself,
							// whose own label already failed the check above, so the loop moves
							// on.
							if (subElement != null && view.getTag(R.string.resource_id) != null && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(subElement.getLabel2())) {
								return subElement;
							}
						}
					}
				}
			}
		}

		// Reached when no div child, list text or block-quote child carries the view's label.
		return null;
	}

	/**
	 * Builds one text row for an H-tag or P element and appends it to rootLayout. The element must
	 * be a Text: the cast below otherwise throws ClassCastException, which bindElement catches,
	 * and that stops the rest of the current div.
	 */
	private void addHeaderText(LayoutInflater inflater, Element element) {
		// Inflated without a parent; it is only added to rootLayout at the end, after all wiring
		// is done.
		final View headerView = inflater.inflate(R.layout.aside_header_textview, null, false);

		final MathMlTextView textView = headerView.findViewById(R.id.header_text_row);
		textView.setContent(element, studyToolListener);
		textView.setThemeMode(themeMode);

		// The style comes from the element's style class, which bindElement may have just set.
		applyElementStyle(textView, element);
		// The cast comes after setContent and styling, so a non-Text element has already touched
		// the view before the exception.
		final Text textElement = (Text) element;

		// Math, image, footnote and offset processing all run only when the element has text;
		// otherwise the row keeps whatever setContent put in it.
		if (textElement.getText() != null) {
			// The placeholder passes below fill these lists and the later size() checks read them,
			// so null lists are replaced with empty ones first.
			if (textElement.getMathParams() == null) {
				textElement.setMathParams(new ArrayList<>());
			}
			if (textElement.getImageList() == null) {
				textElement.setImageList(new ArrayList<>());
			}

			// Math markup is swapped for placeholders and collected into mathParams; inline images
			// get the same treatment on the result, into imageList.
			String textContent = ViewUtils.replaceMathWithPlaceholders(textElement.getText(),
					textElement.getMathParams());

			textContent = ViewUtils.replaceImagesWithPlaceholders(textContent, textElement.getImageList());
			// The footnote-processed text is written back into the model element, so later reads
			// of getText, including processMath below, see the placeholder form.
			textElement.setText(ViewUtils.processFootnotes(textContent,
					elementLookup));

			// The text may be changed by the list-marker step, and the snapshot on the next line
			// is taken after it.
			applyListMarker(null, textView, (Text) element, "TextViewHolder");

			// Plain text snapshot taken before processMath and processInlineImages alter the view;
			// the offset mapping below measures positions against this version.
			final String nonFormattedString = textView.getText().toString();

			ViewUtils.processMath(context,
					this,
					textElement.getText(),
					textElement.mathParamsMap,
					textView, textElement.getMathParams(),
					themeMode,
					studyToolListener,
					true,
					bookPathProvider
			);

			ViewUtils.processInlineImages(context,
					this,
					textElement.getText(),
					textElement.inlineImages,
					textView, textElement.getImageList(),
					themeMode,
					studyToolListener, true,
					bookPathProvider
			);

			// Links are computed from the placeholder text with footnotes processed again,
			// independently of the text already stored on the element.
			ViewUtils.addHyperLinks(context,
					ViewUtils.processFootnotes(textContent, elementLookup),
					textView, themeMode, studyToolListener
			);

			if (textElement.getMathParams().size() > 0
					|| textView.getText().toString().contains("\u25F3")
					|| textElement.getImageList().size() > 0) {
				if (textElement.getMathml() != null) {
					if (textElement.getMathml().getMathmlText() != null) {
						SyleVikSpotlight.mapMathOffsets(textElement.getMathml(), nonFormattedString, textElement.getMathParams());
						SyleVikSpotlight.mapSentences(nonFormattedString, textElement.getMathml().getMathmlText(), ((Element) textElement));

						// The start range, index map and end range computed on the element are
						// copied to the view so selection offsets can be translated there.
						textView.setOffset(((Element) textElement).getStartRange());
						textView.setSyleVikWordOffset(((Element) textElement).getIndexMap());
						textView.setSentenceMathmlOffset(((Element) textElement).getEndRange());
					}
				}
			}
		}

		// setElemetType receives whatever getLayoutType returns: a default selection colour or 0.
		// Since the header is not yet added, only the children built before it are scanned.
		setElementType(textView);

		// These listeners route the row's events back into this holder; onTouch must be among them
		// so click and long-click handlers have coordinates.
		textView.setOnCursorStateChangedListener(this);
		textView.setOnLongClickListener(this);
		textView.setOnClickListener(this);
		textView.setOnTouchListener(this);
		// This tag is the key that findCitElementForView, setFilter and applyHighlightRecursive
		// compare against element labels.
		textView.setTag(R.string.resource_id, element.getLabel2());
		textView.setAppDesignType(getDesignVariant());
		textView.setHighlightConfig(highlightConfig);
		// Adding last keeps rootLayout's children in element order, which the index-based walks
		// rely on.
		rootLayout.addView(headerView);
	}

	/**
	 * The value passed comes from getLayoutType, which scans the current children.
	 */
	private void setElementType(SelectableTextView textView) {
		textView.setElemetType(getLayoutType());
	}

	/**
	 * The list rows are built by ViewUtils with the SIDEBAR style key. The caller must have
	 * checked that element is a ListElement, since the cast here is unchecked.
	 */
	private void addSidebar(LinearLayout parent, LayoutInflater inflater, Element element) {
		viewUtils.addListItems(
				this,
				(ListElement) element,
				inflater,
				parent,
				"SIDEBAR",
				elementLookup,
				themeMode,
				studyToolListener,
				null
		);
	}

	/**
	 * Zero is treated as unset, so a colour chosen earlier is kept and only an unset one falls
	 * back to the design variant's default.
	 */
	private void ensureSelectionColor() {
		if (selectionColor == 0) {
			selectionColor = ViewUtils.defaultSelectionColor(getDesignVariant());
		}
	}

	/**
	 * True only for a collapsed selection at offset 0, for example start 0 and end 0. A null
	 * selection or any other range gives false.
	 */
	private boolean isCursorAtStart(SelectableTextView textView) {
		return textView.getCursorSelection() != null &&
				textView.getCursorSelection().getStart() == 0 &&
				textView.getCursorSelection().getEnd() == 0;
	}

	/**
	 * Reports the current selection of textView to the listener. The bounds are put in ascending
	 * order first because the cursor start can lie after its end when the handle is dragged
	 * backwards.
	 */
	@Override
	public void onSelectionHandleStateChanged(SelectableTextView textView, int startOffset, int endOffset, boolean moveHandle) {
		int start = textView.getCursorSelection().getStart();
		int end = textView.getCursorSelection().getEnd();

		// Example: start 12, end 5 becomes start 5, end 12. Equal bounds stay equal and give an
		// empty substring.
		if (start >= end) {
			start = end;
			end = textView.getCursorSelection().getStart();
		}

		String selectedText = textView.getText()
				.toString().substring(start, end);
		// Looks up the highlight id covering this range, so the listener knows whether the
		// selection touches an existing highlight.
		String selectedResourceId = getHighlightIdAt(textView, start, end);

		highlightListener.onTextSelected(selectedResourceId, start, end, startOffset, endOffset, false, selectedText, moveHandle);
	}

	/**
	 * Continues a selection into the following sibling when the handle reaches the end of a text
	 * view. If no sibling can take it, the listener decides through canEditAt whether to stop the
	 * cursor here.
	 */
	@Override
	public void onSelectionHandleMoved(SelectableTextView textView, int direction, int startOffset, int endOffset, int viewWidth) {
		// Only a handle at the very end of the text can move on to the next view; other moves are
		// ignored here.
		if (textView.isCursorAtEnd()) {
			int start = textView.getCursorSelection().getStart();
			int end = textView.getCursorSelection().getEnd();

			if (start >= end) {
				start = end;
				end = textView.getCursorSelection().getStart();
			}

			activeTextView = textView;
			int position = getAdapterPosition();
			// A holder with a viewController sends -1 instead of its adapter position to
			// canEditAt.
			position = (viewController) == null ? position : -1;
			// -1 means the text view is not found under rootLayout, which skips forwarding and
			// goes straight to canEditAt.
			int selectedParentChild = indexOfParentChild(textView);

			// First, handle advancing highlight if there are selectable elements in the following list
			if (selectedParentChild != -1 && rootLayout.getChildCount() > selectedParentChild + 1) {
				if (!applyHighlightForward(selectedParentChild, textView)) {
					if (highlightListener.canEditAt(position, end, textView.getText().toString().substring(start, end))) {
						textView.setCursorFlag(false);
					}
				}
			} else {
				if (highlightListener.canEditAt(position, end, textView.getText().toString().substring(start, end))) {
					textView.setCursorFlag(false);
				}
			}
		}
	}

	/**
	 * Only remembers which view lost its selection; no highlight state changes here.
	 */
	@Override
	public void onTextDeselected(SelectableTextView textView) {
		activeTextView = textView;
	}

	/**
	 * Re-enables the cursor on every text view whose default selection colour equals the current
	 * selectionColor, and asks interactive and poetry children to reset their own selection state.
	 * Text views with any other colour, such as saved highlights, are left alone.
	 */
	@Override
	protected void hideHighlights() {
		if (rootLayout != null) {
			for (int childIndex = 0; childIndex < rootLayout.getChildCount(); childIndex++) {
				if (rootLayout.getChildAt(childIndex) instanceof LinearLayout) {
					LinearLayout rootAsideDescendant = (LinearLayout) rootLayout.getChildAt(childIndex);

					// Root_aside blocks keep their text as the first child of an inner layout.
					if (rootAsideDescendant.getId() == R.id.root_aside && rootAsideDescendant.getChildCount() > 0 && rootAsideDescendant.getChildAt(0) instanceof LinearLayout) {
						LinearLayout rootAside = (LinearLayout) rootAsideDescendant.getChildAt(0);

						if (rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof SelectableTextView) {
							SelectableTextView textElement = (SelectableTextView) rootAside.getChildAt(0);

							// Comparing with selectionColor picks only the views painted by the
							// current selection, not those carrying saved highlight colours.
							if (textElement.getDefaultSelectionColor() == selectionColor) {
								textElement.setCursorFlag(true);
							}
						}
					}

					// Every LinearLayout child reaches this chain as well, including a root_aside
					// already handled above; its id then matches none of the branches below.
					LinearLayout listItem = (LinearLayout) rootLayout.getChildAt(childIndex);
					if (listItem.getId() == R.id.list_item) {
						if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof MathMlTextView && ((MathMlTextView) listItem.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {
							((MathMlTextView) listItem.getChildAt(1)).setCursorFlag(true);
						}
					} else {
						// A parentLayout needs more than one child to be scanned, and every
						// SelectableTextView in it is checked.
						LinearLayout parentLayout = (LinearLayout) rootLayout.getChildAt(childIndex);
						if (parentLayout.getId() == R.id.parentLayout && parentLayout.getChildCount() > 1) {
							for (int j = 0; j < parentLayout.getChildCount(); j++) {
								if (parentLayout.getChildAt(j) instanceof SelectableTextView && ((SelectableTextView) parentLayout.getChildAt(j)).getDefaultSelectionColor() == selectionColor) {
									((SelectableTextView) parentLayout.getChildAt(j)).setCursorFlag(true);
								}
							}
						} else {
							// Block quotes keep their text views in a parentLayout at child index
							// 1; any other direct child is tried against the interactive view
							// types in turn.
							final LinearLayout blockQuoteLayout = (LinearLayout) rootLayout.getChildAt(childIndex);
							if (blockQuoteLayout.getId() == R.id.blockQuoteParent && blockQuoteLayout.getChildCount() > 1) {
								final View blockQuoteParentLayout = blockQuoteLayout.getChildAt(1);

								if (blockQuoteParentLayout instanceof LinearLayout) {
									if (blockQuoteParentLayout.getId() == R.id.parentLayout) {
										final LinearLayout blockQuoteParentChildLayout = (LinearLayout) blockQuoteParentLayout;
										for (int i = 0; i < blockQuoteParentChildLayout.getChildCount(); i++) {
											if (blockQuoteParentChildLayout.getChildAt(i) instanceof SelectableTextView &&
													((SelectableTextView) blockQuoteParentChildLayout.getChildAt(i)).getDefaultSelectionColor() == selectionColor) {
												((SelectableTextView) blockQuoteParentChildLayout.getChildAt(i)).setCursorFlag(true);
											}
										}
									}
								}
							} else if (blockQuoteLayout instanceof FigureView) {
								((FigureView) blockQuoteLayout).resetHighlights();
							} else if (blockQuoteLayout instanceof FlashcardView2) {
								((FlashcardView2) blockQuoteLayout).resetHighlightState();
							} else if (blockQuoteLayout instanceof SurveyView) {
								((SurveyView) blockQuoteLayout).clearSelections();
							} else if (blockQuoteLayout instanceof GraphView) {
								((GraphView) blockQuoteLayout).clearSelectionHighlights();
							} else if (blockQuoteLayout instanceof UcaView) {
								((UcaView) blockQuoteLayout).clearSelections();
							} else if (blockQuoteLayout instanceof SlideShowView) {
								((SlideShowView) blockQuoteLayout).resetSelectionState();
							} else if (blockQuoteLayout instanceof TimelineView) {
								((TimelineView) blockQuoteLayout).resetHighlights();
							} else if (blockQuoteLayout instanceof VideoView) {
								((VideoView) blockQuoteLayout).clearHighlightSelection();
							} else if (blockQuoteLayout instanceof DialogueView) {
								((DialogueView) blockQuoteLayout).restoreSelections();
							} else if (blockQuoteLayout instanceof HtmlTableView) {
								((HtmlTableView) blockQuoteLayout).resetSelectionState();
							}
						}
					}
				} else if (rootLayout.getChildAt(childIndex) instanceof PoetryView) {
					((PoetryView) rootLayout.getChildAt(childIndex)).refreshSelectionHighlights();
				}
			}
		}
	}

	/**
	 * Rebuilds rootLayout for an aside worked-example element and returns at once for null or any
	 * other view type. For each top-level div it updates border flags, then turns every child into
	 * a view: DIV-tagged children become border strips or interactive widgets, and dialogues,
	 * block quotes, audio, lists and H/P text rows follow their own branches. Finally it hides the
	 * page number, clears the icon containers and marks the view cache dirty.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void bindElement(Element element, boolean editable, float topPadding, boolean showBorder, boolean fullWidth, float topMargin, HighlightConfig highlightConfig) {
		// 1032 is the aside worked example element type
		if (element == null || element.getViewType() != 1032) {
			return;
		}

		// Stored before building, because clearState, applyCharacterCase and applyLineSpacing read
		// these fields after the bind.
		this.topPadding = topPadding;
		this.fullWidth = fullWidth;
		this.topMargin = topMargin;
		this.showBorder = showBorder;
		this.editable = editable;
		this.highlightConfig = highlightConfig;

		// Safe to cast only because the view-type check above let the element through.
		workedExample = (AsideWorkedExampleElement) element;

		final LayoutInflater inflater = LayoutInflater.from(context);

		// Styling the parent comes before the children, which are added to rootLayout inside it.
		applyElementStyle(workedExampleParent, workedExample);

		// Clearing first keeps a second bind from stacking new children on the previous ones.
		if (rootLayout != null && rootLayout.getChildCount() > 0) {
			rootLayout.removeAllViews();
		}
		// j counts only the elements for which updateBorderFlags succeeded; it is passed as the
		// element's index.
		int j = 0;
		for (final Element divElement : workedExample.getElements()) {
			try {
				// A ClassCastException here skips the element entirely: it is logged and no views
				// are built for it.
				ParseUtils.updateBorderFlags(workedExample.getElements(), divElement, j);
				j++;
			} catch (ClassCastException e) {
				CiteLogger.logThrowable("AsideWorkedExampleViewHolder", "Exception", e);
				continue;
			}
			try {
				// A top-level element that is not a WorkedExampleDivElement throws here and is
				// caught and logged at the end of this try, so it builds nothing.
				WorkedExampleDivElement div = (WorkedExampleDivElement) divElement;
				// Divs with no children add nothing.
				if (div != null && div.getChildren().size() > 0) {

					for (Element element1 : div.getChildren()) {
						Element sidebarElement = element1;
						// Only children whose tag name is DIV, ignoring case, reach the border and
						// widget branches; children with other tags go to the dialogue, quote,
						// audio, list and text branches further down.
						if (!TextUtils.isEmpty(element1.getTagName()) && element1.getTagName().equalsIgnoreCase("DIV")) {
							if (sidebarElement instanceof WorkedExampleDivElement) {

								boolean isBorderTop = false;
								WorkedExampleDivElement workedExampleDiv = (WorkedExampleDivElement) sidebarElement;

								// Nine class names mark a top border. The three TransBG ones also
								// pick a different layout further down.
								if ("asideWorkedExample1BorderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("asideWorkedExample2BorderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("asideTacticBoxBorderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("asideSidebar01BorderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("asideSidebar02BorderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("asideSidebar03BorderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("divWorkedExample1TransBGborderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("divWorkedExample2TransBGborderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								} else if ("divTacticBoxTransBGborderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
									isBorderTop = true;
								}
								// Check if BorderBottom was hit
								if (!isBorderTop) {
									boolean isBorderBottom = false;
									if ("asideWorkedExample1BorderBottom".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										isBorderBottom = true;
									} else if ("asideWorkedExample2BorderBottom".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										isBorderBottom = true;
									} else if ("asideSidebar01BorderBottom".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										isBorderBottom = true;
									} else if ("asideSidebar02BorderBottom".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										isBorderBottom = true;
									} else if ("asideSidebar03BorderBottom".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										isBorderBottom = true;
									} else if ("asideTacticBoxBorderBottom".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										isBorderBottom = true;
									}
									// The border layout is inflated without a parent, styled, and
									// then added at the div's position in the stack.
									if (isBorderBottom) {
										final View borderBottom = inflater.inflate(R.layout.worked_example_border_bottom, null, false);

										final View imageView = borderBottom.findViewById(R.id.border_view);
										final LinearLayout rootAsideBorderLayout = borderBottom.findViewById(R.id.root_aside_border);

										// Style keys are built from the upper-cased tag and the
										// class name. Example: tag div with class
										// asideTacticBoxBorderBottom gives
										// Parent.DIV.asideTacticBoxBorderBottom for the layout and
										// DIV.asideTacticBoxBorderBottom for the border image.
										applyLayoutStyle(
												sidebarElement,
												rootAsideBorderLayout,
												"Parent." + workedExampleDiv.getTagName().toUpperCase() + "." + workedExampleDiv.getClassName()
										);

										// The border image is styled with the same key without the
										// Parent prefix.
										applyElementStyle(imageView, workedExampleDiv.getTagName().toUpperCase() + "." + workedExampleDiv.getClassName());
										rootLayout.addView(borderBottom);
									}
								} else {
									final View borderTop;
									// The three transparent-background class names use their own
									// top-border layout; the other six use the standard top
									// border.
									if ("divWorkedExample1TransBGborderTop".equalsIgnoreCase(workedExampleDiv.getClassName())
											|| "divWorkedExample2TransBGborderTop".equalsIgnoreCase(workedExampleDiv.getClassName())
											|| "divTacticBoxTransBGborderTop".equalsIgnoreCase(workedExampleDiv.getClassName())) {
										borderTop = inflater.inflate(R.layout.worked_example_transbg_border, null, false);
									} else {
										borderTop = inflater.inflate(R.layout.worked_example_top_border, null, false);
									}

									final View imageView = borderTop.findViewById(R.id.border_view);
									final LinearLayout rootAsideBorderLayout = borderTop.findViewById(R.id.root_aside_border);

									applyLayoutStyle(
											sidebarElement,
											rootAsideBorderLayout,
											"Parent." + workedExampleDiv.getTagName().toUpperCase() + "." + workedExampleDiv.getClassName()
									);

									applyElementStyle(imageView, workedExampleDiv.getTagName().toUpperCase() + "." + workedExampleDiv.getClassName());
									rootLayout.addView(borderTop);
								}
							} else if (sidebarElement instanceof Figure) {
								// Figure views are built by ViewUtils and then appended here; the
								// helpers in the following branches get rootLayout itself as an
								// argument.
								final FigureView figureView = ViewUtils.createFigureView(
										context,
										this,
										(Figure) sidebarElement,
										isInteractive,
										elementLookup,
										highlightListener,
										this,
										topPadding,
										highlightConfig,
										getAiStudyToolIconResourceId(),
										isHallOfFame()
								);
								rootLayout.addView(figureView);
							} else if (sidebarElement instanceof Flashcard) {
								// The flashcard is configured before bindElement so the bind sees
								// the design type, listeners, theme and highlight config. It is
								// styled only after being added.
								final FlashcardView2 flashcardView2 = new FlashcardView2(context, this);
								flashcardView2.setAppDesignType(getDesignVariant());
								flashcardView2.setCustomViewHighlightListener(this);
								flashcardView2.setTextSelectionListerner(highlightListener);
								flashcardView2.setThemeMode(themeMode);
								flashcardView2.setHighlightConfig(highlightConfig);
								// The flashcard is bound with this holder's editable, topPadding
								// and showBorder values.
								flashcardView2.bindElement(sidebarElement, editable, topPadding, showBorder);
								rootLayout.addView(flashcardView2);
								applyElementStyle(flashcardView2, sidebarElement);
							} else if (sidebarElement instanceof Timeline) {

								// The timeline helper receives rootLayout as its container and
								// this holder as a listener.
								ViewUtils.createTimelineView(
										context,
										this,
										editable,
										showBorder,
										sidebarElement,
										elementLookup,
										studyToolListener,
										themeMode,
										rootLayout,
										highlightListener,
										highlightConfig,
										this
								);

							} else if (sidebarElement instanceof ShowHideElement) {
								// The first show/hide child seeds the cached design type from the
								// current themeMode; later binds reuse that value unless
								// setCachedAppDesignType changes it.
								if (cachedAppDesignType == -1) {
									cachedAppDesignType = themeMode;
								}
								ViewUtils.bindWidgetView(
										this,
										showBorder,
										sidebarElement,
										studyToolListener,
										cachedAppDesignType,
										rootLayout,
										imageListener,
										textSelectionListener,
										sourceId,
										highlightListener,
										false,
										topPadding,
										topMargin,
										fullWidth,
										highlightConfig,
										parentListener,
										getAiStudyToolIconResourceId(),
										isHallOfFame()
								);
							} else if (sidebarElement instanceof AssessmentDivElement) {
								// The assessment view gets this holder as a listener and is bound
								// with the current adapter position.
								final CiteAssessmentView assessmentView = new CiteAssessmentView(context, sourceId, this, imageListener, highlightListener, textSelectionListener);
								assessmentView.setTheme(themeMode);
								assessmentView.setAppDesignType(getDesignVariant());
								assessmentView.setHighlightConfig(highlightConfig);
								// getAdapterPosition is read at bind time, so the assessment view
								// keeps the position that applied during this bind.
								assessmentView.bindElement(sidebarElement, getAdapterPosition());
								rootLayout.addView(assessmentView);
							} else if (sidebarElement instanceof Audio) {
								// Audio is handled both here, for DIV-tagged audio children, and
								// in the non-DIV branch below, through the same helper.
								ViewUtils.bindAudioRow(
										context,
										inflater,
										sidebarElement,
										this, rootLayout,
										workedExampleParent,
										studyToolListener
								);
							} else if (sidebarElement instanceof Video) {
								ViewUtils.createVideoView(
										context,
										this,
										editable,
										showBorder,
										sidebarElement,
										elementLookup,
										studyToolListener,
										themeMode,
										rootLayout,
										this,
										isInteractive,
										highlightListener,
										highlightConfig
								);
							} else if (sidebarElement instanceof HtmlTableElement) {
								ViewUtils.createHtmlTableView(
										context,
										this,
										(HtmlTableElement) sidebarElement,
										rootLayout,
										showBorder,
										highlightListener,
										this,
										themeMode,
										editable,
										highlightConfig
								);
							} else if (sidebarElement instanceof SurveyElement) {
								ViewUtils.createSurveyView(
										context,
										this,
										(SurveyElement) sidebarElement,
										rootLayout,
										highlightListener,
										this,
										themeMode,
										editable,
										highlightConfig
								);
							} else if (sidebarElement instanceof UCAElement) {
								ViewUtils.createUcaView(
										context,
										this,
										(UCAElement) sidebarElement,
										rootLayout,
										highlightListener,
										this,
										themeMode,
										editable,
										highlightConfig
								);
							} else if (sidebarElement instanceof SlideShow) {
								ViewUtils.createSlideShowView(
										context,
										this,
										(SlideShow) sidebarElement,
										rootLayout,
										highlightListener,
										topPadding,
										showBorder,
										fullWidth,
										this,
										themeMode,
										editable,
										highlightConfig
								);
							} else if (sidebarElement instanceof GraphElement) {
								ViewUtils.createGraphView(
										context,
										this,
										(GraphElement) sidebarElement,
										rootLayout,
										highlightListener,
										this,
										themeMode,
										editable,
										highlightConfig
								);
							} else if (sidebarElement instanceof PoetryElement) {
								ViewUtils.createPoetryView(
										context,
										this,
										(PoetryElement) sidebarElement,
										rootLayout,
										highlightListener,
										elementLookup,
										studyToolListener,
										themeMode,
										highlightConfig
								);
							}
						} else if (sidebarElement instanceof DialogueElement) {
							// Dialogue, block quote, audio and list children are matched by type
							// without any tag check.
							ViewUtils.createDialogueView(
									context,
									this,
									(DialogueElement) sidebarElement,
									rootLayout,
									highlightListener,
									elementLookup,
									studyToolListener,
									themeMode,
									editable,
									highlightConfig
							);
						} else if (sidebarElement instanceof BlockQuote) {
							// Block quotes are built by ViewUtils as OTHER placement.
							// applyHighlightRecursive and hideHighlights rely on their
							// blockQuoteParent layout holding a parentLayout at child index 1.
							ViewUtils.bindBlockQuote(
									context,
									inflater,
									sidebarElement,
									this, rootLayout,
									workedExampleParent,
									highlightListener,
									editable,
									Element.ElementPlacement.OTHER,
									elementLookup,
									themeMode,
									studyToolListener
							);
						} else if (sidebarElement instanceof Audio) {
							// Audio children without a DIV tag use the same row builder as the DIV
							// branch above.
							ViewUtils.bindAudioRow(
									context,
									inflater,
									sidebarElement,
									this, rootLayout,
									workedExampleParent,
									studyToolListener
							);
						} else if (sidebarElement instanceof ListElement) {
							// Lists are built with the SIDEBAR style key whatever the container's
							// class is.
							addSidebar(rootLayout, inflater, sidebarElement);
						} else if ((sidebarElement.getTagName() != null && sidebarElement.getTagName().startsWith("H") && (sidebarElement.getTagName().length() == 2)) || "P".equalsIgnoreCase(sidebarElement.getTagName())) {

							// An H4 gets a container-specific prefix only when its class is
							// heading4NummerEins. Example: in asideTacticBox it becomes
							// TACTIC.heading4NummerEins. An H4 with any other class falls through
							// to the class checks below.
							boolean isSecond = "H4".equalsIgnoreCase(sidebarElement.getTagName());
							if (isSecond && "heading4NummerEins".equalsIgnoreCase(sidebarElement.getClassName())) {
								if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample1")) {
									sidebarElement.setStyleClass("WORKED_EXAMPLE1." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
									sidebarElement.setStyleClass("WORKED_EXAMPLE2." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideTacticBox")) {
									sidebarElement.setStyleClass("TACTIC." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideSidebar01") || workedExample.getClassName().equalsIgnoreCase("asideSidebar02") || workedExample.getClassName().equalsIgnoreCase("asideSidebar03")) {
									sidebarElement.setStyleClass("SIDEBAR." + sidebarElement.getClassName());
								}
							} else if (sidebarElement.getClassName().equalsIgnoreCase("heading1NummerEins")) {
								if (workedExample.getClassName().equalsIgnoreCase("asideSidebar01") || workedExample.getClassName().equalsIgnoreCase("asideSidebar02") || workedExample.getClassName().equalsIgnoreCase("asideSidebar03")) {
									sidebarElement.setStyleClass("SIDEBAR." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideTacticBox")) {
									sidebarElement.setStyleClass("TACTIC." + sidebarElement.getClassName());
								}

								// This is a separate if rather than else-if, but a container class
								// cannot equal both a sidebar or tactic name and a worked-example
								// name, so at most one prefix is set.
								if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample1")) {
									sidebarElement.setStyleClass("WORKED_EXAMPLE1." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
									sidebarElement.setStyleClass("WORKED_EXAMPLE2." + sidebarElement.getClassName());
								}
							} else if (sidebarElement.getClassName().equalsIgnoreCase("heading2NummerEins")) {
								if (workedExample.getClassName().equalsIgnoreCase("asideSidebar01") || workedExample.getClassName().equalsIgnoreCase("asideSidebar02") || workedExample.getClassName().equalsIgnoreCase("asideSidebar03")) {
									sidebarElement.setStyleClass("SIDEBAR." + sidebarElement.getClassName());
								}
							} else if (sidebarElement.getClassName().equalsIgnoreCase("paragraphNummerEins")) {
								if (workedExample.getClassName().equalsIgnoreCase("asideSidebar01") || workedExample.getClassName().equalsIgnoreCase("asideSidebar02") || workedExample.getClassName().equalsIgnoreCase("asideSidebar03")) {
									sidebarElement.setStyleClass("SIDEBAR." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideTacticBox")) {
									sidebarElement.setStyleClass("TACTIC." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample1") || workedExample.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
									// Paragraph-level classes use the shared WORKED_EXAMPLE prefix
									// without a number. Example: paragraphNummerEins in
									// asideWorkedExample2 becomes
									// WORKED_EXAMPLE.paragraphNummerEins, while headings there get
									// WORKED_EXAMPLE2.
									sidebarElement.setStyleClass("WORKED_EXAMPLE." + sidebarElement.getClassName());
								}
							} else if (sidebarElement.getClassName().equalsIgnoreCase("paragraphImageTextWidthTableImageCredit")) {
								if (workedExample.getClassName().equalsIgnoreCase("asideSidebar01") || workedExample.getClassName().equalsIgnoreCase("asideSidebar02") || workedExample.getClassName().equalsIgnoreCase("asideSidebar03")) {
									sidebarElement.setStyleClass("SIDEBAR." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideTacticBox")) {
									sidebarElement.setStyleClass("TACTIC." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample1") || workedExample.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
									sidebarElement.setStyleClass("WORKED_EXAMPLE." + sidebarElement.getClassName());
								}
							} else if (sidebarElement.getClassName().equalsIgnoreCase("heading3NummerEins")) {
								if (workedExample.getClassName().equalsIgnoreCase("asideSidebar01") || workedExample.getClassName().equalsIgnoreCase("asideSidebar02") || workedExample.getClassName().equalsIgnoreCase("asideSidebar03")) {
									sidebarElement.setStyleClass("SIDEBAR." + sidebarElement.getClassName());
								}
							} else if (sidebarElement.getClassName().equalsIgnoreCase("heading5NummerEins")) {
								if (workedExample.getClassName().equalsIgnoreCase("asideTacticBox")) {
									sidebarElement.setStyleClass("TACTIC." + sidebarElement.getClassName());
								} else if (workedExample.getClassName().equalsIgnoreCase("asideWorkedExample1") || workedExample.getClassName().equalsIgnoreCase("asideWorkedExample2")) {
									sidebarElement.setStyleClass("WORKED_EXAMPLE." + sidebarElement.getClassName());
								}
							}

							// The text row is added whether or not a style class was set; without
							// one, the element's existing style applies.
							addHeaderText(inflater, sidebarElement);
						}
					}
				}
			} catch (ClassCastException e) {
				CiteLogger.logThrowable("AsideWorkedExampleViewHolder", "Exception", e);
			}
		}

		// These decorations come back only through bindAnnotation and the show highlight callbacks
		// after the bind, so they are cleared here.
		pageNumberView.setVisibility(View.GONE);
		flashcardIconContainer.removeAllViews();
		socialPostIconContainer.removeAllViews();

		// If the cache was never built there is nothing to invalidate; getViewsById will fill it
		// on first use.
		if (viewsById != null)
			viewsDirty = true;
	}

	/**
	 * Passes the cursor selection on to the next selectable view after the given child of the rootLayout.
	 *
	 * @return false if no following view could take over the selection
	 */
	private boolean applyHighlightForward(int selectedParentChild, SelectableTextView selectedTextView) {
		// Check if the following list has selectable elements
		if (rootLayout.getChildAt(selectedParentChild + 1) instanceof LinearLayout) {
			// Root_aside blocks keep their text as the first child of an inner layout. That text
			// takes over: it gets the selection colour and a highlight at offset 0, records the
			// previous view's selected text and end offset, and is announced to the listener.
			LinearLayout rootAside = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);

			// If the inner layout's first child is not a text view, the method returns false below
			// without checking any further siblings.
			if (rootAside.getId() == R.id.root_aside && rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof LinearLayout) {
				LinearLayout rootAsideDescendant = (LinearLayout) rootAside.getChildAt(0);

				if (rootAsideDescendant.getChildCount() > 0) {
					if (rootAsideDescendant.getChildAt(0) instanceof SelectableTextView) {
						SelectableTextView textElement = (SelectableTextView) rootAsideDescendant.getChildAt(0);

						textElement.setDefaultSelectionColor(selectionColor);
						textElement.setThemeMode(themeMode);

						// createHighlightInfo at 0,0 starts the new view's highlight at its first
						// character; a null result skips both the carry-over and the listener
						// call.
						HighlightInfo highlightInfo = createHighlightInfo(0, 0, textElement);

						// The previous view stops showing its cursor, and its selected range is
						// passed along so the listener can join the two parts into one highlight.
						if (selectedTextView != null && highlightInfo != null) {
							selectedTextView.setCursorFlag(false);

							// min and max order the bounds, so a backwards selection such as start
							// 9, end 3 yields substring(3, 9).
							highlightInfo.setPreviousHighlightText(
									selectedTextView.getText()
											.toString().substring(
											Math.min(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd()),
											Math.max(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd())
									)
							);

							// The raw end is stored, not the max, so a backwards selection records
							// its smaller bound here.
							highlightInfo.setPreviousEndOffsetValue(selectedTextView.getCursorSelection().getEnd());
						}

						// The cit element is looked up before activeTextView moves to the new
						// view, but both depend only on textElement.
						CITElement citElement = findCitElementForView(textElement);

						activeTextView = textElement;

						// Without a matching model element the listener is not told, but the
						// method still reports success.
						if (citElement != null && highlightInfo != null) {
							ViewUtils.applyTextToCitation(
									citElement,
									textElement
							);

							highlightListener.highlightElement(citElement, highlightInfo);
						}
						// True means the next view took the selection, so callers skip canEditAt.
						return true;
					}

					// A root_aside whose inner first child is not text stops forwarding here.
					return false;
				}
			}

			// Border strips and interactive wrappers hold nothing selectable, so the search moves
			// one child further while more children remain. Example: the selection is in child 2,
			// child 3 is a border and child 4 is text; the recursive call with 3 then inspects
			// child 4.
			final LinearLayout borderView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (borderView.getId() == R.id.root_aside_border) {
				// The first child's parent is the border itself, which was read from rootLayout,
				// so this index test passes whenever the border has at least one child.
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > selectedParentChild + 2) {
						return applyHighlightForward(selectedParentChild + 1, selectedTextView);
					}
				}
			}

			final LinearLayout interactiveView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (interactiveView.getId() == R.id.interactive_root_layout) {
				if (rootLayout.indexOfChild((LinearLayout) interactiveView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > selectedParentChild + 2) {
						return applyHighlightForward(selectedParentChild + 1, selectedTextView);
					}
				}
			}

			// List rows keep their text at child index 1. When it is missing, the listener decides
			// through canEditAt whether the current view stops its cursor, and true is still
			// returned.
			final LinearLayout listItemView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (listItemView.getId() == R.id.list_item) {
				// The same hand-over as for root_aside: recolour, start at offset 0, carry the
				// previous text, notify.
				if (listItemView.getChildCount() > 1 && listItemView.getChildAt(1) instanceof SelectableTextView) {
					SelectableTextView listItem = (SelectableTextView) listItemView.getChildAt(1);

					listItem.setDefaultSelectionColor(selectionColor);
					listItem.setThemeMode(themeMode);

					HighlightInfo highlightInfo = createHighlightInfo(0, 0, listItem);

					if (selectedTextView != null && highlightInfo != null) {
						selectedTextView.setCursorFlag(false);

						highlightInfo.setPreviousHighlightText(
								selectedTextView.getText()
										.toString().substring(
										Math.min(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd()),
										Math.max(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd())
								)
						);

						highlightInfo.setPreviousEndOffsetValue(selectedTextView.getCursorSelection().getEnd());
					}

					CITElement citElement = findCitElementForView(listItem);

					if (citElement != null && highlightInfo != null) {
						ViewUtils.applyTextToCitation(
								citElement,
								listItem
						);

						highlightListener.highlightElement(citElement, highlightInfo);
					}
					activeTextView = listItem;
					return true;
				} else {
					// Here the adapter position is always used, even when a viewController is set,
					// unlike onSelectionHandleMoved.
					if (selectedTextView != null && highlightListener.canEditAt(getAdapterPosition(), selectedTextView.getCursorSelection().getEnd(),
							selectedTextView.getText().toString().substring(
									Math.min(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd()),
									Math.max(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd())
							))) {
						selectedTextView.setCursorFlag(false);
					}
				}
				// Any list row ends the search with true, whether or not its text took the
				// selection.
				return true;
			}

			final LinearLayout parentView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			// ParentLayout rows follow the same rule as list rows, using the text at child index
			// 1.
			if (parentView.getId() == R.id.parentLayout) {
				if (parentView.getChildCount() > 1 && parentView.getChildAt(1) instanceof SelectableTextView) {
					SelectableTextView item = (SelectableTextView) parentView.getChildAt(1);

					item.setDefaultSelectionColor(selectionColor);
					item.setThemeMode(themeMode);

					HighlightInfo highlightInfo = createHighlightInfo(0, 0, item);

					if (selectedTextView != null && highlightInfo != null) {
						selectedTextView.setCursorFlag(false);

						highlightInfo.setPreviousHighlightText(
								selectedTextView.getText()
										.toString().substring(
										Math.min(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd()),
										Math.max(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd())
								)
						);

						highlightInfo.setPreviousEndOffsetValue(selectedTextView.getCursorSelection().getEnd());
					}

					CITElement citElement = findCitElementForView(item);

					if (citElement != null && highlightInfo != null) {
						ViewUtils.applyTextToCitation(
								citElement,
								item
						);

						highlightListener.highlightElement(citElement, highlightInfo);
					}

					activeTextView = item;
					return true;
				} else {
					if (selectedTextView != null && highlightListener.canEditAt(getAdapterPosition(), selectedTextView.getCursorSelection().getEnd(),
							selectedTextView.getText().toString().substring(
									Math.min(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd()),
									Math.max(selectedTextView.getCursorSelection().getStart(), selectedTextView.getCursorSelection().getEnd())
							))) {
						selectedTextView.setCursorFlag(false);
					}
				}
				return true;
			}

			// Interactive children take part only in interactive mode. Each gets the previous text
			// view and the selection colour (initialised if still unset), after the active text
			// view gives up its cursor.
			final LinearLayout figureView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			// With isInteractive false, the casts in the following checks still succeed, the
			// checks fail, and the method returns false at the end.
			if (figureView instanceof FigureView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((FigureView) figureView).handleCursorSelection(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout flashcardView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (flashcardView instanceof FlashcardView2 && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((FlashcardView2) flashcardView).advanceHighlight(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout surveyView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (surveyView instanceof SurveyView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((SurveyView) surveyView).moveToNextSelection(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout graphView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (graphView instanceof GraphView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((GraphView) graphView).updateSelection(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout ucaView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (ucaView instanceof UcaView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((UcaView) ucaView).applySelectionColor(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout slideShowView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (slideShowView instanceof SlideShowView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((SlideShowView) slideShowView).updateSelection(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout timelineView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (timelineView instanceof TimelineView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((TimelineView) timelineView).advanceSelection(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout videoView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (videoView instanceof VideoView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((VideoView) videoView).applySelectionColor(selectedTextView, selectionColor);
				return true;
			}

			final LinearLayout dialogueView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (dialogueView instanceof DialogueView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((DialogueView) dialogueView).setSelectionColor(selectionColor);
				return true;
			}

			final LinearLayout htmlTableView = (LinearLayout) rootLayout.getChildAt(selectedParentChild + 1);
			if (htmlTableView instanceof HtmlTableView && isInteractive) {
				ensureSelectionColor();
				if (activeTextView != null) activeTextView.setCursorFlag(false);
				((HtmlTableView) htmlTableView).selectNextHighlight(selectedTextView, selectionColor);
				return true;
			}
		} else if (rootLayout.getChildAt(selectedParentChild + 1) instanceof PoetryView) {
			// Poetry children are not gated by isInteractive and receive selectionColor as it
			// stands.
			if (activeTextView != null) activeTextView.setCursorFlag(false);
			((PoetryView) rootLayout.getChildAt(selectedParentChild + 1)).applySelectionColor(selectionColor);
			return true;
		}

		// False lets the callers fall back to canEditAt on the current view.
		return false;
	}

	/**
	 * Called by child views when their own selection reaches their end: forwarding starts from the
	 * rootLayout child that holds targetView.
	 */
	@Override
	public void onTextSelected(View targetView, SelectableTextView selectedTextView) {
		final int selectedParentChild = indexOfParentChild(targetView);

		// Nothing happens when targetView is not under rootLayout or is the last child.
		if (selectedParentChild != -1 && rootLayout.getChildCount() > selectedParentChild + 1) {
			if (!applyHighlightForward(selectedParentChild, selectedTextView)) {
				// With no sibling to take over, the listener is asked with offset 0 and empty
				// text, and its answer is not used.
				highlightListener.canEditAt(getAdapterPosition(), 0, "");
			}
		}
	}

	@Override
	protected Element getElement() {
		return workedExample;
	}

	/**
	 * Starts a selection inside this block with the given colour and returns highlight info only
	 * when a text view takes it. Children are scanned in order: the first interactive or poetry
	 * child gets the colour and ends the scan with null, and a root_aside text whose cursor is
	 * collapsed at 0 starts a highlight.
	 */
	@Override
	protected HighlightInfo selectElement(int color) {
		selectionColor = color;

		if (rootLayout != null) {
			// Example: children [root_aside whose text cursor is not at 0, FigureView]. The first
			// child is skipped, the figure receives handleCursorSelection(null, color), and null
			// is returned.
			for (int childIndex = 0; childIndex < rootLayout.getChildCount(); childIndex++) {
				if (rootLayout.getChildAt(childIndex) instanceof FigureView) {
					((FigureView) rootLayout.getChildAt(childIndex)).handleCursorSelection(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof FlashcardView2) {
					((FlashcardView2) rootLayout.getChildAt(childIndex)).advanceHighlight(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof SurveyView) {
					((SurveyView) rootLayout.getChildAt(childIndex)).moveToNextSelection(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof GraphView) {
					((GraphView) rootLayout.getChildAt(childIndex)).updateSelection(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof UcaView) {
					((UcaView) rootLayout.getChildAt(childIndex)).applySelectionColor(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof SlideShowView) {
					((SlideShowView) rootLayout.getChildAt(childIndex)).updateSelection(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof TimelineView) {
					((TimelineView) rootLayout.getChildAt(childIndex)).advanceSelection(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof VideoView) {
					((VideoView) rootLayout.getChildAt(childIndex)).applySelectionColor(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof HtmlTableView) {
					((HtmlTableView) rootLayout.getChildAt(childIndex)).selectNextHighlight(null, color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof PoetryView) {
					((PoetryView) rootLayout.getChildAt(childIndex)).applySelectionColor(color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof DialogueView) {
					((DialogueView) rootLayout.getChildAt(childIndex)).setSelectionColor(color);
					return null;
				} else if (rootLayout.getChildAt(childIndex) instanceof LinearLayout) {
					LinearLayout textView = (LinearLayout) rootLayout.getChildAt(childIndex);

					if (textView.getId() == R.id.root_aside && textView.getChildCount() > 0 && textView.getChildAt(0) instanceof LinearLayout) {
						LinearLayout rootAside = (LinearLayout) textView.getChildAt(0);

						if (rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof SelectableTextView) {
							SelectableTextView textElement = (SelectableTextView) rootAside.getChildAt(0);

							// Only a text whose cursor is collapsed at 0 starts a new highlight;
							// others are passed over and the scan continues.
							if (isCursorAtStart(textElement)) {
								textElement.setDefaultSelectionColor(color);
								textElement.setThemeMode(themeMode);
								HighlightInfo highlightInfo = createHighlightInfo(0, 0, textElement);
								activeTextView = textElement;
								// applyTextToCitation is given the matching model element and the
								// view, and its result is what the listener receives.
								CITElement citElement = ViewUtils.applyTextToCitation(
										findCitElementForView(textElement),
										textElement
								);
								highlightListener.highlightElement(citElement, highlightInfo);
								return highlightInfo;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * On a long press either copies an existing highlight under the finger or opens the selection
	 * menu for a new one. Pinching is ignored so zoom gestures do not start a selection.
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed while a pinch is in progress.
		if (PinchZoomDetector.Companion.isPinching()) {
			return false;
		}

		if (viewController != null) {
			viewController.onElementClicked(this);
		}

		// The listener is told a selection is active before either branch runs, even if neither
		// branch then acts.
		highlightListener.setSelectionActive(true);

		// Only SelectableTextView rows register this holder as their long-click listener, so the
		// cast holds for views wired in addHeaderText.
		SelectableTextView selectableTextView = (SelectableTextView) v;
		// touchX and touchY come from onTouch, which fires for the same gesture before the long
		// click.
		int offset = selectableTextView.getOffsetForCoordinate(touchX, touchY);
		SelectionInfo info = selectableTextView.getSelectionAt(offset);
		// Decides between the two branches: a press inside an existing selection span copies it, a
		// press elsewhere opens the menu.
		boolean offsetInSelection = info.offsetInSelection(offset);
		CITElement citElement = findCitElementForView(selectableTextView);

		// Copying also requires isEnabled from the base class.
		if (offsetInSelection && isEnabled()) {
			int start = info.getStart();
			int end = info.getEnd();


			// Bounds are ordered as in onSelectionHandleStateChanged, for example 12 and 5 become
			// 5 and 12.
			if (start >= end) {
				start = end;
				end = info.getStart();
			}

			HighlightDetail highlightDetail = getHighlightDetailAt(selectableTextView, start, end);

			// Instructor notes are never copied; other highlights are passed to copyElement with
			// their id.
			if (highlightDetail != null) {
				if (!highlightDetail.isInstructorNote()) {
					highlightListener.copyElement(getElement(), highlightDetail.getHighlightId());
				}
			}
		} else if (citElement != null && editable) {
			// The assignment inside the call also stores the default colour in selectionColor, so
			// later forwarding and hideHighlights use it.
			selectableTextView.setDefaultSelectionColor(selectionColor = ViewUtils.defaultSelectionColor(getDesignVariant()));
			selectableTextView.setThemeMode(themeMode);
			createHighlightInfo(touchX, touchY, selectableTextView);
			int start = selectableTextView.getCursorSelection().getStart();
			int end = selectableTextView.getCursorSelection().getEnd();
			int selectionStart = start < end ? start : end;
			int selectionEnd = end > start ? end : start;

			// The view's typeface style from ViewUtils is stored on the element through setCount
			// before the menu opens.
			citElement.setCount(ViewUtils.getTypefaceStyle(selectableTextView));
			// The menu gets the ordered range, the raw screen coordinates for placement, the
			// selected substring and the full text.
			highlightListener.showSelectionMenu(citElement, selectionStart, selectionEnd, rawTouchX, rawTouchY, selectableTextView.getText()
					.toString().substring(selectionStart, selectionEnd), true, selectableTextView.getText());
			activeTextView = selectableTextView;
		}

		// The long press is consumed in all cases except pinching, so no click follows it.
		return true;
	}

	/**
	 * Records both coordinate pairs for the click and long-click handlers that read them.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		rawTouchX = (int) event.getRawX();
		rawTouchY = (int) event.getRawY();
		// Returning false leaves the touch unconsumed, so the view still handles it and click or
		// long-click callbacks still fire.
		return false;
	}

	/**
	 * When GlobalState is enabled, a tap inside an existing selection span asks the listener to
	 * show its definition. A tap anywhere else ends the selection.
	 */
	@Override
	public void onClick(View v) {
		if (GlobalState.isEnabled()) {
			SelectableTextView textView = (SelectableTextView) v;
			// Sets the view's highlight colour to transparent before the hit test.
			textView.setHighlightColor(Color.TRANSPARENT);
			int offset = textView.getOffsetForCoordinate(touchX, touchY);
			SelectionInfo info = textView.getSelectionAt(offset);

			if (info.offsetInSelection(offset)) {
				int start = info.getStart();
				int end = info.getEnd();

				if (start >= end) {
					start = end;
					end = info.getStart();
				}

				// The boolean passed to showDefinition is true when the span's colour differs from
				// the design default, meaning a saved highlight colour, and false for a
				// default-coloured span.
				if (textView.getSelectionColor(start, end) != ViewUtils.defaultSelectionColor(getDesignVariant())) {
					highlightListener.showDefinition(getHighlightIdAt(
							textView, start, end),
							rawTouchX,
							rawTouchY, true, textView.getText()
									.toString().substring(start, end)
					);
				} else {
					highlightListener.showDefinition(getHighlightIdAt(
							textView, start, end),
							rawTouchX,
							rawTouchY, false, textView.getText()
									.toString().substring(start, end)
					);
				}

				// With vertical bars enabled, the tapped highlight's id is also reported together
				// with the adapter position.
				if (VerticalBarDrawer.isEnabled()) {
					String resourceId = getHighlightIdAt(
							textView, start, end);
					highlightListener.onLabelChosen(
							getAdapterPosition(),
							resourceId
					);
				}
			} else {
				// Only taps outside every selection span clear the active-selection state.
				highlightListener.setSelectionActive(false);
			}
		}
	}

	/**
	 * This method clears the highlight information for the corresponding
	 * resource id for the elements that have highlights.
	 */
	@Override
	protected void setFilter(String resourceId) {
		// Only root_aside texts and the list-row texts at child index 1 are passed to
		// highlightSearchTerm; interactive children and parentLayout rows are not touched.
		if (rootLayout != null) {
			for (int childIndex = 0; childIndex < rootLayout.getChildCount(); childIndex++) {
				if (rootLayout.getChildAt(childIndex) instanceof LinearLayout) {
					LinearLayout textView = (LinearLayout) rootLayout.getChildAt(childIndex);

					if (textView.getId() == R.id.root_aside && textView.getChildCount() > 0 && textView.getChildAt(0) instanceof LinearLayout) {
						LinearLayout rootAside = (LinearLayout) textView.getChildAt(0);

						if (rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof SelectableTextView) {
							SelectableTextView textElement = (SelectableTextView) rootAside.getChildAt(0);
							highlightSearchTerm(
									textElement,
									resourceId
							);
						}
					}

					// A root_aside child reaches this check too; its id does not match list_item,
					// so nothing more happens for it.
					LinearLayout listItem = (LinearLayout) rootLayout.getChildAt(childIndex);
					if (listItem.getId() == R.id.list_item) {
						if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
							SelectableTextView listSelectableTextView = (SelectableTextView) listItem.getChildAt(1);
							highlightSearchTerm(
									listSelectableTextView,
									resourceId
							);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the highlight for the given resource id to the views that follow
	 * the given child index of the rootLayout.
	 */
	private void applyHighlightRecursive(@NonNull CITHighlight highlight, @NonNull String resourceId, int childIndex, @NonNull List<String> resources) {
		// Walks forward from childIndex + 1 until it finds the view carrying resourceId, applies
		// the highlight there and stops. Non-matching text, border, interactive and background
		// wrappers pass the walk on by recursion while later children exist; each step adds one
		// call level.
		if (rootLayout.getChildAt(childIndex + 1) instanceof LinearLayout) {
			LinearLayout rootAside = (LinearLayout) rootLayout.getChildAt(childIndex + 1);

			if (rootAside.getId() == R.id.root_aside && rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof LinearLayout) {
				LinearLayout rootAsideDescendant = (LinearLayout) rootAside.getChildAt(0);

				if (rootAsideDescendant.getChildCount() > 0) {
					if (rootAsideDescendant.getChildAt(0) instanceof SelectableTextView) {
						SelectableTextView textElement = (SelectableTextView) rootAsideDescendant.getChildAt(0);

						// A root_aside text matches when its tag equals resourceId, ignoring case.
						// It is then painted, and may get a note indicator, and the walk ends.
						if (textElement.getTag(R.string.resource_id) != null &&
								resourceId != null &&
								resourceId.equalsIgnoreCase(textElement.getTag(R.string.resource_id).toString())) {
							applyHighlightToView(
									highlight,
									resources,
									textElement,
									resourceId
							);

							// Note indicators are shown only with vertical bars enabled and only
							// for highlights that carry a note.
							if (VerticalBarDrawer.isEnabled()) {
								if (highlight.isNoteAdded()) {

									ViewGroup parent = null;
									if (textElement.getParent() != null) {
										parent = (ViewGroup) textElement.getParent();
									}

									final ViewHierarchyInfo info = new ViewHierarchyInfo(
											getSuperContainer(),
											parent,
											textElement
									);

									showTextNoteIndicator(highlight, info, resourceId);
								}
							}
							return;
						}

						// A non-matching root_aside continues with the next child, since the
						// parent of its inner layout is the root_aside itself, which is in
						// rootLayout.
						if (rootLayout.indexOfChild((LinearLayout) rootAside.getChildAt(0).getParent()) != -1) {
							if (rootLayout.getChildCount() > childIndex + 2) {
								applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
							}
							return;
						}
					}

					// A root_aside whose inner first child is not text ends the walk here.
					return;
				}
			}

			// Border strips are stepped over. When the border is the last child the method returns
			// without painting anything.
			final LinearLayout borderView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (borderView.getId() == R.id.root_aside_border) {
				// This test passes whenever the border has a first child, because that child's
				// parent is the border, which was read from rootLayout.
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
					return;
				}
			}

			final LinearLayout interactiveView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (interactiveView.getId() == R.id.interactive_root_layout) {
				if (rootLayout.indexOfChild((LinearLayout) interactiveView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
					return;
				}
			}

			// A nested background layout whose first child is a LinearLayout is stepped over like
			// a border.
			if (rootLayout.getChildAt(childIndex + 1) instanceof LinearLayout) {
				LinearLayout wb = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
				if (wb.getId() == R.id.background_layout) {
					if (wb.getChildCount() > 0 && wb.getChildAt(0) instanceof LinearLayout) {
						if (rootLayout.getChildCount() > childIndex + 2) {
							applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
						}
						return;
					}
				}
			}

			// List rows are matched by the tag on the row layout itself. A match paints the text
			// at child index 1, using the highlight's full id list to decide the range.
			final LinearLayout listItemView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (listItemView.getId() == R.id.list_item) {
				// A list row without a resource tag ends the walk without stepping further.
				if (listItemView.getTag(R.string.resource_id) != null) {
					if (listItemView.getTag(R.string.resource_id).toString().equalsIgnoreCase(resourceId)) {
						if (listItemView.getChildCount() > 1 && listItemView.getChildAt(1) instanceof SelectableTextView) {
							SelectableTextView listItem = (SelectableTextView) listItemView.getChildAt(1);
							applyHighlightToView(
									highlight,
									highlight.getSelectedResourceIds(),
									listItem,
									listItemView.getTag(R.string.resource_id).toString()
							);

							if (VerticalBarDrawer.isEnabled()) {
								if (highlight.isNoteAdded()) {
									final ViewHierarchyInfo info = new ViewHierarchyInfo(
											getSuperContainer(),
											listItemView,
											listItem
									);
									showTextNoteIndicator(highlight, info, resourceId);
								}
							}
						}
						return;
					}

					// A non-matching tagged row passes the walk on; the parent of its first child
					// is the row itself, so this test passes when the row has a child.
					if (rootLayout.indexOfChild((LinearLayout) listItemView.getChildAt(0).getParent()) != -1) {
						if (rootLayout.getChildCount() > childIndex + 2) {
							applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
						}
					}
				}

				return;
			}

			// Inside a block quote every text view in the inner parentLayout is checked against
			// every selected id. The matches are painted, and then the walk continues past the
			// quote.
			final LinearLayout blockQuoteLayout = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (blockQuoteLayout.getId() == R.id.blockQuoteParent && blockQuoteLayout.getChildCount() > 1) {
				final LinearLayout blockQuoteParentChildLayout = (LinearLayout) blockQuoteLayout.getChildAt(1);

				if (blockQuoteParentChildLayout.getId() == R.id.parentLayout) {
					for (int i = 0; i < blockQuoteParentChildLayout.getChildCount(); i++) {
						// Each child is cast to SelectableTextView for every id, so every child of
						// the inner parentLayout must be one.
						for (String id : highlight.getSelectedResourceIds()) {
							SelectableTextView blockQuoteParentChild = (SelectableTextView) blockQuoteParentChildLayout.getChildAt(i);
							if (blockQuoteParentChild != null) {
								if (blockQuoteParentChild.getTag(R.string.resource_id) != null &&
										blockQuoteParentChild.getTag(R.string.resource_id).toString().equalsIgnoreCase(id)) {
									applyHighlightToView(
											highlight,
											highlight.getSelectedResourceIds(),
											blockQuoteParentChild,
											blockQuoteParentChild.getTag(R.string.resource_id).toString()
									);

									if (VerticalBarDrawer.isEnabled()) {
										if (highlight.isNoteAdded()) {

											ViewGroup parent = null;
											if (blockQuoteParentChild.getParent() != null) {
												parent = (ViewGroup) blockQuoteParentChild.getParent();
											}

											final ViewHierarchyInfo info = new ViewHierarchyInfo(
													getSuperContainer(),
													parent,
													blockQuoteParentChild
											);

											showTextNoteIndicator(highlight, info, id);
										}
									}
								}
							}
						}
					}

					// Block quotes do not end the walk: later children may hold further parts of
					// the same highlight.
					if (rootLayout.indexOfChild((LinearLayout) blockQuoteLayout.getChildAt(0).getParent()) != -1) {
						if (rootLayout.getChildCount() > childIndex + 2) {
							applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
						}
					}

					return;
				}
			}

			// Top-level parentLayout rows are handled like block-quote contents: every child is a
			// SelectableTextView checked against every selected id, and then the walk continues.
			final LinearLayout parentView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (parentView.getId() == R.id.parentLayout) {
				for (int i = 0; i < parentView.getChildCount(); i++) {
					for (String id : highlight.getSelectedResourceIds()) {
						SelectableTextView blockQuoteParentChild = (SelectableTextView) parentView.getChildAt(i);
						if (blockQuoteParentChild != null) {
							if (blockQuoteParentChild.getTag(R.string.resource_id) != null &&
									blockQuoteParentChild.getTag(R.string.resource_id).toString().equalsIgnoreCase(id)) {
								applyHighlightToView(
										highlight,
										highlight.getSelectedResourceIds(),
										blockQuoteParentChild,
										blockQuoteParentChild.getTag(R.string.resource_id).toString()
								);

								if (VerticalBarDrawer.isEnabled()) {
									if (highlight.isNoteAdded()) {

										ViewGroup parent = null;
										if (blockQuoteParentChild.getParent() != null) {
											parent = (ViewGroup) blockQuoteParentChild.getParent();
										}

										final ViewHierarchyInfo info = new ViewHierarchyInfo(
												getSuperContainer(),
												parent,
												blockQuoteParentChild
										);

										showTextNoteIndicator(highlight, info, id);
									}
								}
							}
						}
					}
				}

				if (rootLayout.indexOfChild((LinearLayout) parentView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}

				return;
			}

			// Each interactive child type receives the whole highlight to apply itself, and the
			// walk then continues to the next child.
			final LinearLayout figureView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (figureView instanceof FigureView) {
				((FigureView) figureView).resetHighlight(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout flashcardView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (flashcardView instanceof FlashcardView2) {
				((FlashcardView2) flashcardView).setHighlight(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout surveyView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (surveyView instanceof SurveyView) {
				((SurveyView) surveyView).setHighlight(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout graphView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (graphView instanceof GraphView) {
				((GraphView) graphView).applyHighlight(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout ucaView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (ucaView instanceof UcaView) {
				((UcaView) ucaView).applyHighlight(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout slideShowView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (slideShowView instanceof SlideShowView) {
				((SlideShowView) slideShowView).resetHighlights(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout timelineView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (timelineView instanceof TimelineView) {
				((TimelineView) timelineView).setHighlights(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout videoView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (videoView instanceof VideoView) {
				((VideoView) videoView).applyHighlight(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout dialogueView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (dialogueView instanceof DialogueView) {
				((DialogueView) dialogueView).updateHighlightSelection(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

			final LinearLayout htmlTableView = (LinearLayout) rootLayout.getChildAt(childIndex + 1);
			if (htmlTableView instanceof HtmlTableView) {
				((HtmlTableView) htmlTableView).refreshHighlights(highlight);
				if (rootLayout.indexOfChild((LinearLayout) borderView.getChildAt(0).getParent()) != -1) {
					if (rootLayout.getChildCount() > childIndex + 2) {
						applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
					}
				}
				return;
			}

		} else if (rootLayout.getChildAt(childIndex + 1) instanceof PoetryView) {
			((PoetryView) rootLayout.getChildAt(childIndex + 1)).applyHighlights(highlight);
			// Poetry children apply the highlight and the walk continues.
			if (rootLayout.getChildCount() > childIndex + 2) {
				applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
			}
		} else if (rootLayout.getChildCount() > childIndex + 2) {
			// Children that are neither LinearLayout nor poetry are stepped over.
			applyHighlightRecursive(highlight, resourceId, childIndex + 1, resources);
		}
	}

	/**
	 * Paints one text view's share of a highlight that may span several views, listed in order by
	 * resources. The first and last ids mark the views where the highlight starts and ends. The
	 * third argument of addSelectionSpan is a length, not an end offset. resources must be
	 * non-empty.
	 */
	private void applyHighlightToView(@NonNull CITHighlight highlight, @NonNull List<String> resources, SelectableTextView textView, String resourceId) {
		textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, getDesignVariant(), themeMode));
		textView.setThemeMode(themeMode);
		textView.setCursorFlag(false);

		// Example: resources [a, b, c], start offset 4, end offset 9, and each view's text 20
		// characters long. View a gets span 4 with length 16, b gets 0 with length 20, c gets 0
		// with length 9. With resources [a] alone, a gets 4 with length 5.
		final String startResourceId = resources.get(0);
		final String endResourceId = resources.get(resources.size() - 1);

		// Only view: the span runs from the start offset to the end offset, and the note flag is
		// kept.
		if ((resourceId.equalsIgnoreCase(startResourceId))
				&& (resourceId.equalsIgnoreCase(endResourceId))) {

			textView.removeSelectionRange(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
			textView.addSelectionSpan(
					highlight.getStartOffsetValue(),
					(highlight.getEndOffsetValue() - highlight.getStartOffsetValue()),
					highlight.isNoteAdded(),
					false
			);
		} else if ((!resourceId.equalsIgnoreCase(startResourceId))
				&& (resourceId.equalsIgnoreCase(endResourceId))) {

			// Last but not first: the span runs from 0 to the end offset, and the note flag is
			// kept.
			textView.removeSelectionRange(0, highlight.getEndOffsetValue());

			textView.addSelectionSpan(
					0,
					highlight.getEndOffsetValue(),
					highlight.isNoteAdded(),
					false
			);
		} else if ((!resourceId.equalsIgnoreCase(startResourceId))
				&& (!resourceId.equalsIgnoreCase(endResourceId))) {

			// Middle views are covered completely and never carry the note flag.
			textView.removeSelectionRange(0, textView.getText().length());
			textView.addSelectionSpan(
					0,
					textView.getText().length(),
					false,
					false
			);
		} else {
			// Otherwise the view is first but not last: from the start offset to the end of its
			// text, without the note flag.
			textView.removeSelectionRange(highlight.getStartOffsetValue(), textView.getText().length());
			textView.addSelectionSpan(
					highlight.getStartOffsetValue(),
					textView.getText().length() - highlight.getStartOffsetValue(),
					false,
					false
			);
		}

		// The highlight details for this view are stored under highlight_tag.
		textView.setTag(R.string.highlight_tag, getHighlightDetails(textView, highlight, getDesignVariant()));
	}

	/**
	 * Start applying the highlights for the Element.
	 */
	@Override
	protected void removeHighlight(@NonNull CITHighlight highlight) {
		// Existing note indicators are cleared before the walk, so each indicator is drawn again
		// only for views the walk reaches.
		if (VerticalBarDrawer.isEnabled()) {
			if (highlight.isNoteAdded() && getNoteIndicatorContainer() != null) {
				getNoteIndicatorContainer().removeAllViews();
			}
		}

		// One walk per selected id; each walk begins with child index 1 and stops at that id's
		// view.
		for (String id : highlight.getSelectedResourceIds()) {
			applyHighlightRecursive(highlight, id, 0, highlight.getSelectedResourceIds());
		}

		// No view is left owning a cursor afterwards, so isSelectable returns false until a new
		// selection starts.
		activeTextView = null;
	}

	/**
	 * Social-post icons are placed in their container relative to rootLayout and the background
	 * layout; a null highlight does nothing.
	 */
	@Override
	protected void showBottomHighlight(final CITHighlight highlight) {
		if (highlight != null) {
			addSocialPostIcons(context, rootLayout, (ViewGroup) itemView.findViewById(R.id.background_layout), socialPostIconContainer, highlight, highlightListener);
		}
	}

	/**
	 * Same as showBottomHighlight, but places the flashcard icon in the top container.
	 */
	@Override
	protected void showTopHighlight(final CITHighlight highlight) {
		if (highlight != null) {
			addFlashcardIcon(context, rootLayout, (ViewGroup) itemView.findViewById(R.id.background_layout), flashcardIconContainer, highlight, highlightListener);
		}
	}

	/**
	 * Paints the given range on the view found by resourceId anywhere under workedExampleParent
	 * and records the colour for later forwarding.
	 */
	@Override
	protected View drawHighlight(final String resourceId, int color, int startOffset, int endOffset) {
		selectionColor = color;
		// Only a SelectableTextView result becomes the active view; any other returned view leaves
		// activeTextView unchanged.
		final View view = selectTextRange((ViewGroup) workedExampleParent, resourceId, color, startOffset, endOffset);

		if (view instanceof SelectableTextView) {
			activeTextView = (SelectableTextView) view;
		}
		return view;
	}

	/**
	 * Reflects only the cursor state of the last active text view; with none, the block counts as
	 * not selectable.
	 */
	@Override
	protected boolean isSelectable() {
		if (activeTextView != null) return activeTextView.isCursorActive();

		return false;
	}

	/**
	 * Returns the design's default selection colour when some child currently uses it: a text view
	 * painted with the default, or any interactive or poetry child. Otherwise it returns 0.
	 * addHeaderText passes this value to setElemetType.
	 */
	@Override
	protected int getLayoutType() {
		if (rootLayout != null) {
			for (int childIndex = 0; childIndex < rootLayout.getChildCount(); childIndex++) {
				if (rootLayout.getChildAt(childIndex) instanceof LinearLayout) {
					LinearLayout textView = (LinearLayout) rootLayout.getChildAt(childIndex);

					if (textView.getId() == R.id.root_aside && textView.getChildCount() > 0 && textView.getChildAt(0) instanceof LinearLayout) {
						LinearLayout rootAside = (LinearLayout) textView.getChildAt(0);

						if (rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof SelectableTextView) {
							SelectableTextView item = (SelectableTextView) rootAside.getChildAt(0);
							// A root_aside text matches only while its default selection colour
							// equals the design default, not when it carries a saved highlight
							// colour.
							if (item.getDefaultSelectionColor() == ViewUtils.defaultSelectionColor(getDesignVariant())) {
								return item.getDefaultSelectionColor();
							}
						}
					}

					LinearLayout listItem = (LinearLayout) rootLayout.getChildAt(childIndex);
					if (listItem.getId() == R.id.list_item) {
						if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
							SelectableTextView item = (SelectableTextView) listItem.getChildAt(1);
							if (item.getDefaultSelectionColor() == ViewUtils.defaultSelectionColor(getDesignVariant())) {
								return item.getDefaultSelectionColor();
							}
						}
					}

					LinearLayout baseItem = (LinearLayout) rootLayout.getChildAt(childIndex);
					// For a parentLayout with more than one child, only the first child is
					// checked, and it must be a SelectableTextView for the cast to hold.
					if (baseItem.getId() == R.id.parentLayout) {
						if (baseItem.getChildCount() > 1) {
							if (baseItem.getChildAt(0) != null) {
								SelectableTextView selectableTextView = (SelectableTextView) baseItem.getChildAt(0);
								if (selectableTextView.getDefaultSelectionColor() == ViewUtils.defaultSelectionColor(getDesignVariant())) {
									return selectableTextView.getDefaultSelectionColor();
								}
							}
						}
					} else {
						// Any interactive child counts at once, whatever its state.
						if (rootLayout.getChildAt(childIndex) instanceof FigureView ||
								rootLayout.getChildAt(childIndex) instanceof FlashcardView2 ||
								rootLayout.getChildAt(childIndex) instanceof TimelineView ||
								rootLayout.getChildAt(childIndex) instanceof VideoView ||
								rootLayout.getChildAt(childIndex) instanceof SurveyView ||
								rootLayout.getChildAt(childIndex) instanceof GraphView ||
								rootLayout.getChildAt(childIndex) instanceof SlideShowView ||
								rootLayout.getChildAt(childIndex) instanceof UcaView ||
								rootLayout.getChildAt(childIndex) instanceof DialogueView ||
								rootLayout.getChildAt(childIndex) instanceof HtmlTableView) {
							return ViewUtils.defaultSelectionColor(getDesignVariant());
						}
					}
				} else if (rootLayout.getChildAt(childIndex) instanceof PoetryView) {
					return ViewUtils.defaultSelectionColor(getDesignVariant());
				}
			}
		}
		// Zero when no child qualifies, including an empty rootLayout before the first bind.
		return 0;
	}

	/**
	 * Set this before bindElement to override the design type given to show/hide widgets;
	 * otherwise the first such widget copies themeMode.
	 */
	public void setCachedAppDesignType(int cachedAppDesignType) {
		this.cachedAppDesignType = cachedAppDesignType;
	}

	/**
	 * Builds the map on first use, rebuilds it after a bind has marked it dirty, and refills it
	 * while empty. Example: first call collects views; after a bind, the next call clears and
	 * collects again; further calls return the same map.
	 */
	public Map<String, View> getViewsById() {
		if (viewsById == null) {
			viewsById = new HashMap<>();
		}

		// The dirty flag is cleared only after a rebuild, so a bind between two calls always
		// causes exactly one refresh.
		if (viewsDirty) {
			viewsById.clear();
			collectElementViews(rootLayout, viewsById);
			viewsDirty = false;
		} else if (viewsById.size() == 0) {
			// An empty map is refilled even when not dirty, which also covers a map created before
			// the first bind.
			collectElementViews(rootLayout, viewsById);
		}

		return viewsById;
	}

	/**
	 * workedExample must already be set by bindElement; the page number and tags come from it.
	 */
	@Override
	protected void bindAnnotation(CitPageNumber pageNumber) {
		applyCitPageNumber(workedExample.getLabel2(), workedExample.getTags(), pageNumber, pageNumberView);
	}

	@Override
	public void clearState() {
		// Scaling is skipped when the stored topPadding is -1 or lower; the field's default 0
		// passes the check, so scaling runs even before a bind.
		if (topPadding > -1) {
			ViewUtils.scaleViewText(itemView, topPadding, showBorder);
		}
	}

	/**
	 * Applies the bind's fullWidth flag through setAllCapsRecursive across the whole item view.
	 */
	@Override
	public void applyCharacterCase() {
		ViewUtils.setAllCapsRecursive(itemView, fullWidth);
	}

	/**
	 * Applies the stored topMargin through scaleLineSpacing to the item view.
	 */
	@Override
	public void applyLineSpacing() {
		ViewUtils.scaleLineSpacing(context, itemView, topMargin);
	}

	/**
	 * For each text child, removeHighlightDetail gives back this highlight's detail and the
	 * matching selection range is removed; interactive and poetry children receive the highlight
	 * through their own methods. Children are handled independently, with no recursion.
	 */
	@Override
	protected void addHighlight(CITHighlight highlight) {
		if (rootLayout != null) {
			for (int childIndex = 0; childIndex < rootLayout.getChildCount(); childIndex++) {
				if (rootLayout.getChildAt(childIndex) instanceof LinearLayout) {
					LinearLayout textView = (LinearLayout) rootLayout.getChildAt(childIndex);
					int id = textView.getId();

					if (id == R.id.root_aside && textView.getChildCount() > 0 && textView.getChildAt(0) instanceof LinearLayout) {
						LinearLayout rootAside = (LinearLayout) textView.getChildAt(0);

						if (rootAside.getChildCount() > 0 && rootAside.getChildAt(0) instanceof SelectableTextView) {
							final SelectableTextView view = (SelectableTextView) rootAside.getChildAt(0);
							// A null detail means this text view holds no part of the highlight,
							// so it stays unchanged.
							HighlightDetail detail = removeHighlightDetail(view, highlight);
							if (detail != null) {
								view.removeSelectionRange(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
							}
						}
					}

					LinearLayout listItem = (LinearLayout) rootLayout.getChildAt(childIndex);
					if (id == R.id.list_item) {
						if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
							final SelectableTextView view = (SelectableTextView) listItem.getChildAt(1);
							HighlightDetail detail = removeHighlightDetail(view, highlight);
							if (detail != null) {
								view.removeSelectionRange(detail.getStartCharacterOffset(), detail.getEndCharacterOffset());
							}
						}
					} else {
						// Any LinearLayout child that is not a list row reaches this chain,
						// including a root_aside already handled above; it matches none of the
						// interactive types.
						if (rootLayout.getChildAt(childIndex) instanceof FigureView) {
							((FigureView) rootLayout.getChildAt(childIndex)).highlightAll(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof FlashcardView2) {
							((FlashcardView2) rootLayout.getChildAt(childIndex)).updateHighlightDetails(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof SurveyView) {
							((SurveyView) rootLayout.getChildAt(childIndex)).removeHighlight(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof GraphView) {
							((GraphView) rootLayout.getChildAt(childIndex)).updateHighlights(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof UcaView) {
							((UcaView) rootLayout.getChildAt(childIndex)).updateHighlights(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof SlideShowView) {
							((SlideShowView) rootLayout.getChildAt(childIndex)).applyHighlightDetails(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof TimelineView) {
							((TimelineView) rootLayout.getChildAt(childIndex)).clearHighlight(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof VideoView) {
							((VideoView) rootLayout.getChildAt(childIndex)).applyHighlightDetails(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof DialogueView) {
							((DialogueView) rootLayout.getChildAt(childIndex)).applyHighlightDetails(highlight);
						} else if (rootLayout.getChildAt(childIndex) instanceof HtmlTableView) {
							((HtmlTableView) rootLayout.getChildAt(childIndex)).setHighlights(highlight);
						}
					}
				} else if (rootLayout.getChildAt(childIndex) instanceof PoetryView) {
					((PoetryView) rootLayout.getChildAt(childIndex)).applyHighlights(highlight);
				}
			}
		}
	}
}

/*
 * Turns a block-quote element into one row per child and routes selection, highlight, tap and
 * long-press events from those rows to a SelectionActionListener. bindElement clears
 * rootViewContainer and rebuilds it. OL/UL children go through ViewUtils.addListItems, and every
 * other child gets an inflated list-item row tagged with its resource id. Later methods find a
 * row's text by walking rootViewContainer and taking each row's child at index 1 when it is a
 * MathMlTextView. onTouch records the touch position that onClick and onLongClick read afterwards.
 * activeTextView and highlightColor are written by the selection methods and read by
 * hideHighlights and isSelectable.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.selection.SelectionActionListener;
import app.highlight.VerticalBarDrawer;
import app.highlight2.ViewHierarchyInfo;
import app.content.view.CiteConstants;
import app.content.view.PinchZoomDetector;
import app.model3.CitPageNumber;
import cite.reader.GlobalState;
import chatbot.listeners.ElementClickListener;
import gl.CursorStateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockQuoteViewHolder extends ElementViewHolder implements View.OnLongClickListener, View.OnClickListener,
        View.OnTouchListener, CursorStateListener {
    /**
     * Holds the rows built by bindElement; the highlight methods cast each child to LinearLayout
     * and use its child at index 1, when that is a MathMlTextView, as the row's text.
     */
    private final LinearLayout rootViewContainer;
    private LinearLayout parentLayout;
    /**
     * Stored by bindElement; clearState rescales text only when this is greater than -1, so 0
     * rescales and -1 does not.
     */
    private float paddingValue;
    private Context context;
    private BlockQuote blockQuote;
    private ElementClickListener selectionListener;
    private SelectionActionListener actionHandler;
    /**
     * Set from enableSelection in bindElement; applyCharacterCase passes it to
     * setAllCapsRecursive.
     */
    private boolean selectionEnabled;
    private float fontScale;
    private boolean indented;
    /**
     * Set from showNoteIndicator in bindElement; onLongClick starts a new selection only when this
     * is true.
     */
    private boolean highlightEnabled;
    private HighlightConfig highlightConfig;
    /**
     * Text view that selection work last acted on; isSelectable reads its cursor state, and
     * removeHighlight resets it to null.
     */
    private MathMlTextView activeTextView;
    /**
     * Overwritten by every inflateListItemView call, so it refers only to the most recently
     * inflated row; bindElement uses it right after each inflation.
     */
    private MathMlTextView listContentView;
    private MathMlTextView pageNumberView;
    /**
     * Touch position local to the touched view, used by onClick and onLongClick to find the
     * character offset under the finger.
     */
    private int touchX;
    private int touchY;
    /**
     * Screen-relative touch position, passed to showDefinition and showSelectionMenu for placing
     * their UI.
     */
    private int rawTouchX;
    private int rawTouchY;
    /**
     * Last selection color applied; hideHighlights turns the cursor flag on only for rows whose
     * default selection color equals this value.
     */
    private int highlightColor = CiteConstants.colorSkyBlue;
    private LinearLayout blockQuoteParent;
    /**
     * Set by bindElement when the rows were rebuilt after the cache had been created, so
     * getResourceViews rescans instead of returning views from the previous bind.
     */
    private boolean viewCacheStale = false;
    /**
     * Created lazily by getResourceViews and filled by collectElementViews from rootViewContainer.
     */
    private Map<String, View> viewCache;

    /**
     * Receive the icons added by showTopHighlight and showBottomHighlight; bindElement empties
     * both so icons from an earlier bind do not remain.
     */
    private RelativeLayout flashcardIconContainer, socialIconContainer;

    /**
     * Looks up the layout's views once and keeps both listeners. selectionListener may be null;
     * when it is set, onSelectionHandleMoved reports position -1 and onLongClick calls
     * onElementClicked.
     */
    private BlockQuoteViewHolder(View itemView, SelectionActionListener actionHandler,
                                 ElementClickListener selectionListener) {
        super(itemView);
        this.context = itemView.getContext();
        blockQuoteParent = (LinearLayout) itemView.findViewById(R.id.blockQuoteParent);
        this.parentLayout = itemView.findViewById(R.id.parentLayout);
        rootViewContainer = itemView.findViewById(R.id.root_view_container);
        this.pageNumberView = itemView.findViewById(R.id.tv_page_number);
        this.flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);

        this.socialIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);

        this.actionHandler = actionHandler;
        this.selectionListener = selectionListener;
    }

    /**
     * Inflates the block-quote layout into a new container from createContainer and returns a
     * holder without a selection listener. LayoutInflater.inflate with a non-null root attaches
     * the layout to that root and returns the root, so the holder's itemView is the container, and
     * nothing is added to parent here.
     */
    public static BlockQuoteViewHolder createBlockQuoteView(ViewGroup parent, SelectionActionListener
        actionHandler) {
        FrameLayout frameLayout = createContainer(parent);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_blockquote, frameLayout);

        return new BlockQuoteViewHolder(view, actionHandler, null);
    }

    /**
     * Same inflation as createBlockQuoteView, but the container is also added to parent and the
     * selection listener is kept for long-press callbacks.
     */
    public static BlockQuoteViewHolder attachBlockQuoteView(ViewGroup parent, SelectionActionListener
        actionHandler, ElementClickListener selectionListener) {
        FrameLayout frameLayout = createContainer(parent);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_blockquote, frameLayout);
        parent.addView(view);
        return new BlockQuoteViewHolder(view, actionHandler, selectionListener);
    }

    /*
    Searches within the current Block Quote object for ListElement type tag's
    and compares the resource_id returns the element whose resource_id matches the view which called it
    */
    private CITElement findElementForView(SelectableTextView view) {
        // Requires blockQuote to be bound. A list child that does not contain the view does not
        // stop the search; the first match of either kind wins, and null is returned when the
        // quote has no children or nothing matches.
        CITElement result = null;
        List<Element> childElements = blockQuote.getElements();
        if (childElements != null && !childElements.isEmpty()) {
            for (Element element : childElements) {
                // Same OL/UL test as bindElement: class name or tag name, ignoring case, so list
                // children are searched item by item.
                if ((!TextUtils.isEmpty(element.getClassName()) && (element.getClassName().equalsIgnoreCase("OL")
                    || element.getClassName().equalsIgnoreCase("UL"))) ||
                    (!TextUtils.isEmpty(element.getTagName()) && (element.getTagName().equalsIgnoreCase
                        ("OL") || element.getTagName().equalsIgnoreCase("UL")))) {
                    result = findListItemElement(view, (ListElement) element);
                    if (result != null) {
                        break;
                    }
                } else {
                    Object resourceId = view.getTag(R.string.resource_id);
                    if (resourceId != null && resourceId.toString().equalsIgnoreCase(element.getResourceId())) {
                        result = element;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Chooses among three cases. When summary and subtitle are both set, a placement suffix is
     * added to the class name and the style is bound. When note and footnote are both set, the
     * style is bound unchanged. Otherwise the quote gets a transparent background and its side
     * margins are zeroed.
     */
    private void applyBlockQuoteStyle(Element element) {
        if (!TextUtils.isEmpty(element.getSummary()) && !TextUtils.isEmpty(element.getSubtitle())) {
            // The suffix is written into the element itself; the contains checks stop a repeated
            // bind from adding it twice. For example, summary "asideActivity04" with class "box"
            // becomes "boxTransparent", and a second bind leaves it as it is.
            Element.ElementPlacement elementPlacement = Element.ElementPlacement.OTHER;
            if ("asideSidebar05".equalsIgnoreCase(element.getSummary()) || "asideActivity05".equalsIgnoreCase
                (element.getSummary()) || "asideActivity04".equalsIgnoreCase(element.getSummary())) {
                elementPlacement = Element.ElementPlacement.ASIDE5;
            } else if ("asideSidebarFeature".equalsIgnoreCase(element.getSummary()) || "asideSidebarFeature03"
                .equalsIgnoreCase(element.getSummary())) {
                elementPlacement = Element.ElementPlacement.FEATURE;
            }
            if (elementPlacement == Element.ElementPlacement.ASIDE5 && !element.getClassName().contains
                ("Transparent")) {
                element.setClassName(element.getClassName() + "Transparent");
            } else if (elementPlacement == Element.ElementPlacement.FEATURE && !element.getClassName().contains
                ("Feature")) {
                element.setClassName(element.getClassName() + "Feature");
            } else if (elementPlacement == Element.ElementPlacement.OTHER && !element.getClassName().contains
                ("Other")) {
                element.setClassName(element.getClassName() + "Other");
            }
            bindElementStyle(blockQuoteParent, element);
        } else if (!TextUtils.isEmpty(element.getNote()) && !TextUtils.isEmpty(element.getFootnote())) {
            bindElementStyle(blockQuoteParent, element);
        } else {
            // Fallback when neither pair of fields is complete: the layout params of parentLayout
            // are edited in place, keeping only the dimension-resource bottom margin.
            blockQuoteParent.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
            params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_container_block_quote);
            params.rightMargin = 0;
            params.leftMargin = 0;
        }
    }

    /**
     * Paints the part of one highlight that lies in this row and stores its details in the row's
     * highlight tag. resourceIds must be non-empty and ordered from first to last row. Example for
     * ids [a, b, c] with start 5 and end 12: row a gets 5 to its text length, row b gets its whole
     * text, and row c gets 0 to 12. Only the last row, or a single-row highlight, carries the note
     * flag and returns true.
     */
    private boolean applyHighlightToView(CITHighlight highlight, List<String> resourceIds, MathMlTextView textView,
            String resourceId) {
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight,
            getDesignVariant(), themeMode));
        textView.setThemeMode(themeMode);
        textView.setCursorFlag(false);

        boolean highlightIntersects = false;
        // Only the first and last ids matter; any row between them is painted over its whole text
        // by the final branch.
        String firstResourceId = resourceIds.get(0);
        String lastResourceId = resourceIds.get(resourceIds.size() - 1);

        // matches all resource id
        if (resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)) {
            textView.removeSelectionRange(highlight.getStartOffsetValue(), highlight
                    .getEndOffsetValue());
            textView.addSelectionSpan(highlight.getStartOffsetValue(), highlight
                    .getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), true);
            highlightIntersects = true;
        } else if (!resourceId.equalsIgnoreCase(firstResourceId)
                && resourceId.equalsIgnoreCase(lastResourceId)) {
            // does not match first but matches last resource id
            textView.removeSelectionRange(0, highlight.getEndOffsetValue());
            textView.addSelectionSpan(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), true);
            highlightIntersects = true;
        } else if (resourceId.equalsIgnoreCase(firstResourceId)
                && !resourceId.equalsIgnoreCase(lastResourceId)) {
            // matches first but does not match last resource id
            textView.removeSelectionRange(highlight.getStartOffsetValue(), textView.getText().length());
            textView.addSelectionSpan(highlight.getStartOffsetValue(),
                    textView.getText().length() - highlight.getStartOffsetValue(), false, false);

        } else {
            // does not match first or last resource id
            textView.removeSelectionRange(0, textView.getText().length());
            textView.addSelectionSpan(0, textView.getText().length(), false, false);
        }
        // The tag is written in every branch, so later lookups by offset find this highlight in
        // middle rows as well.
        textView.setTag(R.string.highlight_tag, getHighlightDetails(textView, highlight, getDesignVariant()));

        return highlightIntersects;
    }

    /**
     * True when a selection exists and both of its ends are at offset 0. onSelectionHandleMoved
     * carries a selection into the next row only in this state, unless isEnabled() is false.
     */
    private boolean isCursorCollapsedAtStart(MathMlTextView textView) {
        return (textView.getCursorSelection() != null) && (textView.getCursorSelection().
                getStart() == 0 && textView.getCursorSelection().getEnd() == 0);
    }

    private static void setCounterValue(AtomicInteger counter) {
        counter.set(42);

    }

    /**
     * getLayoutType scans rows already in rootViewContainer, so the stored value depends on which
     * rows were added before this row. While bindElement rebuilds, the first row sees an empty
     * container and gets Color.TRANSPARENT.
     */
    private void setElementType(SelectableTextView target) {
        target.setElemetType(getLayoutType());
    }

    /**
     * Builds one detached row, hides its number view and wires this holder as the text view's
     * long-click, click, touch and cursor-state listener. The caller must add the returned row to
     * rootViewContainer and read listContentView before inflating the next row.
     */
    private View inflateListItemView(LayoutInflater inflater) {

        // Inflated without a parent so that bindElement decides when the row joins
        // rootViewContainer.
        View view = inflater.inflate(R.layout.page_row_list_items, null, false);
        view.findViewById(R.id.list_number).setVisibility(View.GONE);

        listContentView = (MathMlTextView) view.findViewById(R.id.list_content);
        // LinkMovementMethod makes clickable spans in the text respond to taps, while their link
        // color is set to transparent.
        listContentView.setLinkTextColor(Color.TRANSPARENT);
        listContentView.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.list_item).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                listContentView.getLayoutParams();

        // Only the left margin changes, to 17dp converted to pixels; the other margins keep their
        // layout values.
        params.setMargins(ViewUtils.dpToPx(17), params.topMargin,
                params.rightMargin, params.bottomMargin);
        listContentView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(getDesignVariant()));
        listContentView.setThemeMode(themeMode);
        // onTouch must record coordinates before onClick or onLongClick run for the same gesture,
        // and Android delivers the touch callback first.
        listContentView.setOnLongClickListener(this);
        listContentView.setOnClickListener(this);
        listContentView.setOnTouchListener(this);
        listContentView.setOnCursorStateChangedListener(this);
        listContentView.setAppDesignType(getDesignVariant());
        // Reads highlightConfig, which bindElement stores before it inflates any row.
        listContentView.setHighlightConfig(highlightConfig);
        setElementType(listContentView);

        return view;
    }


    /**
     * Builds the map lazily. It is rebuilt after a rebind has marked it stale, and it is also
     * rescanned on every call while it is empty, so an item with no collectable views is scanned
     * each time.
     */
    public Map<String, View> getResourceViews() {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        if (viewCacheStale) {
            viewCache.clear();
            collectElementViews(this.rootViewContainer, viewCache);
            viewCacheStale = false;
        } else if (viewCache.size() == 0) {
            collectElementViews(this.rootViewContainer, viewCache);
        }
        return viewCache;
    }


    /**
     * This moves an in-progress selection from one row to the next. The previous selection is
     * hidden, a new one starts at offset 0 of the current row, and the previously selected text
     * and its end offset are passed along. The previous selection's offsets are ordered before
     * substring, since the handles can cross.
     */
    protected void transferHighlight(SelectableTextView previousView, SelectableTextView currentView,
                                     SelectionActionListener actionHandler,
                                     int backgroundColor) {
        // Example: if the previous view's selection has start 12 and end 4, the passed text is
        // substring(4, 12), but the passed end offset is 4, the raw end and not the larger value.
        // The element given to highlightElement is looked up through currentView's resource_id
        // tag.
        previousView.setCursorFlag(false);
        currentView.setDefaultSelectionColor(backgroundColor);
        currentView.setThemeMode(themeMode);
        HighlightInfo highlightInfo = createHighlightInfo(0, 0, currentView);
        highlightInfo.setPreviousHighlightText(previousView.getText().toString().
                substring(Math.min(previousView.getCursorSelection().getStart(),
                        previousView.getCursorSelection().getEnd()),
                        Math.max(previousView.getCursorSelection().getStart(),
                        previousView.getCursorSelection().getEnd())));
        highlightInfo.setPreviousEndOffsetValue(previousView.getCursorSelection().getEnd());
        actionHandler.highlightElement((Element) ViewUtils.applyTextToCitation(findElementForView(currentView),
                currentView), highlightInfo);
    }

    @Override
    protected void bindAnnotation(CitPageNumber citPageNumber) {
        applyCitPageNumber(blockQuote.getResourceId(), blockQuote.getTags(), citPageNumber, pageNumberView);
    }

    @Override
    protected void addHighlight(CITHighlight highlight) {
        if (rootViewContainer != null) {
            SelectableTextView textView = null;
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                LinearLayout childContainer = (LinearLayout) rootViewContainer.getChildAt(i);
                if (childContainer != null && childContainer.getChildCount() > 1
                        && childContainer.getChildAt(1) instanceof MathMlTextView) {
                    textView = (MathMlTextView) childContainer.getChildAt(1);
                }
                if (textView == null) {
                    continue;
                }
                HighlightDetail highlightDetail = removeHighlightDetail(textView, highlight);
                if (highlightDetail != null) {
                    textView.removeSelectionRange(highlightDetail.getStartCharacterOffset(), highlightDetail
                            .getEndCharacterOffset());
                }
                textView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(getDesignVariant()));
                textView.setThemeMode(themeMode);
            }
        }
    }

    @Override
    public void bindElement(Element element, boolean showNoteIndicator, float paddingValue, boolean indented,
                     boolean enableSelection, float fontScale, HighlightConfig highlightConfig) {

        if (element.getViewType() == 1014) {
            bindElementStyle(parentLayout, element);
            applyBlockQuoteStyle(element);
            this.paddingValue = paddingValue;
            this.selectionEnabled = enableSelection;
            this.fontScale = fontScale;
            this.indented = indented;
            this.highlightEnabled = showNoteIndicator;
            this.highlightConfig = highlightConfig;
            // The view-type check is the only guard for this cast; an element of that type must be
            // a BlockQuote.
            blockQuote = (BlockQuote) element;

            LayoutInflater inflater = LayoutInflater.from(context);

            // Holders are reused across elements, so rows from the previous bind are removed
            // before new ones are added.
            if (rootViewContainer != null && rootViewContainer.getChildCount() > 0) {
                rootViewContainer.removeAllViews();
            }
            // Only a tag of "blockquote" produces rows; any other tag leaves rootViewContainer
            // empty.
            if (element.getTagName().equalsIgnoreCase("blockquote")) {

                List<Element> childElements = blockQuote.getElements();
                for (final Element item : childElements) {
                    if ((!TextUtils.isEmpty(item.getClassName()) && (item.getClassName()
                        .equalsIgnoreCase("OL")
                            || item.getClassName().equalsIgnoreCase("UL")))
                            || (!TextUtils.isEmpty(item.getTagName()) && (item.getTagName()
                            .equalsIgnoreCase("OL")
                            || item.getTagName().equalsIgnoreCase("UL")))) {
                        // List children build their own rows through ViewUtils, which receives
                        // this holder and rootViewContainer. Every other child is cast to Text.
                        new ViewUtils().addListItems(this, (ListElement) item, inflater,
                            rootViewContainer, "BLOCKQUOTE",
                            elementLookup, themeMode, studyToolListener, null);
                    } else {
                        // for <p class="blockquoteTextCredit">
                        if ("blockquoteTextCredit".equalsIgnoreCase(item.getClassName())) {
                            // The red-font markup is written back into the Text item, so the model
                            // keeps the changed text after this bind.
                            if (element.getClassName().equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                                ((Text) item).setText(ViewUtils.applyRedFontTags(((Text) item).getText()));
                            }

                            // The row and its text view get the same resource id tag.
                            // removeHighlight matches on the row's tag, and findElementForView
                            // matches on the text view's tag.
                            View listItemsView = inflateListItemView(inflater);
                            listItemsView.setTag(R.string.resource_id, ((Text) item).getResourceId());
                            listContentView.setTag(R.string.resource_id, ((Text) item).getResourceId());
                            listContentView.setResourceId(((Text) item).getResourceId());
                            // Credit paragraphs get their text through applyTextContent; other
                            // paragraphs go through bindBlockQuoteText, which also receives the
                            // quote and parentLayout.
                            applyTextContent(listContentView, (Text) item);

                            if (null != rootViewContainer) {
                                rootViewContainer.addView(listItemsView);
                            }
                        } else {

                            if (element.getClassName().equalsIgnoreCase("marginalia")) {
                                ((Text) item).setText(ViewUtils.applyRedFontTags(((Text) item).getText()));
                            }

                            View listItemsView = inflateListItemView(inflater);
                            listItemsView.setTag(R.string.resource_id, ((Text) item).getResourceId());
                            listContentView.setTag(R.string.resource_id, ((Text) item).getResourceId());
                            listContentView.setResourceId(((Text) item).getResourceId());
                            bindBlockQuoteText(context, element, (Text) item, listContentView, parentLayout);

                            if (null != rootViewContainer) {
                                rootViewContainer.addView(listItemsView);
                            }
                        }
                    }
                }
            }
            // Hidden on every bind of a block quote.
            pageNumberView.setVisibility(View.GONE);
        }

        // Without an action handler the icon containers and the view cache are not touched.
        if (actionHandler == null) {
            return;
        }
        flashcardIconContainer.removeAllViews();
        socialIconContainer.removeAllViews();
        // The flag is set only when a cache already exists; a null cache is built fresh on the
        // first getResourceViews call.
        if (viewCache != null) {
            viewCacheStale = true;
        }
    }

    @Override
    public void clearState() {
        if (paddingValue > -1) {
            ViewUtils.scaleViewText(itemView, paddingValue, indented);
        }
    }

    @Override
    protected int getLayoutType() {
        int matchingColor = Color.TRANSPARENT;
        if (rootViewContainer != null) {
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                if (rootViewContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) rootViewContainer.getChildAt(i);
                    if (linearLayout != null) {
                        if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                            MathMlTextView mathMlTextView = (MathMlTextView) linearLayout.getChildAt(1);
                            if (mathMlTextView.getDefaultSelectionColor()
                                    == ViewUtils.defaultSelectionColor(getDesignVariant())) {
                                matchingColor = mathMlTextView.getDefaultSelectionColor();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return matchingColor;
    }

    @Override
    public void applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(itemView, selectionEnabled);
    }

    @Override
    protected Element getElement() {
        return this.blockQuote;
    }

    @Override
    public void applyLineSpacing() {
        ViewUtils.scaleLineSpacing(context, itemView, fontScale);
    }

    @Override
    public void onSelectionHandleMoved(SelectableTextView handleTextView, int x, int y, int height, int width) {
        activeTextView = (MathMlTextView) handleTextView;
        // With a selection listener set, -1 replaces the adapter position reported to canEditAt.
        int position = this.getAdapterPosition();
        if (selectionListener != null) {
            position = -1;
        }
        if (handleTextView.isCursorAtEnd()) {
            int startIndex = activeTextView.getCursorSelection().getStart();
            int endIndex = activeTextView.getCursorSelection().getEnd();
            String selectedString;
            // Handles can cross, so the offsets are ordered first. Start 9 and end 3 give
            // substring(3, 9).
            int min = startIndex < endIndex ? startIndex : endIndex;
            int max = endIndex > startIndex ? endIndex : startIndex;
            String fullText = activeTextView.getText().toString();
            // An offset past the text length yields an empty string instead of substring throwing.
            if (max <= fullText.length()) {
                selectedString = fullText.substring(min, max);
            } else {
                selectedString = "";
            }
            // indexOfChild returns -1 when the text view's parent is not a direct row of
            // rootViewContainer, which sends control to the canEditAt branch.
            int currentViewIndex = rootViewContainer.indexOfChild((LinearLayout) activeTextView
                    .getParent());
            if (currentViewIndex != -1 && rootViewContainer.getChildCount() > currentViewIndex + 1) {
                LinearLayout nextView = (LinearLayout) rootViewContainer.getChildAt(currentViewIndex + 1);
                if (nextView.getChildCount() > 1 && nextView.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView handleScrlTextView = (MathMlTextView) nextView.getChildAt(1);
                    // The next row already holds a selection of its own, so nothing is
                    // transferred.
                    if (isEnabled() && !isCursorCollapsedAtStart(handleScrlTextView)) {
                        return;
                    }
                    int selectionColor = activeTextView.getDefaultSelectionColor();
                    transferHighlight(activeTextView, handleScrlTextView, actionHandler,
                            selectionColor);
                    // Later handle moves now act on the row the selection moved into.
                    activeTextView = handleScrlTextView;
                } else if (actionHandler.canEditAt(position, activeTextView.getCursorSelection().getEnd(),
                        selectedString)) {
                    activeTextView.setCursorFlag(false);
                }
            } else if (actionHandler.canEditAt(position, activeTextView.getCursorSelection().getEnd(),
                    selectedString)) {
                activeTextView.setCursorFlag(false);
            }
        }
    }

    @Override
    public void onSelectionHandleStateChanged(SelectableTextView textView, int startY, int endY, boolean active) {
        int start = textView.getCursorSelection().getStart();
        int end = textView.getCursorSelection().getEnd();
        int min = start < end ? start : end;
        int max = end > start ? end : start;
        String resourceId = getHighlightIdAt(textView, min, max);
        String selectedString = textView.getText().toString().substring(min, max);
        actionHandler.onTextSelected(resourceId, min, max, startY, endY, false, selectedString, active);
    }

    @Override
    protected HighlightInfo selectElement(int selectionColor) {
        this.highlightColor = selectionColor;
        HighlightInfo highlightInfo = null;

        if (rootViewContainer != null) {
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                if (rootViewContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) rootViewContainer.getChildAt(i);
                    if (linearLayout != null) {
                        if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                            MathMlTextView mathMlTextView = (MathMlTextView) linearLayout.getChildAt(1);
                            mathMlTextView.setDefaultSelectionColor(selectionColor);
                            mathMlTextView.setThemeMode(themeMode);
                            highlightInfo = createHighlightInfo(0, 0, mathMlTextView);
                            activeTextView = mathMlTextView;
                            CITElement citElement = ViewUtils.applyTextToCitation(findElementForView
                                    (mathMlTextView), mathMlTextView);
                            actionHandler.highlightElement(citElement, highlightInfo);
                            break;
                        }
                    }
                }
            }
        }
        return highlightInfo;
    }

    @Override
    protected View drawHighlight(String resourceId, int backgroundColor, int startOffset, int endOffset) {
        this.highlightColor = backgroundColor;
        View view = selectTextRange(rootViewContainer, resourceId, backgroundColor, startOffset, endOffset);
        if (view instanceof SelectableTextView) {
            activeTextView = (MathMlTextView) view;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (!GlobalState.isEnabled()) return;
        MathMlTextView clickedTextView = (MathMlTextView) view;
        clickedTextView.setHighlightColor(Color.TRANSPARENT);
        int offset = clickedTextView.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selectionInfo = clickedTextView.getSelectionAt(offset);
        boolean isTap = selectionInfo.offsetInSelection(offset);

        // A tap on a word highlighted by isWordHighlighted is left to that feature.
        if (clickedTextView.isWordHighlighted(clickedTextView.getText(), offset)) {
            return;
        }
        // Inside an existing selection, the definition is shown for the ordered range. A tap
        // outside any selection only deactivates selection mode.
        if (isTap) {
            int startOffset = selectionInfo.getStart();
            int endOffset = selectionInfo.getEnd();
            int clickStartX = startOffset < endOffset ? startOffset : endOffset;
            int clickEndX = endOffset > startOffset ? endOffset : startOffset;
            // Tells showDefinition whether the range is painted in a color other than the design
            // default, such as a saved highlight color.
            if (clickedTextView.getSelectionColor(clickStartX, clickEndX)
                    != ViewUtils.defaultSelectionColor(getDesignVariant())) {
                actionHandler.showDefinition(getHighlightIdAt(clickedTextView, clickStartX, clickEndX),
                        rawTouchX, rawTouchY, true,
                        clickedTextView.getText().toString().substring(clickStartX, clickEndX));
            } else {
                actionHandler.showDefinition(getHighlightIdAt(clickedTextView, clickStartX, clickEndX),
                        rawTouchX, rawTouchY, false,
                        clickedTextView.getText().toString().substring(clickStartX, clickEndX));
            }

            // With the vertical bar feature enabled, the tapped highlight id is also reported with
            // this item's adapter position.
            if (VerticalBarDrawer.isEnabled()) {
                String resourceId = getHighlightIdAt(clickedTextView, clickStartX, clickEndX);
                actionHandler.onLabelChosen(getAdapterPosition(), resourceId);
            }
        } else {
            actionHandler.setSelectionActive(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (PinchZoomDetector.Companion.isPinching()) return false;
        actionHandler.setSelectionActive(true);
        MathMlTextView clickedTextView = (MathMlTextView) v;
        int offset = clickedTextView.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selectionInfo = clickedTextView.getSelectionAt(offset);
        boolean isTap = selectionInfo.offsetInSelection(offset);
        int startOffset, endOffset;
        String highlightId = null;
        if (clickedTextView.isWordHighlighted(clickedTextView.getText(), offset)) {
            return false;
        }
        CITElement citElement = findElementForView(clickedTextView);
        // A long press inside an existing selection copies its highlight, unless that highlight is
        // an instructor note or no detail is found in the range.
        if (isTap && isEnabled()) {
            startOffset = selectionInfo.getStart();
            endOffset = selectionInfo.getEnd();
            int clickStartX = startOffset < endOffset ? startOffset : endOffset;
            int clickEndX = endOffset > startOffset ? endOffset : startOffset;
            HighlightDetail highlightDetail = getHighlightDetailAt(clickedTextView, clickStartX,
                    clickEndX);
            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                actionHandler.copyElement(getElement(), highlightDetail.getHighlightId());
            }
        } else {
            // Otherwise a new selection starts at the touch point, provided the row maps to an
            // element and highlighting was enabled at bind time.
            if (citElement != null && highlightEnabled) {
                int backgroundColor = ViewUtils.defaultSelectionColor(getDesignVariant());
                this.highlightColor = backgroundColor;
                clickedTextView.setDefaultSelectionColor(backgroundColor);
                clickedTextView.setThemeMode(themeMode);
                createHighlightInfo(touchX, touchY, clickedTextView);
                startOffset = clickedTextView.getCursorSelection().getStart();
                endOffset = clickedTextView.getCursorSelection().getEnd();
                // clickEndX holds the smaller offset and clickStartX the larger, so the menu
                // receives (min, max). Start 8 and end 2 pass 2, then 8.
                int clickEndX = startOffset < endOffset ? startOffset : endOffset;
                int clickStartX = endOffset > startOffset ? endOffset : startOffset;
                citElement.setCount(ViewUtils.getTypefaceStyle(clickedTextView));
                highlightId = clickedTextView.getText().toString().substring(startOffset, endOffset);
                actionHandler.showSelectionMenu(citElement, clickEndX,
                        clickStartX, rawTouchX, rawTouchY, highlightId, true, clickedTextView.getText());
                activeTextView = clickedTextView;
            }
        }
        // Notified on every long press that reaches this point, whether or not a selection was
        // started or a highlight copied.
        if (selectionListener != null) {
            selectionListener.onElementClicked(this);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        return false;
    }

    @Override
    protected void showTopHighlight(CITHighlight citHighlight) {
        if (citHighlight != null) {
            addFlashcardIcon(context, this.blockQuoteParent, (ViewGroup) this.itemView, this.flashcardIconContainer,
                    citHighlight, actionHandler);
        }
    }

    @Override
    protected void hideHighlights() {
        if (rootViewContainer != null) {
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                if (rootViewContainer.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) rootViewContainer.getChildAt(i);
                    if (linearLayout != null) {
                        if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                            MathMlTextView mathMlTextView = (MathMlTextView) linearLayout.getChildAt(1);
                            if (mathMlTextView.getDefaultSelectionColor() == highlightColor) {
                                ((MathMlTextView) linearLayout.getChildAt(1)).setCursorFlag(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void removeHighlight(CITHighlight citHighlight) {
        for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
            for (String resourceId : citHighlight.getSelectedResourceIds()) {
                // Rows without a resource_id tag, or without a text view at index 1, are skipped.
                LinearLayout linearLayout = (LinearLayout) rootViewContainer.getChildAt(i);
                if (linearLayout == null) continue;

                Object tag = linearLayout.getTag(R.string.resource_id);

                if (tag == null || !tag.toString().equalsIgnoreCase(resourceId) || linearLayout.getChildCount() <= 1
                        || !(linearLayout.getChildAt(1) instanceof MathMlTextView)) {
                    continue;
                }
                MathMlTextView textView = (MathMlTextView) linearLayout.getChildAt(1);

                applyHighlightToView(citHighlight, citHighlight.getSelectedResourceIds(),
                    textView, tag.toString());
                // A note indicator is drawn only when the vertical bar feature is on and the
                // highlight has a note.
                if (VerticalBarDrawer.isEnabled() && citHighlight.isNoteAdded()) {
                    AtomicInteger counter = new AtomicInteger();
                    // When this row is second to last and the last child has the blockQuoteParent
                    // id, a task that sets counter is posted to run later on that view's message
                    // queue.
                    if (i == rootViewContainer.getChildCount() - 2 && rootViewContainer.getChildAt(i + 1)
                        .getId() == R.id.blockQuoteParent) {
                        View lastChoiceView = rootViewContainer.getChildAt(i + 1);
                        if (lastChoiceView != null) {
                            lastChoiceView.post(() -> setCounterValue(counter));
                        }
                    }
                    showTextNoteIndicator(
                            citHighlight,
                            new ViewHierarchyInfo(blockQuoteParent, linearLayout,
                                    textView), tag.toString());
                }
                break;
            }
        }
        activeTextView = null;
    }

    @Override
    protected void setFilter(String query) {
        if (rootViewContainer != null) {
            for (int i = 0; i < rootViewContainer.getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) rootViewContainer.getChildAt(i);
                if (linearLayout.getChildCount() > 1 && linearLayout.getChildAt(1) instanceof MathMlTextView) {
                    MathMlTextView mathMlTextView = (MathMlTextView) linearLayout.getChildAt(1);
                    highlightSearchTerm(mathMlTextView, query);
                }
            }
        }
    }


    @Override
    protected void showBottomHighlight(CITHighlight citHighlight) {
        if (citHighlight != null) {
            addSocialPostIcons(context, rootViewContainer, (ViewGroup) this.itemView,
                    socialIconContainer, citHighlight, actionHandler);
        }
    }

    @Override
    protected boolean isSelectable() {
        boolean result = false;
        if (activeTextView != null) {
            result = activeTextView.isCursorActive();
        }
        return result;
    }
}

/*
 * Binds one text element of a page into a row and sends the user's touches on it to a selection
 * presenter. bindElement turns the element's markup into styled text in stages. Math, inline
 * images, answer lines and footnotes are swapped for placeholders, the markup is parsed by one of
 * three routes, and some paragraph classes get extra spans. The placeholders are then expanded
 * against the shown text, and the resulting parameter lists and maps are stored back on the Text.
 * Coordinates saved by onTouch feed the later click and long-click handlers, which find the
 * selection under the finger and ask the presenter for a definition, a copy or the selection menu.
 * Highlights are drawn as selection spans, clipped to this element's part of each highlight's
 * range.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.InlineImageParams;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.Semantics;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;

import app.content.view.ParseUtils;
import app.content.view.PinchZoomDetector;
import app.content.view.SyleVikSpotlight;
import app.content.view.SpanTagHandler;
import gl.CursorStateListener;
import app.design.DesignVariant;
import app.highlight.VerticalBarDrawer;
import chatbot.listeners.ElementClickListener;
import app.highlight2.ViewHierarchyInfo;
import app.model3.CitPageNumber;
import cite.reader.GlobalState;
import app.selection.SelectionActionListener;

/**
 * Implements the listener interfaces itself so it can be the fallback handler for each one that no
 * parent supplies through bindListeners.
 */
public class TextRowViewHolder extends ElementViewHolder implements CursorStateListener, View.OnLongClickListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Returns rowTextView; applyElementType reads it at the end of bindElement.
     */
    public SelectableTextView getTextView() {
        return rowTextView;
    }

    /**
     * Receives selection, definition, copy and menu requests. When it is null, bindElement returns
     * before attaching any listener, so the row only displays text.
     */
    private SelectionActionListener presenter;

    private Context context;
    private View rootView;
    private View elementParent;
    private MathMlTextView rowTextView;
    private TextView loNumberView;
    private MathMlTextView pageNumberView;
    private LinearLayout backgroundLayout;
    private FrameLayout noteIndicatorContainer;

    /**
     * View-local coordinates of the last touch on rowTextView, used by onClick and onLongClick to
     * find the touched character offset. They are refreshed only while this holder is the text
     * view's touch listener.
     */
    private int touchX, touchY;
    /**
     * Screen coordinates of the same touch, passed to the presenter so it can place its popups.
     */
    private int rawTouchX, rawTouchY;
    private Text text;
    /**
     * Rebuilt on each text bind and filled in placeholder order. At the end of the bind it is
     * stored on the Text together with the by-position map below.
     */
    private ArrayList<MathParams> mathParams;
    private SparseArray<MathParams> mathParamsByPosition;
    private SparseArray<InlineImageParams> inlineImageParamsByPosition;
    private ArrayList<InlineImageParams> inlineImageParams;
    private ArrayList<Integer> inlineImagePositions;
    private FrameLayout superContainer;

    /**
     * Holds hasLineSpacing from the last bind, passed on to scaleViewText.
     */
    private boolean trailingFlag;
    private boolean allCapsDisabled;
    /**
     * Holds lineSpacing from the last bind. The value -1 means no text element has been bound yet,
     * and in that case applyLineSpacing does nothing.
     */
    private float topPadding = -1;
    /**
     * Holds the text size multiplier from the last bind, applied again in clearState.
     */
    private float textScale;
    private RelativeLayout frameFlashcardIconContainer;
    private RelativeLayout relSocialPostIconContainer;

    private HighlightConfig highlightConfig;

    /**
     * Listeners supplied by bindListeners. Each one left null is replaced by this holder when
     * bindElement attaches listeners.
     */
    private CursorStateListener cursorStateListener;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private boolean selectionEnabled;
    /**
     * Set only for rows built by createSelectableRow. It is notified on every long click and makes
     * onSelectionHandleMoved pass -1 as the position.
     */
    private ElementClickListener selectionCallback = null;

    /**
     * Private, so instances come from the two factory methods. Every child view is looked up once
     * here, so rootView must contain the page_row_text views.
     */
    private TextRowViewHolder(View rootView, SelectionActionListener presenter, ElementClickListener selectionCallback) {
        super(rootView);
        this.rootView = rootView;
        context = rootView.getContext();
        elementParent = rootView.findViewById(R.id.text_element_parent);
        rowTextView = rootView.findViewById(R.id.text_row);
        loNumberView = rootView.findViewById(R.id.tv_lo_number);
        pageNumberView = rootView.findViewById(R.id.tv_page_number);
        superContainer = rootView.findViewById(R.id.super_container);
        backgroundLayout = rootView.findViewById(R.id.background_layout);
        noteIndicatorContainer = itemView.findViewById(R.id.note_indicator_container);
        frameFlashcardIconContainer = rootView.findViewById(R.id.frameFlashcardIconContainer);
        relSocialPostIconContainer = rootView.findViewById(R.id.relSocialPostIconContainer);
        this.presenter = presenter;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Because && binds tighter than ||, the style applies when summary and subtitle are both set,
     * or when note and footnote are both set. Example: summary "A", subtitle "", note "N",
     * footnote "F" fails the first pair but passes the second, so the style applies. Otherwise
     * background and padding are cleared, so a recycled row does not keep the style of an earlier
     * element.
     */
    private void updateElementPadding(Element element) {
        if (!TextUtils.isEmpty(element.getSummary()) && !TextUtils.isEmpty(element.getSubtitle()) ||
                !TextUtils.isEmpty(element.getNote()) && !TextUtils.isEmpty(element.getFootnote())) {
            bindElementStyle(elementParent, element);
        } else {
            elementParent.setBackgroundColor(0);
            elementParent.setPadding(0,0,0,0);
        }
    }
    /**
     * LayoutInflater.inflate is given a root here, so it attaches the layout to container and
     * returns the container itself. The holder's root view is therefore the container.
     */
    public static TextRowViewHolder createRow(ViewGroup adapterParent, SelectionActionListener presenter,
                                              boolean needBgSupport) {
        FrameLayout container = ElementViewHolder.createContainer(adapterParent);

        LayoutInflater inflater = LayoutInflater.from(adapterParent.getContext());
        View layout = inflater.inflate(R.layout.page_row_text, container);

        // Changing Bg for White Font in GA
        if (needBgSupport) {
            layout.findViewById(R.id.background_layout).setBackgroundColor(
                    ContextCompat.getColor(layout.getContext(), R.color.white));
        }
        return new TextRowViewHolder(layout, presenter, null);
    }

    /**
     * Uses the same inflation as createRow, but also adds the returned container to adapterParent.
     * The callback marks the holder as a selectable row.
     */
    public static TextRowViewHolder createSelectableRow(ViewGroup adapterParent, SelectionActionListener presenter,
                                                        boolean needBgSupport, ElementClickListener callback) {
        FrameLayout container = ElementViewHolder.createContainer(adapterParent);

        LayoutInflater inflater = LayoutInflater.from(adapterParent.getContext());
        View layout = inflater.inflate(R.layout.page_row_text, container);

        adapterParent.addView(layout);
        return new TextRowViewHolder(layout, presenter, callback);
    }


    /**
     * A tap on the area around the text turns selection mode off.
     */
    private void onBackgroundClick(View view) {
        presenter.setSelectionActive(false);
    }

    /**
     * Only ever raises the minimum height. Example: a visible icon column 96px tall with children,
     * next to a 60px parent, sets the minimum to 96. A shorter column changes nothing, so a
     * minimum set by an earlier bind stays in place.
     */
    private void adjustParentHeight() {
        if (relSocialPostIconContainer.getVisibility() == View.VISIBLE &&
                relSocialPostIconContainer.getChildCount() > 0 &&
                relSocialPostIconContainer.getHeight() > elementParent.getHeight()) {
            elementParent.setMinimumHeight(relSocialPostIconContainer.getHeight());
        }
    }

    private void applyElementType(SelectableTextView customMathMLEditText) {
        customMathMLEditText.setElemetType(getLayoutType());
    }

    /**
     * Posting defers the check until after layout, when getHeight returns measured sizes. Run
     * directly during binding, it would compare zero or stale heights.
     */
    private void postHeightAdjustment() {
        elementParent.post(this::adjustParentHeight);
    }

    /**
     * Sets the selection color and theme before createHighlightInfo, so the selection built at (0,
     * 0) is drawn in textColor.
     */
    protected HighlightInfo createFullSelection(int textColor) {
        rowTextView.setDefaultSelectionColor(textColor);
        rowTextView.setThemeMode(getThemeMode());
        HighlightInfo highlightData = createHighlightInfo(0, 0, rowTextView);
        return highlightData;
    }

    /**
     * Reads the stored text, so bindElement must have bound a text element first.
     */
    @Override
    protected void bindAnnotation(CitPageNumber resourceId) {
        applyCitPageNumber(text.getResourceId(), text.getTags(),
                resourceId, pageNumberView);
    }

    /**
     * Call this before bindElement, since listeners are attached there. An explicit cursorListener
     * wins over the parent. Otherwise the parent is used for each listener interface it
     * implements. childIndex is kept as a tag on the text view.
     */
    void bindListeners(@NonNull ElementViewHolder parent, int childIndex, CursorStateListener cursorListener) {
        if (parent instanceof View.OnTouchListener) {
            touchListener = ((View.OnTouchListener) parent);
        }
        if (cursorListener != null) {
            cursorStateListener = cursorListener;
        } else if (parent instanceof CursorStateListener) {
            cursorStateListener = ((CursorStateListener) parent);
        }
        if (parent instanceof View.OnClickListener) {
            clickListener = (View.OnClickListener) parent;
        }
        if (parent instanceof View.OnLongClickListener) {
            longClickListener = ((View.OnLongClickListener) parent);
        }
        rowTextView.setTag(R.string.sub_view_position, childIndex);
    }

    @Override
    public void addHighlight(CITHighlight highlight) {
        HighlightDetail detail = removeHighlightDetail(rowTextView, highlight);
        if (null != detail) {
            rowTextView.removeSelectionRange(detail.getStartCharacterOffset(),
                    detail.getEndCharacterOffset());
        }
    }

    /**
     * Stores layout parameters, rebuilds the text and attaches listeners. An element of another
     * view type skips the whole text rebuild. It still reaches the listener wiring below, working
     * with the text from a previous bind.
     */
    @Override
    public void bindElement(final Element element, boolean selectionEnabled, float lineSpacing,
                            boolean hasLineSpacing, boolean makeNonCaps, float textSizeMultiplier,
                            HighlightConfig config) {
        int viewType = element.getViewType();

        // 1001 is the text element view type
        if (viewType == 1001) {
            // Stored for the applyLineSpacing, applyCharacterCase and clearState calls made after
            // binding.
            this.topPadding = lineSpacing;
            this.allCapsDisabled = makeNonCaps;
            this.textScale = textSizeMultiplier;
            this.trailingFlag = hasLineSpacing;
            this.selectionEnabled = selectionEnabled;
            this.highlightConfig = config;
            text = (Text) element;

            // New collections on each bind, so parameters from a recycled element cannot carry
            // over into this one.
            mathParams = new ArrayList<>();
            mathParamsByPosition = new SparseArray<>();
            inlineImageParams = new ArrayList<>();
            inlineImagePositions = new ArrayList<>();
            inlineImageParamsByPosition = new SparseArray<>();

            // The order matters because each step works on the output of the one before. Math
            // becomes placeholders first, then images; answer-line positions are recorded against
            // that text; footnotes are resolved last through elementLookup.
            String replacedText = ViewUtils.replaceMathWithPlaceholders(text.getText(), mathParams);
            replacedText = ViewUtils.replaceImagesWithPlaceholders(replacedText, inlineImageParams);
            replacedText = ViewUtils.markAnswerLines(replacedText, inlineImagePositions);
            replacedText = ViewUtils.processFootnotes(replacedText, elementLookup);

            CharSequence textBody;
            ParseUtils.assignAsideTags(text, text.getSummary());
            // Only ever turns caps off. A false flag does not re-enable caps on a recycled view.
            if (makeNonCaps) {
                rowTextView.setAllCaps(false);
            }
            // Because && binds tighter than ||, any "<a" sends the text to the link builder
            // whatever its tag. "<dfn" and the component-link prefix only count inside a P.
            // Example: a DIV holding <a href="x"> lands here with a null class name.
            if ((text.getTagName().equalsIgnoreCase("P") && (
                    replacedText.contains("<dfn") || replacedText.contains("<a class=\"pearson-component ewl\""))) || replacedText.contains("<a")) {
                textBody = ViewUtils.buildLinkedTextFromHtml(context, replacedText,
                        null, studyToolListener, themeMode, getDesignVariant());
            } else if ((text.getTagName().equalsIgnoreCase("DIV") &&
                    "pearson-component ewl".equalsIgnoreCase(text.getClassName())) ||
                    "pearson-component pdf".equalsIgnoreCase(text.getClassName()) ||
                    "pearson-component 3pi".equalsIgnoreCase(text.getClassName()) ||
                    "pearson-component mdi".equalsIgnoreCase(text.getClassName())) {
                // Reached by a DIV with the ewl class, or by any tag with the pdf, 3pi or mdi
                // class, since the precedence does not tie those three to DIV. The class name is
                // passed on to the link builder.
                textBody = ViewUtils.buildLinkedTextFromHtml(context, replacedText,
                        text.getClassName(), studyToolListener, themeMode, getDesignVariant());
            } else {
                // Flag 0 is the legacy parsing mode. SpanTagHandler receives the tags that Html
                // does not handle itself.
                textBody = Html.fromHtml(replacedText, 0, null,
                        new SpanTagHandler());
            }
            rowTextView.setLinkTextColor(0);
            // Needed so that clickable spans produced by the link builders receive taps.
            rowTextView.setMovementMethod(LinkMovementMethod.getInstance());
            rowTextView.setAppDesignType(getDesignVariant());
            rowTextView.setHighlightConfig(config);
            // Semantics offsets index into textBody after placeholder substitution; a range beyond
            // its length makes setSpan throw. Trailing whitespace is trimmed only after the spans
            // are placed.
            if (text.semantics != null) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(textBody);
                for (Semantics item : text.semantics) {
                    if (item.getText().equals("emphasis")) {
                        spannable.setSpan(new StyleSpan(Typeface.ITALIC), item.getStart(), item.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (item.getText().equals("strong")) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), item.getStart(), item.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                rowTextView.setText(ViewUtils.trimTrailingWhitespace(spannable));
            } else if (("P".equalsIgnoreCase(text.getTagName()) &&
                    "paragraphLearningObjective".equalsIgnoreCase(text.getClassName())) ||
                    ("H2".equalsIgnoreCase(text.getTagName()) &&
                            "heading2learningObjectiveItem".equalsIgnoreCase(text.getClassName())) ||
                    ("P".equalsIgnoreCase(text.getTagName()) &&
                            "learningObjectiveItem".equalsIgnoreCase(text.getClassName()))) {
                loNumberView.setVisibility(View.GONE);
                // The label comes from getLanguage with trailing whitespace removed. It is empty
                // when that value is null.
                final CharSequence label =
                        text.getLanguage() != null ? ViewUtils.trimTrailingWhitespace(text.getLanguage()) :
                                "";
                SpannableString spannableString = new SpannableString(label);
                // H2 items keep their label unstyled. Other items get a bold label colored by
                // theme and design variant.
                if (!"H2".equalsIgnoreCase(text.getTagName())) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Resources res = context.getResources();
                    // page theme 2 is sepia, 3 is night
                    if (themeMode == 2) {
                        if (getDesignVariant() == DesignVariant.DESIGN_1) {
                            spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.cite_rp_sepia_header_font_color)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString.setSpan(new ForegroundColorSpan(
                                    res.getColor(getDesignVariant() == DesignVariant.DESIGN_2
                                            ? R.color.cite_mojo_sepia_glossary : R.color.cite_global_light_teal)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    } else if (themeMode == 3) {
                        if (getDesignVariant() == DesignVariant.DESIGN_1) {
                            spannableString.setSpan(
                                    new ForegroundColorSpan(res.getColor(R.color.cite_rp_night_header_font_color)),
                                    0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString.setSpan(
                                    new ForegroundColorSpan(
                                            res.getColor(getDesignVariant() == DesignVariant.DESIGN_2
                                                    ? R.color.cite_mojo_night_glossary :
                                                    R.color.cite_global_dark_teal)),
                                    0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        if (getDesignVariant() == DesignVariant.DESIGN_1) {
                            spannableString.setSpan(new ForegroundColorSpan(
                                    res.getColor(R.color.audiotext)),
                                    0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString.setSpan(
                                    new ForegroundColorSpan(
                                            res.getColor(getDesignVariant() == DesignVariant.DESIGN_2
                                                    ? R.color.cite_mojo_sepia_glossary : R.color.cite_global_light_teal)),
                                    0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Example: label "1.2" and body "Explain X" give "1.2 Explain X", with "1.2"
                // styled. When getLanguage is null, no space is added and the body stands alone.
                SpannableStringBuilder builder = new SpannableStringBuilder(spannableString);
                if (text.getLanguage() != null) {
                    builder.append(" ");
                }
                builder.append(ViewUtils.trimTrailingWhitespace(textBody));
                rowTextView.setText(builder, TextView.BufferType.SPANNABLE);
            } else if ("P".equalsIgnoreCase(text.getTagName()) && (
                    "paragraphNummerEinsCitation".equalsIgnoreCase(text.getClassName())
                            || "paragraphNumeroUnoCitation".equalsIgnoreCase(text.getClassName())
            )) {
                SpannableString spannableString = new SpannableString(textBody);
                // Standard(0, 24dp) gives a hanging indent: the first line starts at the margin
                // and the following lines are indented 24dp. Unlike the other branches, this body
                // is not trimmed.
                spannableString.setSpan(new LeadingMarginSpan.Standard(0, ViewUtils.dpToPx(24)), 0, textBody.length(), 0);
                rowTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                loNumberView.setVisibility(View.GONE);
                rowTextView.setText(ViewUtils.trimTrailingWhitespace(textBody));
            }
            // Runs after the text is set, for every branch.
            updateElementPadding(element);

            applyListMarker(null, rowTextView, text,
                    "TextViewHolder");

            // Tag the text view with the element's resource id.
            rowTextView.setTag(R.string.resource_id, text.getResourceId());
            rowTextView.setResourceId(text.getResourceId());

            //process math and images to apply highlights
            String textWithPlaceHolder = rowTextView.getText().toString();
            // The parameter lists go in with the empty by-position maps. After these calls, those
            // maps are what gets stored on text.
            ViewUtils.processMath(context, this, textWithPlaceHolder, mathParamsByPosition,
                    rowTextView, mathParams, themeMode, studyToolListener, true, bookPathProvider);
            ViewUtils.processInlineImages(context, this, textWithPlaceHolder, inlineImageParamsByPosition,
                    rowTextView, inlineImageParams, themeMode, studyToolListener, true, bookPathProvider);

            //process answer line spans
            ViewUtils.addAnswerLineSpans(context, this, textWithPlaceHolder, inlineImagePositions, themeMode, rowTextView);
            // Works from the placeholder markup, not from the shown text.
            ViewUtils.addHyperLinks(context, replacedText, rowTextView, themeMode, studyToolListener);

            text.setMathParams(mathParams);
            text.setImageList(inlineImageParams);
            text.mathParamsMap = mathParamsByPosition;
            text.inlineImages = inlineImageParamsByPosition;
            // The resync runs only when the element has MathML text and there is math, an inline
            // image or the "◳" character in the shown text. Otherwise the three offset setters
            // below are not called, and the view keeps any values set earlier.
            if ((text.getMathParams().size() > 0 || rowTextView.getText().toString().contains("◳") || text.getImageList().size() > 0)
                    && text.getMathml() != null
                    && text.getMathml().getMathmlText() != null) {

                //  Resyncing Math terms and offsets in getMathParams() after applying the spans with sentence offset.
                SyleVikSpotlight.applyMathData(text.getMathml(), textWithPlaceHolder, text.getMathParams());
                SyleVikSpotlight.mapSentences(textWithPlaceHolder, text.getMathml().getMathmlText(), text);

                // Feeds the view the ranges and index map that mapSentences stored on text.
                rowTextView.setOffset(text.getStartRange());
                rowTextView.setSyleVikWordOffset(text.getIndexMap());
                rowTextView.setSentenceMathmlOffset(text.getEndRange());
            }
            // The page number and both icon containers are reset on each bind. bindAnnotation and
            // the show-highlight methods fill them again afterwards.
            pageNumberView.setVisibility(View.GONE);
            frameFlashcardIconContainer.removeAllViews();
            relSocialPostIconContainer.removeAllViews();
        }

        // Listeners below are attached only when a presenter exists.
        if (presenter == null) {
            return;
        }

        final int textColor = ViewUtils.defaultSelectionColor(getDesignVariant());
        rowTextView.setDefaultSelectionColor((textColor));
        rowTextView.setThemeMode(getThemeMode());
        // Each handler falls back to this holder when bindListeners supplied none.
        rowTextView.setOnLongClickListener(longClickListener == null ? this : longClickListener);
        rowTextView.setOnTouchListener(touchListener == null ? this : touchListener);
        rowTextView.setOnClickListener(clickListener == null ? this : clickListener);
        rowTextView.setOnCursorStateChangedListener(cursorStateListener == null ? this : cursorStateListener);

        // A selected element gets a top margin and any other gets none. The cast requires the
        // parent's layout params to be MarginLayoutParams.
        if (element.isSelected()) {
            ((ViewGroup.MarginLayoutParams) elementParent.getLayoutParams()).topMargin =
                    context.getResources().getDimensionPixelSize(R.dimen.cite_parent_element_top_margin);
        } else {
            ((ViewGroup.MarginLayoutParams) elementParent.getLayoutParams()).topMargin = 0;
        }

        backgroundLayout.setOnClickListener(v -> onBackgroundClick(v));
        // Height adjustment is posted and the element type applied last, after all views for this
        // bind are set.
        postHeightAdjustment();
        applyElementType(getTextView());
    }

    @Override
    public void applyLineSpacing() {
        // Skipped until a text bind has stored lineSpacing, because of the -1 starting value.
        if (topPadding > -1) {
            ViewUtils.scaleViewText(rootView, topPadding, trailingFlag);
        }
    }

    @Override
    protected int getLayoutType() {
        return rowTextView.getDefaultSelectionColor();
    }

    @Override
    public void applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(rootView,
                allCapsDisabled);
    }

    @Override
    protected Element getElement() {
        return text;
    }

    @Override
    public void clearState() {
        // Scales the row again with the multiplier stored by the last text bind.
        ViewUtils.scaleLineSpacing(context, rootView, textScale);
    }

    @Override
    public void onSelectionHandleMoved(SelectableTextView view, int rawX, int rawY, int x, int y) {
        // Handles can cross, so the range is normalized. Example: start 12 and end 5 give 5..12.
        // Selectable rows report -1 as the position. When the cursor is at the end and the
        // presenter accepts the edit, the cursor flag is cleared.
        int start = rowTextView.getCursorSelection().getStart();
        int end = rowTextView.getCursorSelection().getEnd();
        int selectionStart = Math.min(start, end);
        int selectionEnd = Math.max(start, end);
        int position = getAdapterPosition();
        position = selectionCallback != null ? -1 : position;
        if (rowTextView.isCursorAtEnd() && presenter.canEditAt(position, selectionEnd,
                rowTextView.getText().toString().substring(selectionStart, selectionEnd))) {
            rowTextView.setCursorFlag(false);
        }
    }

    @Override
    public void onSelectionHandleStateChanged(SelectableTextView view, int rawX, int rawY,
                                              boolean isTouched) {
        // Reports every handle touch and release with the normalized range, the selected text and
        // the highlight id found at that range.
        int start = view.getCursorSelection().getStart();
        int end = view.getCursorSelection().getEnd();
        int selectionStart = Math.min(start, end);
        int selectionEnd = Math.max(start, end);

        String selectedWord = rowTextView.getText().toString().substring(selectionStart, selectionEnd);
        String textId = getHighlightIdAt(view, selectionStart, selectionEnd);

        presenter.onTextSelected(textId, selectionStart, selectionEnd, rawX, rawY, false, selectedWord,
                isTouched);
    }

    @Override
    protected HighlightInfo selectElement(int highlightBackgroundColor) {

        // Text that is only whitespace is reported with offset 0 and an empty string. It returns
        // null, so the caller gets no highlight. Otherwise the whole element is highlighted and
        // passed to the presenter.
        if (rowTextView.getText().toString().trim().length() == 0) {
            presenter.canEditAt(getAdapterPosition(), 0,
                    "");
            return null;
        }
        rowTextView.setDefaultSelectionColor(highlightBackgroundColor);
        rowTextView.setThemeMode(getThemeMode());
        HighlightInfo highlightData = createHighlightInfo(0, 0, rowTextView);
        ViewUtils.applyTextToCitation(text, rowTextView);
        presenter.highlightElement(text, highlightData);
        return highlightData;
    }

    @Override
    protected View drawHighlight(String highlightId, int highlightColor, int start, int end) {

        // Spans already in the range are cleared before the cursor restarts with the new color.
        rowTextView.removeSelectionRange(start, end);
        rowTextView.setDefaultSelectionColor(highlightColor);
        rowTextView.setThemeMode(getThemeMode());
        rowTextView.startCursor(start, end);
        return rowTextView;
    }

    @Override
    public void onClick(View v) {

        // Does nothing unless GlobalState is enabled.
        if (!GlobalState.isEnabled())
            return;

        rowTextView.setHighlightColor(Color.TRANSPARENT);
        // The offset comes from the coordinates stored by the last onTouch.
        int offset = rowTextView.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selectionInfo = rowTextView.getSelectionAt(offset);
        boolean showLabeler = selectionInfo.offsetInSelection(offset);
        // Taps on persistent highlights return early.
        if (rowTextView.isWordHighlighted(rowTextView.getText(),
                offset)) {
            // Did not launch labeler for persistent highlights
            return;
        }

        // A tap inside the current selection asks for a definition. A tap outside it turns
        // selection mode off.
        if (showLabeler) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            int selectionStart = Math.min(start, end);
            int selectionEnd = Math.max(start, end);

            // This local shadows the text field; here it is the shown character sequence.
            CharSequence text = rowTextView.getText();
            String word = text.toString();
            // Guards substring against a selection that reaches past the end of the shown text.
            if (selectionEnd <= word.length()) {

                int selectionColor =
                        rowTextView.getSelectionColor(selectionStart, selectionEnd);
                int selectedwordColorId = ViewUtils.defaultSelectionColor(getDesignVariant());
                String textId = getHighlightIdAt(rowTextView, selectionStart, selectionEnd);
                // The flag is true when the selection is drawn in a color other than the default
                // selection color of this design.
                if (selectionColor != selectedwordColorId) {
                    presenter.showDefinition(textId, rawTouchX,
                            rawTouchY, true, word.substring(selectionStart, selectionEnd));
                } else {
                    presenter.showDefinition(textId, rawTouchX,
                            rawTouchY, false, word.substring(selectionStart, selectionEnd));
                }
            }

            // Runs whenever the drawer is enabled, even if the guard above skipped the definition.
            if (VerticalBarDrawer.isEnabled()) {
                String selectedId = getHighlightIdAt(rowTextView, selectionStart, selectionEnd);
                presenter.onLabelChosen(getAdapterPosition(), selectedId);
            }

        } else {
            presenter.setSelectionActive(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // During a pinch it returns false, leaving the event unconsumed.
        if (PinchZoomDetector.Companion.isPinching()) return false;

        if (selectionCallback != null) selectionCallback.onElementClicked(this);

        int offset = rowTextView.getOffsetForCoordinate(touchX, touchY);
        // Selection mode is turned on before the persistent-highlight check, so it stays on even
        // when that check returns false.
        presenter.setSelectionActive(true);
        SelectionInfo selectionInfo = rowTextView.getSelectionAt(offset);
        boolean showMenu = selectionInfo.offsetInSelection(offset);
        if (rowTextView.isWordHighlighted(rowTextView.getText(),
                offset)) {
            // Did not launch selection menu for persistent highlights
            return false;
        }
        // A long press inside an existing selection copies its highlight, unless that highlight is
        // an instructor note. Otherwise, with selection enabled, a new selection starts at the
        // touch point and the menu opens.
        if (showMenu && isEnabled()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();
            int selectionStart = Math.min(start, end);
            int selectionEnd = Math.max(start, end);
            HighlightDetail detail = getHighlightDetailAt(rowTextView, selectionStart, selectionEnd);
            if (detail != null && !detail.isInstructorNote()) presenter.copyElement(text,
                    detail.getHighlightId());
        } else if (text != null && selectionEnabled) {
            rowTextView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(getDesignVariant()));
            rowTextView.setThemeMode(getThemeMode());
            // Sets the cursor selection at the touch point; the next lines read that selection
            // back.
            createHighlightInfo(touchX,
                    touchY,
                    rowTextView);
            int start = rowTextView.getCursorSelection().getStart();
            int end = rowTextView.getCursorSelection().getEnd();
            int selectionStart = Math.min(start, end);
            int selectionEnd = Math.max(start, end);
            // Stores the getTypefaceStyle result on text through setCount before the menu opens.
            text.setCount(ViewUtils.getTypefaceStyle(rowTextView));
            presenter.showSelectionMenu(text, selectionStart, selectionEnd, rawTouchX,
                    rawTouchY, rowTextView.getText().toString().substring(selectionStart, selectionEnd), true, rowTextView
                            .getText());
        }
        // Returning true consumes the long press, so the view does not perform a click after it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The handler returns false so the touch is not consumed. The view's own click and
        // long-click handling then runs with the coordinates stored here.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        return false;
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        // Adds the flashcard icon for the highlight; a null highlight adds nothing.
        if (null != highlight) {
            addFlashcardIcon(context, (ViewGroup) elementParent,
                    (ViewGroup) rootView, frameFlashcardIconContainer,
                    highlight, presenter);
        }
    }

    @Override
    protected void hideHighlights() {
        rowTextView.setCursorFlag(true);
    }

    @Override
    protected void removeHighlight(@NonNull CITHighlight highlight) {
        // With the drawer enabled, a highlight that has a note also gets a note indicator beside
        // the text.
        if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
            showTextNoteIndicator(highlight, new ViewHierarchyInfo(superContainer, (ViewGroup) elementParent, rowTextView), getElement().getResourceId());
        }

        int color = ViewUtils.getHighlightColor(highlight, getDesignVariant(), themeMode);
        rowTextView.setDefaultSelectionColor(color);
        rowTextView.setThemeMode(getThemeMode());
        rowTextView.setCursorFlag(false);
        // Requires at least one selected resource id; an empty list makes get(0) throw.
        String firstId = highlight.getSelectedResourceIds().get(0);
        String lastId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size() - 1);
        // addSelectionSpan takes a length, not an end. Example with text length 120, start 30 and
        // end 80: within this element gives span 30 of length 50; ending here gives 0 of length
        // 80; crossing the whole element gives 0 of length 120; starting here gives 30 of length
        // 90. Only the first two cases pass the note flag.
        if (text.getResourceId().equalsIgnoreCase(firstId) && text.getResourceId().equalsIgnoreCase(lastId)) {
            // Highlight starts and ends in this element
            rowTextView.removeSelectionRange(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            rowTextView.addSelectionSpan(highlight.getStartOffsetValue(),
                    highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);

        } else if (!text.getResourceId().equalsIgnoreCase(firstId) && text.getResourceId().equalsIgnoreCase(lastId)) {
            // Highlight ends in this element but starts in some preceding element
            rowTextView.removeSelectionRange(0, highlight.getEndOffsetValue());
            rowTextView.addSelectionSpan(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(),
                    false);

        } else if (!text.getResourceId().equalsIgnoreCase(firstId) && !text.getResourceId().equalsIgnoreCase(lastId)) {
            // Highlight starts before this element and ends after this element; highlight the
            // entire element
            rowTextView.removeSelectionRange(0, rowTextView.getText().length());
            rowTextView.addSelectionSpan(0, rowTextView.getText().length(), false, false);

        } else {
            // Highlight starts in this element but continues to some subsequent element
            rowTextView.removeSelectionRange(highlight.getStartOffsetValue(),
                    rowTextView.getText().length());
            rowTextView.addSelectionSpan(highlight.getStartOffsetValue(),
                    rowTextView.getText().length() - highlight.getStartOffsetValue(),
                    false, false);
        }
        // Stores the highlight details as a tag on the text view.
        rowTextView.setTag(R.string.highlight_tag,
                getHighlightDetails(rowTextView,
                        highlight, getDesignVariant()));
    }

    @Override
    protected void setFilter(String searchTerm) {

        // Marks occurrences of searchTerm in the shown text.
        highlightSearchTerm(rowTextView,
                searchTerm);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        if (null != highlight) {

            // Adds the social post icons for the highlight, then posts a height check so the
            // parent grows to the icon column once it has been measured.
            addSocialPostIcons(context, (ViewGroup) elementParent,
                    (ViewGroup) rootView,
                    relSocialPostIconContainer,
                    highlight, presenter);
            postHeightAdjustment();
        }
    }

    @Override
    protected boolean isSelectable() {
        // A row counts as selectable while its text view has an active cursor.
        return rowTextView.isCursorActive();
    }

}

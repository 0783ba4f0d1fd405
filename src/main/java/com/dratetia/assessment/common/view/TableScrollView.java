/*
 * Renders a TableData model as a grid of cell views inside this vertical ScrollView, which also
 * holds a horizontal scroller around the GridLayout. setTableData stores the model and a map of
 * InteractionData keyed by map id, then populateGrid walks every visible cell. For each inner row,
 * analyzeRow builds styled text and creates map entries for interactive cells not yet in the map.
 * The row then becomes a text view, a nested table, a graph, or a mix of these. Answered
 * interactions get feedback styling and popup listeners. In read-only mode, wrong interactive
 * cells register clicks that move a selection border and notify the TableChangeListener; the
 * answered flags set while building decide each cell's background.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import assessment.ui2.QuestionTextRenderer;
import assessment.ui2.SpanTextBuilder;
import assessment.ui2.ThemeState;

import app.assessment.display.QuestionContentHelper;
import app.di2.AssessmentSdk;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellAlignment;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.InnerRow;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p> Creates a new actual table based on the input list of the {@link TableCell}
 * </p>
 */
public class TableScrollView extends ScrollView implements View.OnClickListener, TableView {

    // Global Tag
    public static final String TAG = "o";
    private static final AtomicInteger idGenerator = new AtomicInteger(1);
    /**
     * Context passed to the constructor; most child views and colors use it, while themedContext
     * is used for inflation and theme attribute lookups.
     */
    private final Context context;
    /**
     * Resolved once in initView from a theme attribute; non-interactive cells use it as their flat
     * background.
     */
    private int defaultBackgroundColor;
    /**
     * Background applied to completed rows of a multipart table (see populateGrid).
     */
    private int tableBackgroundColor;
    private GridLayout gridLayout;
    private HorizontalScrollView horizontalScroll;
    /**
     * Placeholder text appended for cell types the renderer does not handle.
     */
    private String unsupportedText;
    /**
     * Placeholder text shown for a text or eqlabel choice whose data is empty.
     */
    private String noDataText;
    private TableData tableData;
    /**
     * Starts true and is only ever set to false: by any interactive cell met in analyzeRow, or by
     * unsupported content in appendCellContent. It is not reset when the grid is rebuilt.
     */
    private boolean editMode = true;
    /**
     * Read while building views: it picks the feedback variant in createAnswerTextView and the
     * feedback background in applyCellBackground. Changes show only after the next populateGrid.
     */
    private boolean editable = true;
    /**
     * When set, answered rows show the feedback marker only if they are wrong; see
     * createAnswerTextView.
     */
    private boolean highlighted;
    /**
     * Decides during populateGrid whether wrong interactive cells become clickable, and is checked
     * again in onClick.
     */
    private boolean readOnly;
    private Context themedContext;
    /**
     * Starts at 0 and increases once per registerClickable call.
     */
    private int cellIdCounter;
    /**
     * Holds the correctness of the most recently built answered interaction, so a cell's
     * background reflects the last answered row processed up to that point.
     */
    boolean lastAnswerCorrect = false;
    /**
     * Reset at the start of populateGrid and set by createAnswerTextView whenever an answered
     * interaction is rendered.
     */
    boolean answered = false;

    /**
     * Starts at row and column -1, so setCellRenderer does nothing until onClick stores a real
     * position.
     */
    private CellPosition selectedCell;

    /**
     * Keyed by CellData map id. setTableData stores the caller's map reference directly, and
     * analysis adds new entries into that same map.
     */
    private HashMap<String, InteractionData> interactionDataMap;
    /**
     * Keyed by the view tag (the map id). Entries are only ever added; the first ClickEventData
     * registered for a map id is kept.
     */
    private HashMap<String, ClickEventData> clickEventDataMap;
    private TableView.TableChangeListener contentChangeListener;


    public TableScrollView(@NonNull Context context) {
        this(context, null);
    }

    public TableScrollView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs after super so the inflated layout can be attached to this already-constructed
     * ScrollView.
     */
    public TableScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Initialize the view
     */
    private void initView() {

        // Wraps the context in the assessment style for the primary theme, so the theme attributes
        // read below resolve against that style.
        Context contextThemeWrapper = new ContextThemeWrapper(context, QuestionContentHelper
                .getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        themedContext = contextThemeWrapper;
        // Inflating with this as root attaches the layout to the ScrollView; the grid and
        // horizontal scroller are then looked up from it.
        View inflate = inflate(contextThemeWrapper, R.layout.table_with_grid_layout, this);
        gridLayout = inflate.findViewById(R.id.grid_layout);
        horizontalScroll = inflate.findViewById(R.id.horizontalTableScroll);
        unsupportedText = getResources().getString(R.string.not_supported);
        noDataText = getResources().getString(R.string.no_data_available);
        // An empty CellPosition carries -1 for both indices, meaning no selection.
        selectedCell = new CellPosition();
        clickEventDataMap = new HashMap<>();
        defaultBackgroundColor = QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor);
        tableBackgroundColor = QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentTableBgcolor);
    }

    /**
     * Apply the inter action based on the edit-able and not Editable
     *
     * @param tableCell     is a {@link TableCell}
     * @param layoutContent is selecting the background color
     */
    private void applyCellBackground(@NonNull TableCell tableCell, @NonNull LinearLayout layoutContent) {
        // Interactive cells get a drawable background. The feedback variant is used only when an
        // answer was rendered in this pass, the view is editable, and the last answered
        // interaction was wrong.
        boolean hasInteraction = hasInteractiveCell(tableCell);
        if (hasInteraction) {
            boolean showFeedbackColor = answered && editable && !lastAnswerCorrect;
            layoutContent.setBackground(ContextCompat.getDrawable(this.themedContext, showFeedbackColor ? R.drawable.table_cell_feedback_more : R.drawable.interactive_cell_background));
            // The cast relies on populateGrid having given layoutContent FrameLayout params before
            // this is called.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    layoutContent.getLayoutParams();
            // Pixel margins of 8 above and 2 below keep the interactive background clear of
            // neighbouring borders.
            layoutParams.setMargins(0, 8, 0, 2);
            layoutContent.setLayoutParams(layoutParams);
        } else {
            // Non-interactive cells get the theme's default card color, replacing any drawable.
            layoutContent.setBackgroundColor(defaultBackgroundColor);
        }
    }

    /**
     * Find the cell for the given row and column position
     *
     * @param row    is the row index
     * @param column is the column index
     * @return comparing row and column position
     */
    private View findCellView(int row, int column) {
        // Scans the grid children in order. Each child is expected to be a FrameLayout whose first
        // child is the layout that populateGrid tagged "row~column". A tag "2~3" matches row 2,
        // column 3. The FrameLayout is returned, not the tagged child. Parse or cast exceptions
        // are logged and yield null.
        try {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                FrameLayout childAt = (FrameLayout) gridLayout.getChildAt(i);
                Object tag = childAt.getChildAt(0).getTag();

                if (tag instanceof String) {
                    String holderValue = (String) tag;
                    if (holderValue.contains("~")) {
                        String[] cityTokens = holderValue.split("~");
                        if (cityTokens.length > 0) {
                            int rowValue = Integer.parseInt(cityTokens[0].trim());
                            int columnValue = Integer.parseInt(cityTokens[1].trim());
                            if (rowValue == row && columnValue == column) {
                                return gridLayout.getChildAt(i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AddLogger.logDebug(TAG, e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * <p>
     * append the Spannable String which is holding by table cell data
     * </p>
     *
     * @param stringBuilder to append the text
     * @param content       to find the type and colors
     * @param readOnly      if true click not allowed on the table items
     * @param hasMoreCells  in case of true there is more then one cell
     * @return the key
     */
    private String appendChoiceText(SpannableStringBuilder stringBuilder, CellData
            content, boolean readOnly, boolean hasMoreCells, boolean needFeedback, boolean correct) {
        // The choice's map id is returned to analyzeRow, which stores it on the ClickEventData.
        String key = content.getMapId();
        // Existing entries decide what is shown. A missing entry is created here, so later lookups
        // in populateGrid find it.
        InteractionData interactionData = interactionDataMap.get(key);
        String lastSeen;
        boolean isPlainText = false;
        TextData textData = null;
        if (interactionData != null) {
            if (interactionData.getType() == null) {
                interactionData.setType("inlinechoiceinteraction");
            }

            // Priority order: the correct choice (read-only, answered, and a known correct index);
            // then the stored choice; then the choice at the selected index; then "-" when
            // answered with nothing selected. -1 marks an unknown position.
            if (readOnly && interactionData.isAnswered() && -1 != interactionData.getCorrectChoicePosition()) {
                textData = content.getTextDataList().get(interactionData.getCorrectChoicePosition());
            } else if (interactionData.getChoice() != null) {
                textData = interactionData.getChoice();
            } else if (-1 != interactionData.getSelectedChoicePosition()) {
                textData = content.getTextDataList().get(interactionData.getSelectedChoicePosition());
            } else if (interactionData.isAnswered() && -1 == interactionData.getSelectedChoicePosition()) {
                // isPlainText makes the text branch below show "-" instead of the choice data.
                isPlainText = true;
                textData = new TextData();
                textData.setType("text");
            }
        } else {
            // No entry yet: an inline choice takes its choices from the cell itself. textData
            // stays null, so only the select-one prompt can be appended below.
            if ("inlinechoiceinteraction".equalsIgnoreCase(content.getType())) {
                InteractionData newData = new InteractionData();
                newData.setType("inlinechoiceinteraction");
                newData.setChoices(content.getTextDataList());
                newData.setChoice(null);
                interactionDataMap.put(key, newData);
            } else if ("inputlist".equalsIgnoreCase(content.getType())) {
                InteractionData newData = new InteractionData();
                newData.setType("inputlist");
                // Input lists take their choices from the table's input-list mapper via the list
                // identifier; requireNonNull throws a NullPointerException if no list is mapped.
                CellData inputField = tableData.getInputListMapper().get(content.getListIdentifierId());
                Objects.requireNonNull(inputField);
                newData.setChoices(inputField.getTextDataList());
                newData.setChoice(null);
                interactionDataMap.put(key, newData);
            }
        }
        boolean canAddText = false;
        if (textData != null) {
            String datatype = textData.getType();
            // Text choices are rendered as HTML; empty data falls back to noDataText, and the
            // plain-text case shows "-".
            if ("text".equalsIgnoreCase(datatype)) {
                if (!TextUtils.isEmpty(textData.getData())) {
                    lastSeen = textData.getData();
                } else {
                    lastSeen = noDataText;
                }
                String text = "-";
                lastSeen = isPlainText ? text : lastSeen;
                canAddText = true;
            } else if ("eqlabel".equalsIgnoreCase(datatype)) {
                final String equation = textData.getData();
                if (!TextUtils.isEmpty(equation)) {
                    // Purely alphanumeric equations such as "x2" are appended as plain strings.
                    // Anything else is rendered by createSpannable at the cell width. With
                    // feedback, the color is primary when correct and the incorrect color
                    // otherwise; without feedback it is the editable-field color.
                    if (!equation.matches("[A-Za-z0-9]+")) {
                        SpannableStringBuilder spandedText;
                        if (needFeedback) {
                            spandedText = TableCardView.createSpannable
                                    (context, equation, content.getWidth(), (correct ?
                                            QuestionContentHelper.getPrimaryTextColorRes() : R.color.mcqFeedbackTitleIncorrect));
                        } else {
                            spandedText = TableCardView.createSpannable
                                    (context, equation, content.getWidth(), R.color.editable_field);
                        }
                        stringBuilder.append(" ");
                        stringBuilder.append(spandedText);
                        // Clearing lastSeen skips the plain append and color span below, since the
                        // equation is already appended.
                        lastSeen = null;
                    } else {
                        lastSeen = equation;
                    }
                } else {
                    lastSeen = noDataText;
                }
                // canAddText false means the eqlabel string is appended as-is, not parsed as HTML.
                canAddText = false;
            } else {
                lastSeen = unsupportedText;
                canAddText = false;
            }

            // The span covers exactly the text just appended. For example, with a builder "Ab" and
            // "xyz" appended, the span runs from 2 to 5. For HTML the length of the parsed Spanned
            // is used, because stripping tags can make it shorter than the source string.
            if (lastSeen != null) {
                Spanned spanned = null;
                if (canAddText) {
                    spanned = AppHelper.fromHtml(lastSeen);
                    stringBuilder.append(spanned);
                } else {
                    stringBuilder.append(lastSeen);
                }
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                (context, QuestionContentHelper.getPrimaryTextColorRes()))
                        , stringBuilder.length() - (canAddText ? spanned.length() : lastSeen.length())
                        , stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (hasMoreCells) {
            stringBuilder.append(" ");
            lastSeen = getResources().getString(R.string.select_one);
            stringBuilder.append(lastSeen);
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (context, R.color.editable_field))
                    , stringBuilder.length() - lastSeen.length()
                    , stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return key;
    }

    /**
     * <p>
     * Called for text entry or input for questions
     * </p>
     */
    private String appendTextEntryText(SpannableStringBuilder stringBuilder, CellData cellData, boolean
            readOnly, boolean hasMoreCells, boolean needFeedback, boolean correct) {
        // An existing entry yields either its correct label or the user's label. A missing entry
        // is created with the cell's type, and for multi-cell rows a padded type-your-answer hint
        // is added.
        InteractionData interactionData = interactionDataMap.get(cellData.getMapId());
        SpannableStringBuilder spandedText = null, spandedUserText;
        if (interactionData != null) {
            if (interactionData.getType() == null) {
                interactionData.setType("textentryinteraction");
            }

            // The correct label is only built in read-only mode, once answered, and when a correct
            // label exists.
            if (readOnly && interactionData.isAnswered() && !TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                spandedText = TableCardView.createSpannable(context, interactionData.getCorrectEqLabel(),
                        cellData.getWidth(), QuestionContentHelper.getPrimaryTextColorRes());
            }

            // The user's label is colored by feedback correctness, or, without feedback, primary
            // once the table is answered and the editable color before that.
            if (needFeedback) {
                spandedUserText = TableCardView.createSpannable(context, interactionData
                        .getUserEnteredEqLabel(), cellData.getWidth(),
                        (correct ? QuestionContentHelper.getPrimaryTextColorRes() : R.color.mcqFeedbackTitleIncorrect));
            } else {
                spandedUserText = TableCardView.createSpannable(context, interactionData
                        .getUserEnteredEqLabel(), cellData.getWidth(), tableData.isAnswered() ?
                        QuestionContentHelper.getPrimaryTextColorRes() : R.color.editable_field);
            }

            // Read-only shows the correct label and otherwise the user's label; if the correct
            // label was not built, nothing is appended.
            spandedText = readOnly ? spandedText : spandedUserText;

            if (spandedText != null) {
                stringBuilder.append(spandedText);
            }
        } else {
            InteractionData newData = new InteractionData();
            newData.setType(cellData.getType());
            interactionDataMap.put(cellData.getMapId(), newData);

            if (hasMoreCells) {
                stringBuilder.append(" ");
                String hint = getResources().getString(R.string.type_your_answer);
                stringBuilder.append(hint);
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                (context, R.color.editable_field))
                        , stringBuilder.length() - hint.length()
                        , stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(" ");
            }
        }
        return cellData.getMapId();
    }

    /**
     * True when any cell is an xygraph or a table; populateGrid then routes the row to
     * createNestedLayout.
     */
    private boolean containsNestedTable(List<CellData> cellDataList) {
        if (cellDataList != null) {
            for (CellData conCell : cellDataList) {
                if (("xygraph".equalsIgnoreCase(conCell.getType())
                        || "table".equalsIgnoreCase(conCell.getType()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>
     * Shows the graph and hides the progress bar once the graph has loaded
     * </p>
     */
    private static void onGraphLoaded(GraphView webView, ProgressBar progressBarView, boolean status) {
        // Called from the graph's loaded listener; it reveals the graph and hides the spinner.
        webView.setVisibility(View.VISIBLE);
        progressBarView.setVisibility(View.GONE);
    }

    /**
     * <p>Shows the feedback popup for the tapped cell
     * </p>
     */
    private void onCellFeedbackClick(ClickEventData clickEventData, InnerRow innerRow, View view) {
        // The interaction is looked up in the table model's own data mapper. Missing correct or
        // user labels are filled from the row's choice cells before the popup is built. The popup
        // is anchored to the tapped view and shown only if createView returned a view.
        TableCellPopup popup = TableCellPopup.Companion.newInstance();
        popup.setTappedCell(view);
        InteractionData interactionData = null;
        SpannableStringBuilder feedbackMsg = null;
        if (tableData != null) {
            HashMap<String, InteractionData> dataMapper = tableData.getDataMapper();
            if (dataMapper != null && !dataMapper.isEmpty()) {
                interactionData = dataMapper.get(clickEventData.getMapId());
                if (interactionData != null && TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                    fillEqLabels(innerRow, interactionData, "correct answer");
                }

                if (interactionData != null && TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())) {
                    fillEqLabels(innerRow, interactionData, "user answer");
                }
            }
            feedbackMsg = tableData.getFeedbackDescription();
        }

        View popupView = popup.createView(context, interactionData, feedbackMsg);
        if (popupView != null) {
            popup.show();
        }
    }

    /**
     * @param content  holds text
     * @param cellData holds the cell data for adding or inflating the text
     *                 <p>
     *                 <p>
     *                 Called for appending the view | to append the text |or to append the graph or the figure
     *                 </p>
     */
    private void appendCellContent(CellData cellData, CellContent content) {
        // Dispatches on cell type and appends to the row's shared builder. Only text and figure
        // set content.type. Any type not listed here makes the whole view non-editable.
        SpannableStringBuilder stringSpannableText = content.text;
        String type = cellData.getType();
        if ("text".equalsIgnoreCase(type)) {
            content.type = "text";
            String text = cellData.getData();
            // An empty text cell becomes a single space, so the row still produces visible
            // content.
            if (TextUtils.isEmpty(text)) {
                text = " ";
            }
            stringSpannableText.append(AppHelper.fromHtml(text));
        } else if ("figure".equalsIgnoreCase(type)) {
            content.type = "figure";
            stringSpannableText.append(cellData.getFigureData());
        } else if ("popup".equalsIgnoreCase(type)) {
            stringSpannableText.append(cellData.getData());
            // The disabled-hint color is applied to exactly the popup text just appended, measured
            // from the builder's end.
            stringSpannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (context, R.color.link_prob_stat_hint_disabled_color))
                    , stringSpannableText.length() - cellData.getData().length()
                    , stringSpannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("contentLink".equalsIgnoreCase(type)) {
            SpanTextBuilder textBuilder = new SpanTextBuilder();
            QuestionTextRenderer textRenderer = QuestionTextRenderer.getShared();

            List<? extends PopupItem> popUpItems = cellData.popupItemList;
            // Icon links start on a new line when the row already holds text. Other links use the
            // cell's link text and display type. Nothing is appended if the cell has no popup
            // items.
            if (popUpItems != null && popUpItems.size() > 0) {
                for (PopupItem popupItem : popUpItems) {
                    if ("icon".equalsIgnoreCase(popupItem.linkType)) {
                        if (!stringSpannableText.toString().isEmpty()) {
                            textBuilder.appendText("<br/>");
                        }
                        CharacterStyle[] spandedText = textRenderer.createPopupButtonStyles
                                (AssessmentSdk.getInstance().getContext(), popupItem);
                        textBuilder.appendText("link:", spandedText);
                    } else {
                        String title = popupItem.getTitle();
                        CharacterStyle[] spandedText = textRenderer.createPopupLinkStyles
                                (AssessmentSdk.getInstance().getContext(), R.color.link_prob_stat_hint_color, popupItem, cellData.getDisplayType(), title);
                        textBuilder.appendText(cellData.getLinkText(), spandedText);
                    }
                }
                stringSpannableText.append(textBuilder.build());
            }
        } else {
            editMode = false; //DisableEdit if unsupported object found in one or more cells
            stringSpannableText.append(unsupportedText);
        }
    }

    /**
     * Fills the correct or the user entered label of a choice interaction from the selected choice text
     *
     * @param innerRow    belongs to the inner row data for holding the right value
     * @param interaction InteractionData to update
     * @param from        "correct answer" or "user answer", selects which label is filled
     */
    private void fillEqLabels(InnerRow innerRow, InteractionData interaction, String from) {
        // Each inline choice cell writes its chosen choice text into the label and then clears the
        // scratch builder. If a row has several such cells, the last one's text ends up as the
        // label. from must equal "correct answer" or "user answer", ignoring case; other values,
        // or negative positions, leave the labels unchanged.
        List<CellData> cellDataList = innerRow.getCellDataList();
        if (cellDataList != null) {
            CellContent content = new CellContent();
            content.text = new SpannableStringBuilder();
            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                content.bold = cellData.isBold();
                content.alignment = cellData.getAlignment();

                if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
                    if ("correct answer".equalsIgnoreCase(from) && interaction.getCorrectChoicePosition() > -1) {
                        TextData textData = cellData.getTextDataList().get(interaction.getCorrectChoicePosition());
                        if (textData.getData() != null) {
                            content.text.append(textData.getData());
                        }
                        interaction.setCorrectEqLabel(content.text.toString());
                    } else if ("user answer".equalsIgnoreCase(from) && interaction.getSelectedChoicePosition() > -1) {
                        TextData textData = cellData.getTextDataList().get(interaction.getSelectedChoicePosition());
                        if (textData.getData() != null) {
                            content.text.append(textData.getData());
                        }
                        interaction.setUserEnteredEqLabel(content.text.toString());
                    }
                    content.text.clear();
                }
            }
        }
    }

    /**
     * <p>To add the click for removing or re adding the view and call the on click
     * </p>
     *
     * @param view           to add listener
     * @param clickEventData to add the key in the view tag
     */
    private void registerClickable(@NonNull View view, @NonNull ClickEventData clickEventData) {
        // The tag is the map id, which onClick uses to find the ClickEventData. A second view
        // registered for the same map id shares the entry stored first.
        view.setTag(clickEventData.getMapId());
        view.setId(cellIdCounter++);
        view.setClickable(true);
        view.setOnClickListener(this);
        if (!clickEventDataMap.containsKey(clickEventData.getMapId())) {
            clickEventDataMap.put(String.valueOf(view.getTag()), clickEventData);
        }
        // The view ends with a generated unique id; populateGrid may then replace the frame's id
        // with the container id.
        view.setId(View.generateViewId());
    }

    /**
     * <p>Called from comparing inner rows and cell data
     *
     * </p>
     *
     * @param tableCell is a {@link TableCell}
     * @return {@link Boolean}
     */
    private boolean hasInteractiveCell(@NonNull TableCell tableCell) {
        // Returns true as soon as any inner row holds an inputfield, inputlist, inline choice or
        // text entry cell. Null or empty row lists return false, and rows without cell data are
        // skipped. An eqlabel with a map id is not counted here, although analyzeRow treats it as
        // free response.
        List<InnerRow> cellInnerList = tableCell.innerRowList;
        if (cellInnerList != null && !cellInnerList.isEmpty()) {
            boolean isInteractive = false;
            for (int i = 0; i < cellInnerList.size(); i++) {
                InnerRow contentRow = cellInnerList.get(i);
                List<CellData> cellDataList = contentRow.getCellDataList();
                if (cellDataList == null) {
                    continue;
                }
                for (CellData conCell : cellDataList) {
                    String type = conCell.getType();
                    if ("inputfield".equalsIgnoreCase(type)
                            || "inputlist".equalsIgnoreCase(type)
                            || "inlinechoiceinteraction".equalsIgnoreCase(type)
                            || "textentryinteraction".equalsIgnoreCase(type)) {
                        isInteractive = true;
                        break;
                    }
                }
                if (isInteractive) {
                    return isInteractive;
                }
            }
            return isInteractive;
        }
        return false;
    }

    /**
     * <p>
     * Called for creating text view
     * </p>
     *
     * @param innerRow        holds cell data for adding text
     * @param clickEventData  holds interaction tye and id
     * @param width           width of the view
     * @param correct         check for feedback answer correct or incorrect
     * @param feedback        set feedback or not
     * @param feedbackCheckId check for id if not feedback contains for the id
     */
    private TextView createFeedbackTextView(InnerRow innerRow, ClickEventData clickEventData, int
            width, boolean correct, boolean feedback, int[] feedbackCheckId) {
        // Re-analyses the row with the answer's correctness passed as both readOnly and correct,
        // and needFeedback set to true. A correct answer therefore shows the correct label or
        // choice, while a wrong one shows the user's entry in the incorrect color.
        CellContent content = new CellContent();
        content.text = new SpannableStringBuilder();
        analyzeRow(content, innerRow, clickEventData, correct, true, correct);
        // Interactivity comes from the type that analyzeRow just recorded on clickEventData.
        boolean hasInteraction = clickEventData.getInteractionType() != null && clickEventData
                .getInteractionType() != ClickEventData.InteractionType.NONE;
        TextView textView = createCellTextView(clickEventData.getRowIndex(), width, content,
                hasInteraction, feedbackCheckId);
        // Wrong answers shown with feedback get an end-side wrong icon and a click that opens the
        // feedback popup.
        if (feedback && !correct) {
            setFeedbackClickListener(textView, clickEventData, innerRow);
            //set status icon
            Drawable feedbackIcon = ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    feedbackIcon, null);
        }
        return textView;
    }

    /**
     * <p>Called for creating the text View
     * </p>
     *
     * @param row             row index of the cell
     * @param width           width of the text view
     * @param content         it cotains the layout alignment and type and text
     * @param hasInteraction  is used for layout to add the text view and what is the margin
     * @param feedbackCheckId to check the parent contents
     * @return {@link TextView}
     */
    private TextView createCellTextView(int row, int width, CellContent content, boolean
            hasInteraction, int[] feedbackCheckId) {
        // Builds a fixed-width text view for the row's styled text. It applies alignment, per-side
        // borders and margins, and handles empty content. The row argument is not read.
        SpannableStringBuilder stringBuilder = content.text;
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams
                .MATCH_PARENT);
        layoutParams.gravity = Gravity.START;

        textView.setTextColor(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        // Alignment names are compared with CellAlignment names, ignoring case; unknown or null
        // values fall back to start.
        if (CellAlignment.CENTER.toString().equalsIgnoreCase(content.alignment)) {
            textView.setGravity(Gravity.CENTER);
        } else if (CellAlignment.TOP.toString().equalsIgnoreCase(content.alignment)) {
            textView.setGravity(Gravity.TOP);
        } else if (CellAlignment.BOTTOM.toString().equalsIgnoreCase(content.alignment)) {
            textView.setGravity(Gravity.BOTTOM);
        } else if (CellAlignment.RIGHT.toString().equalsIgnoreCase(content.alignment)) {
            textView.setGravity(Gravity.END);
        } else if (CellAlignment.LEFT.toString().equalsIgnoreCase(content.alignment)) {
            textView.setGravity(Gravity.START);
        } else {
            textView.setGravity(Gravity.START);
        }

        textView.setWidth(width);
        // One 1-pixel line drawable in the theme's indicator color, sized to the cell width and 4
        // pixels tall, is reused for every bordered side.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.LINE);
        gradientDrawable.setStroke(1, QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentMatchingPageIndicatorFillColor));
        gradientDrawable.setSize(width, 4);

        // set margin based on the available check id in rows and columns
        if (hasInteraction) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // Non-interactive text gets an 8-pixel top margin. The bottom margin is 2 pixels when
            // the bottom border flag (index 2) is set, and 8 otherwise.
            layoutParams.setMargins(0, 8, 0, (feedbackCheckId != null &&
                    4 == feedbackCheckId.length && feedbackCheckId[2] != 0) ? 2 : 8);
        }

        if (feedbackCheckId != null && 4 == feedbackCheckId.length) {
            // Border flags map to drawable sides as follows: index 1 is left, 0 is top, 3 is right
            // and 2 is bottom. A zero flag leaves that side without a line.
            textView.setCompoundDrawablesWithIntrinsicBounds((feedbackCheckId[1] == 0 ? null : gradientDrawable), (feedbackCheckId[0] == 0 ? null : gradientDrawable),
                    (feedbackCheckId[3] == 0 ? null : gradientDrawable), (feedbackCheckId[2] == 0 ? null : gradientDrawable));
        }
        textView.setLayoutParams(layoutParams);
        // LinkMovementMethod lets clickable link spans in the text react to taps; a transparent
        // highlight color avoids a tint on the tapped span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        //set the icon color according to the color theme
        QuestionContentHelper.applyStickerColorFilter(stringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
        // Empty text and the "empty_holder" marker, which analyzeRow emits for a row whose only
        // cell is an empty holder, both start hidden.
        if (stringBuilder.length() <= 0) {
            textView.setVisibility(INVISIBLE);
        } else {
            textView.setText(stringBuilder);
        }
        if ("empty_holder".equals(stringBuilder.toString())) {
            textView.setVisibility(INVISIBLE);
        }
        // The checks below override that: if all four border flags are set the view is removed
        // from layout, otherwise it is shown empty so the cell keeps its space and borders. For
        // example, borders {1,1,1,1} give GONE, while {1,0,1,0} give a visible empty view.
        if (TextUtils.isEmpty(stringBuilder) || stringBuilder.toString().equals("empty_holder")) {
            if (feedbackCheckId != null && 4 == feedbackCheckId.length &&
                    feedbackCheckId[1] != 0 && feedbackCheckId[0] != 0 && feedbackCheckId[3] != 0 && feedbackCheckId[2] != 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText("");
                textView.setVisibility(VISIBLE);
            }
        }

        // An empty interactive view keeps a minimum height of 100 pixels but stays invisible. This
        // runs last, so it wins over the visibility set above.
        if (hasInteraction && TextUtils.isEmpty(stringBuilder)) {
            textView.setMinHeight(100);
            textView.setVisibility(INVISIBLE);
        }

        return textView;
    }


    /**
     * The column argument receives the cell width from callers and is passed on as the view width.
     * A plain view is built first and replaced by a feedback view when the interaction is
     * answered.
     */
    private TextView createAnswerTextView(LinearLayout layoutContent, InnerRow contentRow, ClickEventData clickEventData, InteractionData interactionData, int row, int column, CellContent content, boolean hasInteraction, int[] feedbackCheckId) {
        TextView textview = createCellTextView(row, column, content, hasInteraction, feedbackCheckId);
        if (interactionData != null && interactionData.isAnswered()) {
            boolean isCorrect = interactionData.isCorrect();
            lastAnswerCorrect = isCorrect;
            // Highlighted views show the feedback marker only for wrong answers. Editable views
            // always show feedback for the real result. Otherwise the row is rendered as correct,
            // and isCorrect is forced true so no popup listener is attached. lastAnswerCorrect
            // still records the real result.
            if (highlighted) {
                textview = createFeedbackTextView(contentRow, clickEventData, column, isCorrect,
                        !isCorrect, feedbackCheckId);
            } else if (editable) {
                textview = createFeedbackTextView(contentRow, clickEventData, column, isCorrect,
                        true, feedbackCheckId);
            } else {
                textview = createFeedbackTextView(contentRow, clickEventData, column, true, true,
                        feedbackCheckId);
                isCorrect = true;
            }
            answered = true;
            // A wrong answer also makes the whole cell layout open the feedback popup.
            if (!isCorrect) {
                setFeedbackClickListener(layoutContent, clickEventData, contentRow);
            }
        }
        return textview;
    }

    /**
     * <p>
     * inflate the view in the media or in html data
     * </p>
     *
     * @param layoutContent   to manage the child and adding more even and feedbacks
     * @param contentRow      holds data or contents to inflate in the table cell
     * @param clickEventData  to check on click for an object
     * @param interactionData to check the correct answer
     * @param row             index of the row
     * @param column          width of the cell
     * @return {@link View}
     */
    private View createNestedLayout(LinearLayout layoutContent, InnerRow contentRow, ClickEventData clickEventData,
                                    InteractionData interactionData, int row, int column, boolean hasInteraction, int[] feedbackCheckId) {
        // Splits a row around nested content. Ordinary cells collect into a pending CellContent;
        // each table or xygraph cell first flushes the pending text into an answer view, then adds
        // its own view. For example, [text, table, text] yields a text view, the nested table, and
        // a second text view.
        LinearLayout nestedParent = new LinearLayout(context);
        nestedParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nestedParent.setOrientation(LinearLayout.VERTICAL);

        CellContent content = new CellContent();
        if (contentRow.getCellDataList() != null) {
            for (CellData cellData : contentRow.getCellDataList()) {
                String type = cellData.getType();
                if ("table".equalsIgnoreCase(type) || "xygraph".equalsIgnoreCase(type)) {
                    View nestedChild = null;
                    int width = 0;
                    // A non-null text builder means text is pending; after the flush a fresh
                    // CellContent with no builder marks nothing pending.
                    if (content.text != null) {
                        TextView textView = createAnswerTextView(layoutContent, contentRow, clickEventData, interactionData, row, column, content, hasInteraction, feedbackCheckId);
                        nestedParent.addView(textView);
                        content = new CellContent();
                    }
                    if ("table".equalsIgnoreCase(type)) {
                        TableData tableData = cellData.getTableData();
                        if (tableData != null) {
                            nestedChild = createNestedTableView(cellData.getTableData());
                            // A nested table takes its model's table width, and a graph takes the
                            // graph size dimension; an xygraph with empty data adds no view.
                            width = tableData.getTableWidth();
                        }
                    } else if ("xygraph".equalsIgnoreCase(type) && !TextUtils.isEmpty(cellData.getData())) {
                        nestedChild = createGraphView(cellData.getData());
                        width = context.getResources().getDimensionPixelSize(R.dimen.table_graph_size);
                    }

                    if (nestedChild != null) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nestedChild.setLayoutParams(params);
                        nestedParent.addView(nestedChild);
                    }
                } else {
                    if (content.text == null) {
                        content.text = new SpannableStringBuilder();
                    }
                    content.bold = cellData.isBold();
                    content.alignment = cellData.getAlignment();
                    appendCellContent(cellData, content);
                }
            }
            // Flushes any text left after the last nested element.
            if (content.text != null) {
                TextView textView = createAnswerTextView(layoutContent, contentRow, clickEventData, interactionData, row, column, content, hasInteraction, feedbackCheckId);
                nestedParent.addView(textView);
            }
        }
        return nestedParent;
    }

    /*create graph view if data type is graph */
    private View createGraphView(String data) {
        // Inflates the graph layout without a parent and loads an xygraph MediaItem from the raw
        // data. The spinner stays visible until the loaded listener fires. Both views are marked
        // non-clickable.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.table_graph_view, null);
        GraphView webView = view.findViewById(R.id.graph_web_view);
        ProgressBar progressBar = view.findViewById(R.id.graph_load_progressbar);
        MediaItem mediaItem = new MediaItem();
        mediaItem.setSource(data);
        mediaItem.setType("xygraph");
        webView.loadGraph(mediaItem, true);
        progressBar.setVisibility(VISIBLE);
        webView.setOnGraphLoadedListener(progressStatus ->
                TableScrollView.onGraphLoaded(webView, progressBar, progressStatus));
        webView.setClickable(false);
        view.setClickable(false);
        return view;
    }

    /*create nested table view */
    private View createNestedTableView(TableData tableData) {
        // The nested table is a separate TableScrollView given a fresh empty interaction map, so
        // its entries stay out of this view's map. It applies the assessment theme again in its
        // own initView.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.add_nested_table_view_layout, null);
        if (tableData != null) {
            RelativeLayout tableView = view.findViewById(R.id.add_nested_table_view);
            TableScrollView tableScrollView = new TableScrollView(context);
            tableScrollView.setTableData(tableData, new HashMap<>());
            tableScrollView.setClickable(false);
            tableView.addView(tableScrollView);
        }
        return view;
    }

    /* set on click listener for feed back */
    private void setFeedbackClickListener(View view, ClickEventData clickEventData, InnerRow contentRow) {
        // Replaces any listener already on the view, including the one set by registerClickable.
        view.setOnClickListener(v -> onCellFeedbackClick(clickEventData, contentRow, v));
    }

    /**
     * <p> Builds the grid cells from the table data
     *
     * </p>
     */
    private void populateGrid() {
        // Rebuilds every cell view. answered and lastAnswerCorrect are reset here and set again as
        // answered rows are rendered.
        gridLayout.removeAllViewsInLayout();
        answered = false;
        lastAnswerCorrect = false;
        TableData tableData = this.tableData;
        TableCell[][] tableCells = tableData.getTableCells();
        if (tableCells != null) {
            int row = tableData.getRowCount();
            // Multipart non-quiz tables with a pending new question leave out that question's
            // rows. For example, 10 rows with a 3-row new question render rows 0 to 6.
            if (tableData.isMultipartTable() && !tableData.isQuizMode && tableData.isNewQuestionAvailable()) {
                row -= tableData.getNewQuestion().getRowCount();
            }
            int[] widthMapper = tableData.getWidthMapper();
            int column = tableData.getColumnCount();
            int completedIndex = -1;
            // Rows with index from 1 up to one less than the completed count get the table
            // background. For example, a count of 4 colors rows 1, 2 and 3; row 0 is never
            // colored.
            if (tableData.isMultipartTable() && tableData.getCompletedRowCount() > 0) {
                completedIndex = tableData.getCompletedRowCount();
            }
            boolean hasInteraction = false;
            GridLayout.Spec rowSpec = null;
            GridLayout.Spec columnSpec = null;
            gridLayout.setRowCount(row);
            gridLayout.setColumnCount(column);

            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    TableCell cell = tableCells[i][j];
                    int width;
                    // Null cells and skipped cells (covered by another cell's span) add no view,
                    // so the grid position is filled by the spanning cell.
                    if (cell == null) {
                        continue;
                    }

                    // Spanned cells use their precomputed span width; other cells use the width of
                    // their column.
                    width = cell.isSpannedCell() ? cell.getSpanColumnWidth() : widthMapper[j];

                    if (cell.isSkipped()) {
                        continue;
                    }

                    FrameLayout frameLayout = new FrameLayout(themedContext);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new
                            ViewGroup.LayoutParams(-1, -2));
                    //Cell border
                    int[] feedbackCheckId = cell.getBorders();

                    //Column span
                    if (cell.getLayoutSpan() > 1) {
                        // A cell spanning more than one column gets weight 1 so it stretches.
                        // Every row spec below gets weight 1, so rows share extra height.
                        columnSpec = GridLayout.spec(j, cell.getLayoutSpan(), 1f);
                    } else {
                        columnSpec = GridLayout.spec(j, cell.getLayoutSpan());
                    }

                    //Row span with weight
                    rowSpec = GridLayout.spec(i, cell.getRowSpan(), 1f);

                    layoutParams.columnSpec = columnSpec;
                    layoutParams.rowSpec = rowSpec;
                    frameLayout.setLayoutParams(layoutParams);
                    LinearLayout layoutContent = new LinearLayout(context);
                    layoutContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                            .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    layoutContent.setGravity(Gravity.CENTER_VERTICAL);
                    layoutContent.setOrientation(LinearLayout.VERTICAL);
                    // The "row~column" tag is what findCellView parses to locate this cell for
                    // selection borders.
                    layoutContent.setTag(i + "~" + j);

                    List<InnerRow> cellDataList = cell.innerRowList;

                    if (cellDataList != null && !cellDataList.isEmpty()) {
                        for (int innerIndex = 0; innerIndex < cellDataList.size(); innerIndex++) {
                            InnerRow contentRow = cellDataList.get(innerIndex);
                            ClickEventData clickEventData = new ClickEventData();
                            clickEventData.setRowIndex(i);
                            clickEventData.setColumnIndex(j);
                            CellContent content = new CellContent();
                            content.text = new SpannableStringBuilder();
                            TextView textview = null;
                            // Analysis fills the content and records the type and map id on
                            // clickEventData. The map lookup comes afterwards, so entries created
                            // during analysis are found.
                            ClickEventData.InteractionType interactionType = analyzeRowInteraction(content, contentRow, clickEventData);
                            hasInteraction = interactionType != ClickEventData.InteractionType.NONE;
                            InteractionData interactionData = interactionDataMap.get(clickEventData.getMapId());

                            if ("xygraph".equalsIgnoreCase(content.type)) {
                                View graphView = createGraphView(content.graphData);
                                layoutContent.addView(graphView);
                            } else if ("table".equalsIgnoreCase(content.type)) {
                                View nestedTable = createNestedTableView(content.table);
                                layoutContent.addView(nestedTable);
                            } else if (containsNestedTable(contentRow.getCellDataList())) {
                                View nestedParent = createNestedLayout
                                        (layoutContent, contentRow, clickEventData, interactionData, i, width, hasInteraction, feedbackCheckId);
                                layoutContent.addView(nestedParent);
                            } else {
                                // Empty text with no interaction gets a plain view; everything
                                // else goes through createAnswerTextView, which applies answer
                                // feedback.
                                if (TextUtils.isEmpty(content.text.toString()) && interactionData == null) {
                                    textview = createCellTextView(i, width, content, hasInteraction, feedbackCheckId);
                                    layoutContent.addView(textview);
                                    content.text.clear();
                                } else {
                                    textview = createAnswerTextView(layoutContent, contentRow, clickEventData, interactionData, i, width, content, hasInteraction, feedbackCheckId);
                                    layoutContent.addView(textview);
                                    content.text.clear();
                                }
                            }

                            if (readOnly) {
                                if (!TextUtils.isEmpty(clickEventData.getMapId())) {
                                    // Only interactive rows with a map id and an existing entry
                                    // that is not correct become clickable. The transparent
                                    // foreground gives setCellRenderer a foreground to swap for
                                    // the selection border.
                                    if (interactionType != ClickEventData.InteractionType.NONE && interactionData != null
                                            && !interactionData.isCorrect()) {
                                        frameLayout.setForeground(ContextCompat.getDrawable(context,
                                                android.R.color.transparent));
                                        registerClickable(frameLayout, clickEventData);
                                        if (textview != null) {
                                            registerClickable(textview, clickEventData);
                                        }
                                        frameLayout.setId(R.id.richTableViewContainer);
                                    }
                                }
                            }
                            frameLayout.setBackgroundColor(QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                        }
                        frameLayout.setBackgroundColor(QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                        // The cell background is applied after all inner rows are built, so it
                        // reflects the answered flags set while rendering them.
                        applyCellBackground(cell, layoutContent);
                    }
                    applyCellBackground(cell, layoutContent);
                    // Completed rows override both the cell and the frame background.
                    if (i > 0 && i < completedIndex) {
                        layoutContent.setBackgroundColor(tableBackgroundColor);
                        frameLayout.setBackgroundColor(tableBackgroundColor);
                    }
                    frameLayout.addView(layoutContent);
                    gridLayout.addView(frameLayout);
                }
            }
        }
    }

    /**
     * analyze the inner rows or the views
     *
     * @param content  holds the layout paddings or the alignments
     * @param innerRow belongs to the inner rows or the cell data with key
     *                 interactionData belogs to the additional data
     * @param data     to set the map
     */
    @NonNull
    private ClickEventData.InteractionType analyzeRowInteraction(CellContent content,
                                                                 InnerRow innerRow, ClickEventData data) {
        // All flags are false: plain, non-read-only rendering with no feedback.
        return analyzeRow(content, innerRow, data, false, false, false);
    }

    /**
     * analyze the inner rows or the views
     *
     * @param content  holds the layout paddings or the alignments
     * @param innerRow belongs to the inner rows or the cell data with key
     *                 interactionData belogs to the additional data
     * @param data     to set the map
     */
    @NonNull
    private ClickEventData.InteractionType analyzeRow(CellContent content, InnerRow innerRow, ClickEventData data,
                                                      boolean correctAns, boolean isMultiple, boolean needFeedBack) {

        // Concatenates one inner row's cells into content.text and returns the interaction type.
        // The last three flags are passed positionally into the append helpers' readOnly,
        // needFeedback and correct parameters, in that order. Bold and alignment end up as those
        // of the last cell. If a row holds several interactive cells, the last one's type and map
        // id are kept on data.
        SpannableStringBuilder stringSpannableText = content.text;
        ClickEventData.InteractionType interactionType = ClickEventData.InteractionType.NONE;
        List<CellData> cellDataList = innerRow.getCellDataList();
        if (cellDataList != null) {
            boolean hasMoreCells = cellDataList.size() > 1;
            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                content.bold = cellData.isBold();
                content.alignment = cellData.getAlignment();
                if ("textentryinteraction".equalsIgnoreCase(type)) {
                    editMode = false;
                    interactionType = ClickEventData.InteractionType.FREE_RESPONSE;
                    data.setInteractionType(interactionType);
                    data.setMapId(appendTextEntryText(stringSpannableText, cellData,
                            correctAns, hasMoreCells, isMultiple, needFeedBack));
                } else if ("eqlabel".equalsIgnoreCase(type)) {
                    //Append the text span
                    Spannable sp = TableCardView.createSpannable(context, cellData.getData(), cellData.getWidth(),
                            QuestionContentHelper.getPrimaryTextColorRes());
                    stringSpannableText.append(sp);
                    //This has eqlabel acting like free response
                    if (!TextUtils.isEmpty(cellData.getMapId())) {
                        editMode = false;
                        interactionType = ClickEventData.InteractionType.FREE_RESPONSE;
                        data.setInteractionType(interactionType);
                        data.setMapId(appendTextEntryText(stringSpannableText, cellData,
                                correctAns, hasMoreCells, isMultiple, needFeedBack));
                    }
                } else if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
                    editMode = false;
                    interactionType = ClickEventData.InteractionType.FILL_IN_THE_CHOICE;
                    data.setInteractionType(interactionType);
                    data.setMapId(appendChoiceText(stringSpannableText, cellData,
                            correctAns, hasMoreCells, isMultiple, needFeedBack));
                } else if ("inputfield".equalsIgnoreCase(type)) {
                    editMode = false;
                    interactionType = ClickEventData.InteractionType.INPUT_FIELD;
                    data.setInteractionType(interactionType);
                    data.setMapId(appendTextEntryText(stringSpannableText, cellData,
                            correctAns, hasMoreCells, isMultiple, needFeedBack));
                } else if ("inputlist".equalsIgnoreCase(type)) {
                    editMode = false;
                    interactionType = ClickEventData.InteractionType.INPUT_LIST;
                    data.setInteractionType(interactionType);
                    data.setMapId(appendChoiceText(stringSpannableText, cellData,
                            correctAns, hasMoreCells, isMultiple, needFeedBack));
                } else if ("empty_holder".equalsIgnoreCase(type)) {
                    // A lone empty holder emits the marker that createCellTextView hides; among
                    // other cells it is only a space.
                    stringSpannableText.append(cellDataList.size() == 1 ? "empty_holder" : " ");
                } else if ("xygraph".equalsIgnoreCase(type)) {
                    // Graphs and tables add no text; populateGrid reads content.type to render
                    // them.
                    content.type = type;
                    content.graphData = cellData.getData();
                } else if ("table".equalsIgnoreCase(type)) {
                    content.type = type;
                    content.table = cellData.getTableData();
                } else {
                    // Each further non-header cell starts a new line unless it is marked to stay
                    // on the same line.
                    if (!cellData.isHeader() && stringSpannableText.length() > 0 && !cellData.getKeepOnSameLine()) {
                        stringSpannableText.append("\n");
                    }
                    appendCellContent(cellData, content);
                }
            }
        }
        return interactionType;
    }

    @Override
    public void setInteractionData(HashMap<String, InteractionData> interactionData) {
        // Re-renders the current model with a new interaction map.
        setTableData(tableData, interactionData);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void setCellRenderer(CellPosition cell, boolean reset) {
        // A null cell means the current selection. Negative indices, such as the initial -1, do
        // nothing. reset clears the foreground; otherwise the selection border drawable is drawn
        // over the cell's frame.
        if (cell == null) {
            cell = selectedCell;
        }
        int row = CellPosition.getRow(cell);
        int colIndex = CellPosition.getColumn(cell);
        if (row >= 0 && colIndex >= 0) {
            View view = findCellView(row, colIndex);
            if (view instanceof FrameLayout) {
                FrameLayout layoutParent = (FrameLayout) view;
                int res = reset ? android.R.color.transparent :
                        R.drawable.selection_border;
                layoutParent.setForeground(ContextCompat.getDrawable(context, res));
            }
        }
    }

    @Override
    public void handleClickEvent(ClickEventData clickEvent, boolean addMark) {
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * set the data to populate in the grid layout
     *
     * @param tableData       is the model contents
     * @param interactionData to show the correct or wrong reply
     */
    @Override
    public void setTableData(@NonNull TableData tableData, HashMap<String, InteractionData> interactionData) {
        // populateGrid runs immediately, so the view reflects the model and map as they are at
        // this call.
        this.tableData = tableData;
        interactionDataMap = interactionData == null ? new HashMap<>() : interactionData;
        populateGrid();
    }

    /**
     * @return the  values from interaction data map
     */
    public HashMap<String, InteractionData> getDataMapper() {
        // Returns the same map given to setTableData, or the one created when that was null,
        // including entries added by analysis.
        return interactionDataMap;
    }


    @Override
    public TableData getTableData() {
        return tableData;
    }

    public CellPosition getTableHighlight() {
        return selectedCell;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        // Only toggles whether the horizontal scrollbar is drawn.
        horizontalScroll.setHorizontalScrollBarEnabled(scrollable);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean isValid() {
        return tableData != null && tableData.isAccountingTable();
    }

    @Override
    public void clearSelection() {
        // Rebuilds the whole grid, which drops any selection border; selectedCell keeps its stored
        // position.
        populateGrid();
    }

    @Override
    public boolean hasChanges() {
        return editable;
    }


    /**
     * <p> call back from setOnClickListener
     * </p>
     */
    @Override
    public void onClick(View view) {
        // The view tag (the map id) selects the ClickEventData stored by registerClickable;
        // unknown tags are ignored.
        ClickEventData clickEventData = clickEventDataMap.get(String.valueOf(view.getTag()));
        if (clickEventData != null) {
            String mapId = clickEventData.getMapId();
            ClickEventData.InteractionType interactionType = clickEventData.getInteractionType();
            switch (interactionType) {
                case FILL_IN_THE_CHOICE:
                case FREE_RESPONSE:
                case INPUT_LIST:
                case INPUT_FIELD: {
                    // In read-only mode with a listener, the old border is cleared, the tapped
                    // cell becomes the selection and gets the border, and then the listener
                    // receives the map id, type and view.
                    if (readOnly) {
                        if (contentChangeListener != null) {
                            if (selectedCell != null) {
                                setCellRenderer(null, true);
                            }
                            selectedCell = new CellPosition(
                                    clickEventData.getRowIndex()
                                    , clickEventData.getColumnIndex());
                            setCellRenderer(null, false);
                            contentChangeListener.onInteraction(mapId, interactionType, view);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * adding the listener for the change
     *
     * @param contentChangeListener0 is an implementation class
     */
    @Override
    public void setOnTableContentChangeListener(TableChangeListener contentChangeListener0) {
        contentChangeListener = contentChangeListener0;
    }

    /**
     * Accumulator for one inner row: the styled text plus the alignment and any graph or table
     * found in it.
     */
    private static class CellContent {
        SpannableStringBuilder text;
        boolean bold;
        String alignment;
        String type;
        String graphData;
        TableData table;
    }

    /**
     * Row and column of the selected cell; -1 in either means no selection, which setCellRenderer
     * ignores.
     */
    static class CellPosition {
        private int row = -1;
        private int column = -1;

        static int getColumn(CellPosition cell) {
            return cell.columnValue();
        }

        static int getRow(CellPosition cell) {
            return cell.rowValue();
        }

        private int columnValue() {
            return column;
        }

        private int rowValue() {
            return row;
        }

        private CellPosition() {
        }

        private CellPosition(int rowIndex, int columnIndex) {
            row = rowIndex;
            column = columnIndex;
        }
    }
}

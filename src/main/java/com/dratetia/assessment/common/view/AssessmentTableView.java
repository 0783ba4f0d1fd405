/*
 * Renders a table-style assessment question as a scrollable grid of cells, and makes its input
 * cells (dropdown lists and text fields) tappable. A TableData and a map of InteractionData keyed
 * by cell map id come in through setTableData. refreshTable then rebuilds every cell view,
 * creating or updating each cell's InteractionData in that same map. Answered cells are drawn in
 * one of three styles picked by the showFeedback and wrongAnswerClickable flags. A tap on an input
 * cell looks up its ClickEventData by the cell's tag, moves the selection border and reports to
 * the registered TableChangeListener. setHighlighted and setEditable are read only while cells are
 * built, so they show only after the next setTableData, setInteractionData or clearSelection.
 */
package com.dratetia.assessment.common.view;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.assessment.display.QuestionContentHelper;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import assessment.ui2.DeviceDisplayState;
import assessment.ui2.EquationImages;
import assessment.ui2.ThemeState;

/**
 * A vertical ScrollView that wraps an inflated layout holding a horizontal scroller and the
 * GridLayout. The same instance is the OnClickListener for every clickable cell container.
 */
public class AssessmentTableView extends ScrollView implements View.OnClickListener, TableView {

    /**
     * Tag passed to AddLogger when findCellView catches an exception during its lookup.
     */
    public static final String LOG_TAG = "b";
    private final Context context;
    /**
     * The context wrapped with the assessment theme. Theme attributes and themed drawables are
     * resolved from it, while plain colors and icons use context.
     */
    private Context themedContext;
    private HorizontalScrollView horizontalScroll;
    /**
     * Holds one FrameLayout child per visible cell, in the order refreshTable adds them.
     * findCellView and updateRowBackground walk these children.
     */
    private GridLayout gridLayout;

    private TableData tableData;
    /**
     * Per-cell interaction state keyed by cell map id. The reference from setTableData is kept as
     * is, so entries created in createCellView are added to the caller's map.
     */
    private HashMap<String, InteractionData> interactionDataMap;
    /**
     * ClickEventData keyed by a clickable container's tag, which is its map id as a string.
     * makeCellClickable fills it and onClick reads it. When a map id repeats, its first entry is
     * kept.
     */
    private HashMap<String, ClickEventData> clickEventDataMap;
    /**
     * Last ClickEventData looked up by onClick; it becomes null after a tap on a view that has no
     * entry.
     */
    private ClickEventData clickEventData;
    private TableView.TableChangeListener contentChangeListener;
    /**
     * Incremented once for each cell that makeCellClickable registers.
     */
    private int cellIdCounter;
    /**
     * Decides how addAnsweredCell draws answered cells when showFeedback is off. True shows the
     * user's answer and makes wrong answers open feedback; false shows the correct answer.
     */
    private boolean wrongAnswerClickable = true;
    private final Resources resources = getResources();
    /**
     * The container that currently shows a selection foreground, kept so the next tap or reset can
     * clear it.
     */
    private FrameLayout selectedCell;
    /**
     * Set through setReadOnly. When true, mapped cells can become clickable during builds, and
     * onClick acts on taps.
     */
    private boolean interactionEnabled;
    /**
     * Cleared by createCellLayout as soon as any interactive cell is built, and never set back to
     * true.
     */
    private boolean noInteractiveCells = true;
    /**
     * Set through setHighlighted. When true, answered cells are drawn in feedback mode with
     * correct or incorrect styling.
     */
    private boolean showFeedback;

    public AssessmentTableView(@NonNull Context context) {
        this(context, null);
    }

    public AssessmentTableView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs after the field initializer for resources, so the themed context, grid and
     * click map exist before any setter is called.
     */
    public AssessmentTableView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Uses the shared TableCellPopup instance anchored to the tapped view, and passes the table's
     * feedback description when a table is set. The popup is shown only when createView returns a
     * view.
     */
    private void showFeedbackPopup(InteractionData interactionData, View tappedView) {
        TableCellPopup dialog = TableCellPopup.Companion.getInstance();
        dialog.setTappedCell(tappedView);
        SpannableStringBuilder builder = null;
        if (tableData != null) {
            builder = tableData.getFeedbackDescription();
        }
        if (dialog.createView(context, interactionData, builder) != null) {
            dialog.show();
        }
    }

    /**
     * Returns the text assigned to a table cell
     *
     * @param interactionData the interaction state of the cell
     * @return table cell text
     */
    private SpannableStringBuilder buildCellText(InteractionData interactionData,
                                                 CellData currentCell, boolean isCorrectAnswerCell,
                                                 boolean isCellClosed) {

        // Only inputlist, inputfield and textinput cells get text here; for any other type the
        // returned builder stays empty.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        ForegroundColorSpan foregroundColorSpan = null;
        String type = currentCell.getType();
        if ("inputlist".equalsIgnoreCase(type)) {

            String data;
            int selectedChoice;

            // The correct position is treated as 1-based and the selected position as an index
            // already, so a correct position of 3 reads textDataList index 2.
            if (isCorrectAnswerCell) {
                selectedChoice = interactionData.getCorrectChoicePosition() - 1;
            } else {
                selectedChoice = interactionData.getSelectedChoicePosition();
            }

            // Dropdown choices for this interaction
            List<TextData> textDataList = null;
            // requireNonNull throws when the mapper has no entry for this cell's list id.
            if (tableData.getInputListMapper() != null) {
                textDataList =
                        Objects.requireNonNull(tableData.getInputListMapper().get(currentCell.getListIdentifierId())).getTextDataList();
            }

            // A negative or out-of-range index gives empty text rather than throwing.
            if (selectedChoice >= 0 && textDataList != null && selectedChoice < textDataList.size()) {
                data = textDataList.get(selectedChoice).getData();
            } else data = "";
            // A correct-answer cell whose correct position is 0, which gives index -1, falls back
            // to the interaction's own text.
            if (isCorrectAnswerCell && selectedChoice == -1)
                data = interactionData.getText();

            // On tablets an empty choice shows the select_one prompt; on phones it stays empty.
            CharSequence text = AppHelper.fromHtml(resources.getBoolean(R.bool.isTabletType) && data.isEmpty() ? getResources().getString(R.string.select_one) : data);
            spannableStringBuilder.append(text);

            // A real choice is bolded; the prompt text keeps regular weight.
            if (resources.getBoolean(R.bool.isTabletType) &&
                    !getResources().getString(R.string.select_one).equals(text.toString())) {
                StyleSpan boldSpanAnswer = new StyleSpan(Typeface.BOLD);
                spannableStringBuilder.setSpan(boldSpanAnswer, 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // An unanswered table uses the primary color on tablets and the editable color on
            // phones; an answered table always uses the primary color.
            int defaultColor = !tableData.isAnswered() ?
                    (resources.getBoolean(R.bool.isTabletType)) ?
                            QuestionContentHelper.getPrimaryTextColorRes() :
                            R.color.editable_field :QuestionContentHelper.getPrimaryTextColorRes();
            // Closed cells override that choice. Tablets always use primary. Phones use primary
            // for a correct or correct-answer cell and the incorrect color otherwise, so a closed
            // wrong choice on a phone becomes mcqFeedbackTitleIncorrect.
            if (isCellClosed) {
                int color;
                if (resources.getBoolean(R.bool.isTabletType)) {
                    color = QuestionContentHelper.getPrimaryTextColorRes();
                } else {
                    if (isCorrectAnswerCell || interactionData.isCorrect()) {
                        color = QuestionContentHelper.getPrimaryTextColorRes();
                    } else {
                        color = R.color.mcqFeedbackTitleIncorrect;
                    }
                }
                defaultColor = color;
            }
            foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, defaultColor));
            // The builder was empty before the append, so this span covers the whole choice text.
            spannableStringBuilder.setSpan(foregroundColorSpan,
                    spannableStringBuilder.length() - text.length(),
                    spannableStringBuilder.length(),
                    SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("inputfield".equalsIgnoreCase(type) || "textinput".equalsIgnoreCase(type)) {

            String data;

            if (isCorrectAnswerCell) {
                data = interactionData.getCorrectEqLabel();
            } else {
                data = interactionData.getUserEnteredEqLabel();
            }

            // Three states choose the color of the user's answer. Closed cells use primary when
            // correct, else incorrect. Open cells with try-again off use the accent color. Open
            // cells with try-again on use primary once the table is answered, else editable.
            // Correct-answer cells get a plain span instead.
            SpannableStringBuilder spannableStringBuilderTextFieldAnswer = null;
            if (isCellClosed) {
                if (!isCorrectAnswerCell) {
                    int color;
                    if (interactionData.isCorrect()) {
                        color = QuestionContentHelper.getPrimaryTextColorRes();
                    } else {
                        color = R.color.mcqFeedbackTitleIncorrect;
                    }

                    spannableStringBuilderTextFieldAnswer =
                            TableCardView.createLatexSpannable(context,
                                    data, currentCell.getWidth(),
                                    color,
                                    false);
                } else {
                    foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
                }
            } else if (!tableData.isTryAgainEnabled()) {
                if (!isCorrectAnswerCell) {
                    spannableStringBuilderTextFieldAnswer =
                            TableCardView.createLatexSpannable(context,
                                    data, currentCell.getWidth(),
                                    EquationImages.getAccentColor(),
                                    false);
                }
            } else if (!isCorrectAnswerCell) {
                spannableStringBuilderTextFieldAnswer =
                        TableCardView.createLatexSpannable(context,
                                data, currentCell.getWidth(),
                                tableData.isAnswered() ? QuestionContentHelper.getPrimaryTextColorRes() : R.color.editable_field,
                                false);
            } else {
                foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
            }

            // Covers the open, try-again-off correct-answer case, which sets no span above.
            if (foregroundColorSpan == null) {
                foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, tableData.isAnswered() ? QuestionContentHelper.getPrimaryTextColorRes() : R.color.editable_field));
            }

            // Correct-answer cells show the correct label parsed as HTML with the span over all of
            // it; the LaTeX path is not used for them.
            if (isCorrectAnswerCell) {
                spannableStringBuilder.append(
                        AppHelper
                                .fromHtml(!TextUtils.isEmpty(interactionData.getCorrectEqLabel())
                                        ? interactionData.getCorrectEqLabel() : ""));
                spannableStringBuilder.setSpan(foregroundColorSpan,
                        0,
                        spannableStringBuilder.length(),
                        SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // On tablets a blank user answer gets the answer prompt appended, so the cell is
                // not empty.
                if (resources.getBoolean(R.bool.isTabletType) && spannableStringBuilderTextFieldAnswer.toString().trim().isEmpty()) {
                    spannableStringBuilderTextFieldAnswer.append(resources.getText(R.string.tdx_question_type_answer));
                }

                spannableStringBuilder.append(spannableStringBuilderTextFieldAnswer);
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Registers a container for taps, but only for inputfield, textinput and inputlist cells. Any
     * other type returns before a tag, listener or map entry is set.
     */
    private void makeCellClickable(FrameLayout parentUserCell, CellData currentCellData) {

        ClickEventData mClickEventData = new ClickEventData();
        mClickEventData.setMapId(currentCellData.getMapId());

        String type = currentCellData.getType();
        if ("inputfield".equalsIgnoreCase(type) || "textinput".equalsIgnoreCase(type)) {
            mClickEventData.setInteractionType(ClickEventData.InteractionType.INPUT_FIELD);
        } else if ("inputlist".equalsIgnoreCase(type)) {
            mClickEventData.setInteractionType(ClickEventData.InteractionType.INPUT_LIST);
        } else return;

        // The tag must be set before the map put below, because the key is read back from it.
        // onClick later uses the same tag to fetch this ClickEventData.
        parentUserCell.setTag(mClickEventData.getMapId());
        parentUserCell.setId(cellIdCounter++);
        parentUserCell.setClickable(true);
        parentUserCell.setOnClickListener(this);

        // A cell built again on a later refresh keeps the ClickEventData stored on its first
        // build.
        if (!clickEventDataMap.containsKey(mClickEventData.getMapId()))
            clickEventDataMap.put(String.valueOf(parentUserCell.getTag()), mClickEventData);

        parentUserCell.setId(View.generateViewId());
    }

    /**
     * Appends one row of blank cells, one per column, at row index getRowCount(); refreshTable
     * reserves that extra grid row. widthMapper must hold at least getColumnCount() entries.
     */
    private void addPlaceholderRow() {
        int columnCount = tableData.getColumnCount();
        int[] widthMap = tableData.getWidthMapper();
        List<CellData> cellData = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            CellData cell = new CellData();
            cell.setWidth(widthMap[i]);
            cell.setData(" ");
            cellData.add(cell);
        }
        int column = 0;

        // The column moves on only when a view was created; a hidden cell returns null and leaves
        // the next cell in the same column.
        for (CellData currentCell : cellData) {
            View v = createCellView(tableData.getRowCount(), column, currentCell);
            if (v != null) {
                gridLayout.addView(v);
                column++;
            }
        }
    }

    /**
     * Builds one cell: a grid-positioned FrameLayout holding a vertical LinearLayout with the cell
     * text. Hidden cells give null and the caller skips them. For cells with a map id, the
     * InteractionData is created or refreshed in interactionDataMap, and answered cells are drawn
     * by addAnsweredCell.
     */
    @Nullable
    private View createCellView(int currentRow, int column, @NonNull CellData currentCell) {
        View cell = null;
        if(!currentCell.isHidden()) {
            int cellWidth = Math.round(currentCell.getWidth());
            FrameLayout parentUserCell = createCellContainer(cellWidth, currentRow, column, currentCell);
            LinearLayout userCell = createCellLayout(currentCell);
            // Position tag "row~column" used to look the cell up later
            userCell.setTag(currentRow + "~" + column);
            parentUserCell.addView(userCell);

            TextView textView;

            // The static text is the optional prefix followed by the cell data; for example,
            // prefix "$" and data "120" give "$120".
            String text = "";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            //This is the dollar sign on the left of the text
            String preFix = currentCell.getDollar();
            if (!TextUtils.isEmpty(preFix))
                spannableStringBuilder.append(preFix);

            if (!TextUtils.isEmpty(currentCell.getData()))
                text = currentCell.getData();
            spannableStringBuilder.append(text);

            String mapId = currentCell.getMapId();
            String type = currentCell.getType();
            if (!TextUtils.isEmpty(mapId) && interactionDataMap != null) {
                InteractionData interactionData = interactionDataMap.get(mapId);
                // On the first build for this map id, the cell is made clickable only when
                // interaction is on and the cell is interactive. The new InteractionData records
                // the position and type, plus the choices for a list, with no choice picked.
                if (interactionData == null) {
                    if (interactionEnabled && currentCell.isInteractive()) {
                        makeCellClickable(parentUserCell, currentCell);
                        parentUserCell.setId(R.id.accountingTableViewContainer);
                    }

                    interactionData = new InteractionData();
                    interactionData.setRow(currentRow);
                    interactionData.setColumn(column);
                    interactionData.setType(type);

                    if ("inputlist".equalsIgnoreCase(type) && tableData.getInputListMapper() != null) {
                        List<TextData> textDataList =
                                Objects.requireNonNull(tableData.getInputListMapper().get(currentCell.getListIdentifierId())).getTextDataList();
                        interactionData.setChoices(textDataList);
                        interactionData.setChoice(null);
                    }

                    interactionDataMap.put(mapId, interactionData);

                    textView = createTextView(currentCell, cellWidth, spannableStringBuilder);
                    userCell.addView(textView);
                } else {
                    // Stored state is pointed at the current row and column on every build,
                    // because handleClickEvent finds the cell by these values.
                    interactionData.setRow(currentRow);
                    interactionData.setColumn(column);
                    interactionData.setType(type);
                    if ("inputlist".equalsIgnoreCase(type) && tableData.getInputListMapper() != null) {
                        List<TextData> textDataList =
                                Objects.requireNonNull(tableData.getInputListMapper().get(currentCell.getListIdentifierId())).getTextDataList();
                        interactionData.setChoices(textDataList);
                    }

                    // Answered cells show only the answer text from buildCellText, not the static
                    // text built above.
                    if (interactionData.isAnswered()) {
                        addAnsweredCell(currentCell, cellWidth, userCell, interactionData);
                    } else {
                        if ("inputlist".equalsIgnoreCase(type)
                                || "inputfield".equalsIgnoreCase(type)
                                || "textinput".equalsIgnoreCase(type)) {
                            // Unanswered input cells add the current answer after any static text.
                            spannableStringBuilder.append(buildCellText(interactionData, currentCell, false, false));
                        }

                        // Unlike the first-build branch, this path does not check isInteractive
                        // before making the cell clickable.
                        if (interactionEnabled) {
                            makeCellClickable(parentUserCell, currentCell);
                            parentUserCell.setId(R.id.accountingTableViewContainer);
                        }
                        textView = createTextView(currentCell, cellWidth, spannableStringBuilder);
                        userCell.addView(textView);
                    }
                }

            } else {
                // Cells without a map id, or built while no interaction map is set, show only the
                // static text.
                textView = createTextView(currentCell, cellWidth, spannableStringBuilder);
                userCell.addView(textView);
            }
            cell = parentUserCell;
        }
        return cell;
    }


    /**
     * Gives the container the card background, the cell width and grid specs. Each non-zero border
     * flag adds a 1 px margin: index 1 maps to left, 0 to top, 3 to right and 2 to bottom. A
     * borders array of any length other than 4 adds no margins.
     */
    @NonNull
    private FrameLayout createCellContainer(int cellWidth, int row,
                                                   int column, @NonNull
                                                           CellData currentCell) {
        FrameLayout parentUserCell = new FrameLayout(context);
        parentUserCell.setBackgroundColor(QuestionContentHelper
                .getThemeColor(themedContext,
                        R.attr.assessmentSummaryViewCardBackgroundColor));
        GridLayout.LayoutParams parentUserCellLayoutParams = new GridLayout.LayoutParams();
        parentUserCellLayoutParams.width = cellWidth;

        int[] borders = currentCell.getBorders();
        if (null != borders && 4 == borders.length) {
            parentUserCellLayoutParams.setMargins(borders[1] != 0 ? 1 : 0,
                    borders[0] != 0 ? 1 : 0,
                    borders[3] != 0 ? 1 : 0,
                    borders[2] != 0 ? 1 : 0);
        }

        // A span is used only when it fits. At column 2 with span 3, a 5-column table spans
        // columns 2 to 4, while a 4-column table falls back to one column.
        if (currentCell.getLayoutSpan() > 1
                && currentCell.getLayoutSpan() + column <= tableData.getColumnCount()) {
            parentUserCellLayoutParams.columnSpec = GridLayout.spec(column, currentCell.getLayoutSpan(), 1f);
        } else {
            parentUserCellLayoutParams.columnSpec = GridLayout.spec(column, 1f);
        }
        // Row spans are applied without a check against the row count.
        if (currentCell.getRowSpan() > 1) {
            parentUserCellLayoutParams.rowSpec = GridLayout.spec(row, currentCell.getRowSpan(), 1f);
        } else {
            parentUserCellLayoutParams.rowSpec = GridLayout.spec(row, 1f);
        }

        parentUserCell.setLayoutParams(parentUserCellLayoutParams);
        return parentUserCell;
    }

    @NonNull
    private LinearLayout createCellLayout(@NonNull CellData currentCell) {
        LinearLayout userCell = new LinearLayout(context);

        FrameLayout.LayoutParams userCellParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        userCellParams.setMargins(8, 8, 8, 8);
        // Interactive cells get the interactive background and top-start placement, and mark the
        // table as having interactive cells.
        if (currentCell.isInteractive()) {

            noInteractiveCells = false;
            userCell.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.interactive_cell_background));

            userCellParams.gravity = Gravity.TOP | Gravity.START;
        }

        userCell.setLayoutParams(userCellParams);
        userCell.setGravity(Gravity.CENTER);
        userCell.setOrientation(LinearLayout.VERTICAL);
        return userCell;
    }

    @NonNull
    private TextView createTextView(@NonNull CellData currentCell, int cellWidth, SpannableStringBuilder spannableStringBuilder) {
        TextView textView;

        textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(16,16,16,16);
        layoutParams.setMargins(8,8,8,8);
        textView.setWidth(dpToPx(cellWidth) - 10);
        // Recolors sticker content in the builder before it becomes the text. Color spans already
        // in the builder still win over the base text color set below.
        QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
        textView.setText(spannableStringBuilder);
        textView.setTextColor(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
        textView.setGravity(TableDataParser.convertTableCellAlignment(currentCell.getAlignment()));
        textView.setTypeface(null, TableDataParser.extractStyle(currentCell.isBold(), currentCell.isItalic()));
        textView.setAllCaps(false);
        textView.setLayoutParams(layoutParams);
        return textView;
    }


    /**
     * Resets a row's containers and their inner layouts to the card color. Children are found at
     * index columnCount × row + i, so with 4 columns, row 2 reads children 8 to 11.
     */
    private void updateRowBackground(int row) {
        for (int i = 0; i < gridLayout.getColumnCount(); i++) {
            int index = (gridLayout.getColumnCount() * row) + i;
            View child = gridLayout.getChildAt(index);
            if (child instanceof FrameLayout) {
                FrameLayout frameLayout = ((FrameLayout) child);
                frameLayout.setBackgroundColor(QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                int frameLayoutChildCount =  frameLayout.getChildCount();
                for(int j =0; j < frameLayoutChildCount; j++) {
                    ((LinearLayout) frameLayout.getChildAt(j)).setBackgroundColor(QuestionContentHelper.getThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                }
            }
        }
    }

    /**
     * Tapping the target view then opens the feedback popup for this interaction.
     */
    private void setFeedbackClickListener(View targetView, InteractionData interactionData) {

        targetView.setOnClickListener(view -> showFeedbackPopup(interactionData, view));
    }

    /**
     * Rebuilds the grid from tableData. It clears all cells, builds each row, restyles completed
     * rows, then appends the placeholder row. It returns right after clearing when there is no
     * table or no cell rows.
     */
    private void refreshTable() {

        gridLayout.removeAllViewsInLayout();
        if (tableData != null) {

            List<List<CellData>> tableCellData = tableData.convertCellDataListToMultiList();
            if (tableCellData == null || tableCellData.isEmpty()) return;

            gridLayout.setBackgroundColor(QuestionContentHelper
                    .getThemeColor(themedContext,
                            R.attr.assessmentSummaryViewCardBackgroundColor));

            int rowCount = tableCellData.size();
            // For a multipart table outside quiz mode with a new question pending, that question's
            // trailing rows are left out. For example, 10 rows and a 3-row new question build rows
            // 0 to 6.
            if (tableData.isMultipartTable() && !tableData.isQuizMode && tableData.isNewQuestionAvailable()) {
                rowCount -= tableData.getNewQuestion().getRowCount();
            }
            int rowOfFeedBackStart = -1;
            // Rows from 1 up to, but not including, the completed row count get their backgrounds
            // reset after being built; -1 turns this off.
            if (tableData.isMultipartTable() && tableData.getCompletedRowCount() > 0) {
                rowOfFeedBackStart = tableData.getCompletedRowCount();
            }

            // One row beyond getRowCount() is reserved for the placeholder row.
            gridLayout.setRowCount(tableData.getRowCount() + 1);
            gridLayout.setColumnCount(tableData.getColumnCount());

            for (int indexOfRowView = 0; indexOfRowView < rowCount; indexOfRowView++) {

                List<CellData> cellDataList = tableCellData.get(indexOfRowView);

                // Set up progressive columns (left to right) in the grid
                int column = 0;

                for (CellData currentCell : cellDataList) {

                    View v = createCellView(indexOfRowView, column, currentCell);

                    if (v != null) {

                        gridLayout.addView(v);
                        // A spanning cell moves the column on by its span, clamped to the column
                        // count. At column 3 with span 4 in a 5-column table, the column becomes
                        // 5.
                        if (currentCell.getLayoutSpan() > 1) {

                            column += currentCell.getLayoutSpan();
                            if(column > tableData.getColumnCount()) {
                                column = tableData.getColumnCount();
                            }
                        } else {
                            column++;
                        }
                    }
                }


                // Row 0 is never restyled.
                if (indexOfRowView > 0 && indexOfRowView < rowOfFeedBackStart) {
                    updateRowBackground(indexOfRowView);
                }
            }
            addPlaceholderRow();
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value scales by display density: 100 at
     * density 2.0 gives 200.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1, dp, resources.getDisplayMetrics());
    }

    /**
     * Returns the container whose inner layout has the tag set in createCellView; row 3, column 1
     * matches "3~1". Returns null when no tag matches. Any exception during the walk is logged and
     * also gives null.
     */
    private View findCellView(int rowIndex, int colIndex) {
        View targetView;

        try {
            for (int childIndex = 0; childIndex < gridLayout.getChildCount(); childIndex++) {

                View child = gridLayout.getChildAt(childIndex);
                View view = ((FrameLayout) child).getChildAt(0);
                Object viewTag = view.getTag();
                if (viewTag instanceof String
                        && ((String) viewTag).contains("~")) {

                    String[] rowData = ((String) viewTag).split("~");

                    if (rowData.length > 0 && Integer.parseInt(rowData[0].trim()) == rowIndex
                            && Integer.parseInt(rowData[1].trim()) == colIndex) {

                        targetView = gridLayout.getChildAt(childIndex);
                        return targetView;
                    }
                }
            }
        } catch (Exception ex) {

            AddLogger.logDebug(LOG_TAG, ex.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Draws an answered cell in one of three modes: feedback mode when showFeedback is set, review
     * mode when wrongAnswerClickable is set, and otherwise the correct answer in plain style.
     */
    private void addAnsweredCell(CellData currentCell, int cellWidth,
                                 LinearLayout parentUserCell,
                                 InteractionData interactionData) {

        TextView textView;
        final boolean isCorrect = interactionData.isCorrect();
        if (showFeedback) {

            // When the user was right this shows the correct answer; otherwise it shows the user's
            // answer in closed style.
            SpannableStringBuilder spannableStringBuilder = buildCellText(interactionData, currentCell, isCorrect, true);
            textView = createTextView(currentCell, cellWidth, spannableStringBuilder);
            parentUserCell.addView(textView);

            // Single-window phones mark a wrong answer with the circle icon and the incorrect
            // color; tablets and multi-window use the table icon and the primary color.
            if (!isCorrect) {

                // If incorrect, Adds Error Icon
                if (!context.getResources().getBoolean(R.bool.isTabletType) && !DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle), null);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.mcqFeedbackTitleIncorrect));
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_wrong_answer), null);
                    textView.setTextColor(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
                }

            } else {
                // If correct, Adds Correct cell indicator
                if (context.getResources().getBoolean(R.bool.isTabletType) || DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_correct_answer_icon), null);
                    parentUserCell.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_feedback_cell_bg));
                }
            }

        } else if (wrongAnswerClickable) {
            // Shows the user's own answer; a wrong one also gets a feedback background and opens
            // the popup when tapped.
            SpannableStringBuilder spannableStringBuilder = buildCellText(interactionData, currentCell, false, true);
            textView = createTextView(currentCell, cellWidth, spannableStringBuilder);
            parentUserCell.addView(textView);
            if (!isCorrect) {
                // If incorrect, Adds Error Icon
                if (!resources.getBoolean(R.bool.isTabletType) && !DeviceDisplayState.INSTANCE.isMultiWindowMode()) {

                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle), null);
                    parentUserCell.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_cell_feedback_more));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.mcqFeedbackTitleIncorrect));
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_wrong_answer), null);
                    textView.setTextColor(ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes()));
                    parentUserCell.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.tablet_accounting_feedback_more));
                }
                // This listener is set on the TextView, apart from the container's onClick.
                setFeedbackClickListener(textView, interactionData);
            } else {
                // If correct, Adds Correct cell indicator
                if (resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_correct_answer_icon), null);
                    parentUserCell.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_feedback_cell_bg));
                }
            }

        } else {
            // Shows the correct answer, with a text color that depends on whether the whole table
            // is answered.
            SpannableStringBuilder spannableStringBuilder = buildCellText(interactionData, currentCell, true, true);
            textView = createTextView(currentCell, cellWidth, spannableStringBuilder);
            textView.setTextColor(ContextCompat.getColor(context, tableData.isAnswered() ? QuestionContentHelper.getPrimaryTextColorRes() :R.color.editable_field));
            parentUserCell.addView(textView);
        }
    }

    /**
     * Inflates the grid layout into this view with the themed context. It then creates the click
     * map so makeCellClickable can use it from the first build.
     */
    private void initView() {

        themedContext = new ContextThemeWrapper(context,
                QuestionContentHelper
                        .getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        final View view = inflate(themedContext, R.layout.table_with_grid_layout, this);
        gridLayout = view.findViewById(R.id.grid_layout);
        horizontalScroll = view.findViewById(R.id.horizontalTableScroll);

        clickEventDataMap = new HashMap<>();
    }

    /**
     * Rebuilds with the current table; if no table was set yet, refreshTable only clears the grid.
     */
    @Override
    public void setInteractionData(HashMap<String, InteractionData> interactionDataMap) {
        setTableData(tableData, interactionDataMap);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // The flag is read during later builds and on each tap.
        interactionEnabled = readOnly;
    }

    @Override
    public void setCellRenderer(TableScrollView.CellPosition cellPosition, boolean target) {

    }

    /**
     * Moves the selection border to the cell of the given event, found through the row and column
     * stored in its InteractionData; resetClickEvent clears the border instead. When there is no
     * grid, event or map, a reset clears the last selected cell.
     */
    @Override
    public void handleClickEvent(ClickEventData selectedClickEventData, boolean resetClickEvent) {

        if (gridLayout != null && selectedClickEventData != null && interactionDataMap != null) {

            InteractionData selectedInteraction
                    = interactionDataMap.get(selectedClickEventData.getMapId());

            View selectedView = null;
            if (selectedInteraction != null) {

                selectedView = findCellView(
                        selectedInteraction.getRow(),
                        selectedInteraction.getColumn());
            }

            if (selectedView instanceof FrameLayout) {

                ((FrameLayout) selectedView).setForeground(
                        ContextCompat.getDrawable(context,
                                resetClickEvent
                                        ? android.R.color.transparent : R.drawable.selection_border));
                // selectedCell is updated on a reset as well, so a later tap clears this cell's
                // foreground again.
                selectedCell = ((FrameLayout) selectedView);
            }
        } else if (resetClickEvent && selectedCell != null) {

            selectedCell
                    .setForeground(ContextCompat.getDrawable(context, android.R.color.transparent));
        }
    }

    @Override
    public void setEditable(boolean editable) {

        // Takes effect only on the next build, through addAnsweredCell.
        wrongAnswerClickable = editable;
    }

    @Override
    public void setHighlighted(boolean highlight) {

        // Takes effect only on the next build, through addAnsweredCell.
        showFeedback = highlight;
    }

    @Override
    public boolean isHighlighted() {
        return showFeedback;
    }

    @Override
    public void setTableData(@NonNull TableData tableData, HashMap<String, InteractionData> interactionDataMap) {

        // Stores the map reference, then rebuilds every cell at once.
        this.tableData = tableData;
        this.interactionDataMap = interactionDataMap;
        refreshTable();
    }

    public ClickEventData getClickEventData() {

        // Last value looked up by onClick; null before any tap.
        return clickEventData;
    }

    @Override
    public TableData getTableData() {

        return tableData;
    }

    @Override
    public void setScrollable(boolean enable) {

        // Only toggles whether the horizontal scroll bar is shown.
        horizontalScroll.setHorizontalScrollBarEnabled(enable);
    }

    @Override
    public boolean isEditMode() {
        // Returns true until any interactive cell has been built.
        return noInteractiveCells;
    }

    @Override
    public boolean isValid() {
        return tableData != null && tableData.isAccountingTable();
    }

    @Override
    public void clearSelection() {
        // Recreating the cells drops any selection foreground.
        refreshTable();
    }

    @Override
    public boolean hasChanges() {
        return wrongAnswerClickable;
    }

    @Override
    public void onClick(View view) {

        // Finds the tapped container's ClickEventData through its tag. interactionType is never
        // null below, because entries enter clickEventDataMap only after a type is set.
        ClickEventData newEventData = clickEventDataMap.get(String.valueOf(view.getTag()));
        clickEventData = newEventData;

        if (interactionEnabled && clickEventData != null) {

            String mapId = clickEventData.getMapId();
            FrameLayout currentSelectedCellView = (FrameLayout) view;

            // Only one cell shows a selection border: the previous one is cleared first.
            if (selectedCell != null) {

                selectedCell
                        .setForeground(ContextCompat.getDrawable(context, android.R.color.transparent));
            }
            selectedCell = currentSelectedCellView;
            // Tablets use a themed selection border drawable; phones use the plain one.
            if (resources.getBoolean(R.bool.isTabletType)) {
                selectedCell.setForeground(ContextCompat.getDrawable(themedContext, R.drawable.tablet_account_table_fib_selection_border));
            } else {
                selectedCell.setForeground(ContextCompat.getDrawable(context, R.drawable.selection_border));
            }

            ClickEventData.InteractionType interactionType
                    = clickEventData.getInteractionType();

            switch (interactionType) {

                // A list tap first reports a table change, then falls through to report the
                // interaction too; a field tap reports only the interaction.
                case INPUT_LIST:

                    if (contentChangeListener != null) {
                        contentChangeListener.onTableChanged();
                    }
                    // falls through
                case INPUT_FIELD:

                    if (interactionEnabled && contentChangeListener != null) {
                        contentChangeListener.onInteraction(mapId, interactionType, view);
                    }
                default:
                    break;

            }
        }
    }

    @Override
    public void setOnTableContentChangeListener(TableView.TableChangeListener properties) {

        // A null listener stops the notifications from onClick.
        contentChangeListener = properties;
    }
}

/*
 * Full-screen editor for the interactive cells of one table. The launching intent supplies the
 * table, a map from interaction id to InteractionData, and positions; the edited map goes back as
 * the result when Done is tapped. A cell tap arrives in onInteraction, which opens either a choice
 * list (a popup on tablets, a bottom sheet otherwise) or the math keyboard. Each path writes the
 * answer into the shared map, sets attemptChanged when the answer differs, hands the map back to
 * the table view and refreshes the Done icon. selectedInteractionId names the cell being edited
 * and lastEditedId the cell the keyboard was opened for, so an equation left open is saved before
 * another cell takes over.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aries.common.widget.MathEditorKeyboard;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.DocumentView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.assessment.display.QuestionContentHelper;
import latex.LatexRenderer;
import assessment.model.Side;
import app.di2.AssessmentSdk;
import assessment.ui2.ReaderTheme;
import assessment.ui2.QuestionTextRenderer;
import assessment.ui2.ThemeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Receives completed keyboard input and palette switches from its math keyboard, and cell taps and
 * content changes from its table view.
 */
public class TableEditorActivity extends AppCompatActivity
        implements MathEditorKeyboard.CompletionListener,
        TableView.TableChangeListener {

    private MathEditorKeyboard mathKeyboard;
    private RelativeLayout tableContainer;
    private BottomSheetDialog choiceSheet;
    /**
     * Kept so that back navigation and a new choice-cell tap can dismiss the popup that is
     * showing.
     */
    PopupWindow choicePopup = null;
    /**
     * Choice picked in the tablet popup but not yet applied; it goes with selectedPosition and is
     * written to the map only when the popup's button is tapped.
     */
    private TextData selectedChoice;
    private MenuItem doneItem;

    /**
     * The same map is given to the table view, saved across recreation and returned as the result,
     * so every edit made here is visible to all three.
     */
    private HashMap<String, InteractionData> interactionDataMap;
    private DocumentView documentView;
    private SingleDisplayItem folderOptions;
    private TableView tableView;
    /**
     * Cell whose editor is open; onFinished clears it.
     */
    private String selectedInteractionId;
    /**
     * Cell the keyboard content belongs to; saveCurrentEquation writes to this entry when another
     * cell is selected.
     */
    private String lastEditedId;
    /**
     * Row index in the popup list, which starts with the select-one row, so 0 means no choice and
     * the stored index is this value minus one.
     */
    private int selectedPosition;
    private int cardPosition;
    private int viewPosition;
    /**
     * Seeded from the intent and returned with the result; any edit whose value differs from the
     * stored one sets it.
     */
    private boolean attemptChanged;

    /**
     * A palette switch is only reported to the SDK session; no editor state changes.
     */
    @Override
    public void onTabChanged(int tabIndex) {
        AssessmentSdk.getInstance().onSessionChanged("Switch palette", null);
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * Each press unwinds one layer. An open keyboard is collapsed and the table highlight cleared.
     * Otherwise an expanded document view is minimized. Otherwise the screen closes at once in
     * edit mode, or after a confirm dialog when not in edit mode.
     */
    private void handleBackNavigation() {
        // showEquationEditor hides the document view, so every close path shows it again.
        documentView.setVisibility(View.VISIBLE);

        if (choicePopup != null) {
            choicePopup.dismiss();
        }

        if (mathKeyboard.isKeyboardVisible()) {
            mathKeyboard.collapseLater();
            setKeyboardBottomMargin(true);
            if (tableView != null) {
                if (tableView.isValid()) {
                    tableView.handleClickEvent(null, true);
                } else {
                    tableView.setCellRenderer(null, true);
                }
            }
        } else if (!documentView.isInitialViewMode()) {
            documentView.clickMinimize();
        } else {
            if (tableView.isEditMode()) {
                finish();
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it creates the map that restoreDataMapper writes into.
        TableData tableData = readIntentExtras();
        // Saved state, when present, replaces the entries from the intent.
        restoreDataMapper(savedInstanceState);
        setContentView(R.layout.activity_table_editor);
        setupActionBar();
        // Needs the inflated layout, and folderOptions from the extras, to bind the problem
        // statement.
        bindViews();
        // Creates tableView, which updateDoneState reads, so it must come after bindViews and
        // before the Done refresh.
        setupTable(tableData);
        updateDoneState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tdx_table_editor, menu);
        doneItem = menu.findItem(R.id.action_done);
        // The menu can be built after onCreate, so the Done item is tinted here once it exists;
        // updateDoneState skips it while it is null.
        updateDoneState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close icon set in setupActionBar acts like a back press.
        if (id == android.R.id.home) {
            handleBackNavigation();

        } else if (id == R.id.action_done) {
            // Echoes the positions and embedded assessment position from the launching intent (-1
            // when absent); "type" is echoed only when the launcher supplied it.
            Intent output = new Intent();
            output.putExtra("card_position", cardPosition);
            output.putExtra("view_position", viewPosition);
            output.putExtra("data_mapper", interactionDataMap);
            output.putExtra("attempt_changed", attemptChanged);
            output.putExtra("embedded_assessment_position", getIntent().getIntExtra("embedded_assessment_position", -1));
            Bundle b = getIntent().getExtras();
            if (b != null && b.containsKey("type"))
                output.putExtra("type", b.getString("type"));
            setResult(RESULT_OK, output);
            documentView.setVisibility(View.VISIBLE);
            mathKeyboard.collapseLater();
            setKeyboardBottomMargin(true);
            // finish runs only if the keyboard already reports hidden after collapseLater;
            // otherwise the screen stays open with the result already set.
            if (!mathKeyboard.isKeyboardVisible())
                finish();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity get the edits back through restoreDataMapper.
        outState.putSerializable("data_mapper", interactionDataMap);
    }

    /**
     * Keyboard completion. Non-empty text is stored on the selected cell together with its latex
     * and bitmap, while empty text clears all three. The table is then redrawn and the editor
     * closed.
     */
    @Override
    public void onFinished(
            String displayText,
            String latexText,
            Bitmap imageBitmap
    ) {
        if (!TextUtils.isEmpty(selectedInteractionId)) {
            if (!TextUtils.isEmpty(displayText)) {
                InteractionData interactionData = interactionDataMap.get(selectedInteractionId);

                try {
                    // A missing entry or a null stored label throws here; the catch then sets the
                    // flag to true, because displayText is non-empty in this branch.
                    if (!attemptChanged && !interactionData.getUserEnteredEqLabel().equals(displayText)) {
                        attemptChanged = true;
                    }
                } catch (Exception e) {
                    attemptChanged = !TextUtils.isEmpty(displayText);
                }

                if (interactionData != null) {
                    interactionData.setBitmap(imageBitmap);
                    interactionData.setLatex(latexText);
                    interactionData.setUserEnteredEqLabel(displayText);
                    interactionDataMap.put(selectedInteractionId, interactionData);
                }
            } else {
                InteractionData interactionData = interactionDataMap.get(selectedInteractionId);
                if (interactionData != null) {
                    interactionData.setLatex(null);
                    interactionData.setUserEnteredEqLabel(null);
                    interactionData.setBitmap(null);
                    interactionDataMap.put(selectedInteractionId, interactionData);
                }
            }
        } else if (!TextUtils.isEmpty(selectedInteractionId)) {
            interactionDataMap.remove(selectedInteractionId);
        }

        updateDoneState();
        // Hands the whole map back so the table redraws the edited cell.
        tableView.setInteractionData(interactionDataMap);

        // With both ids cleared, the next tap on any cell reloads its stored value in
        // showEquationEditor instead of keeping the keyboard content.
        selectedInteractionId = null;
        documentView.setVisibility(View.VISIBLE);
        mathKeyboard.collapseLater();
        setKeyboardBottomMargin(true);
        lastEditedId = null;
        AssessmentSdk.getInstance().onSessionChanged("Eq Editor", null);
    }

    @Override
    public void onSideRequested(String mathNotation, String mathML, Side side) {
    }

    @Override
    public void onTableChanged() {
        // Any table change closes an open keyboard and restores the container margin; the
        // selection ids are left unchanged.
        if (mathKeyboard != null) {
            if (mathKeyboard.isKeyboardVisible()) {
                mathKeyboard.collapseLater();
                setKeyboardBottomMargin(true);
            }
        }
    }

    @Override
    public void onContentReady() {
    }

    /**
     * Routes a cell tap by interaction type. Choice cells open a list, and input and free-response
     * cells open the math keyboard. Other types only update selectedInteractionId.
     */
    @Override
    public void onInteraction(
            String id, com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData.InteractionType type,
            View view
    ) {
        selectedInteractionId = id;
        switch (type) {
            case INPUT_LIST:
            case FILL_IN_THE_CHOICE:
                // An equation still open on another cell is stored before the choice list takes
                // over.
                saveCurrentEquation();
                showChoiceEditor(view);
                lastEditedId = selectedInteractionId;
                break;

            case FREE_RESPONSE:
            case INPUT_FIELD:
                // Keyboard editing is forced to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showEquationEditor();
                // Set after showEquationEditor, so its comparison still sees the previously edited
                // cell.
                lastEditedId = selectedInteractionId;
                break;
            default:
        }
    }

    /**
     * On tablets a popup is anchored at the tapped view, and its selection stays pending until
     * confirmed. On phones a bottom sheet opens where a tap applies at once.
     */
    private void showChoiceEditor(View view) {
        InteractionData data = interactionDataMap.get(selectedInteractionId);
        if (data == null) return;

        List<TextData> rawChoices = data.getChoices();

        if (getResources().getBoolean(R.bool.isTabletType)) {
            if (choicePopup != null) {
                choicePopup.dismiss();
            }
            showChoicePopup(rawChoices, data, view);
        } else {
            choiceSheet = new BottomSheetDialog(this);
            View sheet = buildChoiceSheetView(data.getChoice(), rawChoices);
            choiceSheet.setContentView(sheet);
            choiceSheet.show();
            // Cancelling the sheet clears the table highlight the same way a back press does.
            choiceSheet.setOnCancelListener(dialog -> onBottomSheetCancel(dialog));
        }
    }

    /**
     * The keyboard is reloaded only when switching cells or when it is gone, so tapping the same
     * cell while it shows keeps unsaved input.
     */
    private void showEquationEditor() {
        saveCurrentEquation();
        if (!Objects.equals(lastEditedId, selectedInteractionId) ||
                mathKeyboard.getVisibility() == View.GONE) {
            InteractionData data = interactionDataMap.get(selectedInteractionId);
            if (data != null) {
                String latex = data.getLatex();
                String rawExpression = data.getUserEnteredEqLabel();

                // Rebuild the latex from the stored label when none was saved
                if (TextUtils.isEmpty(latex) && !TextUtils.isEmpty(rawExpression)) {
                    // The renderer is shared: its alphanumeric flag is set for each expression,
                    // and its output buffer is emptied after reading so that the next conversion
                    // starts clean.
                    LatexRenderer renderer = LatexRenderer.getInstance();
                    renderer.setAlphanumeric(QuestionTextRenderer.isAlphanumeric(rawExpression));
                    renderer.convert(rawExpression);
                    latex = renderer.output.toString();
                    renderer.output.setLength(0);
                }

                // A cell with neither latex nor label opens an empty editor.
                mathKeyboard.setMath(TextUtils.isEmpty(latex) ? "" : latex);
            }
            mathKeyboard.setVisible(true);
            documentView.setVisibility(View.GONE);
        }
        // Zero bottom margin while the keyboard is open; collapsing paths restore the dimension.
        setKeyboardBottomMargin(false);
    }

    /**
     * Collapsed gives the container the table_resources_margin_bottom dimension as its bottom
     * margin, open gives 0; the other three margins are always 0.
     */
    private void setKeyboardBottomMargin(boolean isCollapsed) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tableContainer.getLayoutParams();
        int bottomMargin = isCollapsed ? (int) getResources().getDimension(R.dimen.table_resources_margin_bottom) : 0;
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        tableContainer.setLayoutParams(layoutParams);
    }

    /**
     * Acts only when the keyboard shows content for a cell other than the one now selected. It
     * stores the keyboard's latex and master-block text on lastEditedId's entry, or resets the
     * entry when the text is empty. It then redraws the table and keeps the current highlight.
     */
    private void saveCurrentEquation() {
        if (
                !TextUtils.isEmpty(lastEditedId) &&
                        !lastEditedId.equals(selectedInteractionId) &&
                        mathKeyboard.isKeyboardVisible()
        ) {
            String latex = mathKeyboard.getMathView().toLatex();
            String unicode = mathKeyboard.getMathView().getMasterBlock().toString();
            if (!TextUtils.isEmpty(unicode)) {
                InteractionData interactionData = interactionDataMap.get(lastEditedId);

                try {
                    // A missing entry or a null stored label lands in the catch, which sets the
                    // flag to true because unicode is non-empty here.
                    if (!attemptChanged && !interactionData.getUserEnteredEqLabel().equals(unicode)) {
                        attemptChanged = true;
                    }
                } catch (Exception e) {
                    attemptChanged = !TextUtils.isEmpty(unicode);
                }

                if (interactionData != null) {
                    interactionData.setLatex(latex);
                    interactionData.setUserEnteredEqLabel(unicode);
                    interactionDataMap.put(lastEditedId, interactionData);
                }
            } else {
                InteractionData interactionData = interactionDataMap.get(lastEditedId);
                if (interactionData != null) {
                    interactionData.resetValues();
                    interactionDataMap.put(lastEditedId, interactionData);
                }
            }

            // The highlight is read before setInteractionData and reapplied afterwards with false.
            // The casts match setupTable, which builds AssessmentTableView for accounting tables
            // and TableScrollView otherwise.
            TableScrollView.CellPosition tablePosition = null;
            ClickEventData eventData = null;
            if (tableView.getTableData().isAccountingTable()) {
                eventData = ((AssessmentTableView) tableView).getClickEventData();
            } else {
                tablePosition = ((TableScrollView) tableView).getTableHighlight();
            }
            tableView.setInteractionData(interactionDataMap);
            if (tableView.getTableData().isAccountingTable()) {
                tableView.handleClickEvent(eventData, false);
            } else {
                tableView.setCellRenderer(tablePosition, false);
            }
        }
        // Runs even when nothing was saved, so Done reflects the map after any choice edit.
        updateDoneState();
    }

    private void setupActionBar() {
        ContextThemeWrapper context = new ContextThemeWrapper(
                this,
                QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())
        );
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(context, R.drawable.ic_close_24dp));
            // The dark primary theme gets the dark summary background color; any other theme gets
            // the light one.
            if (ThemeState.INSTANCE.getPrimaryTheme().equals(ReaderTheme.DARK.name())) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.mojo_assessment_summary_bg_start_color_dark)));
            } else {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.mojo_assessment_summary_bg_start_color)));
            }
        }
    }

    private void bindViews() {
        mathKeyboard = findViewById(R.id.math_editor_keyboard);
        mathKeyboard.setOnCompletionListener(this);
        documentView = findViewById(R.id.document_view);
        // folderOptions comes from the intent extras read earlier in onCreate.
        documentView.bindProblemStatement(folderOptions);
        tableContainer = findViewById(R.id.editor_table_view);
        RelativeLayout parentLayout = findViewById(R.id.parent_table_layout);
        parentLayout.setBackgroundColor(QuestionContentHelper.getThemeColor(new ContextThemeWrapper(TableEditorActivity.this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())), R.attr.assessmentSummaryViewCardBackgroundColor));
    }

    /**
     * The sheet's select-one row clears the cell by storing a null choice at position -1.
     */
    private void onSelectOneClicked(View view) {
        applyChoice(selectedInteractionId, null, -1);
    }

    /**
     * Clears the table highlight for either table kind, the same way back navigation does.
     */
    private void onBottomSheetCancel(DialogInterface dialog) {
        if (tableView != null) {
            if (tableView.isValid()) {
                tableView.handleClickEvent(null, true);
            } else {
                tableView.setCellRenderer(null, true);
            }
        }
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Static because it only dismisses the dialog it is given.
     */
    private static void onStayConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A popup row tap marks the row in the adapter and records it as pending, which enables the
     * popup's button; the map is not changed here.
     */
    private void onChoiceSelected(
            SplitScreenFibRowAdapter adapter,
            Button chooseBtn,
            String value,
            TextData data,
            int position
    ) {
        adapter.setSelectedData(data);
        selectChoice(chooseBtn, data, position);
    }

    /**
     * Positions count the prepended select-one row. Row 0 stores no choice with index -1, and row
     * 3 stores the third real choice with index 2.
     */
    private void onPopupDoneClicked(InteractionData data, View popupView) {
        if (choicePopup != null) {
            choicePopup.dismiss();
        }

        TextData choice = selectedPosition > 0 ? selectedChoice : null;
        try {
            // The choice is compared by reference. A null entry throws, and the catch then marks a
            // change unless the position is -1.
            if (!attemptChanged && (data.getChoice() != choice || data.getSelectedChoicePosition() != selectedPosition - 1)) {
                attemptChanged = true;
            }
        } catch (Exception e) {
            attemptChanged = selectedPosition != -1;
        }

        data.setChoice(choice);
        data.setSelectedChoicePosition(selectedPosition - 1);
        tableView.setInteractionData(interactionDataMap);
        updateDoneState();
    }

    private void onPopupCloseClicked(View view) {
        // Closing discards the pending selection without touching the map.
        choicePopup.dismiss();
    }

    /**
     * Yes finishes the activity without setting a result here; No only dismisses the dialog.
     */
    private void showExitDialog() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.AppCompatGraphAlertDialogStyle);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.table_back_dialog));
        builder.setPositiveButton(
                getResources().getString(R.string.label_yes),
                (dialog, which) -> onLeaveConfirmed(dialog, which)
        );
        builder.setNegativeButton(
                getResources().getString(R.string.label_no),
                (dialog, which) -> onStayConfirmed(dialog, which)
        );
        builder.show();
    }

    /**
     * putAll overwrites entries with the same id and keeps ids that only the intent supplied; a
     * missing or empty saved map leaves the intent's entries untouched.
     */
    private void restoreDataMapper(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            HashMap<String, InteractionData> map = (HashMap<String, InteractionData>) savedInstanceState.getSerializable("data_mapper");
            if (map != null && !map.isEmpty()) {
                interactionDataMap.putAll(map);
            }
        }
    }

    /**
     * Bottom-sheet path. The sheet list has no prepended row, so the position is stored as given,
     * with -1 meaning no choice.
     */
    private void applyChoice(
            String selectedInteractionId,
            TextData selectedChoice,
            int selectedPosition
    ) {
        InteractionData data = interactionDataMap.get(selectedInteractionId);
        if (data != null) {
            try {
                // Same reference comparison as the popup path; a thrown exception marks a change
                // unless the position is -1.
                if (!attemptChanged && (data.getChoice() != selectedChoice || data.getSelectedChoicePosition() != selectedPosition)) {
                    attemptChanged = true;
                }
            } catch (Exception e) {
                attemptChanged = selectedPosition != -1;
            }

            data.setChoice(selectedChoice);
            data.setSelectedChoicePosition(selectedPosition);
            tableView.setInteractionData(interactionDataMap);
        }
        updateDoneState();
        // The sheet closes even when the selected id has no entry.
        if (choiceSheet != null) {
            choiceSheet.dismiss();
        }
    }

    /**
     * Missing positions default to -1, and a missing map becomes an empty one, so later reads of
     * interactionDataMap always find a map.
     */
    private TableData readIntentExtras() {
        Intent intent = getIntent();
        TableData tableData = intent.getParcelableExtra(
                "KEY_TABLE_DATA");
        cardPosition = intent.getIntExtra("card_position", -1);
        viewPosition = intent.getIntExtra("view_position", -1);
        interactionDataMap = intent.hasExtra("data_mapper") ? (HashMap<String, InteractionData>) intent.getSerializableExtra("data_mapper") : new HashMap<>();
        folderOptions = intent.getParcelableExtra(
                "KEY_FOLDER_OPTIONS");
        attemptChanged = intent.getBooleanExtra("attempt_changed", false);

        return tableData;
    }

    /**
     * The table view is created once and picked by the accounting flag; data and listener are
     * attached on every call.
     */
    private void setupTable(TableData tableData) {
        if (tableData != null) {
            if (tableView == null) {
                if (tableData.isAccountingTable()) {
                    AssessmentTableView view = new AssessmentTableView(this);
                    tableContainer.addView(view);
                    tableView = view;
                } else {
                    TableScrollView view = new TableScrollView(this);
                    tableContainer.addView(view);
                    tableView = view;
                }
            }
            tableView.setReadOnly(true);
            tableView.setTableData(tableData, interactionDataMap);
            tableView.setOnTableContentChangeListener(this);
            updateDoneState();
        }
    }

    /**
     * Done is enabled when any entry holds a non-empty label or a choice. One cell holding label
     * "x" enables it; a map whose cells were all cleared disables it.
     */
    private void updateDoneState() {
        boolean hasChoice = false;
        if (interactionDataMap != null && !interactionDataMap.isEmpty()) {
            for (String key : interactionDataMap.keySet()) {
                InteractionData data = interactionDataMap.get(key);
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getUserEnteredEqLabel()) || data.getChoice() != null) {
                        hasChoice = true;
                        break;
                    }
                }
            }
        }

        // Accounting tables can always be submitted
        if (tableView.getTableData().isAccountingTable()) {
            hasChoice = true;
        }

        // The item is null until onCreateOptionsMenu runs, and the icon state waits for it.
        if (doneItem != null) {
            ContextThemeWrapper context = new ContextThemeWrapper(this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
            // Dark theme tints the enabled icon with the dark primary text color and the disabled
            // one with disabled_color; other themes use the light primary text color and the dark
            // secondary text color.
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_done);
            if (drawable != null) {
                if (ThemeState.INSTANCE.getPrimaryTheme().equals(ReaderTheme.DARK.name())) {
                    drawable.setColorFilter(
                            ContextCompat.getColor(
                                    context,
                                    hasChoice ?
                                            R.color.mojo_assessment_summary_text_primary_color_dark :
                                            R.color.disabled_color
                            ),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    drawable.setColorFilter(
                            ContextCompat.getColor(
                                    context,
                                    hasChoice ?
                                            R.color.mojo_assessment_summary_text_primary_color :
                                            R.color.mojo_assessment_summary_text_secondary_color_dark
                            ),
                            PorterDuff.Mode.SRC_IN);
                }
                doneItem.setIcon(drawable);
            }
            doneItem.setEnabled(hasChoice);
        }
    }

    /**
     * Phone sheet: the adapter gets the raw choices, and the select-one row is a separate view, so
     * adapter positions index the real choices directly.
     */
    private View buildChoiceSheetView(
            TextData selectedChoice,
            List<TextData> rawChoices
    ) {
        ContextThemeWrapper context = new ContextThemeWrapper(this, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fib_view, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FibRowAdapter adapter = new FibRowAdapter(this, rawChoices, selectedChoice, selectedInteractionId);
        // Row taps go straight to applyChoice with the interaction id, choice and position.
        adapter.setOnItemClickListener(this::applyChoice);
        recyclerView.setAdapter(adapter);

        View selectOne = dialogView.findViewById(R.id.select_one_option);
        selectOne.setOnClickListener(this::onSelectOneClicked);
        return dialogView;
    }

    /**
     * Half alpha and disabled until selectChoice restores both.
     */
    private void disableButton(Button chooseBtn) {
        chooseBtn.setAlpha(0.5f);
        chooseBtn.setEnabled(false);
    }

    private void selectChoice(Button chooseBtn, TextData data, int position) {
        if (chooseBtn != null) {
            chooseBtn.setAlpha(1f);
            chooseBtn.setEnabled(true);
        }
        selectedChoice = data;
        selectedPosition = position;
    }

    /**
     * Builds a new list with a select-one text row at index 0, leaving the interaction's own list
     * unchanged.
     */
    private List<TextData> prependSelectOne(List<TextData> rawChoices) {
        List<TextData> copy = new ArrayList<>();
        TextData selectOne = new TextData();
        selectOne.setType("text");
        selectOne.setData(getResources().getString(R.string.select_one));
        copy.add(selectOne);
        copy.addAll(rawChoices);
        return copy;
    }

    private void showChoicePopup(
            List<TextData> rawChoices,
            InteractionData interactionData,
            View view
    ) {
        Context context = QuestionContentHelper.wrapWithTheme(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.fib_popup_choice_view, null);
        RecyclerView choiceList = popupView.findViewById(R.id.choiceList);
        TextView choiceCount = popupView.findViewById(R.id.choiceCount);
        ImageView close = popupView.findViewById(R.id.closeBtn);
        Button done = popupView.findViewById(R.id.chooseBtn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        choiceList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fib_choice_divider);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        choiceList.addItemDecoration(dividerItemDecoration);
        // The count shows only the real choices, not the prepended row.
        choiceCount.setText(getResources().getString(R.string.choices, rawChoices.size()));

        SplitScreenFibRowAdapter adapter = new SplitScreenFibRowAdapter(
                context,
                prependSelectOne(rawChoices),
                interactionData.getChoice(),
                selectedInteractionId
        );
        adapter.setOnItemClickListener((value, data, position) -> onChoiceSelected(adapter, done, value, data, position));
        choiceList.setAdapter(adapter);

        choicePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        choicePopup.dismiss();
        choicePopup.setBackgroundDrawable(null);
        // Placed at the tapped view's own x and y values, with no gravity.
        choicePopup.showAtLocation(view, Gravity.NO_GRAVITY, Math.round(view.getX()), Math.round(view.getY()));
        // The popup's button starts disabled until a row is tapped.
        disableButton(done);

        done.setOnClickListener(v -> onPopupDoneClicked(interactionData, v));
        close.setOnClickListener(v -> onPopupCloseClicked(v));
    }
}

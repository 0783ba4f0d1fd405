package ui.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.DisplayCardUtil;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.assessment.display.QuestionContentHelper;

import assessment.ui2.DisplayUtils;
import assessment.ui2.QuestionTextRenderer;
import assessment.ui2.ThemeState;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows popup and document sheet views.
 */

public class PopupSheet {
    /**
     * Only the two-argument constructor sets displayItem, and bindProblemStatement reads it
     * without a null check. Building a problem-statement document sheet therefore needs that
     * constructor.
     */
    private final Context context;
    private BottomSheetDialog sheet;
    private SingleDisplayItem displayItem;

    public PopupSheet(@NonNull Context context) {
        this.context = context;
    }

    public PopupSheet(@NonNull Context context, @NonNull SingleDisplayItem displayItem) {
        this.context = context;
        this.displayItem = displayItem;
    }

    /**
     * Creates the popup view for the given item.
     * Dynamic content opens FullScreenModalActivity (or an offline dialog) and yields no view,
     * otherwise the popup sheet layout is inflated and filled.
     *
     * @param mask the popup item to show
     * @return the popup view, or null if nothing is to be shown in the sheet
     */
    private View createPopupView(PopupItem mask) {
        QuizSpanTextView definitionText;
        ImageView infoIcon;
        TextView linkTitle;
        LayoutInflater inflater;

        View popupWindow = null;

        // A null item or an empty text list gives no view. showPopup then leaves any sheet already
        // on screen as it was.
        if (mask == null) {
            return null;
        }

        List<TextData> textDataList = mask.getTextDataList();

        if (textDataList == null || textDataList.isEmpty()) return null;

        // Dynamic items never produce a sheet view. Offline, only the offline dialog appears;
        // online, the modal activity is started. Both paths return null.
        if (mask.isDynamic()) {
            boolean isConnected = DisplayUtils.isNetworkConnected(context);
            if (!isConnected) {
                showOfflineDialog();
            } else {
                //No Theme wrapped context is needed for FullScreenModalActivity
                Intent intent = new Intent(context, FullScreenModalActivity.class);
                intent.putExtra("type", "type_popup");
                // The whole item travels as an intent extra, so PopupItem has to stay Parcelable
                // or Serializable.
                intent.putExtra("popup_item", mask);
                context.startActivity(intent);
            }

            return null;
        } else {
            //Theme wrapped context is needed for the inflater here
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
            inflater = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated with no parent, so the root's layout params are not applied. The sheet
                // gets the view later through setContentView.
                popupWindow = inflater.inflate(R.layout.popup_sheet_dialog, null);
                infoIcon = popupWindow.findViewById(R.id.info_icon);
                linkTitle = popupWindow.findViewById(R.id.link_title);
                definitionText = popupWindow.findViewById(R.id.link_definition);
                definitionText.setTextData(textDataList, R.color.indigo_mojo);
                definitionText.setVisibility(View.VISIBLE);
                definitionText.setMovementMethod(new LinkMovementMethod());
                String title = mask.getTitle();
                String iconType = mask.getIconType();
                // The icon type is matched case-insensitively. An empty or unknown type leaves the
                // icon the layout already sets.
                if (!TextUtils.isEmpty(iconType)) {
                    if ("GRAPHORCHART".equalsIgnoreCase(iconType)) {
                        infoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_graph_grey));
                    } else if ("DATATABLE".equalsIgnoreCase(iconType)) {
                        infoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_table_grey));
                    } else if ("REFERENCE".equalsIgnoreCase(iconType)) {
                        infoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reference_grey));
                    }
                }
                // With an empty title the title view keeps the visibility it has in the layout.
                if (!TextUtils.isEmpty(title)) {
                    linkTitle.setText(title);
                    linkTitle.setVisibility(View.VISIBLE);
                }
            }
        }
        return popupWindow;
    }

    /**
     * Order of preference: the first assessment entry's rendered problem statement components,
     * then the item title, then that entry's plain problem statement, then the "no question"
     * string.
     */
    private void bindProblemStatement(QuizSpanTextView problemStatement) {
        CharSequence title;

        if (displayItem.isTitlePrimitive()) {
            title = displayItem.getPrimitiveTitle();
        } else {
            title = displayItem.getSpannedTitle();
        }

        if (!displayItem.assessmentDataList.isEmpty()) {
            ArrayList<TextData> problemStatementTextData = displayItem.assessmentDataList.get(0).getProblemStatementComponents();
            if (!problemStatementTextData.isEmpty()) {
                QuestionTextRenderer textRenderer = QuestionTextRenderer.getShared();
                textRenderer.setInteractive(false);
                SpannableStringBuilder text = textRenderer.buildSpannable(context, problemStatementTextData, R.color.problem_statement_content_color);
                // If the components render to empty text, the view keeps its current text. The
                // method still returns here and does not fall back to the title.
                if (text != null && text.length() > 0) {
                    problemStatement.setSpannableStringBuilder(text);
                }
                problemStatement.setMovementMethod(LinkMovementMethod.getInstance());
                problemStatement.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (!TextUtils.isEmpty(title)) {
            problemStatement.setSpannableStringBuilder(new SpannableStringBuilder(title));
        } else if (!displayItem.assessmentDataList.isEmpty() && displayItem.assessmentDataList.get(0).getProblemStatement() != null) {
            problemStatement.setSpannableStringBuilder(displayItem.assessmentDataList.get(0).getProblemStatement());
        } else {
            problemStatement.setSpannableStringBuilder(new SpannableStringBuilder(context.getString(R.string.doc_no_question)));
        }
        problemStatement.setMovementMethod(LinkMovementMethod.getInstance());
        problemStatement.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing; the dialog closes on its own.
     */
    private static void onPositiveClick(DialogInterface d, int w) {
    }

    private static void onDismissClick(DialogInterface d) {
    }

    /**
     * The builder gets a themed wrapper so the AppCompat dialog picks up the assessment alert
     * style.
     */
    private void showOfflineDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle));
        alertDialogBuilder.setTitle(context.getString(R.string.network_offline_title));
        alertDialogBuilder.setMessage(context.getString(R.string.network_offline_msg));
        alertDialogBuilder.setPositiveButton(R.string.label_okay, (d, w) -> onPositiveClick(d, w));
        alertDialogBuilder.setOnDismissListener(d -> onDismissClick(d));
        alertDialogBuilder.show();
    }

    /**
     * Returns the filled document layout, a bare LinearLayout holding a display card for online
     * dynamic content, or null after showing the offline dialog. mask is only read when
     * isProblemStatement is false. An empty text list returns the layout unfilled.
     */
    public View createDocumentSheet(PopupItem mask, boolean isProblemStatement) {
        View documentSheet;
        List<TextData> textDataList;
        QuizSpanTextView definitionText;
        LayoutInflater inflater;
        ContextThemeWrapper ctw;

        ctw = new ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        inflater = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        documentSheet = inflater.inflate(R.layout.layout_document_sheet, null);
        definitionText = documentSheet.findViewById(R.id.link_definition);

        if (isProblemStatement) {
            bindProblemStatement(definitionText);
            // The problem statement keeps its link movement method but takes no clicks and shows
            // no tap highlight.
            definitionText.setClickable(false);
            definitionText.setHighlightColor(Color.TRANSPARENT);
        } else {
            textDataList = mask.getTextDataList();
            if (textDataList != null && !textDataList.isEmpty()) {
                if (mask.isDynamic()) {
                    //dynamic content is rendered as a display card view
                    boolean isConnected = DisplayUtils.isNetworkConnected(context);
                    if (!isConnected) {
                        showOfflineDialog();
                        return null;
                    } else {
                        // This container is built on the unthemed context, unlike the inflated
                        // document layout it replaces.
                        LinearLayout displayLayout = new LinearLayout(context);
                        displayLayout.addView(DisplayCardUtil.buildDisplayView(context, textDataList));
                        documentSheet = displayLayout;
                    }
                } else {
                    definitionText.setTextData(mask.getTextDataList(), R.color.indigo_mojo);
                    definitionText.setVisibility(View.VISIBLE);
                    // Scrolling here replaces the link movement method used for popups, so the
                    // text scrolls but link spans get no taps.
                    definitionText.setMovementMethod(new ScrollingMovementMethod());
                }
            }
        }

        return documentSheet;
    }

    /**
     * Shows the popup sheet, replacing any sheet already shown.
     *
     * @param dynamicReference the popup item to show
     */
    public void showPopup(PopupItem dynamicReference) {
        final View view = createPopupView(dynamicReference);
        if (view != null) {
            // One dialog is reused. The shown one is dismissed before its content is swapped and
            // it is shown again.
            if (sheet == null) {
                sheet = new BottomSheetDialog(context);
            } else {
                sheet.dismiss();
            }
            sheet.setContentView(view);
            sheet.show();
        }
    }
}

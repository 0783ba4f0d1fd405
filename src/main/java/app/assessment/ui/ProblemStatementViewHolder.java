/*
 * Renders the statement part of an assessment problem inside a recycled list row and offers
 * learning aids for it. The owner sets the mode flags, statuses, aids and CiteAssessment through
 * the setters before bindItem runs, since bindItem reads them to pick the container, layout, help
 * icon visibility and score label. Each bind empties both card containers and inflates a fresh
 * statement view holding title, statement spans, code block and points. The help icon opens a
 * bottom sheet of the aids that have a title; choosing one starts LearningAidActivity for that
 * aid's type.
 */
package app.assessment.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.AssessmentStatus;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.view.FibRowAdapter;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.tdxassessment.response.LearningAid;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.assessment.display.QuestionContentHelper;

import assessment.ui2.AppHelper;
import assessment.ui2.PopupLinkSpan;
import assessment.ui2.ProgramKind;
import assessment.ui2.ViewUtils2;
import assessment.ui2.ActivityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProblemStatementViewHolder extends BaseProblemViewHolder {

    /**
     * Defaults to false, so unless setPracticeMode(true) is called bindItem always takes the
     * scored branch and hides the help icon.
     */
    private boolean practiceMode = false;
    private boolean hideTitle;
    private Context context;
    private CiteAssessment citeAssessment;
    private String learnerStatus;
    private String assessmentStatus;
    private ProgramKind assessmentMode;
    private LinearLayout scoredContainer;
    private LinearLayout nonScoredContainer;
    private List<LearningAid> learningAids;
    /**
     * Aids actually listed in the sheet, in row order; showLearningAidsSheet rebuilds it and
     * onFibItemSelected reads it, so a row index maps to an aid here rather than to learningAids,
     * which may hold aids skipped for having no title.
     */
    private final List<LearningAid> shownLearningAids = new ArrayList<>();
    private boolean helpMeSolveEnabled;

    public ProblemStatementViewHolder(View view) {
        super(view);
        // Both card containers are looked up once; bindItem switches between them and refills one
        // per bind.
        nonScoredContainer = view.findViewById(R.id.nonScoredCard);
        scoredContainer = view.findViewById(R.id.scoredCard);
        context = view.getContext();
    }

    // The result is parsed by BigDecimal, so the format must not depend on the locale's decimal separator
    private String formatPoints(float points) {
        // Whole values print with no decimals and others with two, e.g. 3.0 gives "3" and 2.5
        // gives "2.50", which bindItem trims to "2.5" via stripTrailingZeros.
        return points % 1 == 0 ?
                String.format(Locale.ROOT, "%.0f", points) :
                String.format(Locale.ROOT, "%.2f", points);
    }

    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    public void setTitleHidden(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setCiteAssessment(CiteAssessment citeAssessment) {
        this.citeAssessment = citeAssessment;
    }

    public void setLearnerStatus(String learnerStatus) {
        this.learnerStatus = learnerStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setHelpMeSolveEnabled(boolean helpMeSolveEnabled) {
        this.helpMeSolveEnabled = helpMeSolveEnabled;
    }

    public void setLearningAids(List<LearningAid> learningAids) {
        this.learningAids = learningAids;
    }

    public void setAssessmentMode(ProgramKind mode) {
        assessmentMode = mode;
    }

    @Override
    public void bindItem(SingleDisplayItem item, final AssessmentData data) {
        View stmtView;

        // The holder is reused for other items, so both containers are emptied before the new
        // statement view is added; otherwise statements would stack up in the container.
        if (nonScoredContainer.getChildCount() > 0) {
            nonScoredContainer.removeAllViews();
        }
        if (scoredContainer.getChildCount() > 0) {
            scoredContainer.removeAllViews();
        }
        // Practice-mode items go into the non-scored container; the practice label shows only for
        // grading "nongraded" (matched case-sensitively here), while "graded" hides it. Any other
        // grading value, or practice mode off, falls to the scored branch.
        if ("nongraded".equals(item.getGrading()) && practiceMode) {
            ViewUtils2.show(nonScoredContainer);
            ViewUtils2.hide(scoredContainer);
            stmtView = LayoutInflater.from(context).inflate(R.layout.view_prob_statement, null);
            View practiceLabelLy = stmtView.findViewById(R.id.practiceLabelLayout);
            TextView practiceLabelParent = stmtView.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.show(practiceLabelLy);
            ViewUtils2.show(practiceLabelParent);
            nonScoredContainer.addView(stmtView);
        } else if ("graded".equals(item.getGrading()) && practiceMode) {
            ViewUtils2.show(nonScoredContainer);
            ViewUtils2.hide(scoredContainer);
            stmtView = LayoutInflater.from(context).inflate(R.layout.view_prob_statement, null);
            View practiceLabelLy = stmtView.findViewById(R.id.practiceLabelLayout);
            TextView practiceLabelParent = stmtView.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.hide(practiceLabelLy);
            ViewUtils2.hide(practiceLabelParent);
            nonScoredContainer.addView(stmtView);
        } else {
            ViewUtils2.show(scoredContainer);
            ViewUtils2.hide(nonScoredContainer);

            // Only the scored branch picks a layout by data type: MediaShareData gets the
            // media-and-share statement layout, everything else the standard one.
            int layoutId = data instanceof MediaShareData ? R.layout.view_prob_statement_ms : R.layout.view_prob_statement;
            stmtView = LayoutInflater.from(context).inflate(layoutId, null);
            View practiceLabelLy = stmtView.findViewById(R.id.practiceLabelLayout);
            TextView practiceLabelParent = stmtView.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.hide(practiceLabelLy);
            ViewUtils2.hide(practiceLabelParent);
            scoredContainer.addView(stmtView);
        }
        // RAPID style changes should not be applied for Media & Share items
        if (item.isIxnoRiaQuestion() && !(data instanceof MediaShareData) && !item.isLearningAidQuestion()) {

            CardView cardView = stmtView.findViewById(R.id.rootAssessmentCardView);
            // The card may be absent from the inflated layout, in which case the transparent, flat
            // style is not applied.
            if (cardView != null) {
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
                cardView.setElevation(0);
            }
        }

        final TextView learningAidHeaderText = stmtView.findViewById(R.id.question_help_title_new);
        final TextView titleView = stmtView.findViewById(R.id.problem_statement_title_view);
        final QuizSpanTextView contextView = stmtView.findViewById(R.id.problem_statement_content);
        final ImageView helpMeSolveView = stmtView.findViewById(R.id.embedded_help_me_solve_this);
        final TextView codeBlockView = stmtView.findViewById(R.id.codeBlockView);


        if (practiceMode && helpMeSolveEnabled) {
            helpMeSolveView.setVisibility(View.VISIBLE);
        } else {
            helpMeSolveView.setVisibility(View.GONE);
        }
        // The listener is set in every bind, whether the icon is visible or GONE.
        helpMeSolveView.setOnClickListener(this::onHelpMeSolveClicked);

        RelativeLayout rootProblemStatementView = stmtView.findViewById(R.id.rootProblemStatementView);

        int problemStatementLyColor = data.getCiteAssessmentViewBgColor();
        // -1 means no colour was provided, so the layout keeps its own background.
        if (-1 != problemStatementLyColor)
            rootProblemStatementView.setBackgroundColor(problemStatementLyColor);

        Object title = item.getTitle();
        // Both views start hidden; each is shown below only once non-empty text is set on it.
        ViewUtils2.hideAll(titleView, contextView);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The title may come already styled or as HTML text: a styled title is copied into a new
        // builder, while a String is trimmed by SingleDisplayItem.trim and parsed as HTML. Any
        // other type, or null, leaves the title hidden.
        if (title instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) title;
            sb.append(ssb);

            if (!TextUtils.isEmpty(sb)) {
                titleView.setText(sb);
                ViewUtils2.show(titleView);
            }

        } else if (title instanceof String) {
            String text = (String) title;
            if (!TextUtils.isEmpty(text)) {
                titleView.setText(AppHelper.fromHtml(SingleDisplayItem.trim(text)));
                ViewUtils2.show(titleView);
            }
        }
        // To hear "Heading" with screen reader
        setAccessibilityHeading(titleView);

        // hideTitle does not hide the title view; it only reveals the learning-aid header text.
        if (hideTitle)
            ViewUtils2.show(learningAidHeaderText);

        SpannableStringBuilder spannable = data.getSpannableStatement();

        // The colour filter is applied to the statement spans before they are handed to the
        // content view.
        QuestionContentHelper.applyStickerColorFilter(spannable, context, QuestionContentHelper.getPrimaryTextColorRes());

        // bind the interaction listener to the popup link spans
        PopupLinkSpan[] spans = spannable.getSpans(0, spannable.length(), PopupLinkSpan.class);
        // Every PopupLinkSpan in the statement is pointed at the listener set via setRenderer, so
        // taps on popup links reach it; if none was set, null is passed.
        AssessmentEventListener rn = getRenderer();
        if (spans != null) {
            for (PopupLinkSpan span : spans) {
                span.setInteractionListener(rn);
            }
        }

        // An empty statement leaves the content view hidden and skips the link, focus and
        // accessibility setup.
        if (!TextUtils.isEmpty(spannable)) {
            contextView.setSpannableString(SpannableString.valueOf(spannable));

            // This is for clickable links.
            contextView.setMovementMethod(LinkMovementMethod.getInstance());
            contextView.setHighlightColor(Color.TRANSPARENT);
            contextView.setFocusable(false);// User can't select the text

            // With accessibility on, the content view is made neither clickable nor
            // long-clickable; the Media & Share check below repeats the same settings for a
            // narrower case.
            if(ActivityUtils.isAccessibilityEnabled(context)) {
                contextView.setClickable(false);
                contextView.setLongClickable(false);
            }

            // Heading role for screen readers
            setAccessibilityHeading(contextView);
            // Media & Share statements are not clickable while accessibility is enabled
            if (ActivityUtils.isAccessibilityEnabled(context)) {
                // The size check keeps get(0) from running on an empty list.
                if (item.getAssessmentDataList().size() >= 1 && item.getAssessmentDataList().get(0) instanceof MediaShareData) {
                    contextView.setClickable(false);
                    contextView.setLongClickable(false);
                }
            }
            ViewUtils2.show(contextView);
        }

        // codeBlock.getSrc() is called without a null check, so containsCodeBlock must only be
        // true when codeBlock is set.
        if (item.containsCodeBlock) {
            ViewUtils2.show(codeBlockView);
            codeBlockView.setText(item.codeBlock.getSrc());
        } else {
            ViewUtils2.hide(codeBlockView);
        }

        TextView mScoreTitleTextView = stmtView.findViewById(R.id.problem_statement_score_title);
        // Layouts without a score view skip all score logic.
        if (mScoreTitleTextView != null) {
            // The label is the earned value followed by the earned_assessment_points plural for
            // the total, e.g. earned 2.5 of 5 gives "2.5" then the plural for 5; a total of zero
            // or less hides it here.
            if (item.getPoints() > 0) {
                BigDecimal mBigDecimal=new BigDecimal(formatPoints(item.getPointsEarned()));
                StringBuilder builder=new StringBuilder(mBigDecimal.stripTrailingZeros().toPlainString())  ;
                // && binds tighter than ||, so "--" replaces the earned value when
                // assessmentStatus is "notstarted" in any case, or when a summative item's learner
                // status is NOT_STARTED or IN_PROGRESS.
                if (!TextUtils.isEmpty(assessmentStatus) && assessmentStatus.equalsIgnoreCase("notstarted") ||
                        ("summative".equalsIgnoreCase(item.getDeliveryMode()) && (AssessmentStatus.NOT_STARTED.name().equals(learnerStatus) || AssessmentStatus.IN_PROGRESS.name().equals(learnerStatus)))) {
                    // replace swaps the whole formatted earned value for "--" before the total is
                    // appended.
                    String str=(builder.replace(0,builder.length(),"--"))
                            .append(context.getResources().getQuantityString(R.plurals.earned_assessment_points, item.getPoints(), item.getPoints()))
                                    .toString();
                    mScoreTitleTextView.setText(str);
                }
                else {
                    builder.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points, item.getPoints(), item.getPoints()));
                    mScoreTitleTextView.setText(builder);
                }
                // The program-kind and challenging-question checks below decide the final
                // visibility and can override this.
                mScoreTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mScoreTitleTextView.setVisibility(View.GONE);
            }
            //Scores only apply to GLP and ILP programs
            if (ProgramKind.GLP.equals(assessmentMode) || ProgramKind.ILP.equals(assessmentMode)) {
                //Don't show scores for non-grading questions
                if ("nongraded".equalsIgnoreCase(item.getGrading())) {
                    mScoreTitleTextView.setVisibility(View.GONE);
                } else {
                    mScoreTitleTextView.setVisibility(View.VISIBLE);
                }
            } else {
                mScoreTitleTextView.setVisibility(View.GONE);
            }
            //Don't show scores of Challenging Questions
            if(item.isChallengingQuestion())
                mScoreTitleTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Empty body, so calls have no effect.
     */
    public void setTitleText(String itemTitle) {
    }

    private void onFibItemSelected(BottomSheetDialog dialog, String text, TextData data, int index) {
        // index picks from the aids shown as rows in the sheet, and a value outside its range throws
        // IndexOutOfBoundsException. The sheet is dismissed after the launch request.
        launchLearningAid((shownLearningAids.get(index)).getType());
        dialog.dismiss();
    }

    /**
     * Closes the sheet without launching an aid.
     */
    private static void onDialogCancel(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Target of the help icon's click listener; the clicked view is not used.
     */
    private void onHelpMeSolveClicked(View view) {
        openLearningAids();
    }

    /**
     * Builds one text row per aid whose title from QuestionContentHelper is non-empty, keeping
     * shownLearningAids in the same order so a row index picks the right aid. A null or empty
     * learningAids opens no sheet; if every title is empty, a sheet with no rows still opens.
     */
    private void showLearningAidsSheet() {
        if (learningAids != null && learningAids.size() > 0) {
            ArrayList<TextData> fibItemList = new ArrayList<>();
            // Cleared first so aids from an earlier opening don't shift the indices.
            shownLearningAids.clear();
            for (LearningAid aid : learningAids) {
                TextData fibItem = new TextData();
                fibItem.setData(QuestionContentHelper.getLearningAidTitle(aid));
                fibItem.setType("text");
                if (!TextUtils.isEmpty(fibItem.getData())) {
                    fibItemList.add(fibItem);
                    shownLearningAids.add(aid);
                }
            }

            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
            bottomSheetDialog.setContentView(buildLearningAidSheetView(fibItemList, bottomSheetDialog));
            bottomSheetDialog.show();
        }
    }

    /**
     * Does nothing when no CiteAssessment was set. Otherwise it writes the help command and aid
     * type into the shared CiteAssessment before building the activity arguments from it, so the
     * order matters and the object keeps these values after the launch.
     */
    private void launchLearningAid(String type) {

        if (citeAssessment != null) {
            Intent i = new Intent(context, LearningAidActivity.class);
            citeAssessment.setQuestionHelpCommand("learningaid");
            citeAssessment.setQuestionHelpType(type);
            i.putExtras(LearningAidActivity.createArguments(citeAssessment));
            context.startActivity(i, null);
        }
    }

    /**
     * Sets a delegate on the view that reports the heading role description; a null view is
     * ignored.
     */
    private void setAccessibilityHeading(TextView description) {
        if (description != null) {
            ViewCompat.setAccessibilityDelegate(description, new AccessibilityDelegateCompat(){
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // The role text is read from resources each time the node info is built.
                    info.setRoleDescription(context.getResources().getString(R.string.accessibility_heading));
                }
            });
        }
    }

    private void openLearningAids() {
        showLearningAidsSheet();
    }

    /**
     * Inflates the sheet layout, titles it with the question-help string and lists the rows in a
     * vertical list with dividers; a row tap and the cancel view both end by dismissing the passed
     * dialog.
     */
    private View buildLearningAidSheetView(List<TextData> fibItemList, BottomSheetDialog bottomSheetDialog) {
        View dialogView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.table_fib_sheet_dialog, null);

        TextView tableTitleView = dialogView.findViewById(R.id.textView);
        TextView tableCancelView = dialogView.findViewById(R.id.table_cancel_view);

        tableTitleView.setText(context.getResources().getString(R.string.assessment_question_help_text));

        RecyclerView sheetRecyclerView = dialogView.findViewById(R.id.fib_sheet_recycler_view);

        sheetRecyclerView.setHasFixedSize(true);
        sheetRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        sheetRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        FibRowAdapter tableAdapter = new FibRowAdapter(context, fibItemList, null, null);
        // The callback's third value is used as the row index into shownLearningAids.
        tableAdapter.setOnItemClickListener((text, data, count) -> onFibItemSelected(bottomSheetDialog, text, data, count));
        sheetRecyclerView.setAdapter(tableAdapter);

        tableCancelView.setOnClickListener(v -> onDialogCancel(bottomSheetDialog, v));

        return dialogView;
    }

}

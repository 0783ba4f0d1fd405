/*
 * Shows quiz feedback as three MathMlTextView lines inflated from view_quiz_feedback into this
 * vertical LinearLayout. The constructor inflates and binds the lines once. Each setFeedback call
 * then recolours the header by outcome, sets all three contents and shows or hides the description
 * and footer.
 */
package com.dratetia.aquila.quiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

/**
 * The feedback a quiz card shows after an answer: a title, the question's feedback text and an
 * optional footer (tries left), coloured by the outcome.
 */
public class QuizFeedbackView extends LinearLayout {

    /**
     * The outcome only selects the header's colour; the other lines keep their layout colours.
     */
    public enum FeedbackOutcome {
        SUCCESSFUL,
        UNSUCCESSFUL
    }

    private MathMlTextView headerView;
    private MathMlTextView descriptionView;
    private MathMlTextView footerView;

    /**
     * This is the only constructor, the one layout inflation calls with XML attributes.
     */
    public QuizFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated lines become children of this view, and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_quiz_feedback, this, true);

        headerView = findViewById(R.id.feedback_header);
        descriptionView = findViewById(R.id.feedback_description);
        footerView = findViewById(R.id.feedback_footer);
    }

    /** A null description or footer hides its line. */
    public void setFeedback(@Nullable Content header, @Nullable Content description, @Nullable Content footer,
                            @NonNull FeedbackOutcome outcome) {
        // SUCCESSFUL gives quiz_feedback_successful; any other outcome gives
        // quiz_feedback_unsuccessful.
        headerView.setTextColor(ContextCompat.getColor(getContext(), outcome == FeedbackOutcome.SUCCESSFUL
                ? R.color.quiz_feedback_successful : R.color.quiz_feedback_unsuccessful));
        // The header's visibility is never changed here, so it stays shown even when header is
        // null.
        headerView.setContent(header);
        descriptionView.setContent(description);
        // Visibility is reset on every call, so a line hidden by one call shows again when a later
        // call passes content.
        descriptionView.setVisibility(description == null ? GONE : VISIBLE);
        footerView.setContent(footer);
        footerView.setVisibility(footer == null ? GONE : VISIBLE);
    }
}

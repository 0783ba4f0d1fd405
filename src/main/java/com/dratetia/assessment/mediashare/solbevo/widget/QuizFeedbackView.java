/*
 * Inflates a feedback layout into this linear layout and keeps references to its header,
 * description and footer text views, all of type MathMlTextView, for use once construction has
 * finished.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

/**
 * A simple view that contains a feedback title and feedback description text.
 */
public class QuizFeedbackView extends LinearLayout {

    private MathMlTextView headerView;
    private MathMlTextView descriptionView;
    private MathMlTextView footerView;

    public QuizFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.tdx_view_quiz_feedback, this, true);

        headerView = findViewById(R.id.feedback_header);
        descriptionView = findViewById(R.id.feedback_description);
        footerView = findViewById(R.id.feedback_footer);
    }
}

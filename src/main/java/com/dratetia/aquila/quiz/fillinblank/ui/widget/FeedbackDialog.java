/*
 * Shows in a bottom sheet the answer picked for a blank beside the correct answer and the feedback
 * written for the picked choice, and tells one FeedbackListener when the sheet goes away.
 * createView inflates the layout, keeps the FibContent and fills the three views; show works only
 * after it. Each dismissal of the sheet reaches onDismiss, which notifies the listener.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;

class FeedbackDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context context;
    private BottomSheetDialog dialog;
    private MathMlTextView correctAnswerView;
    private MathMlTextView incorrectAnswerView;
    private MathMlTextView incorrectDescriptionView;
    private FibContent fibContent;
    private FeedbackListener listener;

    interface FeedbackListener {
        void onFeedbackDismissed();
    }

    FeedbackDialog(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The picked choice's content goes in the incorrect-answer view, the content for fibContent's
     * correct choice id goes in the correct-answer view, and the feedback keyed by the picked
     * choice's id goes in the description. fibContent must already be set.
     */
    private void fillViews(Choices choice) {
        incorrectAnswerView.setContent(choice.getContent());
        correctAnswerView.setContent(this.fibContent.getCorrectAnswerContent(this.fibContent.getCorrectChoiceId()));
        incorrectDescriptionView.setContent(this.fibContent.getFeedbackContent(choice.id));
    }

    View createView(Choices choice, FibContent content) {
        View layout = View.inflate(context, R.layout.view_fib_feedback, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(this);

        incorrectAnswerView = layout.findViewById(R.id.feedback_incorrect_answer);
        incorrectDescriptionView = layout.findViewById(R.id.feedback_incorrect_description);
        correctAnswerView = layout.findViewById(R.id.feedback_correct_answer);

        this.fibContent = content;
        // After setContentView the layout sits inside the sheet's container, and this makes that
        // container's background transparent.
        View parent = (View) layout.getParent();
        parent.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        fillViews(choice);
        return layout;
    }

    public void setListener(@NonNull FeedbackListener listener) {
        this.listener = listener;
    }

    void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Notifies directly only when no sheet is showing; when one is showing, the dismiss below
        // triggers onDismiss, which notifies instead.
        if (listener != null && (dialog == null || !dialog.isShowing()))
            listener.onFeedbackDismissed();
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null)
            listener.onFeedbackDismissed();
    }
}

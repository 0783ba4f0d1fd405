/*
 * Binds the survey feedback footer: a LinearLayout root holding two AppCompatButton fields, one to
 * exit the survey and one to restart it. inflate creates the view unattached and hands it to bind,
 * which requires both buttons before building the binding, and otherwise throws a
 * NullPointerException naming the first one missing.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.basics.R;

/**
 * A view binding for the {@link R.layout#view_survey_feedback_footer} layout.
 */
public final class SurveyFeedbackFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatButton exitSurvey;

    @NonNull
    public final AppCompatButton restartSurvey;

    private SurveyFeedbackFooterBinding(@NonNull LinearLayout rootView,
                                        @NonNull AppCompatButton exitSurvey, @NonNull AppCompatButton restartSurvey) {
        this.root = rootView;
        this.exitSurvey = exitSurvey;
        this.restartSurvey = restartSurvey;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SurveyFeedbackFooterBinding inflate(@NonNull LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the footer root rather than parent; attaching happens in the
        // check below.
        View root = inflater.inflate(R.layout.view_survey_feedback_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyFeedbackFooterBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is set before each search, so a break leaves it on the missing button. Example:
        // exit_survey is found but restart_survey is not, so the message names restart_survey.
        missingId: {
            id = R.id.exit_survey;
            AppCompatButton exitSurvey = ViewBindings.findChildViewById(rootView, id);
            if (exitSurvey == null) {
                break missingId;
            }

            id = R.id.restart_survey;
            AppCompatButton restartSurvey = ViewBindings.findChildViewById(rootView, id);
            if (restartSurvey == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both buttons are found, so a wrong root
            // type throws ClassCastException here rather than earlier.
            return new SurveyFeedbackFooterBinding((LinearLayout) rootView, exitSurvey, restartSurvey);
        }
        // Only reached via break; getResourceName converts id to its package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Survey screen that returns null from loadSurvey and from getQuestion for any id, and ignores
 * logEvent calls. onCreate only defers to the parent.
 */
package app.screens;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;

/**
 * The parent has the same simple name as this class, so it must be written fully qualified; the
 * simple name would refer to this class itself.
 */
public class SurveyActivity extends app.survey.SurveyActivity {
    @Override
    protected Survey loadSurvey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void logEvent(@NonNull ActionType actionType, Bundle bundle, @NonNull AnalyticsEvent analyticsEvent) { }

    @Override
    public Question getQuestion(@NonNull String id) {
        return null;
    }
}

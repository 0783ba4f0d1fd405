/*
 * Multiple-choice quiz screen on McqBaseActivity. provideDataSet returns null, onCreate only calls
 * the base class, and logEvent ignores the action type, bundle and event.
 */
package app.screens;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import app.quiz.mcq.McqBaseActivity;

import com.dratetia.aquila.quiz.mcq.data.McqDataSet;

public class McqQuizActivity extends McqBaseActivity {
    @Override
    protected McqDataSet provideDataSet() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void logEvent(@NonNull ActionType actionType, Bundle bundle, @NonNull AnalyticsEvent analyticsEvent) { }
}

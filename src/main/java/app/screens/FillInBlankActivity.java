/*
 * Fill-in-the-blank screen built on FillInBlankBaseActivity: loadFillInBlank supplies null as the
 * data, onCreate only defers to the base class, and dispatchState ignores its action, bundle and
 * analytics event.
 */
package app.screens;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;

import quiz.fillinblank.FillInBlankBaseActivity;

public class FillInBlankActivity extends FillInBlankBaseActivity {
    @Override
    protected FillInBlank loadFillInBlank() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dispatchState(@NonNull ActionType actionType, Bundle bundle, AnalyticsEvent analyticsEvent) { }
}

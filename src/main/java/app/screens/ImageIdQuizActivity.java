/*
 * Image identification quiz screen on ImageIdActivity. provideDataSet returns null and onCreate
 * only calls the base class. Both onPointerCaptureChanged and sendEvent ignore their arguments, so
 * pointer capture changes and events have no effect here.
 */
package app.screens;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import app.quiz.imageid.ImageIdActivity;

import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

public class ImageIdQuizActivity extends ImageIdActivity {
    @Override
    protected ImageIdDataSet provideDataSet() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void sendEvent(@NonNull ActionType actionType, Bundle bundle, @NonNull AnalyticsEvent analyticsEvent) { }
}

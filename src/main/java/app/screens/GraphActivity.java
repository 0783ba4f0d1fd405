/*
 * Graph screen on AbstractGraphActivity. loadGraph returns null, onCreate only calls the base
 * class, and logEvent ignores the action type, bundle and analytics event.
 */
package app.screens;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import app.graph.AbstractGraphActivity;

import com.dratetia.aquila.basics.graph.data.Graph;

public class GraphActivity extends AbstractGraphActivity {
    @Override
    public Graph loadGraph() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void logEvent(@NonNull ActionType type, Bundle bundle, @NonNull AnalyticsEvent event) {

    }
}

package app.survey;

import android.view.View;

import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.common.data.SimpleMediaItem;

/**
 * What a timeline screen reports to the listener set on it (written: app.listeners.SurveyListener
 * extends it; TimelineActivity2 forwards its TimelineView's events, TimelineActivity implements it).
 */
public interface SurveyCallback {
    void onTabSelected(int position);

    void onScrollChanged();

    void onItemClick(View view, SimpleMediaItem item, Event event);
}

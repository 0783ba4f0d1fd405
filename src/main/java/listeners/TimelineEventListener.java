package listeners;

import android.view.View;

import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.common.data.SimpleMediaItem;

/**
 * What a TimelineView reports: the tab (category) the user picked, the start of a user scroll, and a
 * tap on an event's media.
 */
public interface TimelineEventListener {

    void onCategorySelected(int position);

    void onScrollChanged();

    void onMediaClicked(View view, SimpleMediaItem media, Event event);
}

/*
 * Flattens a `Timeline` into rows for a `RecyclerView` of `AbstractPageView`, with one row per
 * event, or one title-only row for a period without events. `setTimeline` rebuilds `items` by
 * walking categories and their periods through `createItems`. `onBindViewHolder` binds each row
 * and hides its title when the previous row has the same category id and period title. It also
 * stores the row position as a tag on the image, so `onClick` (registered on every image in
 * `onCreateViewHolder`) can map a tap back to its item and report the event's media to
 * `eventListener`.
 */
package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.timeline.data.Category;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.TimePeriod;
import com.dratetia.aquila.basics.timeline.data.Timeline;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import listeners.TimelineEventListener;

/**
 * Recycler view adapter used for timeline pages. This class uses
 * {@link AbstractPageView} instances as timeline items.
 *
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>
        implements View.OnClickListener {
    /**
     * Null until `setTimeline` produces at least one row, and `getItemCount` treats null as zero.
     * `TimelineView` reads this list directly when scrolling to a category.
     */
    protected List<TimelineAdapter.TimelineItem> items;
    /**
     * Assigned by `TimelineView.setEventListener`. While it is null, image clicks are ignored.
     */
    TimelineEventListener eventListener;

    private Timeline timeline;
    /**
     * The application context from the constructor. Rows in `onCreateViewHolder` are built with it
     * rather than with the parent's context.
     */
    private Context context;

    /**
     * One row. `event` is null for a period without events, and `categoryId` with `periodTitle`
     * decide whether the row repeats the previous row's title.
     */
    static class TimelineItem {
        String categoryId;
        String periodId;
        String periodTitle;
        Event event;

        /**
         * Creates timeline item
         */
        @NonNull
        static TimelineItem create(@NonNull Category category, @NonNull TimePeriod period, Event event) {

            TimelineItem v = new TimelineItem();
            v.categoryId = category.id;
            v.periodId = period.id;
            v.periodTitle = period.title;
            v.event = event;
            return v;
        }

        @Override
        public String toString() {
            return String.format("%s: %s", periodTitle, event != null ? event.description : null);
        }
    }

    /**
     * View holder implementation
     */
    public static class TimelineViewHolder extends RecyclerView.ViewHolder {
        private AbstractPageView view;

        public TimelineViewHolder(AbstractPageView v) {
            super(v);
            view = v;
        }

        static AbstractPageView getItemView(TimelineAdapter.TimelineViewHolder holder) {
            return holder.view;
        }
    }

    public TimelineAdapter(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates timeline items.<br>
     * <br>
     * NOTE: One row for each period unless there are multiple events within period. There is one row
     * per event in this case.
     */
    private List<TimelineItem> createItems(@NonNull Category category, TimePeriod period) {
        // Stays null when every event in the period is null, so such a period contributes no rows.
        List<TimelineItem> list = null;

        if (period == null) {
            // period is ignored at this time
            return null;
        }
        // A period with no events still yields one row with a null event, so its title appears on
        // the timeline.
        if (period.size() <= 0) {
            return Collections.singletonList(TimelineItem.create(category, period, null));
        }
        // create a copy for every event in this period
        for (Event event : period.events()) {
            if (event == null) {
                // event is ignored at this time
                continue;
            }
            TimelineItem item = TimelineItem.create(category, period, event);
            if (list == null) {
                list = new LinkedList<>();
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (eventListener != null && v instanceof ImageView) {

            // Reads the position written in `onBindViewHolder`, which is rewritten on each bind so
            // recycled images carry their current position.
            int position = (int) v.getTag(R.integer.timeline_tag_position);

            TimelineItem timelineItem = null;
            // An out-of-range position leaves the item null and no callback is made.
            if (position >= 0 && position < getItemCount()) {
                timelineItem = getItem(position);
            }
            if (timelineItem != null) {
                eventListener.onMediaClicked(v, timelineItem.event.media, timelineItem.event);
            }
        }

    }

    public TimelineItem getItem(int position) {
        int itemCount = getItemCount();

        // Returns null for an empty list or an out-of-range position instead of throwing.
        // `LinkedList.get` walks the list, so lookup cost grows with the position.
        return itemCount <= 0 || position < 0 || position >= itemCount ? null : items.get(position);
    }

    @Override
    public void onBindViewHolder(TimelineAdapter.TimelineViewHolder holder, int position) {

        TimelineItem item = getItem(position);
        boolean contentOnly = false;

        // Position 0 always shows its title. Example: if rows 3 and 4 are both in category "a"
        // with period title "1900s", row 4 gets `contentOnly` true and hides its title.
        if (position > 0 && item != null) {
            TimelineItem previousItem = getItem(position - 1);
            String previousCategoryId = previousItem != null ? previousItem.categoryId : null;

            // `TextUtils.equals` treats two null period titles as equal, so consecutive untitled
            // rows in one category also count as repeats.
            contentOnly =
                    previousItem != null &&
                            item.categoryId.equals(previousCategoryId) &&
                            TextUtils.equals(item.periodTitle, previousItem.periodTitle);
        }
        TimelineAdapter.TimelineViewHolder.getItemView(holder).bind(item, contentOnly);
        // Written after `bind` on every bind, so the tag always matches the position this holder
        // now shows.
        TimelineAdapter.TimelineViewHolder.getItemView(holder).media.setTag(R.integer.timeline_tag_position, position);
    }

    @Override
    public TimelineAdapter.TimelineViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        // create a new view
        AbstractPageView view = new AbstractPageView(context);

        // Rows fill the list width and size their height to their content.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The adapter itself handles clicks on every row's image.
        view.media.setOnClickListener(this);
        return new TimelineAdapter.TimelineViewHolder(view);
    }

    public void setTimeline(Timeline v, boolean notifyUpdate) {
        timeline = v;

        // The old list is cleared and dropped. A timeline that yields no rows leaves `items` null,
        // and `getItemCount` then returns 0.
        if (items != null) {
            items.clear();
            items = null;
        }
        if (v != null && v.categories() != null) {
            for (Category category : timeline.categories()) {
                // Null categories and categories whose size is zero or less add no rows.
                if (category == null || category.size() <= 0) {
                    continue;
                }
                final List<TimePeriod> timePeriods = category.timePeriods();

                for (TimePeriod timePeriod : timePeriods) {
                    // create timeline items for this timeperiod
                    List<TimelineAdapter.TimelineItem> cList = createItems(category, timePeriod);
                    // `createItems` returns null for a null period, and also when all of a
                    // period's events are null.
                    if (cList == null) {
                        continue;
                    }
                    // extract all items from collection
                    items = items != null ? items : new LinkedList<TimelineAdapter.TimelineItem>();
                    items.addAll(cList);
                }
            }
        }
        // update views?
        if (notifyUpdate) {
            // With `notifyUpdate` false, the caller must notify the `RecyclerView` itself or it
            // keeps showing the old rows.
            notifyDataSetChanged();
        }
    }
}

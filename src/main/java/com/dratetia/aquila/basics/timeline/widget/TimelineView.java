package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.timeline.data.Category;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.ada.common.SmoothScrollingLinearLayoutManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import listeners.TimelineEventListener;

/**
 * Widget that displays timeline of events grouped by timeperiod. Notes:<br>
 * <ul>
 * <li>This view uses {@link TimelineAdapter} to provide its list items.</li>
 * <li>The categories are represented by {@link TabLayout} tabs.</li>
 * </ul>
 *
 */
public class TimelineView extends FrameLayout
        implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private TimelineAdapter adapter;
    private TimelineScrollListener scrollListener;

    private Timeline timeline;
    private TimelineEventListener eventListener;

    private Map<String, Integer> categoryPositions;

    /**
     * Set only when a tab selection starts a list scroll. While it is not -1, onScrolled does not
     * move the tab strip, so the scroll cannot drag the indicator back through the categories it
     * passes. Going idle resets it.
     */
    private int selectedTabPosition = -1;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Category of the item at the position given by findFirstCompletelyVisibleItemPosition(). Null when no item is at that position.
     */
    private String getCategoryIdOfFirstVisibleItem() {
        return getCategoryIdAt(layoutManager.findFirstCompletelyVisibleItemPosition());
    }

    private void init(@NonNull Context context, AttributeSet attrs, int defStyle) {
        // inflate widget with children
        LayoutInflater.from(context).inflate(R.layout.view_timeline, this, true);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        tabLayout.addOnTabSelectedListener(this);

        adapter = new TimelineAdapter(context);
        layoutManager = new SmoothScrollingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        scrollListener = new TimelineScrollListener();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        TimelineDecoration decoration = new TimelineDecoration(context);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Null for any position outside the adapter's list, so callers may pass NO_POSITION or stale
     * values.
     */
    private String getCategoryIdAt(int position) {
        TimelineAdapter.TimelineItem item = adapter.getItem(position);
        return item != null ? item.categoryId : null;
    }

    /**
     * Reverse lookup of the category id whose stored index equals tab.getPosition(). Null for a null tab or
     * when nothing matches. Requires categoryPositions, which exists only after setTimeline has
     * seen categories.
     */
    private String getCategoryId(TabLayout.Tab tab) {
        return tab == null ? null : findKeyByValue(categoryPositions, tab.getPosition());
    }

    /**
     * Linear scan where the first match wins. With duplicate values, the key returned depends on
     * the map's iteration order. The identity test runs before equals, and value must be non-null.
     */
    private static <K, V> K findKeyByValue(@NonNull Map<K, V> map, @NonNull V value) {

        Iterator<Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {

            Entry<K, V> entry = iterator.next();
            V curVal = entry.getValue();
            if (curVal == value || value.equals(curVal)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The tab is selected first when isSelected() is false. Only a smooth scroll then moves the list, to
     * the first item whose category id matches the tab's, ignoring case. Items with empty ids
     * never match, and the list stays put when nothing matches.
     */
    private void scrollToCategory(TabLayout.Tab tab, boolean smoothScroll) {

        if (tab == null) {
            return;
        }
        if (!tab.isSelected()) {
            tab.select();
        }
        if (!smoothScroll) {
            return;
        }
        // find first item in the category and scroll to it
        String categoryId = getCategoryId(tab);

        int itemIndex = -1;
        List<TimelineAdapter.TimelineItem> items = adapter != null ? adapter.items : null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TimelineAdapter.TimelineItem item = items.get(i);
                // found first item in our category?
                if (item != null && !TextUtils.isEmpty(item.categoryId) && item.categoryId.equalsIgnoreCase(categoryId)) {
                    itemIndex = i;
                    break;
                }
            }
        }
        if (itemIndex != -1) {
            recyclerView.smoothScrollToPosition(itemIndex);
        }
    }

    /**
     * On tab selected
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // different category?
        if (!TextUtils.equals(getCategoryId(tab), getCategoryIdOfFirstVisibleItem())) {
            // Stored before scrolling, so onScrolled calls during the scroll already see a non -1
            // value and leave the tabs alone.
            selectedTabPosition = tab.getPosition();
            scrollToCategory(tab, true);
        }
        // The listener is told even when this category is already at the top and nothing scrolls.
        if (eventListener != null) {
            eventListener.onCategorySelected(tab.getPosition());
        }
    }

    /**
     * On tab unselected
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // NOP
    }

    /**
     * On tab reselected
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting always scrolls back to the category's first item, even when it is already
        // visible.
        scrollToCategory(tab, true);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is kept, because State adds no fields. onRestoreInstanceState
        // must read the same "Timeline.State" key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("Timeline.State", new State(super.onSaveInstanceState()));
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Anything else, or a missing key, restores EMPTY_STATE instead of failing.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            State timelineState = bundle.getParcelable("Timeline.State");
            super.onRestoreInstanceState(timelineState != null ? timelineState.getSuperState() : BaseSavedState.EMPTY_STATE);
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /*
     * Interface methods
     */

    public void setEventListener(TimelineEventListener l) {
        eventListener = l;
        if (adapter != null) {
            // Forwarded so media clicks in rows reach the same listener.
            adapter.eventListener = l;
        }
    }

    /**
     * Tabs are added in category order, so tab i belongs to categories().get(i), and
     * categoryPositions maps that category's id to i. A null timeline or null categories leaves no
     * tabs and no rows. The adapter is updated last and refreshes its views.
     */
    public void setTimeline(Timeline value) {
        timeline = value;

        // clear all tabs
        tabLayout.removeAllTabs();

        // existing category positions map
        if (categoryPositions != null) {
            categoryPositions.clear();
        }
        if (value != null && value.categories() != null) {
            // reallocate category positions map
            categoryPositions = categoryPositions != null ? categoryPositions : new ArrayMap<String, Integer>();

            final int categoryCnt = value.size();
            final List<Category> categories = value.categories();
            for (int i = 0; i < categoryCnt; i++) {
                Category category = categories.get(i);
                // create a tab
                TabLayout.Tab tab = tabLayout.newTab().setText(Html.fromHtml(category.title));
                // Added without selecting, so building tabs fires no selection events.
                tabLayout.addTab(tab, false);
                // remember category in our map
                categoryPositions.put(category.id, i);
            }
        }
        adapter.setTimeline(value, true);
    }

    /**
     * Keeps the selected tab in step with the list during scrolling, unless a tab-driven scroll is
     * in progress.
     */
    class TimelineScrollListener extends RecyclerView.OnScrollListener {

        int lastScrollState;
        int targetPosition;
        boolean userScrolling;

        TimelineScrollListener() {
            lastScrollState = -1;
            targetPosition = RecyclerView.NO_POSITION;
            userScrolling = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    selectedTabPosition = -1;
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Fires once at the start of each drag, not for each scrolled frame.
                    userScrolling = true;
                    if (eventListener != null) {
                        eventListener.onScrollChanged();
                    }
                    break;

                default:
                    break;
            }
            lastScrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            final int itemCount = recyclerView.getAdapter().getItemCount();
            final int startPos = layoutManager.findFirstVisibleItemPosition();
            final int endPos = layoutManager.findLastCompletelyVisibleItemPosition();

            String startCategory = getCategoryIdAt(startPos);
            Integer startCategoryPos = categoryPositions != null ? categoryPositions.get(startCategory) : null;
            // No update when the top item has no category or its id has no tab, e.g. before
            // setTimeline or with an empty list.
            if (startCategoryPos == null || startCategoryPos == RecyclerView.NO_POSITION) {
                return;
            }
            // at the end of the list select the category of the last visible item,
            // otherwise the category of the first visible item
            if (endPos == itemCount - 1) {
                String endCategory = getCategoryIdAt(endPos);
                Integer endCategoryPos = categoryPositions.get(endCategory);
                targetPosition = endCategoryPos != null ? endCategoryPos : startCategoryPos;
                if (selectedTabPosition == -1) {
                    // setScrollPosition only moves the indicator and does not select the tab, so
                    // onTabSelected and the listener are not invoked.
                    tabLayout.setScrollPosition(targetPosition, 0.0F, true);
                }
            } else {
                targetPosition = startCategoryPos;
                if (selectedTabPosition == -1) {
                    tabLayout.setScrollPosition(startCategoryPos, 0.0F, true);
                }
            }
        }
    }

    /**
     * Saved instance state
     */
    static class State extends BaseSavedState {
        public State(Parcelable superState) {
            super(superState);
        }

        State(Parcel source) {
            super(source);
        }

        public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }
}

/*
 * Shows the media items of a display item in a horizontal RecyclerView decorated with an
 * IndicatorItemDecoration. Each bindItem builds a new MediaAdapter with the current item listener,
 * so setOnItemListener must run before bindItem for the adapter to receive it. Only the first
 * assessment data entry supplies media; bottom padding is added when it holds more than one item.
 * release pauses audio through the adapter, and a configuration change refreshes the adapter.
 */
package app.choice2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import assessment.adapter2.MediaAdapter;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;

import java.util.List;

public class MediaCarouselView extends LinearLayout {

    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private AssessmentEventListener itemListener;
    /**
     * Read from system resources, not from this view's context.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public MediaCarouselView(Context context) {
        this(context, null);
    }

    public MediaCarouselView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MediaCarouselView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initViews();
    }

    private void initViews() {
        final Context context = getContext();
        View.inflate(context, R.layout.view_media, this);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = findViewById(R.id.media_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        IndicatorItemDecoration decoration = new IndicatorItemDecoration(context, 0);
        recyclerView.addItemDecoration(decoration);

        View view = findViewById(R.id.separator);
        // The separator in the inflated layout is always hidden here.
        view.setVisibility(View.GONE);
    }

    public void bindItem(@NonNull final SingleDisplayItem singleDisplayItem, boolean isFullWidth) {
        // The listener is captured now; a later setOnItemListener call does not reach this
        // adapter.
        adapter = new MediaAdapter(getContext(), itemListener, isFullWidth);

        // An empty data list passes null media items to the adapter.
        final List<MediaItem> mediaItems = !singleDisplayItem.assessmentDataList.isEmpty()
                ? singleDisplayItem.assessmentDataList.get(0).getMediaItems()
                : null;

        adapter.setMediaItems(mediaItems);

        // Both this view and the list get the same bottom padding, and a single item or none
        // resets both to zero so an earlier bind leaves no gap.
        if (mediaItems != null && mediaItems.size() > 1) {
            // The cast truncates density before multiplying, e.g. density 2.75 gives 2 * 10 = 20
            // pixels.
            final int padding = (int)density * 10;
            recyclerView.setPadding(0, 0, 0, padding);
            setPadding(0, 0, 0, padding);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            setPadding(0, 0, 0, 0);
        }

        adapter.notifyDataSetChanged();

        // The adapter is notified before it is attached, so the list's first layout reads the new
        // items.
        recyclerView.setAdapter(adapter);
    }

    public void release() {
        if (adapter != null) {
            // Nothing to pause before the first bindItem creates an adapter.
            adapter.pauseAudio();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adapter != null) {
            // Rebinds the visible items so they lay out again for the new configuration.
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemListener(AssessmentEventListener listener) {
        this.itemListener = listener;
    }
}

package app.submission.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;

import assessment.adapter.MediaAdapter;

import app.choice2.IndicatorItemDecoration;

import listeners.MediaActionListener;

import java.util.List;

/**
 * Media list view.
 */
public class MediaListView extends LinearLayout {
    /**
     * Pixel density comes from the system resources rather than from this view's context.
     */
    private RecyclerView recyclerView;
    private MediaActionListener listener;
    private MediaAdapter adapter;
    private final float displayDensity = Resources.getSystem().getDisplayMetrics().density;

    public MediaListView(Context context) {
        this(context, null);
    }

    public MediaListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Create the custom media view.
        initView();
    }

    /**
     * Inflate the custom media view and set up the horizontal recycler view.
     */
    private void initView() {
        final Context context = getContext();
        inflate(context, R.layout.view_media_ms, this);
        recyclerView = findViewById(R.id.media_recycler_view);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndicatorItemDecoration(getContext(), 0));
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * Stop all audio playback in the adapter.
     */
    public void release() {
        // Calling this before setData has no effect, and it only reaches the adapter from the most
        // recent setData call.
        if (adapter != null) {
            adapter.stopAllAudio();
        }
    }

    /**
     * Set the data to adapter.
     *
     * @param responseData Contains the media details.
     */
    public void setData(@NonNull final SingleDisplayItem responseData) {
        List<MediaItem> mediaItems = null;
        // An empty list leaves mediaItems null, and null is what the adapter then receives.
        if (!responseData.assessmentDataList.isEmpty()) {
            mediaItems = responseData.assessmentDataList.get(0).getMediaItems();
        }

        // A new adapter is built on every call and takes the listener held at that moment, so
        // setOnItemListener must run before setData.
        adapter = new MediaAdapter(getContext(), listener);
        adapter.setItems(mediaItems);
        // Bottom padding is added only when there is more than one item, and cleared otherwise.
        if (mediaItems != null && mediaItems.size() > 1) {
            final int paddingDp = 10;
            // The cast applies to the product, so it is cut to a whole number after
            // multiplying: 2.75 gives 27 px, and 1.5 gives 15 px.
            final int padding = (int) (displayDensity * paddingDp);
            recyclerView.setPadding(0, 0, 0, padding);
            setPadding(0, 0, 0, padding);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            setPadding(0, 0, 0, 0);
        }
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemListener(final MediaActionListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows an interactive graph card that loads the first media item found in a display item into a
 * GraphView. A progress bar shows from construction until the GraphView reports a successful load,
 * which reveals the container. The edit button copies the current graph state and settings from
 * the item listener into the media item and asks the listener for a "graph" transcript.
 * setOnItemListener and setData must both have run before the button does anything.
 */
package app.choice2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;

import java.util.ArrayList;

public class InteractiveXyGraphView extends CardView implements GraphView.OnGraphLoadedListener, View.OnClickListener {

    /**
     * Kept from the constructor because initViews inflates with it.
     */
    private final Context context;
    private GraphView graphView;
    private ProgressBar progressBar;
    private AssessmentEventListener itemListener;
    private MediaItem mediaItem;

    public InteractiveXyGraphView(Context context) {
        this(context, null);
    }

    public InteractiveXyGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InteractiveXyGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before initViews, which reads it.
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        View.inflate(context, R.layout.widget_interactive_xy_graph, this);
        graphView = (GraphView) findViewById(R.id.graph_view);
        graphView.setOnGraphLoadedListener(this);

        Button editGraph = findViewById(R.id.edit_graph);
        editGraph.setOnClickListener(this);

        progressBar = findViewById(R.id.graph_load_progressbar);
        // Hidden only when the graph reports a successful load.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onLoaded(boolean isLoaded) {
        // A failed load leaves the progress bar showing and the container untouched.
        if (isLoaded) {
            findViewById(R.id.container).setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until both a listener and a media item exist.
        if (itemListener != null && mediaItem != null) {
            final InteractiveGraphEntity entity = itemListener.getCurrentStateAndSettings();

            // The state and settings are written into the media item first, so the request carries
            // the graph as currently edited.
            mediaItem.setStatus(entity.getState());
            mediaItem.setSettings(entity.getSettings());

            itemListener.onTranscriptRequested("graph", mediaItem, null, null, new ArrayList<>());
        }
    }

    public void setData(SingleDisplayItem displayItem) {
        // A null item or an empty data list returns early and keeps any graph already loaded.
        if (displayItem == null || displayItem.assessmentDataList.isEmpty()) {
            return;
        }

        // Takes the first media item of the first entry with a non-empty list; if that item is
        // null the loop tries the next entry, and mediaItem is left holding null.
        for (AssessmentData data : displayItem.assessmentDataList) {
            if (data.getMediaItems() == null || data.getMediaItems().size() <= 0) {
                continue;
            }

            mediaItem = data.getMediaItems().get(0);
            if (mediaItem != null) {
                graphView.loadGraph(mediaItem, false);
                break;
            }
        }
    }

    public void setOnItemListener(AssessmentEventListener listener) {
        this.itemListener = listener;
    }
}

/*
 * Hosts an interactive graph screen by pairing a visible InteractiveGraphFragment with a headless
 * GraphEvaluator fragment, and sends analytics events for the screen's lifecycle and input
 * changes. onCreate creates both fragments, or finds them again after recreation, and onPostCreate
 * loads the graph through the subclass's loadGraph and shows either the progress bar or the graph.
 * The graph is only pushed for evaluation once the evaluator's page signals onReady, which calls
 * applyGraph and logs OPEN. The graph, the fragments and the analytics data are shared fields, and
 * CLOSE is logged in finish only after onReady has created the analytics data.
 */
package app.graph;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;
import app.content.ActionType;
import app.content.ComponentVersion;

import analytics2.AnalyticsEvent;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Axis;
import com.dratetia.aquila.basics.graph.data.Chart;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Variable;

/**
 * <p>The base "Graph Activity", which combines an {@link InteractiveGraphFragment}, containing a view
 * for rendering {@link Graph} data with a {@link GraphEvaluator}.</p>
 */
public abstract class AbstractGraphActivity extends BaseActivity
                                            implements WebGraphFragment.ReadyListener,
                                                    InteractiveGraphFragment.InputChangeListener {

    /**
     * Bound in onCreate; showProgress, showEmpty and showContent switch the visibility of the
     * frame and the progress bar between them.
     */
    protected FrameLayout graphFrame;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;

    // Loaded Graph
    private Graph graph;
    /**
     * Stays null until onReady runs with a loaded graph; finish checks it so CLOSE is only logged
     * after OPEN.
     */
    private AnalyticsEvent analyticsData;
    private InteractiveGraphFragment interactiveFragment = null;
    private GraphEvaluator evaluator = null;

    private void notifyEvent(@NonNull ActionType type) {
        // Each event carries the current title, id and component version from buildArguments.
        logEvent(type, buildArguments(), analyticsData);
    }

    /**
     * Load graph data for rendering.
     * @return graph
     */
    public abstract Graph loadGraph();

    /**
     * Log/send an analytic event.
     * @param type type
     * @param args arguments
     * @param data analytic event data
     */
    public abstract void logEvent(
        @NonNull ActionType type,
        Bundle args,
        @NonNull AnalyticsEvent data);

    /**
     * Callback when content is ready and rendering can begin.
     */
    @Override
    public synchronized void onReady() { // called by WebView.
        Log.d("AbstractGraphActivity", "onReady");

        // graph is set by onPostCreate, which runs before the page can finish loading; while it is
        // null no graph is applied and no OPEN event is sent.
        if (graph!=null) {
            applyGraph(graph);

            analyticsData = AnalyticsEvent.create(graph.id, graph.title);
            notifyEvent(ActionType.OPEN);
        }
    }

    @Override
    public void finish() {
        if (analyticsData != null) {
            notifyEvent(ActionType.CLOSE);
        }
        super.finish();
    }

    protected void showProgress() {
        graphFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp); // close
            ab.setHomeActionContentDescription(R.string.a11y_close );
            findViewById(R.id.toolbar_shadow);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_graph);

        graphFrame = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);

        FragmentManager fm = getSupportFragmentManager();

        // On recreation the fragment manager restores both fragments itself, so they are looked up
        // again by the same tag and container id instead of being added twice; changing either key
        // breaks that lookup.
        if (savedInstanceState == null) {
            evaluator = new WebGraphFragment();
            interactiveFragment = InteractiveGraphFragment.newInstance();

            // The evaluator is added with a tag and no container, so it lives without a place in
            // the layout.
            fm.beginTransaction()
                .add(R.id.container, interactiveFragment)
                .add((Fragment)evaluator, "GraphActivity.evaluator")
                .commit();
        } else {
            evaluator = (GraphEvaluator)fm.findFragmentByTag("GraphActivity.evaluator");
            interactiveFragment = (InteractiveGraphFragment)fm.findFragmentById(R.id.container);
        }

        setupToolbar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so both fragments exist when the graph is handed over.
        graph = loadGraph();

        // showGraph can run before the evaluator is ready; the fragment then builds its widgets
        // but pushes the graph only when onReady reaches applyGraph.
        if (graph == null) {
            showProgress();
        } else {
            showGraph();
        }
    }

    protected synchronized void applyGraph(Graph graph) {
        this.graph = graph;

        // A non-null graph with an evaluator that isn't ready does nothing here; the later onReady
        // call retries once the page has loaded.
        if (this.graph!=null && evaluator.isReady()) {

            // Fixes the fragment's y range from the chart's "y" axis; with no chart or no such
            // axis the fragment keeps its defaults and auto-ranges.
            Axis yAxis = graph.chart!=null ? graph.chart.getAxis("y") : null;

            if (yAxis != null) {
                interactiveFragment.setYRange(yAxis.min, yAxis.max);
            }

            showGraph();

        } else if (this.graph == null) {
            showEmpty();
        }
    }

    protected void showGraph() {
        interactiveFragment.setEvaluator(evaluator);
        interactiveFragment.setGraph(graph);
        showContent();
    }

    @Override
    public void onInputChanged(@NonNull Variable input, float val) {
        notifyEvent(ActionType.INPUT_CHANGE);
    }

    protected void showEmpty() {
        graphFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    protected void showContent() {
        graphFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The title and id are left out while no graph is loaded; the component version is always
     * added.
     */
    protected Bundle buildArguments() {
        Bundle params = new Bundle();
        if (graph!=null) {
            params.putString("content_title", graph.title);
            params.putString("content_id", graph.id);
        }
        params.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
        return params;
    }
}

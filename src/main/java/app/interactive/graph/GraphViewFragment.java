/*
 * Shows a graph from a MediaItem in read-only form. onCreate reads the item from the arguments and
 * puts a close icon on the action bar. onCreateView builds a full-size white page, registers this
 * fragment as the load listener and shows the spinner. onViewCreated then loads the graph, or
 * finishes the activity when no item was passed, and onLoaded swaps the spinner for the graph. The
 * Done action is hidden, so home is the only menu action that does anything, and it finishes the
 * activity.
 */
package app.interactive.graph;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.models.MediaItem;

import app.assessment.view.AssessmentFragment;

public class GraphViewFragment extends AssessmentFragment
                                implements GraphView.OnGraphLoadedListener {

    private AppCompatActivity hostActivity;
    private ProgressBar progressBar;
    private GraphView graphView;
    private MediaItem mediaItem;

    /**
     * Replaces the up arrow with a close icon and clears the title; does nothing when the activity
     * has no support action bar.
     */
    private void setupActionBar() {
        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            this.setTitle("");
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
    }

    public static GraphViewFragment newInstance(MediaItem mediaItem) {
        GraphViewFragment graphViewFragment = new GraphViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("keyMediaData", mediaItem);
        graphViewFragment.setArguments(bundle);
        return graphViewFragment;
    }

    @Override
    public void onLoaded(boolean loaded) {
        graphView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (AppCompatActivity) getActivity();

        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("keyMediaData");
        }
        setupActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.view_media_graph, container, false);
        // The root's layout parameters are widened to fill the parent in both directions, and a
        // white background is set regardless of theme.
        rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        graphView = rootView.findViewById(R.id.graph_webview);
        progressBar = rootView.findViewById(R.id.graph_load_progressbar);
        graphView.setOnGraphLoadedListener(this);
        progressBar.setVisibility(View.VISIBLE);
        // Settings are applied here, before onViewCreated calls loadGraph.
        graphView.configureSettings();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            hostActivity.finish();
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The shared table editor menu contains a Done item, which this read-only view hides.
        menu.findItem(R.id.action_done).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a media item there is nothing to show, so the activity closes.
        if (mediaItem != null) {
            graphView.loadGraph(mediaItem, true);
        } else {
            hostActivity.finish();
        }

    }

    @Override
    public boolean isBusy() {
        return true;
    }
}

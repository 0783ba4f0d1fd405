/*
 * Lets the user draw on an interactive graph shown below a problem statement, and decides what a
 * back press does. onCreate reads the arguments written by newInstance and keeps the first
 * GraphData in the media item. When the host is a GraphInteractionActivity, onCreate also keeps
 * that host as the completion listener. onViewCreated binds the statement and starts loading the
 * graph JSON. The graph view answers through onGraphLoadedChanged, which either shows the graph
 * and restores earlier drawings or finishes the activity on failure; Done passes the listener to
 * the graph view and asks it for its input data.
 */
package app.interactive.graph;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.DocumentView;
import com.dratetia.assessment.common.widget.InteractiveGraphView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity;

import app.assessment.display.QuestionContentHelper;
import callbacks.GraphInteractionListener;

import assessment.ui2.ReaderTheme;
import assessment.ui2.ThemeState;

import app.assessment.view.AssessmentFragment;

public class GraphToolFragment extends AssessmentFragment {

    private MenuItem doneMenuItem;
    private AppCompatActivity activity;

    private DocumentView documentView;
    private ProgressBar loadingProgress;
    private InteractiveGraphView graphToolView;
    /**
     * Set by onGraphLoadedChanged; decides whether leaving needs the discard dialog.
     */
    private boolean graphLoaded;
    private SingleDisplayItem problemStatement;
    private GraphInteractionListener graphInteractionListener;
    private GraphData graphData;

    /**
     * Back presses work in stages: an expanded document view is collapsed first, then a loaded
     * graph asks before discarding, and only an unloaded graph finishes the activity at once.
     */
    private void handleBack() {
        if (!documentView.isInitialViewMode()) {
            documentView.clickMinimize();
        } else if (graphLoaded) {
            showDiscardDialog();
        } else {
            activity.finish();
        }
    }

    /**
     * Yes in the discard dialog swaps the interaction data back into the graph JSON before the
     * activity closes.
     */
    private void onDiscardConfirmed(DialogInterface dialogInterface, int which) {
        swapInteractionData();
        activity.finish();
    }

    private static void onDiscardCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Graph and spinner are shown alternately, so exactly one of them is visible after each
     * report.
     */
    private void onGraphLoadedChanged(boolean loaded) {
        graphLoaded = loaded;
        graphToolView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        loadingProgress.setVisibility(loaded ? View.GONE : View.VISIBLE);
        if (loaded) {
            // Earlier drawn objects are reapplied only after a successful load.
            restoreDrawnObjects();
        } else { // show toast & auto-dismiss on error
            Toast.makeText(activity, R.string.sd_graph_load_error, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * The dialog is themed from the current primary reader theme, and its title is left empty so
     * only the message shows.
     */
    private void showDiscardDialog() {
        ContextThemeWrapper CTW = new ContextThemeWrapper(activity, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        AlertDialog.Builder builder = new AlertDialog.Builder(CTW, R.style.AppCompatGraphAlertDialogStyle);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.table_back_dialog));
        builder.setPositiveButton(getResources().getString(R.string.label_yes), this::onDiscardConfirmed);
        builder.setNegativeButton(getResources().getString(R.string.label_no), GraphToolFragment::onDiscardCancelled);
        builder.show();
    }

    /**
     * Stores the problem statement, media item and index under the keys onCreate reads back.
     */
    public static GraphToolFragment newInstance(SingleDisplayItem document,
                                                SingleDisplayItem mediaData, int mediaIndex) {
        GraphToolFragment gtf = new GraphToolFragment();
        Bundle args = new Bundle();
        args.putParcelable("keyMediaData", mediaData);
        args.putParcelable("keyProblemStatement", document);
        args.putInt("keyMediaIndex", mediaIndex);
        gtf.setArguments(args);
        return gtf;
    }

    private void restoreDrawnObjects() {
        if (!TextUtils.isEmpty(graphData.getSdGraphDrawnObjects())) {
            graphToolView.setInputData(graphData.getSdGraphDrawnObjects());
        }
    }

    /**
     * Exchanges the graph JSON with the interaction data: JSON A and interaction B become JSON B
     * and interaction A. Nothing is swapped when the interaction data is null, so the graph JSON
     * is never replaced by null.
     */
    private void swapInteractionData() {
        if (graphData.getInteractionGraphData() != null) {
            String tmp = graphData.getSdGraphJson();
            graphData.setSdGraphJson(graphData.getInteractionGraphData());
            graphData.setInteractionGraphData(tmp);
        }
    }

    /**
     * Always consumes the back press; after handleBack the document view is deactivated and its
     * tab description refreshed, even when the activity is finishing.
     */
    @Override
    public boolean isBackHandled() {
        handleBack();
        documentView.setActive(false);
        documentView.updateTabDescription();
        return true;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureActionBar(activity, "", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The listener stays null unless the host is a GraphInteractionActivity.
        if (getActivity() instanceof GraphInteractionActivity) {
            graphInteractionListener = (GraphInteractionListener) getActivity();
        }
        if (getArguments() != null) {
            SingleDisplayItem mediaData = getArguments().getParcelable("keyMediaData");
            // A missing or empty media item finishes the activity, yet the problem statement below
            // is still read.
            if (mediaData != null && !mediaData.assessmentDataList.isEmpty()) {
                for (AssessmentData assessmentData : mediaData.assessmentDataList) {
                    if (assessmentData instanceof GraphData) {
                        graphData = (GraphData) assessmentData;
                        // Only the first GraphData in the list is used; if none matches, graphData
                        // stays null and onViewCreated loads no graph.
                        break;
                    }
                }
            } else {
                getActivity().finish();
            }
            problemStatement = getArguments().getParcelable("keyProblemStatement");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);

        doneMenuItem = menu.findItem(R.id.action_done);
        Context context = getContext();

        if (doneMenuItem != null && context != null) {
            ThemeState themeState = ThemeState.INSTANCE;
            ContextThemeWrapper CTW = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(themeState.getPrimaryTheme()));
            Drawable menuIcon = ContextCompat.getDrawable(context, R.drawable.ic_done);
            if (menuIcon != null) {
                if (themeState.getPrimaryTheme().equals(ReaderTheme.DARK.name())) {
                    menuIcon.setColorFilter(ContextCompat.getColor(CTW, R.color.mojo_assessment_summary_text_primary_color_dark), PorterDuff.Mode.SRC_IN);
                } else {
                    menuIcon.setColorFilter(ContextCompat.getColor(CTW, R.color.mojo_assessment_summary_text_primary_color), PorterDuff.Mode.SRC_IN);
                }
                doneMenuItem.setIcon(menuIcon);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflating through a themed clone makes the layout pick up the assessments style of the
        // current primary theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                        QuestionContentHelper.getAssessmentsViewStyle(
                                ThemeState.INSTANCE.getPrimaryTheme())));
        return inflater.inflate(R.layout.fragment_graph_tool, container, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBack();
        } else if (id == R.id.action_done) {
            // The listener is attached right before the request, so the requested input data goes
            // to the stored listener.
            graphToolView.setOnGraphCompletionListener(graphInteractionListener);
            graphToolView.requestInputData();
        } else {
            // Unhandled items return false so other handlers can process them.
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        documentView = view.findViewById(R.id.graph_document_view);
        if (problemStatement != null) {
            documentView.bindProblemStatement(problemStatement);
        }
        loadingProgress = view.findViewById(R.id.graph_load_progressbar);
        loadingProgress.setVisibility(View.VISIBLE);
        graphToolView = view.findViewById(R.id.graph_tool_view);
        graphToolView.setOnGraphLoadedListener(this::onGraphLoadedChanged);
        // Loading starts only when a GraphData with graph JSON exists, and the assessment type is
        // passed along with the JSON.
        if (graphData != null && graphData.getSdGraphJson() != null) {
            graphToolView.setNonInteractiveData(graphData.getSdGraphJson(), graphData.getAssessmentType());
        }
    }

    @Override
    public boolean isBusy() {
        return true;
    }
}

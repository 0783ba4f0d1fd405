/*
 * Renders a graph with one input widget per user variable and redraws it with points returned by a
 * GraphEvaluator. renderGraph builds the chart and inputs only on the first render or when forced,
 * and on every call pushes the graph to a ready evaluator. The evaluator's callback writes the
 * returned y values into the chart on the UI thread. Each value an input reports is stored in
 * inputValues; a forced change is also written into the graph's constraint, re-rendered and
 * forwarded to the activity. The chart state and input values are saved with the instance and
 * reapplied on the next render.
 */
package app.graph;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.log.Logger;
import app.quiz.widget.QuizCardWidget;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Input;
import com.dratetia.aquila.basics.graph.data.Point;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.basics.graph.ui.widget.AbstractInputView;
import com.dratetia.aquila.basics.graph.ui.widget.AbstractXYGraph;
import com.dratetia.aquila.basics.graph.ui.widget.BarGraph;
import com.dratetia.aquila.basics.graph.ui.widget.LineGraph;
import com.dratetia.aquila.basics.graph.ui.widget.NumericInputView;
import com.dratetia.aquila.basics.graph.ui.widget.SliderInputView;
import com.dratetia.aquila.basics.graph.ui.widget.ValueSeries;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveGraphFragment extends Fragment implements AbstractInputView.InputListener {

    private ScrollView scrollView;
    private FrameLayout graphFrame;
    private LinearLayout inputContainer;

    private AbstractXYGraph graphWidget;
    private Parcelable savedGraphState;
    private InputChangeListener listener;
    private Graph graph;

    /**
     * The -1 defaults make the points callback auto-range; setYRange replaces them with a fixed
     * range.
     */
    private float minY=-1;
    private float maxY=-1;


    /**
     * Latest value per variable id; it survives recreation through the saved state and overrides a
     * differing constraint when inputs are rebuilt.
     */
    private Map<String, Float> inputValues;

    /**
     * Given to setSeries on each newly built chart widget.
     */
    private ValueSeries pointFormatter = new QuizCardWidget();

    @NonNull
    private AbstractXYGraph createGraphWidget(@NonNull Context context, String type) {
        AbstractXYGraph graphWidget;
        if ("lineplot".equalsIgnoreCase(type)) {
            graphWidget = new LineGraph(context);
        } else {
            graphWidget = new BarGraph(context);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        graphWidget.setLayoutParams(params);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.graph_card_padding);
        graphWidget.setPadding(padding, padding, padding, padding);

        return graphWidget;
    }

    @NonNull
    private AbstractInputView createInputWidget(@NonNull Context context, @NonNull Variable variable, @NonNull Input.Type inputType) {

        AbstractInputView input;
        if (inputType == Input.Type.SLIDER) {
            input = new SliderInputView(context);
        } else {
            input = new NumericInputView(context);
        }

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(params);
        // The variable id is set as the view's tag, and this fragment becomes the input's
        // listener.
        input.setTag(variable.id);
        input.bindVariable(variable).setListener(this);

        // A stored value that differs from the variable's own constraint, such as one saved before
        // recreation, is put back into the new input widget.
        if (inputValues!=null && inputValues.containsKey(variable.id)) {
            float constraint = variable.getConstraintValue();
            float override = inputValues.get(variable.id);

            if (constraint != override) {
                input.setConstraintValue(override);
            }
        }

        return input;
    }

    /**
     * Get a new instance of a {@link InteractiveGraphFragment}.
     * @return {@link InteractiveGraphFragment} instance.
     */
    public static InteractiveGraphFragment newInstance() {
        return new InteractiveGraphFragment();
    }

    private GraphEvaluator evaluator;

    /**
     * Copies each point's y value in order, e.g. points with y 2 and 5 give [2, 5]; a null or
     * empty array gives null.
     */
    private float[] extractYValues(Point[] points) {

        final int NUM = points==null?0:points.length;
        if (NUM<=0) return null;

        float[] floats = new float[NUM];

        for (int i=0; i<NUM; i++) {
            floats[i] = points[i].y;
        }

        return floats;
    }

    private GraphEvaluator.PointsCallback pointsCallback = new GraphEvaluator.PointsCallback() {

        @Override
        public void accept(Point[] points) {
            // Results arriving while the fragment is not resumed, or before a chart exists, are
            // dropped.
            if (!isResumed() || graphWidget == null) {
                return;
            }

            // accept can be called off the UI thread, for example from WebGraphFragment's
            // JavaScript bridge, so the widget update is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With the defaults (-1, -1) neither test holds and the range is automatic;
                    // setYRange(0, 10) passes the first test and setYRange(-5, 10) passes the
                    // second, so both use a fixed range.
                    if (minY > -1 || maxY > minY) {

                        graphWidget.setValues(extractYValues(points), minY, maxY, true);

                    } else {

                        graphWidget.setValuesAutoRange(extractYValues(points), true);
                    }
                }
            });
        }
    };

    public void setEvaluator(GraphEvaluator evaluator) {
        this.evaluator = evaluator;

        if (this.evaluator != null) {
            // The evaluator reports its points through this fragment's callback from now on.
            this.evaluator.setCallback(pointsCallback);
        }
    }

    public void setYRange(float min, float max) {
        this.minY = min;
        this.maxY = max;
    }

    public void setGraph(Graph graph) {
        renderGraph(graph, false);
    }

    public synchronized void renderGraph(Graph graph, boolean force) {

        Context context = getContext();

        // Widgets are rebuilt only when forced or on the first graph; later calls, such as those
        // from onValueChanged or applyGraph, keep the existing views and only push the graph.
        boolean forceUpdate = force || this.graph == null;

        this.graph = graph;

        Logger.debug("InteractiveGraphFrag", "updateGraph: forceUI: " + forceUpdate + ", force: " + force + ", Graph: " + (graph != null));

        if (forceUpdate) {

            String title = graph != null ? graph.title : "";
            String graphType = graph != null ? graph.type : "";
            String xAxisTitle = graph != null ? graph.getXAxisLabel() : "";
            String yAxisTitle = graph != null ? graph.getYAxisLabel() : "";

            // A new chart widget replaces the old one each time, so the previous chart's state is
            // not carried over except through savedGraphState.
            graphWidget = createGraphWidget(context, graphType);

            graphWidget.setTitle(title)
                    .setAxisLabels(xAxisTitle , yAxisTitle)
                    .setSeries(null, pointFormatter);

            graphFrame.removeAllViews();
            graphFrame.addView(graphWidget);

            if (graph != null) {

                List<Variable> inputVars = graph.getUserVariables();

                // Old inputs are removed before the current graph's user variables are added; null
                // variables are skipped.
                inputContainer.removeAllViews();

                if (inputVars != null) {

                    for (int i=0; i< inputVars.size(); ++i) {
                        Variable var = inputVars.get(i);

                        if (var != null) {
                            AbstractInputView inputWidget = createInputWidget(context, var, graph.typeOf(var.id));
                            inputContainer.addView(inputWidget, i);
                        }
                    }
                }
            }
        }

        // allow graph state to be restored after first render.
        if (savedGraphState != null && graphWidget != null) {

            // Saved chart state is applied once, after the first render that has a widget, then
            // cleared so later renders don't reapply it.
            graphWidget.onRestoreInstanceState(savedGraphState);
            savedGraphState = null;
        }

        // The graph is only sent when the evaluator has finished loading; otherwise the activity's
        // onReady path sends it later.
        if (this.evaluator != null && this.evaluator.isReady() && graph != null) {

            this.evaluator.pushGraph(graph);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity a = getActivity();
        // The hosting activity receives input changes only if it implements InputChangeListener;
        // otherwise listener stays null and changes are not forwarded.
        listener = a instanceof InputChangeListener? (InputChangeListener)a : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interactive_graph, container, false);
    }

    /**
     * Called when an input view gains or loses focus. Scrolls to the bottom of the
     * {@link ScrollView} which contains the chart and all subviews when a numeric input gains focus.
     * @param focused View
     * @param hasFocus boolean hasFocus
     */
    @Override
    public void onFocusChange(@NonNull View focused, boolean hasFocus) {

        // Only a numeric input gaining focus scrolls the whole view to the bottom, posted with a
        // 200 ms delay.
        if (focused instanceof NumericInputView && hasFocus) {
            // auto-scroll down when the input receives focus.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 200);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // save the graph widget's state
        if (graphWidget != null) {
            Parcelable state = graphWidget.onSaveInstanceState();
            outState.putParcelable("InteractiveGraphFragment.graphState", state);
        }

        // Holds the number of stored input values; zero when the map was never created.
        int[] keysLen = new int[] {inputValues!=null?inputValues.size():0};

        if (keysLen[0] > 0) {

            String[] keys = new String[keysLen[0]];
            float[] vals = new float[keysLen[0]];

            int i = 0;
            // Keys and values are written into parallel arrays in the same iteration order, so
            // index i of each array describes one variable.
            for (String key : inputValues.keySet()) {

                keys[i] = key;
                vals[i] = inputValues.get(key);

                ++i;
            }

            outState.putStringArray("InteractiveGraphFragment.inputKeys", keys);
            outState.putFloatArray("InteractiveGraphFragment.inputValues", vals);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        scrollView = view.findViewById(R.id.root);
        graphFrame = view.findViewById(R.id.graph_container);
        inputContainer = view.findViewById(R.id.input_container);

        // The chart state is only kept here and is applied in renderGraph once a widget exists;
        // the input map is rebuilt from the two parallel arrays.
        if (savedInstanceState != null) {
            savedGraphState = savedInstanceState.getParcelable("InteractiveGraphFragment.graphState");

            String[] keys = savedInstanceState.getStringArray("InteractiveGraphFragment.inputKeys");
            float[] vals = savedInstanceState.getFloatArray("InteractiveGraphFragment.inputValues");

            if (keys != null && vals != null) {
                inputValues = new HashMap<>();

                for (int i=0; i<keys.length; ++i) {
                    inputValues.put(keys[i], vals[i]);
                }
            }
        }
    }

    @Override
    public void onValueChanged(@NonNull Variable variable, float value, boolean forceUpdate) {
        Logger.debug("InteractiveGraphFrag", "onInputChange: " + value + " (" + variable.id + ", " + forceUpdate + ")");

        // Created on the first reported value when nothing was restored from saved state.
        if (inputValues==null) {
            inputValues = new HashMap<>();
        }

        inputValues.put(variable.id, value);

        // Non-forced values are only recorded; a forced one is written into the graph, pushed for
        // evaluation and reported to the activity.
        if (forceUpdate) {

            graph.constraintValue(variable.id, value);
            renderGraph(graph, false);

            if (listener!=null) {
                listener.onInputChanged(variable, value);
            }
        }
    }

    public interface InputChangeListener {

        void onInputChanged(@NonNull Variable input, float value);
    }

}

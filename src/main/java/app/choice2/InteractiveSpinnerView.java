/*
 * Shows a titled spinner of options taken from an InteractiveGraphObject, but a touch release
 * opens a ChoiceBottomSheet instead of the spinner's own drop-down. setValue fills the spinner
 * adapter, attaches the touch listener and mirrors the options into choices in the same order. A
 * choice picked in the sheet moves the spinner to that position and reports the matching option
 * value to the listener with the graph id. Both the touch handling and the callback index options
 * and choices by the same position, so the two arrays must stay in step.
 */
package app.choice2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callbacks.DataChangeListener;

import assessment.adapter2.OptionSpinnerAdapter;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.InteractiveGraphObject;
import com.dratetia.assessment.models.Options;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import assessment.ui2.ChoiceBottomSheet;

import java.util.List;

/**
 * <p/>
 * This widget is used for displaying Spinner with arrays of options as defined in TDX
 */
public class InteractiveSpinnerView extends RelativeLayout implements View.OnTouchListener {

    private TextView titleView;
    private Spinner spinner;
    /**
     * Options from the last setValue; null when the graph had none.
     */
    private List<Options> options;
    private TdxChoice[] choices;
    private InteractiveGraphObject graph;
    private DataChangeListener dataChangeListener;

    public InteractiveSpinnerView(Context context) {
        this(context, null);
    }

    public InteractiveSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }

        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.widget_interactive_spinner, this);

        titleView = (TextView) findViewById(R.id.spinner_title);

        spinner = (Spinner) findViewById(R.id.spinner);

    }

    /**
     * Builds one text choice per option, in option order, with the option value as id and its
     * label as both label and display text, so a sheet position maps straight back into options.
     */
    private void buildChoices() {
        choices = new TdxChoice[options.size()];

        int i = 0;
        for (Options option : options) {
            TdxChoice choice = new TdxChoice();
            choice.setId(option.getValue());
            choice.setLabel(option.getLabel());
            choice.setType("text");

            TextConfig textConfig = new TextConfig();
            textConfig.setValue(option.getLabel());
            choice.setDisplayConfig(textConfig);

            choices[i++] = choice;
        }
    }

    /**
     * Always returns true, which consumes every touch event so the spinner never opens its own
     * drop-down.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            // Without options or a current spinner selection the touch is swallowed and no sheet
            // opens.
            if (options == null || spinner.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
                return true;
            }

            ChoiceBottomSheet dialog = ChoiceBottomSheet.getInstance();

            // Carries the label and value of the option currently shown in the spinner; it is
            // passed to show.
            TdxChoice checked = new TdxChoice();

            Options selectedOption = options.get(spinner.getSelectedItemPosition());

            checked.setLabel(selectedOption.getLabel());
            checked.setId(selectedOption.getValue());

            // The sheet opens on the spinner's option, and reports it back when closed without a choice.
            dialog.setSelectedIndex(spinner.getSelectedItemPosition());
            dialog.createView(null, choices, getContext(), false);

            dialog.show(checked);

            // The callback position indexes options directly because choices were built in the
            // same order; the listener is reached only when one is set.
            dialog.setListener(new ChoiceBottomSheet.SelectionListener() {
                @Override
                public void onChoiceSelected(TdxChoice choice, int position) {
                    spinner.setSelection(position);

                    Options option = options.get(position);
                    if (dataChangeListener != null) {
                        dataChangeListener.onDataChanged(graph.getId(), option.getValue());
                    }
                }

                @Override
                public void onCancel() { }
            });

        }
        return true;
    }

    public void setOnDataChangeListener(DataChangeListener eventListener) {
        this.dataChangeListener = eventListener;
    }

    public void setValue(@NonNull InteractiveGraphObject graph) {
        this.graph = graph;
        options = graph.getOptions();
        // With null options the title, adapter and touch listener are not set, so an earlier title
        // and adapter stay in place, although graph is replaced.
        if (options != null) {
            titleView.setText(!TextUtils.isEmpty(graph.getLabel()) ? graph.getLabel().trim() : "");

            ArrayAdapter adapter = new OptionSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, options);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The touch listener is attached only here, so the sheet cannot open before options
            // are bound.
            spinner.setOnTouchListener(this);

            buildChoices();
        }
    }


}

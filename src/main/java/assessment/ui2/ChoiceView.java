/*
 * Renders one answer choice as a text row, using a split-screen layout on tablets or in
 * multi-window mode. Callers set position and selection with setPositionAndSelected and then pass
 * the choice to accept, which reads the selected flag, so that order matters. accept renders
 * either formatted text or equation markup from the choice's display config. Selection is shown by
 * bold type, a highlight colour or the view's selected state, depending on the device.
 */
package assessment.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.assessment.display.QuestionContentHelper;
import callback.Callback2;

import com.dratetia.assessment.R;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceView extends LinearLayout implements Callback2<TdxChoice> {

    private TextView choiceText;

    private int position;

    private boolean selected;

    public ChoiceView(final Context context) {
        this(context, null, 0);
    }

    public ChoiceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The layout is chosen once, at construction; a later change of window mode does not
        // re-inflate it.
        inflateLayout(context, DeviceDisplayState.INSTANCE.isMultiWindowMode() || context.getResources().getBoolean(R.bool.isTabletType) ? R.layout.fib_row_item_split_screen : R.layout.fib_row_item);
    }

    private void findViews() {
        choiceText = findViewById(R.id.choice);
    }

    protected void inflateLayout(final Context context, final int layout) {
        View.inflate(context, layout, this);
        findViews();
    }

    @Override
    public void accept(final TdxChoice choice) {
        // On tablets or in multi-window mode, selection is shown through the TextView's selected
        // state instead of the highlight colour.
        boolean scoreNotVisibleTablet = false;
        final Config displayConfig = choice.getDisplayConfig();

        // A choice with an empty type or no display config leaves the text as it was.
        if (!TextUtils.isEmpty(choice.getType()) && displayConfig != null) {
            if (getContext().getResources().getBoolean(R.bool.isTabletType) || DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                scoreNotVisibleTablet = true;
            }

            if (displayConfig instanceof TextConfig) {
                TextConfig textConfig = (TextConfig) displayConfig;
                final String text = textConfig.getValue();

                if (!TextUtils.isEmpty(text)) {
                    // A prebuilt spannable from the config is used with bold for selection.
                    // Without one, the raw value is parsed as HTML and coloured.
                    SpannableStringBuilder spannable = textConfig.getCodeSpannableStringBuilder();
                    QuestionContentHelper.applyStickerColorFilter(spannable, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
                    if (spannable != null) {
                        choiceText.setText(spannable);
                        choiceText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                    } else {
                        choiceText.setText(AppHelper.fromHtml(text));
                        choiceText.setTextColor(ContextCompat.getColor(getContext(), selected && !scoreNotVisibleTablet ? R.color.key_bg_select : QuestionContentHelper.getPrimaryTextColorRes()));
                    }
                }
            } else if (displayConfig instanceof EqLabelConfig) {
                EqLabelConfig equationConfig = (EqLabelConfig) displayConfig;
                String text = equationConfig.getMarkup();
                if (!TextUtils.isEmpty(text)) {
                    // Equation markup goes through the shared renderer and takes the highlight
                    // colour only for a selected choice on a phone layout.
                    QuestionTextRenderer.getShared().setRenderedText(choiceText, text, selected && !scoreNotVisibleTablet ? R.color.key_bg_select : QuestionContentHelper.getPrimaryTextColorRes());
                }
            }

            if (scoreNotVisibleTablet) {
                choiceText.setSelected(selected);
            }
        }
    }

    /**
     * Returns this so the call can be chained before accept.
     */
    public ChoiceView setPositionAndSelected(final int position, final boolean selected) {
        this.position = position;
        this.selected = selected;
        return this;
    }

    public int getPosition() {
        return position;
    }
}

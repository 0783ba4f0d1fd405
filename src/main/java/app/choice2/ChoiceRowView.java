/*
 * Shows one choice row whose label text and bold style follow the selection state set through
 * setState. A caller sets position and selection with setState and then calls accept with the
 * choice data, which restyles the label and fills its text. The label is rendered through
 * QuestionTextRenderer for "eqlabel" choices and set as plain text for "text" choices.
 */
package app.choice2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.model.ChoiceItemData;

import app.assessment.display.QuestionContentHelper;

import assessment.ui2.QuestionTextRenderer;

import callback.Callback2;

public class ChoiceRowView extends LinearLayout implements Callback2<ChoiceItemData> {

    private int position;
    private boolean selected;
    private TextView labelView;

    public ChoiceRowView(Context context)
    {
        this(context, null, 0);
    }

    public ChoiceRowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateLayout(context, R.layout.choice_row_item);
    }

    private void inflateLayout(Context context, int layoutId)
    {
        View.inflate(context, layoutId, this);
        labelView = (TextView) findViewById(R.id.choice);
    }


    @Override
    public void accept(ChoiceItemData choiceItemData)
    {
        // The selected flag comes from the last setState call, so setState must run before accept
        // for the style to match.
        if (this.selected) {
            labelView.setTypeface(labelView.getTypeface(), Typeface.BOLD);
        } else {
            // Typeface.create derives a normal-style face from the current one, so bold left by an
            // earlier selected bind is dropped when the row is bound again unselected.
            labelView.setTypeface(Typeface.create(labelView.getTypeface(), Typeface.NORMAL));
        }

        String choiceType = choiceItemData.getChoiceType();
        String label = choiceItemData.getChoiceLabel();

        // A null or empty label, or a type other than these two (matched ignoring case), leaves
        // whatever text the label already had.
        if (!TextUtils.isEmpty(label)) {
            if ("eqlabel".equalsIgnoreCase(choiceType)) {
                // Selected rows render with the key_bg_select colour; others use the primary text
                // colour from QuestionContentHelper.
                QuestionTextRenderer.getShared().setRenderedText(labelView, label, this.selected
                        ? R.color.key_bg_select
                        : QuestionContentHelper.getPrimaryTextColorRes());
            } else if ("text".equalsIgnoreCase(choiceType)) {
                labelView.setText(label);
            }
        }
    }

    /**
     * Returns this so calls can chain, e.g. row.setState(3, true).accept(data); position is only
     * read back through getPosition.
     */
    public ChoiceRowView setState(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
        return this;
    }

    public int getPosition() {
        return position;
    }


}

/*
 * Row view that inflates its item layout into itself when constructed, keeps the choice text view
 * found there, and stores a position the caller assigns.
 */
package fillinblank.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

public class FibRowView extends LinearLayout {
    private MathMlTextView choiceText;
    private int position;

    public FibRowView(Context context) {
        this(context, null, 0);
    }

    public FibRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, R.layout.view_fib_row_item);
    }

    private void findViews() {
        choiceText = findViewById(R.id.choice_text);
    }

    /**
     * findViews must run after inflation; a subclass passing another layout needs a choice_text
     * view in it, or choiceText stays null.
     */
    protected void inflateLayout(Context context, int layoutResId) {
        inflate(context, layoutResId, this);
        findViews();
    }

    /**
     * Returns this so calls can be chained.
     */
    public FibRowView setPosition(int postion) {
        this.position = postion;
        return this;
    }

    public void applyBoldTypeface() {
        choiceText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getPosition() {
        return position;
    }
    public void setText(String text) {
        choiceText.setText(text);
    }
}

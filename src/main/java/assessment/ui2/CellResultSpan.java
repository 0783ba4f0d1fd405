package assessment.ui2;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;

/**
 * The result mark of an answered blank or table cell (written: QuestionTextRenderer's blank and
 * cell styles create it). An answered entry shows in the correct or the incorrect colour; a shown
 * correct answer and an empty blank keep their text colour and are underlined instead. Table cells
 * and inline blanks are marked the same way.
 */
public class CellResultSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;
    private final boolean plain;

    public CellResultSpan(Context context, boolean correct, boolean inTable, boolean isAnswer, boolean empty) {
        this.color = ContextCompat.getColor(context, correct ? R.color.mcq_points_update : R.color.assessment_past_due_color);
        this.plain = isAnswer || empty;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (plain) {
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setColor(color);
        }
    }
}

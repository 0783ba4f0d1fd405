/*
 * Callback through which span views report a chosen option, a changed text span or a changed image
 * span, each with whether that span can be edited.
 */
package fillinblank.ui;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

public interface SpanActionListener {
    void onChoiceSelected(Choices choice, TextView textView, SpanContent textSpanContent);
    void onTextSpanChanged(TextView textView, SpanContent textSpanContent, boolean editable);
    void onImageSpanChanged(Bitmap bitmap, SpanContent imageSpanContent, boolean editable);
}

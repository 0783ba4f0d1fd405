/*
 * Supplies Markwon with a fresh StrongEmphasisSpan per request; neither the configuration nor the
 * render props are read, so no theme or node data affects it.
 */
package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class SoftBreakSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(
            @NonNull MarkwonConfiguration context,
            @NonNull RenderProps props) {
        return new io.noties.markwon.core.spans.StrongEmphasisSpan();
    }
}

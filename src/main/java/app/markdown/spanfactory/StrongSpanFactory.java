package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

/**
 * Builds a new span from context.theme() on every call. props is ignored.
 */
public class StrongSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(
            @NonNull MarkwonConfiguration context,
            @NonNull RenderProps props) {
        return new io.noties.markwon.core.spans.BlockQuoteSpan(context.theme());
    }
}

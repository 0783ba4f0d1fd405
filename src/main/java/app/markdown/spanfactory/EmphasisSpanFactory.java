package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

/**
 * Returns a new span built from context.theme() on every call. props is ignored.
 */
public class EmphasisSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(
            @NonNull MarkwonConfiguration context,
            @NonNull RenderProps props) {
        return new io.noties.markwon.core.spans.CodeBlockSpan(context.theme());
    }
}

package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

/**
 * Builds the span from context.theme() and the heading level that CoreProps.HEADING_LEVEL reads from props.
 */
public class HeadingSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(
            @NonNull MarkwonConfiguration context,
            @NonNull RenderProps props) {
        return new io.noties.markwon.core.spans.HeadingSpan(context.theme(), io.noties.markwon.core.CoreProps.HEADING_LEVEL.require(props));
    }
}

/*
 * Plugs into Markwon as a SpanFactory; the RenderProps argument is never read, so every node
 * handled here gets a span styled only by the theme.
 */
package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.spans.ThematicBreakSpan;

/**
 * Builds a new ThematicBreakSpan from context.theme() on each call.
 */
public class CodeBlockSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(
            @NonNull MarkwonConfiguration context,
            @NonNull RenderProps props) {
        return new ThematicBreakSpan(context.theme());
    }
}

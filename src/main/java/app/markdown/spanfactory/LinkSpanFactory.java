package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.spans.LinkSpan;

/**
 * Builds a LinkSpan from context.theme(), the link destination that CoreProps.LINK_DESTINATION reads from props, and context.linkResolver().
 */
public class LinkSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(
            @NonNull MarkwonConfiguration context,
            @NonNull RenderProps props) {
        return new LinkSpan(
                context.theme(),
                io.noties.markwon.core.CoreProps.LINK_DESTINATION.require(props),
                context.linkResolver()
        );
    }
}

package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import dz.g_2;
import dz.q_2;
import dz.t_2;

import io.noties.markwon.core.spans.LinkSpan;

/**
 * Builds a LinkSpan from context.g(), the value ez.b_2.e reads from props, and context.d().
 */
public class LinkSpanFactory implements t_2 {

    @Override
    public Object a(
            @NonNull g_2 context,
            @NonNull q_2 props) {
        return new LinkSpan(
                context.g(),
                ez.b_2.e.d(props),
                context.d()
        );
    }
}

/*
 * Chooses a Markwon list item span from the render props: for the BULLET type, a bullet span at
 * the recorded nesting level; for any other type, an ordered span whose marker text is built from
 * the item number.
 */
package app.markdown.spanfactory;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class ListItemSpanFactory implements SpanFactory {

    @Override
    public Object getSpans(@NonNull MarkwonConfiguration context, @NonNull RenderProps props) {
        final Object span;
        if (io.noties.markwon.core.CoreProps.ListItemType.BULLET == io.noties.markwon.core.CoreProps.LIST_ITEM_TYPE.require(props)) {
            span = new io.noties.markwon.core.spans.BulletListItemSpan(context.theme(), io.noties.markwon.core.CoreProps.BULLET_LIST_ITEM_LEVEL.require(props));
        } else {
            // item number followed by a dot and a non-breaking space
            final String syntax = String.valueOf(io.noties.markwon.core.CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props)) + ".\u00A0";
            // For item number 3 the marker string is "3." plus a non-breaking space, and that
            // string is handed to OrderedListItemSpan as its marker text.
            span = new io.noties.markwon.core.spans.OrderedListItemSpan(context.theme(), syntax);
        }
        return span;
    }
}

/*
 * Typed keys that markdown renderers use to pass per-node values, such as heading level, list
 * numbering or link destination, through span props to the span factories.
 */
package markdown.render;

import core.SpanKey;

public abstract class MarkdownSpanKeys {

    public static final SpanKey<ListItemType> listItemType = SpanKey.create("list-item-type");
    public static final SpanKey<Integer> bulletListItemLevel = SpanKey.create("bullet-list-item-level");
    public static final SpanKey<Integer> orderedListItemNumber = SpanKey.create("ordered-list-item-number");
    public static final SpanKey<Integer> headingLevel = SpanKey.create("heading-level");
    public static final SpanKey<String> linkDestination = SpanKey.create("link-destination");
    public static final SpanKey<Boolean> paragraphIsInTightList = SpanKey.create("paragraph-is-in-tight-list");
    public static final SpanKey<String> codeBlockInfo = SpanKey.create("code-block-info");

    /**
     * Set by the list item renderer: ORDERED goes with orderedListItemNumber, and BULLET goes with
     * bulletListItemLevel.
     */
    public enum ListItemType {

        BULLET,
        ORDERED,
    }
}

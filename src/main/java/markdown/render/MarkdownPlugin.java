/*
 * Turns a parsed markdown node tree into styled text for an Android TextView. It registers a
 * renderer for each node class with a NodeVisitor builder and a span factory for most of them with
 * a span registry. Most renderers follow one pattern: record the builder length as begin, render
 * the children or the literal text, store per-node values such as heading level or link
 * destination in the visitor's span props, then call setSpansForNode so the range from begin to
 * the current end gets its span. Block nodes wrap this in blockStart and blockEnd. After
 * rendering, configureTextView and applyRenderedText add link handling and let helper classes
 * finish the text on the view.
 */
package markdown.render;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.AbstractMarkdownPlugin;
import core.NodeVisitor;
import core.RenderContext;
import core.SpanFactory;
import core.SpanFactoryRegistry;
import core.SpanProps;

import spans.BlockQuoteSpanFactory;
import app.markdown.spanfactory.CodeBlockSpanFactory;
import app.markdown.spanfactory.HeadingSpanFactory;
import spans.InlineCodeSpanFactory;
import spans.LineBreakSpanFactory;
import app.markdown.spanfactory.LinkSpanFactory;
import app.markdown.spanfactory.ListItemSpanFactory;
import spans.NonBreakingSpaceSpanFactory;
import app.markdown.spanfactory.ThematicBreakSpanFactory;

import helpers.SpannableHelper;
import helpers.TextViewHelper;

import image.ImageSpanKeys;

import java.util.ArrayList;
import java.util.List;

import nodes.Block;
import nodes.BlockQuote;
import nodes.FencedCodeBlock;
import nodes.Heading;
import nodes.HardLineBreak;
import nodes.HtmlBlock;
import nodes.IgnoredNode;
import nodes.Image;
import nodes.InlineCode;
import nodes.LineBreak;
import nodes.Link;
import nodes.ListBlock;
import nodes.ListItem;
import nodes.Node;
import nodes.NonBreakingSpace;
import nodes.OrderedList;
import nodes.Paragraph;
import nodes.SoftLineBreak;
import com.dratetia.altair.sdk.model.Text;
import nodes.ThematicBreak;

/**
 * Plugin to use basic markdown in this renderer
 *
 * @see #create()
 */
public class MarkdownPlugin extends AbstractMarkdownPlugin {

    /**
     * These run in list order on each Text node after its literal is appended; when the list is
     * empty, the text handler skips the offset calculation.
     */
    private final List<TextPostProcessor> textProcessors = new ArrayList<>(0);
    /**
     * Set through setSkipLinkMovement; when true, configureTextView leaves the TextView's movement
     * method alone.
     */
    private boolean skipLinkMovement;

    protected MarkdownPlugin() {
    }

    private static void addLinkHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(Link.class, new NodeVisitor.NodeRenderer<Link>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull Link node) {
                // The link range starts here, so the span covers exactly the text produced by the
                // link's children.
                int begin = visitor.length();

                visitor.visitChildren(node);

                String destination = node.getDestination();
                // The destination goes into the span props before setSpansForNode, so it is
                // present when that call builds the span for this node.
                MarkdownSpanKeys.linkDestination.set(visitor.getSpanProps(), destination);

                visitor.setSpansForNode(node, begin);
            }
        });
    }

    private static void addListItemHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(ListItem.class, new NodeVisitor.NodeRenderer<ListItem>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull ListItem node) {
                int begin = visitor.length();

                visitor.visitChildren(node);

                // Ordered items take their number from the list's start number and then increment
                // it. Three items under a list starting at 5 get 5, 6 and 7, and rendering the
                // same list again continues from 8.
                Block parent = node.getParent();
                if (parent instanceof OrderedList) {
                    final OrderedList list = (OrderedList) parent;
                    int number = list.getStartNumber();
                    MarkdownSpanKeys.listItemType.set(visitor.getSpanProps(), MarkdownSpanKeys.ListItemType.ORDERED);
                    MarkdownSpanKeys.orderedListItemNumber.set(visitor.getSpanProps(), number);
                    list.setStartNumber(list.getStartNumber() + 1);
                } else {
                    MarkdownSpanKeys.listItemType.set(visitor.getSpanProps(), MarkdownSpanKeys.ListItemType.BULLET);
                    // Bullet items record their nesting depth instead, counted as ListItem
                    // ancestors, so a top-level item gets 0.
                    int level = countListItemAncestors(node);
                    MarkdownSpanKeys.bulletListItemLevel.set(visitor.getSpanProps(), level);
                }

                visitor.setSpansForNode(node, begin);

                // A newline goes only between an item and its next sibling, so the last item adds
                // no trailing line break.
                if (visitor.hasNext(node)) {
                    visitor.newline();
                }
            }
        });
    }

    /**
     * Walks every ancestor up to the root and counts only ListItem nodes. An item inside a list
     * that sits inside another item has one ListItem ancestor and gets level 1.
     */
    private static int countListItemAncestors(@NonNull Node node) {
        Node parent = node.getParent();
        int count = 0;
        while (parent != null) {
            if (parent instanceof ListItem) {
                count++;
            }
            parent = parent.getParent();
        }
        return count;
    }

    private static void addOrderedListHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(OrderedList.class, new ContainerRenderer());
    }

    private static void addParagraphHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(Paragraph.class, new NodeVisitor.NodeRenderer<Paragraph>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull Paragraph node) {
                // Paragraphs in tight lists skip blockStart and blockEnd, so list items get no
                // extra block spacing. The flag is also stored in the span props.
                boolean inTightList = isTightListParagraph(node);
                if (!inTightList) {
                    visitor.blockStart(node);
                }

                int begin = visitor.length();
                visitor.visitChildren(node);

                MarkdownSpanKeys.paragraphIsInTightList.set(visitor.getSpanProps(), inTightList);

                visitor.setSpansForNode(node, begin);

                if (!inTightList) {
                    visitor.blockEnd(node);
                }
            }
        });
    }

    private static void addSoftBreakHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(SoftLineBreak.class, new NodeVisitor.NodeRenderer<SoftLineBreak>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull SoftLineBreak node) {
                // A soft line break renders as a single space, which joins wrapped source lines
                // into one line of text.
                visitor.getBuilder().append(' ');
            }
        });
    }

    private static void addLineBreakHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(LineBreak.class, new NodeVisitor.NodeRenderer<LineBreak>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull LineBreak node) {
                final int begin = visitor.length();
                visitor.visitChildren(node);
                visitor.setSpansForNode(node, begin);

            }
        });
    }

    private void addTextHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(Text.class, new NodeVisitor.NodeRenderer<Text>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull Text node) {
                final String literal = node.getLiteral();
                visitor.getBuilder().append(literal);

                if (!textProcessors.isEmpty()) {
                    // The literal is already appended, so its start is the current length minus
                    // its length. Appending "abc" to 10 characters gives length 13 and begin 10.
                    int begin = visitor.length() - literal.length(); // adjust for appended literal
                    for (TextPostProcessor processor : textProcessors) {
                        processor.process(visitor, literal, begin);
                    }
                }
            }
        });
    }

    private static void addNonBreakingSpaceHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(NonBreakingSpace.class, new NodeVisitor.NodeRenderer<NonBreakingSpace>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull NonBreakingSpace node) {
                // A non-breaking space is handled as its own block, and the single U+00A0
                // character is its span range.
                visitor.blockStart(node);
                int begin = visitor.length();
                visitor.getBuilder().append('\u00a0');
                visitor.setSpansForNode(node, begin);
                visitor.blockEnd(node);
            }
        });
    }

    /**
     * Shared by fenced code and HTML blocks. The language is passed to the highlighter and stored
     * in the span props, and it is null for HTML blocks.
     */
    static void renderCodeBlock(@NonNull NodeVisitor visitor, String language, @NonNull String literal, @NonNull Node node) {
        visitor.blockStart(node);

        int begin = visitor.length();

        // pad the highlighted code with non-breaking spaces
        visitor.getBuilder().append('\u00a0').append('\n').append(visitor.getRenderContext().getCodeHighlighter().highlight(language, literal));

        // The newline and the closing U+00A0 give the block a last padding row after the code,
        // matching the one before it, before the span is set.
        visitor.newline();
        visitor.getBuilder().append('\u00a0');

        MarkdownSpanKeys.codeBlockInfo.set(visitor.getSpanProps(), language);

        visitor.setSpansForNode(node, begin);

        visitor.blockEnd(node);
    }

    private static void addBlockQuoteHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(BlockQuote.class, new NodeVisitor.NodeRenderer<BlockQuote>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull BlockQuote node) {
                visitor.blockStart(node);
                int begin = visitor.length();

                visitor.visitChildren(node);

                visitor.setSpansForNode(node, begin);
                visitor.blockEnd(node);
            }
        });
    }

    private static void addIgnoredNodeHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(IgnoredNode.class, new ContainerRenderer());
    }

    private static void addInlineCodeHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(InlineCode.class, new NodeVisitor.NodeRenderer<InlineCode>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull InlineCode node) {
                // Inline code gets one U+00A0 on each side inside its span, so `x` becomes three
                // characters, from begin to begin+3.
                int begin = visitor.length();
                visitor.getBuilder()
                        .append('\u00a0').append(node.getLiteral()).append('\u00a0');
                visitor.setSpansForNode(node, begin);
            }
        });
    }

    /**
     * Create the plugin
     *
     * @return plugin instance
     */
    @NonNull
    public static MarkdownPlugin create() {
        // The constructor is protected, so other code gets instances here or through a subclass.
        return new MarkdownPlugin();
    }

    private static void addThematicBreakHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(ThematicBreak.class, new NodeVisitor.NodeRenderer<ThematicBreak>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull ThematicBreak node) {
                visitor.blockStart(node);
                int begin = visitor.length();
                visitor.visitChildren(node);
                // A thematic break has no text of its own, so the U+00A0 gives its span a
                // non-empty range.
                visitor.getBuilder().append('\u00a0');
                visitor.setSpansForNode(node, begin);
                visitor.blockEnd(node);
            }
        });
    }

    private static void addFencedCodeHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(FencedCodeBlock.class, new NodeVisitor.NodeRenderer<FencedCodeBlock>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull FencedCodeBlock node) {
                // The fence's info string is passed on as the highlight language.
                renderCodeBlock(visitor, node.getInfo(), node.getLiteral(), node);
            }
        });
    }

    private static void addNewlineHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(HardLineBreak.class, new NodeVisitor.NodeRenderer<HardLineBreak>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull HardLineBreak node) {
                // A hard break uses the visitor's newline and appends no text of its own, unlike a
                // soft break, which becomes a space.
                visitor.newline();
            }
        });
    }

    private static void addHeadingHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(Heading.class, new NodeVisitor.NodeRenderer<Heading>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull Heading node) {
                visitor.blockStart(node);
                int begin = visitor.length();
                visitor.visitChildren(node);

                // The heading level is stored in the span props before the span is applied, so the
                // span can depend on it.
                MarkdownSpanKeys.headingLevel.set(visitor.getSpanProps(), node.getLevel());

                visitor.setSpansForNode(node, begin);
                visitor.blockEnd(node);
            }
        });
    }

    private static void addImageHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(Image.class, new NodeVisitor.NodeRenderer<Image>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull Image node) {
                final RenderContext renderContext = visitor.getRenderContext();
                // configureSpans here registers no Image factory. When the render context has
                // none, only the alt text is rendered, without a span.
                SpanFactory spanFactory = renderContext.getSpanFactories().get(Image.class);

                //will draw the alt text for the image
                if(spanFactory == null){
                    visitor.visitChildren(node);
                    return;
                }

                int begin = visitor.length();

                visitor.visitChildren(node);

                // U+FFFC, the object replacement character, gives the image span at least one
                // character when there is no alt text.
                if (begin == visitor.length()) {
                    // alt text not provided, append instead replacement char
                    visitor.getBuilder().append('\uFFFC');
                }

                final RenderContext context = visitor.getRenderContext();

                // Only a direct Link parent counts; an image nested deeper inside a link is
                // flagged as not in a link.
                final boolean inLink = node.getParent() instanceof Link;

                // The destination is resolved through the configuration before it is stored, and
                // the title key is set to null for the factory.
                String destination = context.getConfiguration().resolveImageUrl(node.getDestination());
                SpanProps spanProps = visitor.getSpanProps();
                ImageSpanKeys.destination.set(spanProps, destination);
                ImageSpanKeys.inLink.set(spanProps, inLink);
                ImageSpanKeys.title.set(spanProps, null);
                Object span = spanFactory.create(context, spanProps);

                // The span built here is applied directly with setSpan, not through
                // setSpansForNode.
                visitor.setSpan(begin, span);
            }
        });
    }

    private static void addHtmlBlockHandler(@NonNull NodeVisitor.Builder builder) {
        builder.register(HtmlBlock.class, new NodeVisitor.NodeRenderer<HtmlBlock>() {
            @Override
            public void render(@NonNull NodeVisitor visitor, @NonNull HtmlBlock node) {
                // HTML blocks show their raw literal as a code block with no language.
                renderCodeBlock(visitor, null, node.getLiteral(), node);
            }
        });
    }

    /**
     * Returns the list's tight flag only when the grandparent is a ListBlock, as in paragraph
     * inside item inside list; a paragraph with no parent or a different grandparent returns
     * false.
     */
    private static boolean isTightListParagraph(@NonNull Paragraph node) {
        final Node parent = node.getParent();
        if (parent != null) {
            final Node grandParent = parent.getParent();
            if (grandParent instanceof ListBlock) {
                final ListBlock list = (ListBlock) grandParent;
                return list.isTight();
            }
        }

        return false;
    }

    @Override
    public void configureSpans(@NonNull SpanFactoryRegistry.Builder builder) {
        // One CodeBlockSpanFactory instance serves both fenced code and HTML blocks, so both are
        // styled the same way.
        final CodeBlockSpanFactory codeBlock = new CodeBlockSpanFactory();
        builder.register(LineBreak.class, new LineBreakSpanFactory())
                .register(ThematicBreak.class, new ThematicBreakSpanFactory())
                .register(BlockQuote.class, new BlockQuoteSpanFactory())
                .register(InlineCode.class, new InlineCodeSpanFactory())
                .register(FencedCodeBlock.class, codeBlock)
                .register(HtmlBlock.class, codeBlock)
                .register(ListItem.class, new ListItemSpanFactory())
                .register(Heading.class, new HeadingSpanFactory())
                .register(Link.class, new LinkSpanFactory())
                .register(NonBreakingSpace.class, new NonBreakingSpaceSpanFactory());

    }

    @Override
    public void configureTextView(@NonNull TextView textView) {
        // An existing movement method is kept. LinkMovementMethod, which makes link spans
        // clickable, is set only when none is present and skipping is off.
        if (!skipLinkMovement && textView.getMovementMethod() == null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void addAllHandlers(@NonNull NodeVisitor.Builder builder) {

        // Registers seventeen renderers, one per node class, covering text, breaks, blocks, lists,
        // code, images and links.
        addTextHandler(builder);
        addLineBreakHandler(builder);
        addThematicBreakHandler(builder);
        addBlockQuoteHandler(builder);
        addInlineCodeHandler(builder);
        addFencedCodeHandler(builder);
        addHtmlBlockHandler(builder);
        addImageHandler(builder);
        addIgnoredNodeHandler(builder);
        addOrderedListHandler(builder);
        addListItemHandler(builder);
        addNonBreakingSpaceHandler(builder);
        addHeadingHandler(builder);
        addSoftBreakHandler(builder);
        addNewlineHandler(builder);
        addParagraphHandler(builder);
        addLinkHandler(builder);
    }

    @Override
    public void applyRenderedText(@NonNull TextView textView, @NonNull Spanned text) {
        // TextViewHelper gets the text first; SpannableHelper then runs only when the text is a
        // mutable Spannable, and it also receives the view.
        TextViewHelper.apply(textView, text);

        if (text instanceof Spannable) {
            SpannableHelper.apply((Spannable) text, textView);
        }
    }

    /**
     * When this is true, the plugin does not set a link movement method on the TextView.
     *
     * @param skipLinkMovement whether to skip setting the link movement method
     * @return this
     */
    @NonNull
    public MarkdownPlugin setSkipLinkMovement(boolean skipLinkMovement) {
        this.skipLinkMovement = skipLinkMovement;
        return this;
    }

    /**
     * Called for each Text node with the visitor, the appended literal and that literal's start
     * offset in the builder.
     */
    public interface TextPostProcessor {
        void process(@NonNull NodeVisitor visitor, @NonNull String literal, int begin);
    }
}

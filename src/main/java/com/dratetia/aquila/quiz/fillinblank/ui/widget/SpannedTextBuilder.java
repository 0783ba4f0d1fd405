/*
 * Accumulates plain text together with a list of styled segments, each holding its text and start
 * offset, and turns them into a styled SpannableStringBuilder on build. append records a segment
 * only when styles are given. The replace methods edit the text and then patch the segment list so
 * later segments keep pointing at the right offsets. Each build starts from a fresh copy of the
 * plain text, so styles are never applied twice to the stored text.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

class SpannedTextBuilder {

    private SpannableStringBuilder text;
    private List<SpanSegment> spans;

    SpannedTextBuilder() {
        super();
        text = new SpannableStringBuilder();
        spans = new ArrayList<>();
    }

    /**
     * The segment's start is the text length before appending, e.g. appending "cat" with a style
     * after "The " records start 4, and the segment later covers 4 to 7.
     */
    SpannedTextBuilder append(String content, CharacterStyle... spans) {
        if (spans != null && spans.length > 0)
            this.spans.add(new SpanSegment(content, text.length(), spans));
        text.append(content);
        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder builder = new SpannableStringBuilder(text.toString());
        for (SpanSegment span : spans) {
            SpanSegment.applyTo(span, builder);
        }
        return builder;
    }

    /**
     * indexChange comes from the caller and is not computed from the texts. With spanBeforeChange
     * false this does what replaceTextShifting does. With it true the text is left unchanged: the
     * segments from segmentsIndex on are taken out, a segment with no text at replaceStart is put
     * in ahead of them when styles are given, and the removed segments are appended again with
     * their starts unshifted.
     */
    SpannedTextBuilder replaceText(String replaceText, int replaceStart, int replaceEnd, int segmentsIndex, int indexChange, boolean spanBeforeChange, CharacterStyle... characterSpans) {
        if (!spanBeforeChange) {
            text.replace(replaceStart, replaceEnd, replaceText);
            if (characterSpans != null && characterSpans.length > 0){
                this.spans.set(segmentsIndex, new SpanSegment(replaceText, replaceStart, characterSpans));
            }
            // Shift the segments after the replaced one by the change in length
            for (int i = segmentsIndex + 1; i < this.spans.size(); i++) {
                SpanSegment segment = this.spans.get(i);
                this.spans.set(i, new SpanSegment(SpanSegment.getText(segment), SpanSegment.getStart(segment) + indexChange, segment.getStyles(segment)));
            }
        } else {
            List<SpanSegment> postSegments = new ArrayList<>();
            for (int i = segmentsIndex; i < this.spans.size(); i++) {
             postSegments.add(this.spans.get(i));
            }
            this.spans.removeAll(postSegments);
            if (characterSpans != null && characterSpans.length > 0){
                if (!spans.isEmpty() && spans.size() > segmentsIndex)
                    this.spans.set(segmentsIndex, new SpanSegment(null, replaceStart, characterSpans));
                else
                    this.spans.add(new SpanSegment(null, replaceStart, characterSpans));
            }
            this.spans.addAll(postSegments);
        }

        return this;
    }

    /**
     * Example: replacing 4 to 7 ("___") with "hello" with indexChange 2 moves a later segment
     * starting at 10 to 12. The segment at segmentsIndex is replaced only when styles are given,
     * and in that case segmentsIndex must already be a valid list index.
     */
    SpannedTextBuilder replaceTextShifting(String replaceText, int replaceStart, int replaceEnd, int segmentsIndex, int indexChange, CharacterStyle... characterSpans) {
        text.replace(replaceStart, replaceEnd, replaceText);
        if (characterSpans != null && characterSpans.length > 0)
            this.spans.set(segmentsIndex, new SpanSegment(replaceText, replaceStart, characterSpans));
        for (int i = segmentsIndex + 1; i < this.spans.size(); i++) {
            SpanSegment segment = this.spans.get(i);
            this.spans.set(i, new SpanSegment(SpanSegment.getText(segment), SpanSegment.getStart(segment) + indexChange, segment.getStyles(segment)));
        }
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    private static class SpanSegment {
        private final Object[] styles;
        private final String text;
        private final int start;

        static Object[] getStyles(SpanSegment span) {
            return span.styles;
        }

        static int getStart(SpanSegment span) {
            return span.start;
        }

        static String getText(SpanSegment span) {
            return span.text;
        }

        static void applyTo(SpanSegment span, SpannableStringBuilder builder) {
            span.applySpans(builder);
        }

        private void applySpans(SpannableStringBuilder builder) {
            if (builder == null)
                return;
            for (Object style : styles) {
                // A segment without text still gets a one-character span at its start, e.g. start
                // 5 gives 5 to 6. SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start join
                // the span, while text inserted at the end stays outside.
                if (!TextUtils.isEmpty(text) && text.length() > 0)
                    builder.setSpan(style, start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                else
                    builder.setSpan(style, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        private SpanSegment(String text, int start, Object... styles) {
            this.styles = styles;
            this.text = text;
            this.start = start;
        }
    }

}

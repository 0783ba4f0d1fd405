/*
 * Builds styled text in two phases. Each append adds plain characters to a StringBuilder and may
 * record a SpanEntry holding the piece's start offset and styles. build copies the plain text into
 * a SpannableStringBuilder and applies every entry in order. Offsets are character positions in
 * the accumulated text, so they stay valid only if later edits go through replaceText with the
 * correct shift. Errors while applying entries are logged under TAG, and build still returns the
 * builder.
 */
package assessment.ui2;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.dratetia.assessment.utils.QuestionClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class SpanTextBuilder
{
    /**
     * Log tag for errors raised while applying spans.
     */
    public static final String TAG = "s0";

    private final StringBuilder text;
    /**
     * Entries in append order; appendText without styles records none.
     */
    private final List<SpanEntry> spans;

    public SpanTextBuilder()
    {
        text = new StringBuilder();
        spans = new ArrayList<>();
    }

    public SpanTextBuilder appendSpanned(Spanned spanned, CharacterStyle... styles)
    {
        if(styles != null && styles.length > 0)
        {
            // The start is taken before appending: with existing text "Hi " and spanned "word",
            // the entry covers 3 to 7.
            spans.add(new SpanEntry(spanned.toString(), text.length(), spanned, styles));
        }
        else
        {
            // With no styles, a NoOpStyleSpan marker still makes applySpans put the original
            // Spanned back over its plain characters.
            SpanEntry entry = new SpanEntry(spanned.toString(), text.length(), spanned,
                                            new NoOpStyleSpan());
            spans.add(entry);
        }

        // StringBuilder keeps only characters, which is why the entry also holds the Spanned for
        // build to restore.
        text.append(spanned);

        return this;
    }

    public SpanTextBuilder appendText(String string, CharacterStyle... styles)
    {
        Spanned html;

        if(styles != null && styles.length > 0)
        {
            // The offset is recorded before appending, as in appendSpanned.
            spans.add(new SpanEntry(string, text.length(), styles));
            text.append(string);
        }
        else
        {
            // When the first character is whitespace, the first space is turned into &nbsp; so
            // HTML parsing keeps it. For example, " word" becomes "&nbsp;word".
            if(string != null &&
               string.length() > 0 &&
               "".equalsIgnoreCase(string.substring(0, 1).trim()))
            {
                html = AppHelper.fromHtml(string.replaceFirst(" ", "&nbsp;"));
            }
            else
            {
                html = AppHelper.fromHtml(string);
            }

            // Only the parsed characters enter the builder, and no entry is recorded for this
            // piece.
            text.append(html);
        }

        return this;
    }

    public SpannableStringBuilder build()
    {
        SpannableStringBuilder spannableStringBuilder =
            new SpannableStringBuilder(text.toString());

        try
        {
            // Each entry catches and logs its own errors, so one bad entry does not stop the rest.
            for(SpanEntry spanEntry : spans)
            {
                spanEntry.applySpans(spannableStringBuilder);
            }
        }
        catch(Exception e)
        {
            AddLogger.logError(TAG, e.getMessage());
        }

        return spannableStringBuilder;
    }

    boolean hasText()
    {
        return !TextUtils.isEmpty(text);
    }

    private static class SpanEntry
    {
        private final CharacterStyle[] styles;
        private final String text;
        private final int start;
        private Spanned spanned;

        SpanEntry(String text, int start, CharacterStyle... styles)
        {
            this.styles = styles;
            this.text = text;
            this.start = start;
        }

        SpanEntry(String text, int start, Spanned spanned, CharacterStyle... styles)
        {
            this.styles = styles;
            this.text = text;
            this.start = start;
            this.spanned = spanned;
        }

        static CharacterStyle[] getStyles(SpanEntry entry)
        {
            return entry.styles;
        }

        static int getStart(SpanEntry entry)
        {
            return entry.start;
        }

        static String getText(SpanEntry entry)
        {
            return entry.text;
        }

        public void applySpans(SpannableStringBuilder builder)
        {
            if(builder == null)
            {
                return;
            }

            try
            {
                for(CharacterStyle style : styles)
                {
                    // For entries built from a Spanned, only the marker and interactive styles
                    // take effect; other styles are skipped.
                    if(spanned != null)
                    {
                        if(style instanceof QuestionClickableSpan ||
                           style instanceof VocabSpan ||
                           style instanceof NoOpStyleSpan ||
                           style instanceof CustomUnderlineSpan ||
                           style instanceof NoOpAppearanceSpan)
                        {
                            if(style instanceof QuestionClickableSpan ||
                               style instanceof VocabSpan ||
                               style instanceof CustomUnderlineSpan)
                            {
                                // Interactive styles are also bolded over the same range.
                                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join
                                // the span but not text inserted at the end.
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start,
                                                start + text.length(),
                                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.setSpan(style, start, start + text.length(),
                                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            // Swapping the plain characters for the equal-length Spanned brings
                            // back its own spans without moving any later offsets.
                            builder.replace(start, start + text.length(), spanned);
                        }
                    }
                    else
                    {
                        // Plain entries get each style over start to start plus text length.
                        builder.setSpan(style, start, start + text.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            catch(Exception e)
            {
                AddLogger.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Replaces characters in the text and shifts every later entry's start by increment, which the
     * caller sets to the new length minus the old. Replacing "abc" at 0 to 3 with "abcde" needs
     * increment 2. The entry at index is replaced only when styles are given.
     */
    public SpanTextBuilder replaceText(String string, int start, int end, int index, int increment,
                                       CharacterStyle... styles)
    {
        text.replace(start, end, string);
        if(styles != null && styles.length > 0)
        {
            spans.set(index, new SpanEntry(string, start, styles));
        }

        for(int i = index + 1; i < spans.size(); i++)
        {
            SpanEntry spanEntry = spans.get(i);
            spans.set(i,
                      new SpanEntry(SpanEntry.getText(spanEntry),
                                    SpanEntry.getStart(spanEntry) + increment,
                                    SpanEntry.getStyles(spanEntry)));
        }

        return this;
    }

    public void clear()
    {
        // Entries are cleared only together with non-empty text.
        if(text.length() > 0)
        {
            text.setLength(0);
            if(spans.size() > 0)
            {
                spans.clear();
            }
        }
    }

    @Override
    public @NonNull String toString()
    {
        // Returns the plain characters without any spans.
        return text.toString();
    }
}

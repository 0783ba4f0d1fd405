package com.dratetia.aquila.quiz.fillinblank.data;

import com.dratetia.aquila.common.data.SimpleMediaItem;

/**
 * A blank's place in the answer text: the blank's item id, the text it shows, its range, its
 * index among the blanks, how much later ranges shift, its type, whether it is underlined, and the
 * image of a math choice.
 */
public class SpanContent {
    public String id;
    public String textInput;
    public int startIndex;
    public int endIndex;
    public int fillInBlankCount;
    public int spanDifference;
    public String type;
    public boolean isUnderLine;
    public SimpleMediaItem fallbackImage;

    public SpanContent(String id, String textInput, int startIndex, int endIndex, int fillInBlankCount,
                       int spanDifference, String type, boolean isUnderLine) {
        this(id, textInput, startIndex, endIndex, fillInBlankCount, spanDifference, type, isUnderLine, null);
    }

    public SpanContent(String id, String textInput, int startIndex, int endIndex, int fillInBlankCount,
                       int spanDifference, String type, boolean isUnderLine, SimpleMediaItem fallbackImage) {
        this.id = id;
        this.textInput = textInput;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.fillInBlankCount = fillInBlankCount;
        this.spanDifference = spanDifference;
        this.type = type;
        this.isUnderLine = isUnderLine;
        this.fallbackImage = fallbackImage;
    }
}

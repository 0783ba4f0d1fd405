/*
 * Makes one blank in a TextView tappable, turns a tap into the dialog for that blank, and reports
 * the outcome to a SpanActionListener as SpanContent values. onClick stores the TextView and the
 * span's current start and end, which the later callbacks read, so those callbacks rely on a click
 * having happened first. In feedback mode a tap opens a FeedbackDialog for the choice stored under
 * contentId; otherwise it opens a ChoicesDialog with the blank's choices. Each tap that opens a
 * dialog is reported at once with false, a later dismissal is reported with true, and a pick goes
 * to onChoiceSelected.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

import fillinblank.ui.SpanActionListener;

import java.util.HashMap;

class FillInBlankSpan extends ClickableSpan implements ChoicesDialog.ChoiceListener, FeedbackDialog.FeedbackListener  {

    private SpanActionListener listener;
    private Context context;
    private String contentId;
    private String type;
    private int blankIndex;
    private SparseArray<FibContent> fibContents;
    private HashMap<String, Choices> choiceMap;
    private boolean feedbackMode;

    public TextView textView;
    /**
     * Both are -1 until the first click reads this span's bounds from the text.
     */
    public int start = -1;
    public int end = -1;

    FillInBlankSpan(SpanActionListener listener, Context context, String contentId, int blankIndex, SparseArray<FibContent> fibContents, HashMap<String, Choices> choiceMapHashMap) {
        super();
        this.listener = listener;
        this.context = context;
        this.contentId = contentId;
        this.blankIndex = blankIndex;
        this.fibContents = fibContents;
        this.choiceMap = choiceMapHashMap;
    }

    /**
     * True when any choice of this blank has a Content whose type is "mathML", ignoring case. A
     * missing blank entry or null choices gives false, and choices with null content are skipped.
     */
    private boolean hasMathMlContent() {
        if (fibContents == null
                || fibContents.size() < blankIndex
                || fibContents.get(blankIndex) == null
                || fibContents.get(blankIndex).choices == null)
            return false;
        for (Choices choice : fibContents.get(blankIndex).choices) {
            if (choice.content != null) {
                for (Content content : choice.content) {
                    if ("mathML".equalsIgnoreCase(content.type))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDismissed() {
        String text = textView.getText().toString();
        // Cuts the current text at the bounds read at the last click, e.g. bounds 4 and 7 in "The
        // ___ sat" give "___".
        text = text.substring(start, end);
        SpanContent spanContent = new SpanContent(this.contentId, text, start, end, this.blankIndex, 0, this.type, true);
        if (listener != null)
            listener.onTextSpanChanged(textView, spanContent, true);
    }

    @Override
    public void onChoiceSelected(Choices choice) {
        // Here the choice supplies the type and media item and the text is left empty, unlike the
        // dismissal reports, which carry the blank's text.
        SpanContent spanContent = new SpanContent(this.contentId, "", start, end, this.blankIndex, 0, choice.getType(), true, choice.getMediaItem());
        if (listener != null)
            listener.onChoiceSelected(choice, textView, spanContent);
    }

    @Override
    public void onFeedbackDismissed() {
        String text = textView.getText().toString();
        text = text.substring(start, end);
        SpanContent spanContent = new SpanContent(this.contentId, text, start, end, this.blankIndex, 0, this.type, true);
        if (listener != null)
            listener.onTextSpanChanged(textView, spanContent, true);
    }

    public void setFeedbackMode(boolean feedbackMode) {
        this.feedbackMode = feedbackMode;
    }

    @Override
    public void onClick(View widget) {
        textView = (TextView) widget;
        CharSequence text = textView.getText();
        // Recomputed on every click, so the dismissal reports sent later carry the type found at
        // this tap.
        type = (hasMathMlContent()) ? "mathML" : "";
        if (text instanceof Spannable) {
            Spannable spanned = (Spannable) text;
            start = spanned.getSpanStart(this);
            end = spanned.getSpanEnd(this);
            String spanText = textView.getText().toString();
            spanText = spanText.substring(start, end);
            if (feedbackMode) {
                FeedbackDialog feedbackDialog = new FeedbackDialog(context);
                feedbackDialog.setListener(this);
                FibContent fibContent = fibContents.get(blankIndex);
                feedbackDialog.createView(choiceMap.get(contentId), fibContent);
                feedbackDialog.show();
                SpanContent spanContent = new SpanContent(this.contentId, spanText, start, end, this.blankIndex, 0, this.type, true);
                if (listener != null)
                    listener.onTextSpanChanged(textView, spanContent, false);
            } else {
                // A tap on a blank with no FibContent opens nothing and reports nothing.
                if (fibContents != null && fibContents.get(blankIndex) != null) {
                    ChoicesDialog choicesDialog = new ChoicesDialog(context);
                    choicesDialog.setListener(this);
                    choicesDialog.createView(fibContents.get(blankIndex).choices, choiceMap);
                    choicesDialog.show();
                    SpanContent spanContent = new SpanContent(this.contentId, spanText, start, end, this.blankIndex, 0, this.type, true);
                    if (listener != null)
                        listener.onTextSpanChanged(textView, spanContent, false);
                }
            }
        }
    }
}

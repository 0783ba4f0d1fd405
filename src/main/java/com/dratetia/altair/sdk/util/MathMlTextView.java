package com.dratetia.altair.sdk.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Text;

import app.content.view.SpanTagHandler;
import chatbot.listeners.StudyToolListener;

/**
 * The reader's text view for rows that may carry MathML: a SelectableTextView (selection,
 * highlights, cursors) whose math is laid in as image spans (MathMlImageSpan, MathImageLoader).
 */
public class MathMlTextView extends SelectableTextView {

  public MathMlTextView(Context context) {
    super(context);
  }

  public MathMlTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MathMlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Shows the Text's html (the view's plain rendering; the holders add math, images and links after it). */
  public void setText(Text text) {
    String html = text.getText();
    setText(Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()),
        BufferType.SPANNABLE);
  }

  /** Shows a Text (ShowHideCardView's rows): its html, with its links when it is styled. */
  public void bindText(Text text, boolean styled) {
    if (styled) {
      setContent(text, null);
    } else {
      setText(text);
    }
  }

  /** Shows already styled text for an element, with its links, in the given theme mode. */
  public void setStyledText(Spanned styledText, Text element, StudyToolListener studyToolListener, int themeMode) {
    setThemeMode(themeMode);
    setText(styledText, BufferType.SPANNABLE);
    if (element != null && element.getText() != null) {
      ViewUtils.addHyperLinks(getContext(), element.getText(), this, themeMode, studyToolListener);
    }
  }

  /** Shows an element: a Text with its styled html and links, any other element by its display text. */
  public void setContent(Element element, StudyToolListener studyToolListener) {
    if (element instanceof Text) {
      Text text = (Text) element;
      String html = text.getText();
      setStyledText(Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()),
          text, studyToolListener, getThemeMode());
    } else if (element != null) {
      setText(element.getDisplayText(), BufferType.SPANNABLE);
    }
  }
}

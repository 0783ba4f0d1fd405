package com.dratetia.altair.sdk.util;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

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
}

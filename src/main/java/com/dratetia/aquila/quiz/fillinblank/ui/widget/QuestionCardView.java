/*
 * Inflates the question layout and shows a list of Content in its MathMlTextView, hiding the view
 * when the list is null or empty.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

import java.util.List;

public class QuestionCardView extends FrameLayout {

  private MathMlTextView question;

  public QuestionCardView(final Context context, final AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public QuestionCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  /**
   * Content is set only for a non-empty list. On null or empty the view is hidden and keeps
   * whatever content it had before.
   */
  public void setValues(final List<Content> contents) {
      if (contents != null && !contents.isEmpty()) {
          question.setContent(contents);
      }
      question.setVisibility(contents != null && !contents.isEmpty() ? VISIBLE : GONE);
  }

  private void initViews(@NonNull final Context context) {
    inflate(context, R.layout.view_fib_card_question, this);
    question = findViewById(R.id.question);
  }
}

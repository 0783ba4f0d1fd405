/*
 * Shows the answer line of a fill-in-the-blank card and the feedback shown after it. setValues
 * takes the first part's first content list, measures one shared blank width and builds spanned
 * text: plain items become text, inline-choice blanks become tag spans, and mathML items become a
 * one-character placeholder that a Glide load later swaps for an image. The selection and
 * text-change callbacks rewrite a blank's range in the shared SpannedTextBuilder and record the
 * chosen Choices and whether it is correct, both keyed by blank id. When every inline blank has an
 * answer the action button appears. Tapping it turns on feedback mode, re-renders with correct and
 * incorrect styling, fills the feedback panel and notifies the callback. Chosen answers and the
 * button and panel state are saved with the view state, and setValues reapplies them through
 * refreshState.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.SpanImageTarget;
import com.dratetia.aquila.quiz.fillinblank.data.Body;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

import app.glide.StudyFlags;
import fillinblank.ui.BitmapUtils;
import fillinblank.ui.SpanActionListener;
import fillinblank.ui.TagSpan;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own action button and as the SpanActionListener handed to the
 * spans and image targets it creates.
 */
public class AnswerCardView extends FrameLayout implements View.OnClickListener, SpanActionListener {

  private Context context;
  private TextView answerText;
  private TextView actionButton;
  private LinearLayout feedbackContainer;
  private MathMlTextView feedbackDescription;
  private LinearLayout feedbackAnswerContainer;
  private TextView feedbackTitle;
  private TextView feedbackAnswerTitle;
  private TextView feedbackAnswer;
  /**
   * Items of the first part's first content, in display order. It is null when setValues found no
   * such list, and renderContent then does nothing.
   */
  private List<FibContent> fibContents;
  private Body body;
  /**
   * Maps a blank's ordinal (the running count in renderContent) to its inline-choice item. mathML
   * items use up a count but get no entry, so size() is the number of inline blanks and is
   * compared with correctnessById to tell whether every blank is answered.
   */
  private SparseArray<FibContent> fibContentByIndex = new SparseArray<>();
  /**
   * Recreated by each renderContent call. The change callbacks then edit it in place and push
   * build() back into the text view, so the positions stored in SpanContent refer to this builder.
   */
  private SpannedTextBuilder textBuilder;
  /**
   * Chosen answer per blank id. The same map is passed to every FillInBlankSpan and to the
   * callback, and it is saved across state restore.
   */
  private HashMap<String, Choices> choicesById = new HashMap<>();
  /**
   * Per blank id, true when the chosen choice id equals the blank's correct choice id, ignoring
   * case.
   */
  private HashMap<String, Boolean> correctnessById = new HashMap<>();
  /**
   * Pixel width of the longest choice text or of the prompt text, shared by every tag span so all
   * blanks have one width.
   */
  private int blankWidth;
  /**
   * Last tooltips flag from onTextSpanChanged. The submit highlight colour applies only while this
   * is false.
   */
  private boolean submitHighlight;
  /**
   * Restored from whether the action button was visible when state was saved.
   */
  private boolean submitted;
  /**
   * Set by the action tap or by restore. It switches createSpans and onImageSpanChanged to correct
   * and incorrect styling.
   */
  private boolean showFeedback;
  /**
   * Plain-text reading of the answer line, used as its content description.
   */
  private StringBuilder spokenText;
  private AnswerCardCallback callback;

  public AnswerCardView(final Context context, final AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public AnswerCardView(final Context context, final AttributeSet attrs,
                        final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public void setCallback(final AnswerCardCallback callback) {
    this.callback = callback;
  }

  /**
   * Order matters here. fibContents must exist before measuring, blankWidth must be set before
   * renderContent because createSpans reads it, and refreshState then reapplies the restored
   * flags. A null body keeps the earlier content.
   */
  public void setValues(final Body body) {
    if (body != null) {
      this.body = body;
      this.fibContents = findFibContents(body);
      this.blankWidth = measureLongestChoice(fibContents);
      renderContent();
      refreshState();
    }
      // With no content list the answer text is hidden.
      answerText.setVisibility(fibContents == null ? GONE : VISIBLE);
  }

    @Override
    public void onClick(View v) {
        // Only the action button is wired to this listener, in initViews. Re-rendering after
        // showFeedback is set rebuilds every blank with feedback spans before the panel is filled.
        if (v.getId() == R.id.action) {
            showFeedback = true;
            renderContent();
            showFeedbackPanel();
            if (callback != null) {
                // The callback receives the live maps, not copies.
                callback.onAnswersChanged(choicesById, correctnessById);
            }
        }
    }

    /**
     * Records a picked choice for a blank. A text choice replaces the blank's range at once. A
     * mathML choice is shown by loading the choice's image into a one-character placeholder whose
     * length change is 1 minus the old length; for example, a blank spanning 10..22 gives 1 - 12 =
     * -11.
     */
    @Override
    public void onChoiceSelected(Choices choice, TextView inputView, SpanContent span) {
        if (inputView.getText() instanceof Spannable) {
            if (!"mathML".equalsIgnoreCase(choice.getType())) {
                final String replaceValue = choice.getText();
                final int newSpanLength = replaceValue.length();
                // Length change passed with the replacement. For example, a 12-character prompt
                // replaced by "Paris" gives 5 - 12 = -7.
                final int blankLength = span.endIndex - span.startIndex;
                textBuilder.replaceTextShifting(
                        replaceValue,
                        span.startIndex,
                        span.endIndex,
                        span.fillInBlankCount,
                        newSpanLength - blankLength,
                        createSpans(span.id, span.fillInBlankCount, false, false));
                inputView.setText(textBuilder.build());
            }
            else{
                //handle for mathML file
                SpanContent toSpan = new SpanContent(span.id, "\u00A0", span.startIndex, span.endIndex, span.fillInBlankCount, 1 - (span.endIndex - span.startIndex), span.type, true, choice.getMediaItem());
                // When StudyFlags is enabled, Glide serves the image only from its cache;
                // otherwise it may fetch it, with a 10 second timeout.
                Glide.with(context)
                        .load(choice.getMediaItem().src())
                        .onlyRetrieveFromCache(StudyFlags.INSTANCE.isEnabled())
                        .timeout(10000)
                        .into(new SpanImageTarget(this, context, toSpan, choice.getMediaItem().src(), true));
            }
            // The answer is keyed by the stored item's id for this ordinal, not by span.id. The
            // ordinal must belong to an inline item, because the result is dereferenced at once.
            FibContent fibContent = fibContentByIndex.get(span.fillInBlankCount);
            choicesById.put(fibContent.id, choice);
            correctnessById.put(fibContent.id, fibContent.getCorrectChoiceId().equalsIgnoreCase(choice.id));
            // Before submission each answer re-checks whether all blanks are filled, and
            // showAction shows the button only when they are.
            if (!submitted) {
                showAction();
            }
        }
    }

    /*
     * Replaces the text of a non-mathML blank with its current input
     */
    @Override
    public void onTextSpanChanged(TextView inputView, SpanContent span, boolean tooltips) {
        // Stored for createSpans. When tooltips is false, this call's blank gets the submit
        // highlight colour, or the incorrect background in feedback mode.
        submitHighlight = tooltips;
        if (inputView.getText() instanceof Spannable && !"mathML".equalsIgnoreCase(span.type)) {
            final String replaceValue = span.textInput;
            final int newSpanLength = replaceValue.length();
            final int blankLength = span.endIndex - span.startIndex;
            // The third flag marks the blank as still showing the prompt when the input contains
            // the tap-to-select text, which sets its text colour to the select-one colour.
            textBuilder.replaceTextShifting(
                    replaceValue,
                    span.startIndex,
                    span.endIndex,
                    span.fillInBlankCount,
                    newSpanLength - blankLength,
                    createSpans(span.id, span.fillInBlankCount, replaceValue.contains(context.getResources().getString(R.string.fib_question_tap_select)), true));
            inputView.setText(textBuilder.build());
        }
    }

  /**
   *  Replace "\u00A0" with new image
   */
  @Override
  public void onImageSpanChanged(final Bitmap image, final SpanContent span, boolean nextSelected) {

      // Width comes from the fallback image's metadata, or is 0 when there is none. It is passed
      // with the image to build the tinted drawable.
      final int intrinsicWidth = (span != null && span.fallbackImage != null) ? span.fallbackImage.width : 0;
      final BitmapDrawable bitmapDrawable = BitmapUtils.createTintedDrawable(getContext(), image, intrinsicWidth, R.color.fib_default_image_color);
      // A blank with no recorded answer counts as incorrect.
      boolean isCorrect = correctnessById != null && correctnessById.containsKey(span.id) && correctnessById.get(span.id);
      CharacterStyle spans[] = null;

      // A non-empty type other than inline choice gets a plain image span. An inline or untyped
      // image gets styled spans only in feedback mode; otherwise spans stays null.
      if (!TextUtils.isEmpty(span.type) && !"inlineChoiceInteraction".equalsIgnoreCase(span.type)) {
          //Image only: content that is not an inline choice
          spans = new CharacterStyle[]{
                  new FillInBlankImageSpan(context, bitmapDrawable, DynamicDrawableSpan.ALIGN_BASELINE, span.isUnderLine, nextSelected)
          };
      } else {
          //ImageSpan with icon
          if (showFeedback) {
              final Bitmap icon = drawableToBitmap(
                      ContextCompat.getDrawable(context,
                              isCorrect ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp)
              );
              int answerColor = ContextCompat.getColor(context, isCorrect ? R.color.fib_feedback_correct : R.color.fib_feedback_incorrect);
              int bgColor = ContextCompat.getColor(context, isCorrect ? android.R.color.white : R.color.fib_default_bg_color);
              // span for the blank, put in feedback mode when the answer is incorrect
              FillInBlankSpan fillInBlankSpan = new FillInBlankSpan(
                      this,
                      context,
                      span.id,
                      span.fillInBlankCount,
                      fibContentByIndex,
                      choicesById);
              FillInBlankImageSpan fillInBlankImageSpan = new FillInBlankImageSpan(context,
                      bitmapDrawable, icon, DynamicDrawableSpan.ALIGN_BASELINE, answerColor, bgColor, true);
              // A correct answer gets only the image span with the correct icon. An incorrect one
              // also gets a FillInBlankSpan in feedback mode, placed first.
              if (isCorrect) {
                  spans = new CharacterStyle[]{fillInBlankImageSpan};
              } else {
                  fillInBlankSpan.setFeedbackMode(true);
                  spans = new CharacterStyle[]{fillInBlankSpan, fillInBlankImageSpan};
              }
          }

      }
      // A positive endIndex means the span came from onChoiceSelected with its full range and
      // stored length change. renderContent passes -1, so its placeholder is taken as the single
      // character at startIndex with length change 1.
      if (span.endIndex > 0) {
          // Replace the placeholder char with the image span
          textBuilder.replaceText(
                  "\u00A0",
                  span.startIndex,
                  span.endIndex,
                  span.fillInBlankCount,
                  span.spanDifference,
                  false,
                  spans);
      } else {
          textBuilder.replaceText(
                  "\u00A0",
                  span.startIndex,
                  span.startIndex + 1,
                  span.fillInBlankCount,
                  1,
                  true,
                  spans);
      }
      // Only the text is replaced; the movement method and content description set by
      // setAnswerText stay as they were.
      answerText.setText(textBuilder.build());
}

  @Override
  protected void onRestoreInstanceState(final Parcelable state) {
    // Only a Bundle from onSaveInstanceState is read; anything else restores the parent with an
    // empty state. Nothing is redrawn here, and the restored flags take effect on the next
    // setValues.
    if (state instanceof Bundle) {
      final Bundle bundle = (Bundle) state;
      choicesById = (HashMap<String, Choices>) bundle.getSerializable("AnswerCardView.contentState");
      correctnessById = (HashMap<String, Boolean>) bundle.getSerializable("AnswerCardView.answerState");
      submitted = bundle.getBoolean("AnswerCardView.actionState");
      showFeedback = bundle.getBoolean("AnswerCardView.feedbackState");
      final Parcelable superState = bundle.getParcelable("AnswerCardView.parentState");
      super.onRestoreInstanceState(superState == null ? BaseSavedState.EMPTY_STATE : superState);
    } else {
      super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Bundle bundle = new Bundle();
    final Parcelable superState = super.onSaveInstanceState();
    bundle.putParcelable("AnswerCardView.parentState", superState);
    bundle.putSerializable("AnswerCardView.contentState", choicesById);
    bundle.putSerializable("AnswerCardView.answerState", correctnessById);
    // submitted is stored as the button's visibility and showFeedback as the feedback panel's
    // visibility, not taken from the fields.
    bundle.putBoolean("AnswerCardView.actionState", actionButton.getVisibility() == View.VISIBLE);
    bundle.putBoolean("AnswerCardView.feedbackState", feedbackContainer.getVisibility() == View.VISIBLE);
    return bundle;
  }

  /**
   * Builds the spans for one text blank. It normally returns a FillInBlankSpan followed by a
   * TagSpan of width blankWidth. In feedback mode a correct blank gets only a TagSpan with the
   * correct icon, so the FillInBlankSpan is left out.
   */
  private CharacterStyle[] createSpans(final String spanId,
                                       final int spanIndex,
                                       final boolean spanSelectNext,
                                       final boolean spanSubmitHighlight) {
      final TagSpan tagSpan;
      final FillInBlankSpan fillInBlankSpan = new FillInBlankSpan(
              AnswerCardView.this,
              context,
              spanId,
              spanIndex,
              fibContentByIndex,
              choicesById);
      // Prompt text, meaning no choice yet, uses the select-one colour; chosen text stays black.
      int textColor = Color.BLACK;
      if (spanSelectNext) {
          textColor = ContextCompat.getColor(context, R.color.fib_select_one_text);
      }
      Bitmap icon = null;
      int colorInt = Color.BLACK;
      // Opaque white background unless an incorrect blank in feedback mode overrides it.
      int backgroundColor = 0xffffffff;
      if (showFeedback) {
          //handle feedback state after the answers are submitted
          boolean isCorrect = correctnessById != null && correctnessById.containsKey(spanId) && correctnessById.get(spanId);
          //handle correct flag icon
          icon = drawableToBitmap(
                  ContextCompat.getDrawable(
                          context,
                          isCorrect ? R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp));

          if (isCorrect) {
              //create color for correct answer
              colorInt = ContextCompat.getColor(context, R.color.fib_correct_bg_color);
              tagSpan = new TagSpan(
                      context,
                      icon,
                      blankWidth,
                      textColor,
                      colorInt,
                      backgroundColor,
                      0);
              return new CharacterStyle[]{tagSpan};
          } else {
              //handle incorrect blank
              backgroundColor = ContextCompat.getColor(context, spanSubmitHighlight && !submitHighlight ? R.color.fib_incorrect_bg_color : R.color.fib_default_bg_color);
              colorInt = ContextCompat.getColor(context, R.color.fib_feedback_incorrect);
              fillInBlankSpan.setFeedbackMode(true);
          }
      } else {
          // Outside feedback, the stroke is the highlight colour only under the same condition,
          // for example onTextSpanChanged with tooltips false. renderContent and onChoiceSelected
          // always pass false and get black.
          colorInt = spanSubmitHighlight && !submitHighlight
                  ? ContextCompat.getColor(context, R.color.fib_submit_highlight_color)
                  : Color.BLACK;
      }
    tagSpan = new TagSpan(
            context,
            icon,
            blankWidth,
            textColor,
            colorInt,
            backgroundColor,
            0);
    return new CharacterStyle[]{fillInBlankSpan, tagSpan};
  }

    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size, using 1 pixel when a size is missing (intrinsic -1), because
     * createBitmap rejects zero or negative sizes.
     */
    private Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        final int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the content list of the first part's first content entry, or null if any link in
     * that chain is null or empty.
     */
    private List<FibContent> findFibContents(final Body body) {
        return body != null && body.parts != null && body.parts.size() > 0 && body.parts.get(0).content != null && body.parts.get(0).content.size() > 0 && body.parts.get(0).content.get(0) != null && body.parts.get(0).content.get(0).content != null
                ? body.parts.get(0).content.get(0).content
                : null;

    }

    /**
     * Starts from the prompt text and keeps the longer text among inline-choice items; on equal
     * lengths the later text wins because of <=. The width is measured with answerText's paint, so
     * initViews must already have run.
     */
    private int measureLongestChoice(final List<FibContent> fibContents) {
        String longestChoice = context.getResources().getString(R.string.fib_question_tap_select);
        if (fibContents != null && !fibContents.isEmpty()) {
            for (final FibContent fibContent : fibContents) {
                if (fibContent != null && "inlineChoiceInteraction".equalsIgnoreCase(fibContent.type)) {
                    final String nextChoice = fibContent.getLongestChoiceText();
                    if (longestChoice.length() <= nextChoice.length()) {
                        longestChoice = nextChoice;
                    }
                }
            }
        }
        return (int) answerText.getPaint().measureText(longestChoice);
    }

    /**
     * Inflates the layout into this FrameLayout and caches its child views. The context field is
     * taken from getContext(), not from the argument.
     */
    private void initViews(@NonNull final Context context) {
        inflate(context, R.layout.view_fib_card_answer, this);
        answerText = findViewById(R.id.answerText);
        actionButton = findViewById(R.id.action);
        feedbackContainer = findViewById(R.id.feedbackContainer);
        feedbackAnswerContainer = findViewById(R.id.feedback_answer_container);
        feedbackTitle = findViewById(R.id.feedback_title);
        feedbackDescription =  findViewById(R.id.feedback_description);
        feedbackAnswerTitle = findViewById(R.id.feedback_answer_title);
        feedbackAnswer = findViewById(R.id.feedback_answer);
        this.context = getContext();
        actionButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole answer line from fibContents, restoring chosen answers from choicesById.
     * Each inline-choice or mathML item takes the next ordinal, which becomes the SpanContent's
     * fillInBlankCount. Plain text items take no ordinal and carry no spans.
     */
    private void renderContent() {
        if (fibContents == null || fibContents.isEmpty()) {
            return;
        }
        textBuilder = new SpannedTextBuilder();
        spokenText = new StringBuilder();
        int fillInBlankCount = 0;
        for (final FibContent fibContent : fibContents) {
            if (fibContent == null || fibContent.type == null) {
                continue;
            }
            // Lookups use an empty key when an item has no id.
            final String id = !TextUtils.isEmpty(fibContent.id) ? fibContent.id : "";
            if ("inlineChoiceInteraction".equalsIgnoreCase(fibContent.type)) {
                final String choiceType = choicesById != null && choicesById.containsKey(id) ? choicesById.get(id).getType() : "";
                final String choiceText = choicesById != null && choicesById.containsKey(id) ? choicesById.get(id).getText() : "";
                // A saved mathML choice is shown as a placeholder whose image loads
                // asynchronously. The spoken text uses the blank's own fallback alt text, not the
                // choice's.
                if ("mathML".equalsIgnoreCase(choiceType)) {
                        final String uri = choicesById != null && choicesById.containsKey(id) ? choicesById.get(id).getMediaItem().src() : "";
                        final SimpleMediaItem fallbackImage = choicesById != null && choicesById.containsKey(id) ? choicesById.get(id).getMediaItem() : null;
                        // The placeholder's position is the builder's length before appending, and
                        // endIndex -1 sends it down onImageSpanChanged's single-character path.
                        int startIndex = textBuilder.toString().length();
                        textBuilder.append("\u00A0");
                        SpanContent fillInBlankSpan = new SpanContent(fibContent.id, "\u00A0", startIndex, -1, fillInBlankCount, 1, fibContent.type, true, fallbackImage);
                        Glide.with(context)
                                .load(uri)
                                .timeout(10000)
                                .onlyRetrieveFromCache(StudyFlags.INSTANCE.isEnabled())
                                .into(new SpanImageTarget(this, context, fillInBlankSpan, uri, true));
                        spokenText.append(fibContent.fallbackImage != null && !TextUtils.isEmpty(fibContent.fallbackImage.alt) ? fibContent.fallbackImage.alt : "").append(" ");
                } else {
                        // add spans for the given text or placeholder text
                        final String replaceValue = !TextUtils.isEmpty(choiceText) ? choiceText : context.getResources().getString(R.string.fib_question_tap_select);
                        textBuilder.append(replaceValue, createSpans(id, fillInBlankCount, TextUtils.isEmpty(choiceText), false));
                        spokenText.append(replaceValue).append(" ");
                }
                fibContentByIndex.put(fillInBlankCount, fibContent);
                fillInBlankCount++;
            } else if ("mathML".equalsIgnoreCase(fibContent.type)) {
                // A mathML item must carry a fallbackImage, since its src() is read without a
                // check. No entry is added to fibContentByIndex for it.
                final String uri = fibContent.fallbackImage.src();
                int startIndex = textBuilder.toString().length();
                textBuilder.append("\u00A0");
                SpanContent fillInBlankSpan = new SpanContent(fibContent.id, "\u00A0", startIndex, -1, fillInBlankCount, 1, fibContent.type, false, fibContent.fallbackImage);
                Glide.with(context)
                        .load(uri)
                        .timeout(10000)
                        .onlyRetrieveFromCache(StudyFlags.INSTANCE.isEnabled())
                        .into(new SpanImageTarget(this, context, fillInBlankSpan, uri, true));
                fillInBlankCount++;
                spokenText.append((fibContent.fallbackImage != null && !TextUtils.isEmpty(fibContent.fallbackImage.alt)) ? fibContent.fallbackImage.alt : "").append(" ");
            } else {
                final String text = fibContent.text != null ? fibContent.text : "";
                textBuilder.append(text);
                spokenText.append(text).append(" ");
            }
        }
        // setAnswerText also reads spokenText, so it must run after the loop.
        setAnswerText(textBuilder.build());
    }

  /**
   * Reapplies the restored flags. The button state is checked first, so when both flags are set
   * the feedback panel is not shown.
   */
  private void refreshState() {
    if (submitted) {
      showAction();
    } else if (showFeedback) {
      showFeedbackPanel();
    }
  }

  /**
   * The SPANNABLE buffer makes getText() a Spannable, which the change callbacks test for.
   * LinkMovementMethod lets clickable spans receive taps, and highlight colour 0 hides the tap
   * highlight.
   */
  private void setAnswerText(final SpannableStringBuilder spannableString) {
    answerText.setText(spannableString, TextView.BufferType.SPANNABLE);
    answerText.setMovementMethod(LinkMovementMethod.getInstance());
    answerText.setHighlightColor(0);
    answerText.setContentDescription(spokenText.toString());
  }

  /**
   * Fills the feedback panel only when every inline blank has an answer, and then hides the action
   * button.
   */
  private void showFeedbackPanel() {
      if (correctnessById.isEmpty() || correctnessById.size() != fibContentByIndex.size()) {
          return;
      }
    // update view states
      actionButton.setVisibility(GONE);
    final boolean isIncorrect = correctnessById.containsValue(false);
    feedbackContainer.setVisibility(VISIBLE);
    feedbackTitle.setText(isIncorrect
        ? context.getResources().getString(R.string.fib_feedback_incorrect_title)
        : context.getResources().getString(R.string.fib_feedback_correct_title));
    feedbackTitle.setTextColor(isIncorrect
        ? ContextCompat.getColor(context, R.color.fib_feedback_incorrect)
        : ContextCompat.getColor(context, R.color.fib_feedback_correct));
    // Feedback text is looked up under one of two fixed keys; with no feedback at all the
    // description is hidden.
    String messageKey = isIncorrect ? "do_not_know_it" : "correct";
      if (body.parts.get(0).feedback != null) {
          feedbackDescription.setContent(body.parts.get(0).getFeedback(messageKey));
      } else {
          feedbackDescription.setVisibility(GONE);
      }

    // build correct answer string
    String correctAnswers = "";
      // Walks the stored blanks in key order; mathML items leave gaps in the keys. Joins as "a ,
      // b and c", with " and " only before the last blank.
      for (int i = 0; i < fibContentByIndex.size(); i++) {
          String separator = i == fibContentByIndex.size() - 1 ? " and " : " , ";
          final FibContent fibContent = fibContentByIndex.valueAt(i);
          if (fibContent != null && !TextUtils.isEmpty(fibContent.type) && !"mathML".equalsIgnoreCase(fibContent.type)) {
              String choice = fibContent.getCorrectAnswer(fibContent.getCorrectChoiceId());
              if (!TextUtils.isEmpty(correctAnswers)) {
                  correctAnswers += separator + choice;
              } else {
                  correctAnswers += choice;
              }
          }

      }
    // display the feedback answer section if the answer is incorrect
      if (isIncorrect && !TextUtils.isEmpty(correctAnswers)) {
          feedbackAnswerContainer.setVisibility(VISIBLE);
          // The plural title is used when the joined text contains a comma or "and", for example
          // "red and blue". A single answer such as "blue" gets the singular title.
          feedbackAnswerTitle.setText(correctAnswers.contains(",") || correctAnswers.contains("and")
                  ? context.getResources().getString(R.string.fib_feedback_answer_title_are)
                  : context.getResources().getString(R.string.fib_feedback_answer_title_is));
          feedbackAnswer.setText(correctAnswers);
      }
  }

  /**
   * Shows the action button and hides the feedback only when all inline blanks are answered;
   * otherwise nothing changes.
   */
  private void showAction() {
      if (correctnessById.isEmpty() || correctnessById.size() != fibContentByIndex.size()) {
          return;
      }
    feedbackContainer.setVisibility(GONE);
    actionButton.setVisibility(VISIBLE);
  }

  /**
   * Receives the answer map and the correctness map, both keyed by blank id, when the action
   * button is tapped.
   */
  public interface AnswerCardCallback {
    void onAnswersChanged(final HashMap<String, Choices> selectedChoices,
                          final HashMap<String, Boolean> answersChoice);
  }
}

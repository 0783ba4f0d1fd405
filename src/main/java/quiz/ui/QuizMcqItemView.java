/*
 * Shows one multiple-choice question and runs its answer cycle. setValue fills in the question, an
 * optional image and four answer rows, each row using this view as its touch listener. A touch
 * down highlights a row. The touch up disables all rows, and 300 ms later checkAnswer compares the
 * row text with correctAnswer, styles the card, informs QuizCallback and announces the result.
 * scheduleReset then, for a wrong answer, highlights the correct row, and posts ResetAnswersTask
 * to clear the cards and call onAnswerResult. attempted and successful survive state saving
 * through a Bundle.
 */
package quiz.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

import app.content.ImageLoader;
import app.ui2.ContextExtensionsKt;
import app.ui2.TextViewKt;

public class QuizMcqItemView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {
   private ImageView heroImage;
   private CardView textCard;
   private TextView questionText;
   /**
    * Optional; every call site checks it for null.
    */
   private QuizMcqItemView.QuizCallback callback;
   private LinearLayout answersLayout;
   /**
    * Created on the first answer and reused after that, so only one reset job exists per view.
    */
   private QuizMcqItemView.ResetAnswersTask resetTask;
   /**
    * Set on touch-up and saved; on restore it decides whether the saved result is replayed to the
    * callback.
    */
   private boolean attempted;
   /**
    * Result of the last checkAnswer, read by ResetAnswersTask and written into saved state.
    */
   private boolean successful;
   private boolean answered;
   /**
    * Plain text of the term, set in setValue; null until then.
    */
   private String correctAnswer;

   public QuizMcqItemView(Context context) {
      super(context);
      this.initViews(context);
   }

   public void setCallback(QuizMcqItemView.QuizCallback callback) {
      this.callback = callback;
   }

   /**
    * Disables every row, the selected one included, and resets the card of an earlier selection.
    * This runs before scheduleReset retargets resetTask, so resetTask.selectedView is still the
    * previous choice here.
    */
   private void disableAnswersExcept(LinearLayout layout, View selectedView) {
      for(int index = 0; index < layout.getChildCount(); ++index) {
         layout.getChildAt(index).setEnabled(false);
      }

      // Reset the previously selected answer if another one is picked now.
      if(this.resetTask != null) {
         View previousView = this.resetTask.selectedView;
         if(previousView != null && selectedView != previousView) {
            this.resetAnswerCard(previousView);
         }
      }
   }

   /**
    * Returns a row to its neutral look: white card background and hidden result icon.
    */
   private void resetAnswerCard(View answerView) {
      ((CardView)answerView.findViewById(R.id.answer_card)).setCardBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.white));
      // INVISIBLE, so the icon keeps its space and the card does not resize.
      answerView.findViewById(R.id.answer_image).setVisibility(View.INVISIBLE);
   }

   /**
    * Inflates the item layout into this view and registers for global layout, which onGlobalLayout
    * uses once to size answer padding.
    */
   private void initViews(Context context) {
      inflate(context, R.layout.view_belvivio_mcq_item, this);
      this.answersLayout = (LinearLayout)this.findViewById(R.id.parent_layout);
      this.textCard = (CardView)this.findViewById(R.id.text_card);
      this.questionText = (TextView)this.findViewById(R.id.question_text);
      this.heroImage = (ImageView)this.findViewById(R.id.hero);
      this.getViewTreeObserver().addOnGlobalLayoutListener(this);
   }

   /**
    * Styles only the first row whose text equals answer ignoring case, then returns; if no row
    * matches, nothing changes.
    */
   private void highlightCorrectAnswer(LinearLayout layout, String answer) {
      int index = 0;

      while(index < layout.getChildCount()) {
         View answerView = layout.getChildAt(index);
         if(((TextView)answerView.findViewById(R.id.answer_text_view)).getText().toString().equalsIgnoreCase(answer)) {
            ImageView answerImage = (ImageView)answerView.findViewById(R.id.answer_image);
            CardView answerCard = (CardView)answerView.findViewById(R.id.answer_card);
            answerCard.setBackgroundResource(R.drawable.bg_tiny_quiz_card_correct);
            answerCard.setCardElevation(8.0F);
            answerImage.setVisibility(View.VISIBLE);
            answerImage.setImageResource(R.drawable.ic_belvivio_correct_sign_18dp);
            this.setScaleAnimation(answerCard);
            return;
         }

         ++index;
      }

   }

   private void highlightCorrectAnswerDelayed(LinearLayout layout, String answer) {
      // Posted on the answers layout. Counting the 300 ms touch delay, the correct row lights up
      // about 700 ms after touch-up.
      layout.postDelayed(() -> this.highlightCorrectAnswer(layout, answer), 400L);
   }

   /**
    * A pending reset is removed before its fields are retargeted and it is posted again, so at
    * most one reset is queued. Timeline: touch-up at 0 ms, checkAnswer at 300, correct-row
    * highlight at 700 for a wrong answer, reset at 1900.
    */
   private void scheduleReset(View selectedView) {
      if(!this.successful) {
         this.highlightCorrectAnswerDelayed(this.answersLayout, this.correctAnswer);
      }

      this.disableAnswersExcept(this.answersLayout, selectedView);
      if(this.resetTask == null) {
         this.resetTask = new QuizMcqItemView.ResetAnswersTask(this.answersLayout, selectedView, this.correctAnswer);
      } else {
         this.removeCallbacks(this.resetTask);
         this.resetTask.parentLayout = this.answersLayout;
         this.resetTask.selectedView = selectedView;
         this.resetTask.expectedAnswer = this.correctAnswer;
      }

      this.postDelayed(this.resetTask, 1600L);
   }

   /**
    * Two scaleY animators on the same card run together for 600 ms, one from 0 to 1.3 and one from
    * 1.3 to 1; an overshoot interpolator with zero tension adds no overshoot.
    */
   private void setScaleAnimation(CardView card) {
      ObjectAnimator growAnimator = ObjectAnimator.ofFloat(card, "scaleY", new float[]{0.0F, 1.3F});
      ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.3F, 1.0F});
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(new OvershootInterpolator(0.0F));
      animatorSet.setDuration(600L).playTogether(growAnimator, shrinkAnimator);
      animatorSet.start();
   }

   /**
    * From onTouch, card is the same view as answerCard below. The row text must equal
    * correctAnswer exactly. onAnswered receives the correct answer, not the chosen one, with 1 for
    * right and 2 for wrong.
    */
   public void checkAnswer(View answerView, CardView card) {
      this.successful = ((TextView)answerView.findViewById(R.id.answer_text_view)).getText().toString().equals(this.correctAnswer);
      if(this.callback != null) {
         this.callback.onAnswered(this.correctAnswer, this.successful?1:2);
      }

      ImageView answerImage = (ImageView)answerView.findViewById(R.id.answer_image);
      CardView answerCard = (CardView)answerView.findViewById(R.id.answer_card);
      answerImage.setVisibility(View.VISIBLE);
      if(this.successful) {
         answerCard.setBackgroundResource(R.drawable.bg_tiny_quiz_card_correct);
         answerImage.setImageResource(R.drawable.ic_belvivio_correct_sign_18dp);
         this.setScaleAnimation(answerCard);
      } else {
         card.setCardElevation(0.0F);
         answerCard.setBackgroundResource(R.drawable.bg_tiny_quiz_card_incorrect);
         answerImage.setImageResource(R.drawable.ic_belvivio_incorrect_sign_18dp);
      }

      Resources resources = this.getResources();
      Object[] formatArgs = new Object[1];
      int resultText;
      if(this.successful) {
         resultText = R.string.correct;
      } else {
         resultText = R.string.incorrect;
      }

      // The localized word for correct or incorrect fills the announcement string's single format
      // argument.
      formatArgs[0] = resources.getString(resultText);
      String announcement = resources.getString(R.string.a11y_quiz_feedback_announcement, formatArgs);
      ContextExtensionsKt.announceForAccessibility(this.getContext(), announcement);
      // Runs last, after the chosen card is styled, so the highlight and reset delays are counted
      // from here.
      this.scheduleReset(answerView);
   }

   @Override
   protected void onDetachedFromWindow() {
      // Cancels a pending reset so its card changes and onAnswerResult do not run after detaching.
      if(this.resetTask != null) {
         this.removeCallbacks(this.resetTask);
      }

      super.onDetachedFromWindow();
   }

   @Override
   public void onGlobalLayout() {
      // Removes itself first so the padding is applied once; rows added after this first layout
      // get no padding from here.
      this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      int childCount = this.answersLayout.getChildCount();
      DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();

      // Horizontal padding of each answer is a quarter of its width in dp.
      for(int index = 0; index < childCount; ++index) {
         View answerView = this.answersLayout.getChildAt(index);
         // Density is the display's logical density. For example, 720 px wide at density 2 gives
         // 360 dp and a padding of 90 dp, converted to pixels.
         float density = displayMetrics.density;
         int widthDp = Math.round((float)answerView.getWidth() / density);
         TextView answerText = (TextView)answerView.findViewById(R.id.answer_text_view);
         // widthDp / 4 is integer division: 362 dp gives 90 dp, not 90.5. A row with width 0 gets
         // padding 0.
         int padding = Math.round((float)(widthDp / 4) * density);
         // Top and bottom padding are copied from the row, not the text view, so the text view's
         // own vertical padding is replaced.
         answerText.setPadding(padding, answerView.getPaddingTop(), padding, answerView.getPaddingBottom());
      }

   }

   /**
    * Expects the Bundle built by onSaveInstanceState. View rejects states that are not
    * AbsSavedState, so super gets the nested parent state or EMPTY_STATE, never the Bundle itself.
    */
   @Override
   protected void onRestoreInstanceState(Parcelable state) {
      boolean isBundle = state instanceof Bundle;
      Parcelable emptyState;
      if(isBundle) {
         Bundle bundle = (Bundle)state;
         Parcelable parentState = bundle.getParcelable("cardView.parentState");
         Parcelable restoredState = parentState;
         if(parentState == null) {
            emptyState = BaseSavedState.EMPTY_STATE;
            restoredState = emptyState;
         }

         super.onRestoreInstanceState(restoredState);
         this.attempted = bundle.getBoolean("cardView.attemptState");
         boolean restoredSuccess = bundle.getBoolean("cardView.successfulState");
         this.successful = restoredSuccess;
         // The callback must already be set when state is restored to receive this replay.
         if(this.attempted && this.callback != null) {
            this.callback.onAnswerResult(restoredSuccess);
         }
      } else {
         // Any other state object is dropped, and the two flags keep their current values.
         emptyState = BaseSavedState.EMPTY_STATE;
         super.onRestoreInstanceState(emptyState);
      }

   }

   @Override
   protected Parcelable onSaveInstanceState() {
      // Keys must match those read in onRestoreInstanceState; answered and correctAnswer are not
      // saved.
      Bundle bundle = new Bundle();
      Parcelable parentState = super.onSaveInstanceState();
      bundle.putParcelable("cardView.parentState", parentState);
      bundle.putBoolean("cardView.attemptState", this.attempted);
      bundle.putBoolean("cardView.successfulState", this.successful);
      return bundle;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      CardView card = (CardView)view.findViewById(R.id.answer_card);
      TextView answerText = (TextView)view.findViewById(R.id.answer_text_view);
      // Action 0 is ACTION_DOWN: the row gets the selected background, elevation 8 and bold text
      // (style 1). Returning true keeps the rest of the gesture coming to this listener.
      if(event.getAction() == 0) {
         this.answered = true;
         card.setBackgroundResource(R.drawable.bg_match_card_selected);
         card.setCardElevation(8.0F);
         answerText.setTypeface(answerText.getTypeface(), 1);
         return true;
      } else if(event.getAction() != 1) {
         return false;
      } else {
         this.answered = false;

         // A disabled view does not pass touches to its OnTouchListener, so this stops further
         // answers; alpha is set back to fully opaque.
         for(int index = 0; index < this.answersLayout.getChildCount(); ++index) {
            this.answersLayout.getChildAt(index).setEnabled(false);
            this.answersLayout.getChildAt(index).setAlpha(1.0F);
         }

         this.attempted = true;
         // The 300 ms delay keeps the selected look visible before checkAnswer restyles the card.
         this.postDelayed(() -> this.checkAnswer(view, card), 300L);
         return true;
      }
   }

   public void setValue(TermDef termDef) {
      // A null termDef leaves the view unchanged.
      if(termDef != null) {
         this.textCard.setVisibility(View.VISIBLE);
         String definition = termDef.getDefinition().toString();
         TextView questionView = this.questionText;
         byte questionVisibility;
         // A blank definition hides the question text.
         if(TextUtils.isEmpty(definition)) {
            questionVisibility = View.GONE;
         } else {
            questionVisibility = View.VISIBLE;
         }

         questionView.setVisibility(questionVisibility);
         TextViewKt.setHtmlText(this.questionText, definition);
         this.questionText.setMovementMethod(new ScrollingMovementMethod());
         SimpleMediaItem media = termDef.getMedia();
         ImageView heroView = this.heroImage;
         byte heroVisibility = View.GONE;
         if(media != null) {
            heroVisibility = View.VISIBLE;
         }

         heroView.setVisibility(heroVisibility);
         if(media != null) {
            // With an image present, the question is capped at 80 dp and scrolls within that
            // height through the movement method set above.
            this.questionText.setMaxHeight((int)ContextExtensionsKt.dpToPixels(this.getContext(), 80.0F));
            String source = media.src();
            String altText = media.alt;
            // An empty source loads nothing and leaves the content description unchanged; a
            // missing alt text becomes an empty description.
            if(!TextUtils.isEmpty(source)) {
               ImageLoader.loadImage(source, this.heroImage, true, true);
               ImageView imageView = this.heroImage;
               if(TextUtils.isEmpty(altText)) {
                  altText = "";
               }

               imageView.setContentDescription(altText);
            }
         }

         // Kept as plain text because checkAnswer compares it with the text shown in a row.
         this.correctAnswer = Html.fromHtml(termDef.getTerm().toString()).toString();
         int choiceCount = termDef.getChoices().size();
         int choiceIndex = 0;

         // Four answer slots; the leading unused ones stay invisible.
         for(int slot = 0; slot < 4; ++slot) {
            View answerView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_belvivio_mcq_answeritem, this.answersLayout, false);
            this.answersLayout.addView(answerView);
            answerView.setOnTouchListener(this);
            // Example with 3 choices: 4 - 3 = 1, so slot 0 is hidden and slots 1 to 3 show choices
            // 0 to 2. With more than four choices, only the first four are shown.
            if(slot < 4 - choiceCount) {
               this.answersLayout.getChildAt(slot).setVisibility(View.INVISIBLE);
            } else {
               TextViewKt.setHtmlText((TextView)answerView.findViewById(R.id.answer_text_view), termDef.getChoices().get(choiceIndex));
               ++choiceIndex;
            }
         }
      }

   }

   /**
    * Reusable reset job; scheduleReset rewrites its fields between posts.
    */
   private class ResetAnswersTask implements Runnable {
      ViewGroup parentLayout;
      View selectedView;
      String expectedAnswer;

      ResetAnswersTask(ViewGroup parentLayout, View selectedView, @NonNull String expectedAnswer) {
         this.parentLayout = parentLayout;
         this.selectedView = selectedView;
         this.expectedAnswer = expectedAnswer;
      }

      @Override
      public void run() {
         int index;
         if(this.selectedView != null) {
            QuizMcqItemView.this.resetAnswerCard(this.selectedView);
         }

         if(this.parentLayout != null) {
            index = 0;

            while(index < this.parentLayout.getChildCount()) {
               QuizMcqItemView.this.resetAnswerCard(this.parentLayout.getChildAt(index));
               ++index;
            }
         }

         if(QuizMcqItemView.this.callback != null) {
            QuizMcqItemView.this.callback.onAnswerResult(QuizMcqItemView.this.successful);
         }

      }
   }

   /**
    * onAnswered fires right after checking, with the correct answer and 1 for right or 2 for
    * wrong. onAnswerResult fires when the reset runs, and on restore of an attempted question.
    */
   public interface QuizCallback {
      void onAnswered(@NonNull String answer, int result);

      void onAnswerResult(boolean successful);
   }
}

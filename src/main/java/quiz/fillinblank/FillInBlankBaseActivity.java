/*
 * Base screen for one fill-in-the-blank item. After onCreate finds the views, onPostCreate asks
 * the subclass for the item through loadFillInBlank; a null result shows the progress bar, and any
 * other result is rendered at once, while a subclass can deliver an item later through bindBlank.
 * Rendering first gathers the fallback image URLs of the MathML parts and loads them with Glide,
 * then shows the question and answer cards when the last-started load is ready, or at once when
 * there are no images. OPEN, SUBMIT and CLOSE events go to the subclass's dispatchState with a
 * bundle holding the content id and the component version.
 */
package quiz.fillinblank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.content.ActionType;
import app.content.ComponentVersion;
import app.log.Logger;
import app.ui2.ViewExtensionsKt;

import analytics2.AnalyticsEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.SpanImageTarget;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.AnswerCardView;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.QuestionCardView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FillInBlankBaseActivity extends BaseActivity implements AnswerCardView.AnswerCardCallback {

  protected ProgressBar progressBar;
  protected QuestionCardView questionCard;
  protected AnswerCardView answerCard;
  protected Toolbar toolbar;
  protected MathMlTextView titleView;
  private FillInBlank fillInBlank;
  private Context context;
  /**
   * Counts the image loads started; each value becomes the index of one image target.
   */
  private int pendingCount;
  /**
   * Maps a content id or fallback-image id to the URL to preload; when an id repeats, only the
   * last URL is kept.
   */
  private HashMap<String, String> mathImages = new HashMap<>();
  /**
   * Posts image-load retries back onto the main thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private AnalyticsEvent pageInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fillinblank);
    progressBar = findViewById(R.id.progressbar);
    toolbar = findViewById(R.id.toolbar);
    titleView = findViewById(R.id.toolbar_title);
    questionCard = findViewById(R.id.question_card);
    answerCard = findViewById(R.id.answer_card);
    context = this;

    setupToolbar();
    answerCard.setCallback(this);
  }

  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Runs after the subclass's onCreate has finished, so loadFillInBlank can use whatever that
    // set up. A null result leaves the progress bar showing until bindBlank gets an item.
    fillInBlank = loadFillInBlank();
    if (fillInBlank == null) {
      showLoading();
    } else {
      bindBlank(fillInBlank);
    }
  }

  protected void setupToolbar() {
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
      actionBar.setHomeActionContentDescription(R.string.a11y_close);

      findViewById(R.id.toolbar_shadow);
    }
  }

  protected abstract FillInBlank loadFillInBlank();

  protected void bindBlank (FillInBlank fillInBlank) {
    this.fillInBlank = fillInBlank;
    // A null item hides the progress bar as well as both cards.
    if (fillInBlank != null) {
      renderBlank(fillInBlank);
    } else {
      hideCards();
    }
  }



  private void renderBlank (FillInBlank fillInBlank) {
    if (fillInBlank.getQuestionContent() != null && !fillInBlank.getQuestionContent().isEmpty()) {

      for (Content questionContent : fillInBlank.getQuestionContent()) {
        if (questionContent != null) {
          String type = questionContent.type;
          if (type != null && "mathML".equalsIgnoreCase(type)) {
            // Question parts are keyed by their own id with the fallback image's src(), while
            // blank parts below are keyed by the fallback image's id with getMediaUrl().
            mathImages.put(questionContent.id, questionContent.fallbackImage.src());
          }
        }
      }
    }

    if (fillInBlank.getFibContent() != null && !fillInBlank.getFibContent().isEmpty()) {
      for (FibContent fibContent : fillInBlank.getFibContent()) {
        if (fibContent != null) {
          String type = fibContent.type;
          if (type != null && "mathML".equalsIgnoreCase(type)) {
            mathImages.put(fibContent.fallbackImage.id, fibContent.getMediaUrl());
          }
        }
      }
    }

    String activityId = fillInBlank.id != null ? fillInBlank.id : "";
    String activityTitle = fillInBlank.title != null ? fillInBlank.title : "";
    pageInfo = AnalyticsEvent.create(activityId, activityTitle);

    // Cards appear only when the target whose index equals the map size minus one is ready. On a
    // first bind with three images, indices 0 to 2 are used, and index 2 triggers the display
    // whatever state the others are in.
    if (mathImages.size() > 0) {

      for (Map.Entry<String, String> image : mathImages.entrySet()) {
        // Each load has a timeout of 10000 ms.
        Glide.with(context).load(image.getValue()).timeout(10000).into(createImageTarget(pendingCount, image.getValue()));
        pendingCount++;
      }

    } else {
      setState(ActionType.OPEN);
      showCards();
      questionCard.setValues(fillInBlank.getQuestionContent());
      answerCard.setValues(fillInBlank.body);
    }
  }


  private SpanImageTarget createImageTarget(final int index, final String mathmlImageUrl) {
    // Kept in a one-element array so the anonymous target can change it. It is set once Glide
    // clears the target, and all later callbacks are ignored.
    final boolean[] cancelled = {false};
    return new SpanImageTarget(this) {

      @Override
      public void onLoadCleared(Drawable placeholder) {
        cancelled[0] = true;
      }

      @Override
      public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // A failed load is retried on the main thread with the same URL and target, with no limit,
        // until it succeeds, the target is cleared, or the activity is finishing or destroyed.
        if (cancelled[0]) {
          return;
        }
        final SpanImageTarget imageTarget = this;
        mainHandler.post(() -> {
          loadUrl(mathmlImageUrl, imageTarget);
        });
      }

      @Override
      public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        if (cancelled[0]) {
          return;
        }
        if (index == mathImages.size() - 1) {
          FillInBlank fillInBlank = FillInBlankBaseActivity.this.fillInBlank;
          setState(ActionType.OPEN);
          showCards();
          questionCard.setValues(fillInBlank.getQuestionContent());
          answerCard.setValues(fillInBlank.body);
        }
      }

      private void loadUrl(String mathImageUrl, SpanImageTarget imageTarget) {
        if (!isFinishing() && !isDestroyed()) {

          Glide.with(FillInBlankBaseActivity.this.context)
              .load(mathImageUrl)
              .timeout(10000)
              .into(imageTarget);
        }
      }
    };
  }

  private void setState(@NonNull ActionType type) {
    sendState(type, null);
  }

  private void sendState(@NonNull ActionType type, Bundle extras) {
    dispatchState(type, createBundle(extras), pageInfo);
  }

  @NonNull
  private Bundle createBundle(Bundle extras) {
    FillInBlank activity = fillInBlank;
    Bundle b = new Bundle();
    // content_id falls back to an empty string. The extras are merged after it and can replace it,
    // while the component version tag is written last and so wins over any extras.
    b.putString("content_id", activity != null && activity.id != null ? activity.id : "");
    if (extras != null) {
      b.putAll(extras);
    }
    b.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
    return b;
  }

  public abstract void dispatchState(@NonNull ActionType type, Bundle extras, AnalyticsEvent pageInfo);

  protected void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
    questionCard.setVisibility(View.GONE);
    answerCard.setVisibility(View.GONE);
  }

  public void showContent(List<Content> questionContents) {
    ViewExtensionsKt.setVisibleOrGone(titleView, true);
    titleView.setContent(questionContents);
  }

  protected void showCards() {
    questionCard.setVisibility(View.VISIBLE);
    answerCard.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  protected void hideCards() {
    progressBar.setVisibility(View.GONE);
    questionCard.setVisibility(View.GONE);
    answerCard.setVisibility(View.GONE);
  }

  @Override public void finish() {
    // CLOSE is sent on every finish, before the activity's own finish runs.
    setState(ActionType.CLOSE);
    super.finish();
  }

  @Override
  public void onAnswersChanged(HashMap<String, Choices> choices, HashMap<String, Boolean> correctness) {
    Bundle b = new Bundle();
    // The answers travel as one JSON string under the fib_response key.
    b.putString("fib_response", buildResponseJson(choices, correctness));
    sendState(ActionType.SUBMIT, b);
  }

  /**
   * Returns null when choices is null. Otherwise there is one object per choice, in HashMap order,
   * then a final object holding only the overall correctness. Choices q1 to a and q2 to b with
   * correctness {q1: true} give q1 true, q2 false and overall true, because the overall value only
   * looks for a stored false.
   */
  private String buildResponseJson(HashMap<String, Choices> choices, HashMap<String, Boolean> correctness) {
    JSONArray array = null;
    if (choices != null) {
      array = new JSONArray();
      Iterator<Map.Entry<String, Choices>> iterator = choices.entrySet().iterator();

      boolean isCorrectAnswer;
      while(iterator.hasNext()) {
        Map.Entry<String, Choices> entry = iterator.next();
        String questionId = entry.getKey();
        Choices choice = entry.getValue();
        isCorrectAnswer = false;
        // A question missing from the correctness map counts as incorrect.
        if (correctness != null && correctness.containsKey(questionId)) {
          isCorrectAnswer = correctness.get(questionId);
        }

        JSONObject json = new JSONObject();

        try {
          json.put("questionId", questionId != null ? questionId : "");
          json.put("answerId", choice.id != null ? choice.id : "");
          json.put("correctness", isCorrectAnswer);
        } catch (JSONException e) {
          Logger.errorWithThrowable("FillInBlankActivity", "Exception", e);
        }

        array.put(json);
      }

      JSONObject json = new JSONObject();

      try {
        Object overallCorrectness;
        boolean isCorrectResponse;
        if (correctness != null) {
          // The overall value is true unless some stored value is false, so an empty map gives
          // true; a null map gives an empty string.
          isCorrectResponse = correctness.containsValue(false) ? false : true;
          overallCorrectness = isCorrectResponse;
        } else {
          overallCorrectness = "";
        }

        json.put("correctness", overallCorrectness);
      } catch (JSONException e) {
        Logger.errorWithThrowable("FillInBlankActivity", "Exception", e);
      }

      array.put(json);
    }

    return array != null ? array.toString() : null;
  }

}

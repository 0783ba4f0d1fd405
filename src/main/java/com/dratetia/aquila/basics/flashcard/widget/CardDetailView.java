/*
 * Renders the back of a flashcard. setValue shows definitions typed HTML or MEDIA in a WebView and
 * all others as MathMlTextView text with an optional term title, then sets the favourite toggle
 * from the term's starred flag. The theme, application type, favourite and global flags are only
 * stored by their setters and read when setValue or showEvaluation runs, so they must be set
 * first. Taps on the web view reach the flip callback through a gesture detector, and favourite
 * changes reach the correctness listener. showEvaluation dims the content and animates a result
 * icon.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import app.flashcard.FlashcardTheme;
import app.flashcard.FlashcardWebViewHelper;
import app.flashcard.Flashcard2;

import org.jetbrains.annotations.NotNull;

/** Implements the back of the flashcards. */
public class CardDetailView extends LinearLayout implements CheckableImageView.OnCheckedChangeListener {

  private ScrollView descriptionScroll;
  public LinearLayout descriptionContainer;
  private WebView webView;
  private MathMlTextView description;
  private MathMlTextView title;
  private CheckableImageView favourite;
  private LinearLayout evaluateContainer;
  private ImageView correctImage;
  private TextView evaluateText;
  private Flashcard2.CorrectnessListener favouriteListener;
  private Flashcard2.FlipCompleteListener webViewCallback;
  private TermDef termDef;
  private boolean favouriteEnabled;
  /**
   * Set by the gesture detector on any scroll over the web view and cleared on the next ACTION_UP
   * in onDescriptionTouch.
   */
  private boolean scrolled = false;
  /**
   * In milliseconds, shared by the description fade and the review-star scale animation.
   */
  private long animationDuration = 300L;
  /**
   * scaleMin and scaleMax bound the review-star scale. scaleMax is also the starting alpha of the
   * description fade, which ends at alphaTarget, so the content drops from fully opaque to half.
   */
  private float scaleMin = 0f;
  private float alphaTarget = 0.5f;
  private float scaleMax = 1.0f;
  /**
   * Value 1 switches on themed favourite icons in updateFavouriteButton and themed evaluation text
   * colour in showEvaluation; other values leave the layout defaults.
   */
  private int applicationType = 0;
  private FlashcardTheme theme = FlashcardTheme.LIGHT;
  private boolean globalAppEnabled = false;
  /**
   * Set by setValue before each HTML load and loaded by the web view client once a page finishes.
   */
  private String webUrl = null;

  public CardDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  private void initTouchListener() {
    // A new detector and listener are built on each call, so each web definition shown replaces
    // the previous touch handling.
    GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapConfirmed(final MotionEvent event) {
        // Only a confirmed single tap, not a double tap or scroll, is reported as a flip request.
        if (null != webViewCallback) webViewCallback.onFlipComplete();

        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        return true;
      }
    });
    webView.setOnTouchListener((view, motionEvent) -> onDescriptionTouch(detector, view, motionEvent));
  }

  private void fadeDescription() {
    ValueAnimator descriptionAnimator = ObjectAnimator.ofFloat(descriptionContainer, "alpha", scaleMax, alphaTarget);
    descriptionAnimator.setDuration(animationDuration);
    descriptionAnimator.start();
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    // Passing true attaches the inflated views as children of this LinearLayout, so the
    // findViewById lookups below resolve against them.
    LayoutInflater.from(context).inflate(R.layout.view_flashcard_card_detail, this, true);

    descriptionScroll = findViewById(R.id.description_scroll);
    descriptionContainer = findViewById(R.id.description_container);
    webView = findViewById(R.id.web_view);
    title = findViewById(R.id.title);
    description = findViewById(R.id.description);
    favourite = findViewById(R.id.favourite);
    // Check changes go to onCheckedChanged, while plain clicks are passed on to this view's own
    // click handling.
    favourite.setOnCheckedChangeListener(this);
    favourite.setOnClickListener(this::onFavouriteClick);
    correctImage = findViewById(R.id.correct_image);
    evaluateContainer = findViewById(R.id.evaluate_container);
    evaluateText = findViewById(R.id.evaluate_text);

    setupWebView();

    // Gives the description an accessibility role announced with the button string, matching the
    // container tap that is forwarded to the parent as a click.
    ViewCompat.setAccessibilityDelegate(description, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setRoleDescription((description.getContext().getResources()
                .getString(com.dratetia.aquila.media.R.string.button)));
      }
    });

  }

  private void setupWebView() {
    FlashcardWebViewHelper.configureWebView(webView);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(final WebView view, final String url) {
        // webUrl comes from getThemeCss for the theme in effect at the last HTML setValue, and it
        // is loaded once the definition page has finished.
        if (null != webUrl) webView.loadUrl(webUrl);

        super.onPageFinished(view, url);
      }
    });
  }

  private void showCorrectImage(ImageView image) {

    // A fresh animated drawable is created and started on each call, so every correct answer plays
    // the check animation from its start.
    AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ic_flashcard_correct);
    image.setImageDrawable(avd);
    avd.start();
  }

  private boolean onDescriptionTouch(GestureDetector detector, View view, MotionEvent motionEvent) {
    // When the detector reports the event handled, performClick is also called. False is returned
    // in every case, so the WebView itself still processes the touch.
    if (detector.onTouchEvent(motionEvent)) {
      view.performClick();
      return false;
    }

    if (motionEvent.getAction() == MotionEvent.ACTION_UP && scrolled){
      scrolled = false;
    }

    return false;
  }

  private void onFavouriteClick(View view) {
    // Routes favourite clicks to this card view's own click listener, if one is set.
    this.performClick();
  }

  private void onDescriptionClick(View view) {
    // Forward the click to the parent view.
    ViewParent parent = getParent();
    // Parents that are not Views, such as a root ViewParent, get nothing.
    if (parent instanceof View) {
      ((View) parent).performClick();
    }

  }

  private void updateFavouriteDescription() {
    // Keeps the spoken label in step with the toggle. It runs only after a check change that had a
    // listener to notify.
    if (favourite.isChecked()) {
      favourite.setContentDescription(getContext().getString(com.dratetia.aquila.basics.R.string.a11y_flashcard_favorited));
    } else {
      favourite.setContentDescription(getContext().getString(com.dratetia.aquila.basics.R.string.a11y_flashcard_not_favorited));
    }
  }

  @SuppressWarnings("deprecation")
  private void animateReviewStar(ImageView image) {
    // Uses the deprecated getDrawable without a theme, hence the suppression. The star then grows
    // from scale 0 to 1 on both axes together over animationDuration.
    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_flashcard_review_star));
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.setDuration(animationDuration);
    animatorSet.playTogether(
            ObjectAnimator.ofFloat(image, "scaleX", scaleMin, scaleMax),
            ObjectAnimator.ofFloat(image, "scaleY", scaleMin, scaleMax)
    );
    animatorSet.start();
  }

  @Override
  public void onCheckedChanged(@NotNull View view, boolean isChecked) {
    // Without a listener, the change is neither reported nor reflected in the content description.
    if (null != favouriteListener) {
      favouriteListener.onCorrectnessChanged(isChecked);
      updateFavouriteDescription();
    }
  }

  public void setDescriptionEnabled(Boolean enabledValue) {
    // FlashcardView's delayed pass calls this with true for the first attached pager child and
    // with false for the rest.
    descriptionContainer.setEnabled(enabledValue);
  }
  public void sendSelectedEvent() {
    // The focus event lets accessibility services move to the description.
    descriptionContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
  }
  public void setApplicationType(final int applicationType) {
    this.applicationType = applicationType;
  }

  /**
   * Sets the color of the term definition text
   * @param color
   */
  public void setDescriptionTextColor(final int color) {
    description.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  public void setFavouriteEnabled(boolean enabled) {
    this.favouriteEnabled = enabled;
  }

  public void setGlobalAppEnabled(boolean enabled) {
    this.globalAppEnabled = enabled;
  }

  public void setOnFavouriteClickListener(Flashcard2.CorrectnessListener listener) {
    this.favouriteListener = listener;
  }

  public void setTheme(final FlashcardTheme theme) {
    this.theme = theme;
  }

  /**
   * Sets the color of the term text (if this is an image card)
   * @param color
   */
  public void setTitleTextColor(int color) {
    title.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  public void setValue(TermDef termDef) {
    // A null term hides only the description text and keeps the stored term, web view and title as
    // they were.
    if (termDef == null) {
      description.setVisibility(GONE);
      return;
    }
    this.termDef = termDef;
    // Reads favouriteEnabled, applicationType, theme and globalAppEnabled as they stand at this
    // moment.
    updateFavouriteButton(favouriteEnabled);

    // HTML and media definitions are rendered in the web view.
    if ( termDef.getDefinition() != null &&
            null != termDef.getDefinition().type &&
            ( termDef.getDefinition().type.equalsIgnoreCase("HTML") ||
                    termDef.getDefinition().type.equalsIgnoreCase("MEDIA") ) ) {

      // Tap handling is reinstalled only on this path; the text path leaves any earlier web view
      // listener in place.
      initTouchListener();

      descriptionScroll.setVisibility(GONE);
      description.setVisibility(GONE);
      title.setVisibility(GONE);
      webView.setVisibility(VISIBLE);

      if (null != termDef.getDefinition().text) {
        // Strips every backslash character from the stored markup before loading it.
        String html = termDef.getDefinition().text.replace("\\", "");
        // Computed from the current theme, so setTheme must come before setValue for the web view
        // to pick it up.
        webUrl = FlashcardWebViewHelper.getThemeCss(getContext(), theme);

        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      }
    } else {
      webView.setVisibility(GONE);

      // Both views hide together when there are no definition contents, so a card with null
      // contents shows neither the scroll area nor the text.
      descriptionScroll.setVisibility(termDef.getDefinitionContents() == null ? GONE : VISIBLE);
      description.setVisibility(termDef.getDefinitionContents() == null ? GONE : VISIBLE);
      description.setContent(termDef.getDefinitionContents());
      description.setContentDescription(getResources().getString(com.dratetia.aquila.basics.R.string.a11y_flashcard_definition, termDef.getDefinition().toString()));

      SimpleMediaItem media = termDef.getMedia();
      // Only image media touch the title, and an image with a null src hides it. For any other
      // media, the title keeps its earlier visibility and content.
      if (media != null && "image".equalsIgnoreCase(media.type)) {
        title.setVisibility(media.src() == null ? GONE : VISIBLE);
        title.setContent(termDef.getTerm());
        title.setContentDescription(getResources().getString(com.dratetia.aquila.basics.R.string.a11y_flashcard_term, termDef.getTerm().toString()));
      }
    }

    // Attached on both paths, so a tap on the container reaches the parent through
    // onDescriptionClick.
    descriptionContainer.setOnClickListener(this::onDescriptionClick);
  }

  public void setWebViewCallback(Flashcard2.FlipCompleteListener callback) {
    this.webViewCallback = callback;
  }

  public void showEvaluation(boolean correct) {

    // Dims the description container from alpha 1.0 to 0.5 before revealing the result.
    fadeDescription();
    evaluateContainer.setVisibility(View.VISIBLE);
    // The explanatory text appears only for a wrong answer; a correct one shows just the animated
    // check.
    evaluateText.setVisibility(correct ? GONE : View.VISIBLE);
    // Only application type 1 recolours the text, using the theme's textColor resource.
    if (applicationType == 1)
      evaluateText.setTextColor(ContextCompat.getColor(getContext(), theme.textColor));
    if (correct) {
      showCorrectImage(correctImage);
    } else {
      animateReviewStar(correctImage);
    }
  }

  public void updateFavouriteButton(boolean visible) {
    // Visibility follows the argument even when no term is set; the icon and checked state need a
    // term.
    favourite.setVisibility(visible ? VISIBLE : GONE);

    if (null != termDef) {
      if (applicationType == 1) {
        if (globalAppEnabled) {
          // With application type 1 and the global flag on, the LIGHT and SEPIA themes use a fixed
          // favourites drawable and all other themes use their own icon. With the flag off, every
          // theme uses its own icon. Other application types keep the layout's icon.
          if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
            favourite.setImageResource(R.drawable.ic_flashcard_mojo_global_favourites_light);
          } else {
            favourite.setImageResource(theme.favouritesIcon);
          }
        } else {
          favourite.setImageResource(theme.favouritesIcon);
        }
      }
      // The toggle mirrors the term's starred flag on every refresh.
      favourite.setChecked(termDef.isStarred());
    }
  }


}

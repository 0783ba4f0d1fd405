/*
 * Binds an already-inflated Toolbar layout to typed references to its child views, so callers
 * reach them as fields instead of repeating lookups. The static bind method finds each child by
 * resource id in a fixed order and passes them all to the private constructor, which stores them
 * in final fields; getRoot hands back the Toolbar itself. Thirteen children are required, and bind
 * fails if any of them is absent, while the two page buttons may be null. No field is reassigned
 * after construction.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class AssessmentToolbarBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed as Toolbar because bind casts the passed view
   * to it.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final LinearLayout actionButton;

  @NonNull
  public final RelativeLayout assessmentCustomOptions;

  @NonNull
  public final TextView assessmentToolbarTitle;

  @NonNull
  public final RelativeLayout assessmentToolbarTitleHolder;

  @NonNull
  public final ImageView helpMeSolveThis;

  @NonNull
  public final ImageView lightDarkMode;

  @NonNull
  public final TextView mediaAudioTitle;

  @NonNull
  public final RelativeLayout mediaAudioToolbar;

  @NonNull
  public final ImageView mediaBackButton;

  @NonNull
  public final ImageView mediaSpeakerIcon;

  /**
   * Null when the layout has no next_page child, because bind does not reject that case, so
   * callers must check before use.
   */
  @Nullable
  public final ImageView nextPage;

  /**
   * Null when prev_page is absent, for the same reason as nextPage.
   */
  @Nullable
  public final ImageView prevPage;

  @NonNull
  public final ProgressBar ixnoRiaQuestionProgressBar;

  @NonNull
  public final TextView textAssessmentToolbarTitle;

  @NonNull
  public final LinearLayout titleHolder;

  /**
   * Only stores each reference and does no checks of its own; bind has already verified every
   * required view.
   */
  private AssessmentToolbarBinding(@NonNull Toolbar rootView, @NonNull LinearLayout actionButton,
      @NonNull RelativeLayout assessmentCustomOptions, @NonNull TextView assessmentToolbarTitle,
      @NonNull RelativeLayout assessmentToolbarTitleHolder, @NonNull ImageView helpMeSolveThis,
      @NonNull ImageView lightDarkMode, @NonNull TextView mediaAudioTitle,
      @NonNull RelativeLayout mediaAudioToolbar, @NonNull ImageView mediaBackButton,
      @NonNull ImageView mediaSpeakerIcon, @Nullable ImageView nextPage,
      @Nullable ImageView prevPage, @NonNull ProgressBar ixnoRiaQuestionProgressBar,
      @NonNull TextView textAssessmentToolbarTitle, @NonNull LinearLayout titleHolder) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.assessmentCustomOptions = assessmentCustomOptions;
    this.assessmentToolbarTitle = assessmentToolbarTitle;
    this.assessmentToolbarTitleHolder = assessmentToolbarTitleHolder;
    this.helpMeSolveThis = helpMeSolveThis;
    this.lightDarkMode = lightDarkMode;
    this.mediaAudioTitle = mediaAudioTitle;
    this.mediaAudioToolbar = mediaAudioToolbar;
    this.mediaBackButton = mediaBackButton;
    this.mediaSpeakerIcon = mediaSpeakerIcon;
    this.nextPage = nextPage;
    this.prevPage = prevPage;
    this.ixnoRiaQuestionProgressBar = ixnoRiaQuestionProgressBar;
    this.textAssessmentToolbarTitle = textAssessmentToolbarTitle;
    this.titleHolder = titleHolder;
  }


  @Override
  @NonNull
  public Toolbar getRoot() {
    // Returns the same view that was passed to bind, now typed as Toolbar.
    return rootView;
  }
  /**
   * Looks up each child with ViewBindings.findChildViewById, which searches the root's descendants
   * rather than the root itself. A required lookup that returns null breaks out of the labeled
   * block to the throw below, so only the first missing id in this order is reported; for example,
   * if both actionButton and title_holder are absent, only actionButton is named.
   */
  @NonNull
  public static AssessmentToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // The block either returns the binding or is left by break, and break skips straight to the
    // error reporting after it.
    missingId: {
      id = R.id.actionButton;
      // The cast assumes the view with this id is a LinearLayout; a different widget type here
      // throws ClassCastException instead of being reported as missing.
      LinearLayout actionButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.assessment_custom_options;
      RelativeLayout assessmentCustomOptions = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (assessmentCustomOptions == null) {
        break missingId;
      }

      id = R.id.assessment_toolbar_title;
      TextView assessmentToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarTitle == null) {
        break missingId;
      }

      id = R.id.assessment_toolbar_title_holder;
      RelativeLayout assessmentToolbarTitleHolder = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarTitleHolder == null) {
        break missingId;
      }

      id = R.id.help_me_solve_this;
      ImageView helpMeSolveThis = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (helpMeSolveThis == null) {
        break missingId;
      }

      id = R.id.light_dark_mode;
      ImageView lightDarkMode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lightDarkMode == null) {
        break missingId;
      }

      id = R.id.media_audio_title;
      TextView mediaAudioTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mediaAudioTitle == null) {
        break missingId;
      }

      id = R.id.media_audio_toolbar;
      RelativeLayout mediaAudioToolbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaAudioToolbar == null) {
        break missingId;
      }

      id = R.id.media_back_button;
      ImageView mediaBackButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaBackButton == null) {
        break missingId;
      }

      id = R.id.media_speaker_icon;
      ImageView mediaSpeakerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaSpeakerIcon == null) {
        break missingId;
      }

      // The page buttons are optional in this layout.
      ImageView nextPage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.next_page);

      // Neither page lookup assigns id or breaks, so a null result is passed to the constructor
      // unchanged.
      ImageView prevPage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.prev_page);

      id = R.id.ixnoRiaQuestionProgressBar;
      ProgressBar ixnoRiaQuestionProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (ixnoRiaQuestionProgressBar == null) {
        break missingId;
      }

      id = R.id.text_assessment_toolbar_title;
      TextView textAssessmentToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAssessmentToolbarTitle == null) {
        break missingId;
      }

      id = R.id.title_holder;
      LinearLayout titleHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleHolder == null) {
        break missingId;
      }

      // Requires the root itself to be a Toolbar; any other root type throws ClassCastException
      // here, after all children were found.
      return new AssessmentToolbarBinding((Toolbar) rootView, actionButton,
          assessmentCustomOptions, assessmentToolbarTitle, assessmentToolbarTitleHolder,
          helpMeSolveThis, lightDarkMode, mediaAudioTitle, mediaAudioToolbar, mediaBackButton,
          mediaSpeakerIcon, nextPage, prevPage, ixnoRiaQuestionProgressBar,
          textAssessmentToolbarTitle, titleHolder);
    }
    // Reached only through break, with id still holding the failed lookup; getResourceName turns
    // it into the package:id/name form and throws Resources.NotFoundException if the id has no
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null, which keeps its @NonNull promise to callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

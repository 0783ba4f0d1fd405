/*
 * Binds an inflated Toolbar to typed references to twelve of its child views: title texts and
 * holders, custom options, a help icon, a media audio bar with its back button, speaker icon and
 * title, and next and previous page buttons. The static bind method finds each child by resource
 * id in a fixed order and throws on the first one that is absent. Otherwise it passes them all to
 * the private constructor, which stores them in final fields. Every child is required here, the
 * page buttons included, so every public field is non-null after bind.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind, since the constructor is private.
 */
public final class MediaToolbarBinding implements ViewBinding {
  /**
   * Typed as Toolbar because bind casts the root to it; callers reach it through getRoot.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final RelativeLayout assessmentCustomOptions;

  @NonNull
  public final TextView assessmentToolbarTitle;

  @NonNull
  public final RelativeLayout assessmentToolbarTitleHolder;

  @NonNull
  public final ImageView helpMeSolveThis;

  @NonNull
  public final TextView mediaAudioTitle;

  @NonNull
  public final RelativeLayout mediaAudioToolbar;

  @NonNull
  public final ImageView mediaBackButton;

  @NonNull
  public final ImageView mediaSpeakerIcon;

  @NonNull
  public final ImageView nextPage;

  @NonNull
  public final ImageView prevPage;

  @NonNull
  public final TextView textAssessmentToolbarTitle;

  @NonNull
  public final LinearLayout titleHolder;

  /**
   * Stores the references without checking them, since bind has already verified each one.
   */
  private MediaToolbarBinding(@NonNull Toolbar rootView,
      @NonNull RelativeLayout assessmentCustomOptions, @NonNull TextView assessmentToolbarTitle,
      @NonNull RelativeLayout assessmentToolbarTitleHolder, @NonNull ImageView helpMeSolveThis,
      @NonNull TextView mediaAudioTitle, @NonNull RelativeLayout mediaAudioToolbar,
      @NonNull ImageView mediaBackButton, @NonNull ImageView mediaSpeakerIcon,
      @NonNull ImageView nextPage, @NonNull ImageView prevPage,
      @NonNull TextView textAssessmentToolbarTitle, @NonNull LinearLayout titleHolder) {
    this.rootView = rootView;
    this.assessmentCustomOptions = assessmentCustomOptions;
    this.assessmentToolbarTitle = assessmentToolbarTitle;
    this.assessmentToolbarTitleHolder = assessmentToolbarTitleHolder;
    this.helpMeSolveThis = helpMeSolveThis;
    this.mediaAudioTitle = mediaAudioTitle;
    this.mediaAudioToolbar = mediaAudioToolbar;
    this.mediaBackButton = mediaBackButton;
    this.mediaSpeakerIcon = mediaSpeakerIcon;
    this.nextPage = nextPage;
    this.prevPage = prevPage;
    this.textAssessmentToolbarTitle = textAssessmentToolbarTitle;
    this.titleHolder = titleHolder;
  }


  @Override
  @NonNull
  public Toolbar getRoot() {
    // Hands back the root passed to bind, typed as Toolbar.
    return rootView;
  }
  /**
   * Children are looked up with ViewBindings.findChildViewById, which searches under rootView
   * only. Any null result breaks to the throw, so the reported id is the first missing one in this
   * order; with both media_back_button and prev_page absent, only media_back_button is reported.
   */
  @NonNull
  public static MediaToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // Leaving this block by break is the only way to reach the error path; success always returns
    // from inside it.
    missingId: {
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

      // The page buttons are checked like every other child here, so a layout without them cannot
      // be bound.
      id = R.id.next_page;
      ImageView nextPage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextPage == null) {
        break missingId;
      }

      id = R.id.prev_page;
      ImageView prevPage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (prevPage == null) {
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

      // The root must itself be a Toolbar; any other root type throws ClassCastException here.
      return new MediaToolbarBinding((Toolbar) rootView, assessmentCustomOptions,
          assessmentToolbarTitle, assessmentToolbarTitleHolder, helpMeSolveThis, mediaAudioTitle,
          mediaAudioToolbar, mediaBackButton, mediaSpeakerIcon, nextPage, prevPage,
          textAssessmentToolbarTitle, titleHolder);
    }
    // Reached only by break, with id naming the failed lookup; getResourceName yields the
    // package:id/name form, or throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here ensures bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

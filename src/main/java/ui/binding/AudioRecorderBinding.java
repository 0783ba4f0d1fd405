/*
 * Gathers the views of an audio recording layout into typed final fields, two of them nested
 * bindings for included layouts. Creation goes through inflate or inflateAndAttach, then bind,
 * which looks up the views in a fixed order and requires every one of them. The first id that
 * cannot be found stops binding with a NullPointerException naming that id. Otherwise the private
 * constructor stores the views.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.widget.BriraLix;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioRecorderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Built as a MediaToolbarBinding from the view with id assessment_toolbar_layout.
   */
  @NonNull
  public final MediaToolbarBinding toolbar;

  @NonNull
  public final ImageButton playButton;

  /**
   * Wraps the view with id progress_bar; ProgressBarBinding casts it, so that view must be a
   * ProgressBar.
   */
  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final RelativeLayout recordLayout;

  @NonNull
  public final TextView recordTimerText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from the view with id save, not from an id matching the field name.
   */
  @NonNull
  public final TextView saveText;

  @NonNull
  public final FrameLayout visualiserParent;

  @NonNull
  public final HorizontalScrollView visualiserScroller;

  /**
   * Filled from id visualizer, which is spelled with a z, unlike the field.
   */
  @NonNull
  public final BriraLix visualiser;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final ImageView waveFormIndicator;

  /**
   * bind verifies every argument as non-null before this private constructor runs.
   */
  private AudioRecorderBinding(@NonNull RelativeLayout rootView, @NonNull MediaToolbarBinding toolbar,
      @NonNull ImageButton playButton, @NonNull ProgressBarBinding progressBar,
      @NonNull ImageButton recordButton, @NonNull RelativeLayout recordLayout,
      @NonNull TextView recordTimerText, @NonNull RecyclerView recyclerView,
      @NonNull TextView saveText, @NonNull FrameLayout visualiserParent,
      @NonNull HorizontalScrollView visualiserScroller, @NonNull BriraLix visualiser,
      @NonNull TextView warningText, @NonNull ImageView waveFormIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.recordButton = recordButton;
    this.recordLayout = recordLayout;
    this.recordTimerText = recordTimerText;
    this.recyclerView = recyclerView;
    this.saveText = saveText;
    this.visualiserParent = visualiserParent;
    this.visualiserScroller = visualiserScroller;
    this.visualiser = visualiser;
    this.warningText = warningText;
    this.waveFormIndicator = waveFormIndicator;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller can add getRoot() to a parent later.
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static AudioRecorderBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so view is always the layout root that bind casts to
    // RelativeLayout; attaching happens only through the explicit addView, which needs a non-null
    // parent.
    View view = inflater.inflate(R.layout.activity_audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static AudioRecorderBinding bind(@NonNull View rootView) {
    // id is rewritten before each lookup and read only after a break.
    int id;
    // Lookups run in the order below and stop at the first null. For example, if recordButton and
    // save are both absent, the block breaks at recordButton, and only that id is reported.
    missingId: {
      id = R.id.assessment_toolbar_layout;
      View assessmentToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarLayout == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it always gets a real view.
      MediaToolbarBinding binding_toolbar = MediaToolbarBinding.bind(assessmentToolbarLayout);

      id = R.id.playButton;
      ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.recordButton;
      ImageButton recordButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_layout;
      RelativeLayout recordLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.recordTimerText;
      TextView recordTimerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordTimerText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.visualiserParent;
      FrameLayout visualiserParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (visualiserParent == null) {
        break missingId;
      }

      id = R.id.visualiserScroller;
      HorizontalScrollView visualiserScroller = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (visualiserScroller == null) {
        break missingId;
      }

      id = R.id.visualizer;
      BriraLix visualiser = (BriraLix) ViewBindings.findChildViewById(rootView, id);
      if (visualiser == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.waveFormIndicator;
      ImageView waveFormIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (waveFormIndicator == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a root of another type fails here with
      // ClassCastException rather than with the missing-id message.
      return new AudioRecorderBinding((RelativeLayout) rootView, binding_toolbar, playButton,
          binding_progressBar, recordButton, recordLayout, recordTimerText, recyclerView, save,
          visualiserParent, visualiserScroller, visualiser, warningText, waveFormIndicator);
    }
    // Resolves the numeric id to its resource name, so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

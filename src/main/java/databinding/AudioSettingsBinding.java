/*
 * Holds typed references to the views of the dle_view_mojo_audiobook_settings layout, whose root
 * is a LinearLayout. inflate builds that layout and passes the root to bind, which looks up each
 * child by id, collects the results and constructs the binding. Twenty-two child views are
 * required, and a missing one stops binding with an exception. guideline and
 * parentNestedScrollView are optional and stay null when the view tree has no view with that id.
 * Callers must null-check those two fields but can use every other field directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.ui.customviews.CustomConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this root view, the same object as rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView audioSettingsHeader;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final View dividerOfLastOption;

  @NonNull
  public final View dividerPauseAtEndOfPage;

  /**
   * This field is bound from the view with id divider_read_along, not from an id that matches the
   * field name.
   */
  @NonNull
  public final View dividerSyleVik;

  @NonNull
  public final View dividerRewindForwardBy;

  @NonNull
  public final View dividerSpeed;

  /**
   * This may be null, because bind stores whatever the lookup for R.id.guideline returns without
   * checking it.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView increaseSpeedButton;

  /**
   * Filled by casting the root rather than by a lookup, so it is the private root under another
   * name.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout layoutSpeed;

  @NonNull
  public final LinearLayout layoutSpeedControl;

  /**
   * This may be null for the same reason as guideline: bind does not require this view.
   */
  @Nullable
  public final NestedScrollView parentNestedScrollView;

  @NonNull
  public final AppCompatTextView pauseEndOfPageLabel;

  @NonNull
  public final AppCompatTextView playbackSpeedLabel;

  @NonNull
  public final RadioButton radioButton10Sec;

  @NonNull
  public final RadioButton radioButtonParagraph;

  @NonNull
  public final AppCompatImageView reduceSpeedButton;

  /**
   * This field is bound from id skipByRadioGroup.
   */
  @NonNull
  public final RadioGroup radioGroupSkipBy;

  @NonNull
  public final AppCompatTextView skipParagraphLabel;

  @NonNull
  public final CustomConstraintLayout skipParagraphValueLayout;

  @NonNull
  public final AppCompatTextView speedLabel;

  /**
   * This field is bound from id speed_read_along_label.
   */
  @NonNull
  public final AppCompatTextView speedSyleVikLabel;

  @NonNull
  public final AppCompatToggleButton togglePauseEndOfPage;

  /**
   * This field is bound from id toggle_read_along.
   */
  @NonNull
  public final AppCompatToggleButton toggleSyleVik;

  private AudioSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView audioSettingsHeader, @NonNull AppCompatImageView closeButton,
      @NonNull View dividerOfLastOption, @NonNull View dividerPauseAtEndOfPage,
      @NonNull View dividerSyleVik, @NonNull View dividerRewindForwardBy,
      @NonNull View dividerSpeed, @Nullable Guideline guideline,
      @NonNull AppCompatImageView increaseSpeedButton, @NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout layoutSpeed, @NonNull LinearLayout layoutSpeedControl,
      @Nullable NestedScrollView parentNestedScrollView,
      @NonNull AppCompatTextView pauseEndOfPageLabel, @NonNull AppCompatTextView playbackSpeedLabel,
      @NonNull RadioButton radioButton10Sec, @NonNull RadioButton radioButtonParagraph,
      @NonNull AppCompatImageView reduceSpeedButton, @NonNull RadioGroup radioGroupSkipBy,
      @NonNull AppCompatTextView skipParagraphLabel,
      @NonNull CustomConstraintLayout skipParagraphValueLayout,
      @NonNull AppCompatTextView speedLabel, @NonNull AppCompatTextView speedSyleVikLabel,
      @NonNull AppCompatToggleButton togglePauseEndOfPage,
      @NonNull AppCompatToggleButton toggleSyleVik) {
    this.rootView = rootView;
    this.audioSettingsHeader = audioSettingsHeader;
    this.closeButton = closeButton;
    this.dividerOfLastOption = dividerOfLastOption;
    this.dividerPauseAtEndOfPage = dividerPauseAtEndOfPage;
    this.dividerSyleVik = dividerSyleVik;
    this.dividerRewindForwardBy = dividerRewindForwardBy;
    this.dividerSpeed = dividerSpeed;
    this.guideline = guideline;
    this.increaseSpeedButton = increaseSpeedButton;
    this.rootLayout = rootLayout;
    this.layoutSpeed = layoutSpeed;
    this.layoutSpeedControl = layoutSpeedControl;
    this.parentNestedScrollView = parentNestedScrollView;
    this.pauseEndOfPageLabel = pauseEndOfPageLabel;
    this.playbackSpeedLabel = playbackSpeedLabel;
    this.radioButton10Sec = radioButton10Sec;
    this.radioButtonParagraph = radioButtonParagraph;
    this.reduceSpeedButton = reduceSpeedButton;
    this.radioGroupSkipBy = radioGroupSkipBy;
    this.skipParagraphLabel = skipParagraphLabel;
    this.skipParagraphValueLayout = skipParagraphValueLayout;
    this.speedLabel = speedLabel;
    this.speedSyleVikLabel = speedSyleVikLabel;
    this.togglePauseEndOfPage = togglePauseEndOfPage;
    this.toggleSyleVik = toggleSyleVik;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, as a separate addView, when
    // requested.
    View root = inflater.inflate(R.layout.dle_view_mojo_audiobook_settings, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so the binding is returned for a view that already
      // sits in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the current required lookup so that a failed break can report which view was
    // missing.
    int id;
    // Every required lookup that returns null breaks out of this block to the throw; a normal exit
    // happens only through the return.
    missingId: {
      id = R.id.audioSettingsHeader;
      AppCompatTextView audioSettingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (audioSettingsHeader == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider_of_last_option;
      View dividerOfLastOption = ViewBindings.findChildViewById(rootView, id);
      if (dividerOfLastOption == null) {
        break missingId;
      }

      id = R.id.divider_pause_at_end_of_page;
      View dividerPauseAtEndOfPage = ViewBindings.findChildViewById(rootView, id);
      if (dividerPauseAtEndOfPage == null) {
        break missingId;
      }

      id = R.id.divider_read_along;
      View dividerSyleVik = ViewBindings.findChildViewById(rootView, id);
      if (dividerSyleVik == null) {
        break missingId;
      }

      id = R.id.divider_rewind_forward_by;
      View dividerRewindForwardBy = ViewBindings.findChildViewById(rootView, id);
      if (dividerRewindForwardBy == null) {
        break missingId;
      }

      id = R.id.divider_speed;
      View dividerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (dividerSpeed == null) {
        break missingId;
      }

      // This lookup neither assigns id nor breaks on null, so a missing guideline cannot trigger
      // or change the error; the possibly null result goes straight to the constructor.
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);

      id = R.id.increaseSpeedButton;
      AppCompatImageView increaseSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseSpeedButton == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, before the
      // remaining lookups run.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.layout_speed;
      RelativeLayout layoutSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeed == null) {
        break missingId;
      }

      id = R.id.layout_speed_control;
      LinearLayout layoutSpeedControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeedControl == null) {
        break missingId;
      }

      // Same optional pattern as guideline. id still holds R.id.layout_speed_control here, which
      // is harmless because only a later failed required lookup reaches the throw, and each of
      // those first overwrites id.
      NestedScrollView parentNestedScrollView = ViewBindings.findChildViewById(rootView, R.id.parentNestedScrollView);

      id = R.id.pause_end_of_page_label;
      AppCompatTextView pauseEndOfPageLabel = ViewBindings.findChildViewById(rootView, id);
      if (pauseEndOfPageLabel == null) {
        break missingId;
      }

      id = R.id.playback_speed_label;
      AppCompatTextView playbackSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedLabel == null) {
        break missingId;
      }

      id = R.id.radioButton10Sec;
      RadioButton radioButton10Sec = ViewBindings.findChildViewById(rootView, id);
      if (radioButton10Sec == null) {
        break missingId;
      }

      id = R.id.radioButtonParagraph;
      RadioButton radioButtonParagraph = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonParagraph == null) {
        break missingId;
      }

      id = R.id.reduceSpeedButton;
      AppCompatImageView reduceSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (reduceSpeedButton == null) {
        break missingId;
      }

      id = R.id.skipByRadioGroup;
      RadioGroup radioGroupSkipBy = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSkipBy == null) {
        break missingId;
      }

      id = R.id.skipParagraphLabel;
      AppCompatTextView skipParagraphLabel = ViewBindings.findChildViewById(rootView, id);
      if (skipParagraphLabel == null) {
        break missingId;
      }

      id = R.id.skipParagraphValueLayout;
      CustomConstraintLayout skipParagraphValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (skipParagraphValueLayout == null) {
        break missingId;
      }

      id = R.id.speed_label;
      AppCompatTextView speedLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedLabel == null) {
        break missingId;
      }

      id = R.id.speed_read_along_label;
      AppCompatTextView speedSyleVikLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedSyleVikLabel == null) {
        break missingId;
      }

      id = R.id.toggle_pause_end_of_page;
      AppCompatToggleButton togglePauseEndOfPage = ViewBindings.findChildViewById(rootView, id);
      if (togglePauseEndOfPage == null) {
        break missingId;
      }

      // This is the last required lookup; the order up to here fixes which id is reported when
      // several are missing.
      id = R.id.toggle_read_along;
      AppCompatToggleButton toggleSyleVik = ViewBindings.findChildViewById(rootView, id);
      if (toggleSyleVik == null) {
        break missingId;
      }

      // The root is cast again for the private field, so rootView and rootLayout are one object.
      return new AudioSettingsBinding((LinearLayout) rootView, audioSettingsHeader, closeButton,
          dividerOfLastOption, dividerPauseAtEndOfPage, dividerSyleVik, dividerRewindForwardBy,
          dividerSpeed, guideline, increaseSpeedButton, rootLayout, layoutSpeed, layoutSpeedControl,
          parentNestedScrollView, pauseEndOfPageLabel, playbackSpeedLabel, radioButton10Sec,
          radioButtonParagraph, reduceSpeedButton, radioGroupSkipBy, skipParagraphLabel,
          skipParagraphValueLayout, speedLabel, speedSyleVikLabel, togglePauseEndOfPage,
          toggleSyleVik);
    }
    // Example: if only radioButtonParagraph is missing, every lookup up to radioButton10Sec
    // succeeds, id becomes R.id.radioButtonParagraph, and the message carries that resource name;
    // a missing guideline at the same time is not mentioned.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a returned binding never has a null value in any @NonNull field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of a recorded-item layout: an audio player, several nested layouts, a duration
 * text, a file text, and delete and upload buttons. bind looks up each required id in turn and
 * leaves its labelled block at the first one missing. It then throws a NullPointerException naming
 * that id. When all views are present, it builds the binding through the private constructor and
 * reuses the root as rootAlias.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView;
import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecordedInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Read from id assessment_audio_layout, so the field name and the id differ.
   */
  @NonNull
  public final ContextualAudioPlayerView audioPlayer;

  @NonNull
  public final RelativeLayout audioLayout;

  @NonNull
  public final RelativeLayout childLayout;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView fileDuration;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final TextView recordFileText;

  /**
   * The same RelativeLayout as the root, offered as a public field because rootView is private.
   */
  @NonNull
  public final RelativeLayout rootAlias;

  @NonNull
  public final Button uploadButton;

  private RecordedInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ContextualAudioPlayerView audioPlayer, @NonNull RelativeLayout audioLayout,
      @NonNull RelativeLayout childLayout, @NonNull Button deleteButton,
      @NonNull TextView fileDuration, @NonNull RelativeLayout parentLayout,
      @NonNull TextView recordFileText, @NonNull RelativeLayout rootAlias,
      @NonNull Button uploadButton) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.audioLayout = audioLayout;
    this.childLayout = childLayout;
    this.deleteButton = deleteButton;
    this.fileDuration = fileDuration;
    this.parentLayout = parentLayout;
    this.recordFileText = recordFileText;
    this.rootAlias = rootAlias;
    this.uploadButton = uploadButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static RecordedInfoBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the layout root; attachToParent true with a
    // null parent fails at addView.
    View view = inflater.inflate(R.layout.view_recorded_info, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static RecordedInfoBinding bind(@NonNull View rootView) {
    int id;
    // Order decides the error: if both delete_button and upload_button are absent, the break
    // happens at delete_button, and that is the id reported.
    missingId: {
      id = R.id.assessment_audio_layout;
      ContextualAudioPlayerView audioPlayer = (ContextualAudioPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.audio_layout;
      RelativeLayout audioLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (audioLayout == null) {
        break missingId;
      }

      id = R.id.child_layout;
      RelativeLayout childLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.fileDuration;
      TextView fileDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileDuration == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      RelativeLayout parentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.recordFileText;
      TextView recordFileText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordFileText == null) {
        break missingId;
      }

      // Taken straight from the root with a cast, so the root of this layout must be a
      // RelativeLayout.
      RelativeLayout rootAlias = (RelativeLayout) rootView;

      id = R.id.upload_button;
      Button uploadButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      // Uses the same cast as rootAlias, so both fields point at one object.
      return new RecordedInfoBinding((RelativeLayout) rootView, audioPlayer, audioLayout,
          childLayout, deleteButton, fileDuration, parentLayout, recordFileText, rootAlias,
          uploadButton);
    }
    // Reached only through a break; id then holds the resource id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

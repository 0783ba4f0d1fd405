/*
 * Gives typed access to one transcript row: a start-time text and a transcript text inside a
 * LinearLayout. inflate builds the row and passes its root to bind. bind looks up both texts and
 * throws naming the first one missing. rootView and the public root field are the same object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class VideoTranscriptItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView transcriptText;

  private VideoTranscriptItemBinding(@NonNull LinearLayout rootView, @NonNull TextView startTime,
      @NonNull LinearLayout root, @NonNull TextView transcriptText) {
    this.rootView = rootView;
    this.startTime = startTime;
    this.root = root;
    this.transcriptText = transcriptText;
  }

  @NonNull
  public static VideoTranscriptItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row root rather than parent, while parent supplies layout params.
    // Attaching afterwards keeps that root for bind. With attachToParent true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.view_video_transcript_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A failed lookup leaves id at that lookup's id when the break exits the labeled block. For
   * example, with startTime found and transcriptText missing, the message names transcriptText.
   */
  @NonNull
  public static VideoTranscriptItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // Cast after the startTime lookup, so a root that is not a LinearLayout throws
      // ClassCastException only if startTime was found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.transcriptText;
      TextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      // rootView and root both receive the passed view.
      return new VideoTranscriptItemBinding((LinearLayout) rootView, startTime, root,
          transcriptText);
    }
    // Only reached by break; the failed id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}

/*
 * Binds a LinearLayout row that holds a start-time text view and a transcript text view. inflate
 * creates it from R.layout.nvp_video_transcript_item and passes the root to bind. bind finds both
 * views, casts the root to fill container, and returns a binding in which container and getRoot
 * are the same view.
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

public final class NvpVideoTranscriptItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root cast in bind, not a separate child view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView transcriptText;

  private NvpVideoTranscriptItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView startTimeText,
      @NonNull TextView transcriptText) {
    this.rootView = rootView;
    this.container = container;
    this.startTimeText = startTimeText;
    this.transcriptText = transcriptText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NvpVideoTranscriptItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the addView call does, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nvp_video_transcript_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NvpVideoTranscriptItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.startTime;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      // The cast falls between the two lookups, so a root of another type fails with
      // ClassCastException only after startTime has been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.transcriptText;
      TextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      return new NvpVideoTranscriptItemBinding((LinearLayout) rootView, container, startTimeText,
          transcriptText);
    }
    // If transcriptText is absent, id still equals R.id.transcriptText, and its resource name ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

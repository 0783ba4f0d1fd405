/*
 * Binds a LinearLayout row that holds a start-time text view and a transcript text view. inflate
 * creates it from R.layout.view_contextual_transcript_item and passes the root to bind. bind finds
 * both text views and returns a binding in which the container field and getRoot refer to the same
 * root.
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

public final class ContextualTranscriptItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, cast in bind, so writes through container and through getRoot affect
   * the same view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView transcriptText;

  private ContextualTranscriptItemBinding(@NonNull LinearLayout rootView,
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
  public static ContextualTranscriptItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only provides layout parameters; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_contextual_transcript_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextualTranscriptItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.startTime;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      // The cast sits between the two lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only after startTime has been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.transcriptText;
      TextView transcriptText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptText == null) {
        break missingId;
      }

      return new ContextualTranscriptItemBinding((LinearLayout) rootView, container, startTimeText,
          transcriptText);
    }
    // If transcriptText is absent, id still holds R.id.transcriptText from its last assignment,
    // and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

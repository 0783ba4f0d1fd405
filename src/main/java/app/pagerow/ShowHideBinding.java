/*
 * Inflates or wraps the show_hide layout and resolves its container and its header, question and
 * answer text views into final fields. inflate inflates detached, attaches the root to parent when
 * asked, and then calls bind. bind checks the views in nested ifs, and each step sets id before
 * its lookup. When a lookup returns null, the chain falls through with id still naming that view.
 * The root must be a RelativeLayout for the cast in bind to succeed.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds show_hide (ShowHideCardView): the container that is shown or hidden, holding the header,
 * question and answer rows.
 */
public final class ShowHideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MathMlTextView header;

  @NonNull
  public final MathMlTextView question;

  @NonNull
  public final MathMlTextView answer;

  private ShowHideBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout container,
      @NonNull MathMlTextView header, @NonNull MathMlTextView question, @NonNull MathMlTextView answer) {
    this.rootView = rootView;
    this.container = container;
    this.header = header;
    this.question = question;
    this.answer = answer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowHideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached so the root returned is the layout's own view. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.show_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowHideBinding bind(@NonNull View rootView) {
    // The lookups go in the order container, header, question, answer. For example, if only
    // question is absent, id is R.id.question when the chain falls through to the throw.
    int id = R.id.container;
    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container != null) {
      id = R.id.header;
      MathMlTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header != null) {
        id = R.id.question;
        MathMlTextView question = ViewBindings.findChildViewById(rootView, id);
        if (question != null) {
          id = R.id.answer;
          MathMlTextView answer = ViewBindings.findChildViewById(rootView, id);
          if (answer != null) {
            return new ShowHideBinding((RelativeLayout) rootView, container, header, question, answer);
          }
        }
      }
    }
    // This is reached only when a lookup returned null. It reports the full resource name of the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

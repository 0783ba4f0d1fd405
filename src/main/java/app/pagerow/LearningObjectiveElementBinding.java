/*
 * Binds a learning objective layout. inflate creates it and hands the root to bind, which casts
 * the root to LinearLayout and then finds five required children: a header, two nested containers,
 * a RecyclerView and a page number text. All of them must be present, or bind throws naming the
 * first absent ID. The root itself is exposed both through getRoot and as rootContainer.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LearningObjectiveElementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, since bind passes the cast root for both constructor
   * arguments.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final SelectableTextView headerText;

  @NonNull
  public final LinearLayout learningObjectiveNestedView;

  @NonNull
  public final LinearLayout learningObjectiveParent;

  @NonNull
  public final RecyclerView learningObjectiveRecycler;

  @NonNull
  public final MathMlTextView pageNumberText;

  private LearningObjectiveElementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer, @NonNull SelectableTextView headerText,
      @NonNull LinearLayout learningObjectiveNestedView,
      @NonNull LinearLayout learningObjectiveParent,
      @NonNull RecyclerView learningObjectiveRecycler, @NonNull MathMlTextView pageNumberText) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.headerText = headerText;
    this.learningObjectiveNestedView = learningObjectiveNestedView;
    this.learningObjectiveParent = learningObjectiveParent;
    this.learningObjectiveRecycler = learningObjectiveRecycler;
    this.pageNumberText = pageNumberText;
  }

  @NonNull
  public static LearningObjectiveElementBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only contributes layout parameters. When
    // attachToParent is true, the explicit addView requires a non-null parent.
    View root = inflater.inflate(R.layout.learning_objective_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearningObjectiveElementBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Unlike the child lookups, this cast runs first. A root that is not a LinearLayout
      // therefore throws ClassCastException before any ID check and without the missing-ID
      // message.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.headerText;
      SelectableTextView headerText = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.learningObjectiveNestedview;
      LinearLayout learningObjectiveNestedView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (learningObjectiveNestedView == null) {
        break missingId;
      }

      id = R.id.learningObjectiveParent;
      LinearLayout learningObjectiveParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (learningObjectiveParent == null) {
        break missingId;
      }

      // The RecyclerView is only found here; this binding sets no adapter or layout manager on it.
      id = R.id.learningObjectiveRecyler;
      RecyclerView learningObjectiveRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (learningObjectiveRecycler == null) {
        break missingId;
      }

      id = R.id.tvPageNumber;
      MathMlTextView pageNumberText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumberText == null) {
        break missingId;
      }

      return new LearningObjectiveElementBinding(rootContainer, rootContainer, headerText,
          learningObjectiveNestedView, learningObjectiveParent, learningObjectiveRecycler,
          pageNumberText);
    }
    // id holds the last ID assigned before the break. For example, it is tvPageNumber when only
    // the page number text is missing, and getResourceName makes it readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same LinearLayout that is exposed as rootContainer.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}

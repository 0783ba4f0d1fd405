/*
 * Binds the nvp_view_question_card layout: inflate creates the view tree and hands its root to
 * bind, which looks up each required child by id, stores them all in final fields and casts the
 * root to RelativeLayout. The first child that cannot be found stops the lookup and is reported by
 * resource name in a NullPointerException, so a returned binding never holds a null view.
 */
package view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoThumbnailView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QuestionCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final RadioGroup choiceContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MathMlTextView label;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final MathMlTextView question;

  /**
   * Refers to the same RelativeLayout as rootView; bind passes the root object to both parameters.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView submit;

  @NonNull
  public final VideoThumbnailView thumbnail;

  private QuestionCardBinding(@NonNull RelativeLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull RadioGroup choiceContainer, @NonNull LinearLayout container,
      @NonNull MathMlTextView label, @NonNull ImageView placeholder,
      @NonNull MathMlTextView question, @NonNull RelativeLayout root,
      @NonNull ScrollView scrollContainer, @NonNull TextView submit,
      @NonNull VideoThumbnailView thumbnail) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.choiceContainer = choiceContainer;
    this.container = container;
    this.label = label;
    this.placeholder = placeholder;
    this.question = question;
    this.root = root;
    this.scrollContainer = scrollContainer;
    this.submit = submit;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the returned view is the card's own root; when attachToParent
    // is true it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nvp_view_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return QuestionCardBinding.bind(root);
  }

  @NonNull
  public static QuestionCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the first missing view;
    // for example, if only the label is absent, the dividers, choiceContainer and container
    // resolve, id holds R.id.label, and the later lookups never run.
    missingId: {
      id = R.id.QuestionCardDivider1;
      // findChildViewById searches the views beneath rootView, not rootView itself.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.QuestionCardDivider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.choiceContainer;
      // A view found under this id but of another class throws ClassCastException here instead of
      // the missing-view error.
      RadioGroup choiceContainer = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (choiceContainer == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      MathMlTextView label = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.question;
      MathMlTextView question = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // The root needs no lookup or null check; it is the view passed in, cast to its layout type.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.scroll_container;
      ScrollView scrollContainer = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.thumbnailView;
      VideoThumbnailView thumbnail = (VideoThumbnailView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new QuestionCardBinding((RelativeLayout) rootView, divider1, divider2, choiceContainer,
          container, label, placeholder, question, root, scrollContainer, submit, thumbnail);
    }
    // Reached only through a break; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

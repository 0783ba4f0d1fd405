/*
 * Holds the views of the uca_layout layout, found once so callers read fields instead of looking
 * them up. inflate builds the layout without attaching it, adds it to the parent only when asked,
 * and passes it to bind. bind looks up fourteen required children in a fixed order. The first one
 * it cannot find stops the search and ends in a NullPointerException naming that id. The root
 * itself must be a LinearLayout, since bind casts it to one.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds uca_layout: the views UcaLayout looks up.
 */
public final class UcaLayoutBinding implements ViewBinding {
  /**
   * The layout's top view, handed back by getRoot; every public field below is a descendant of it
   * found by bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout annotationsView;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MathMlTextView footerView;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final LinearLayout headerArea;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final View highlightBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout sectionContainer;

  @NonNull
  public final MathMlTextView source;

  /**
   * Private so that bind is the only way in, which means every field has already been checked to
   * be non-null.
   */
  private UcaLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout annotationsView, @NonNull MathMlTextView caption, @NonNull LinearLayout container, @NonNull MathMlTextView footerView, @NonNull FrameLayout frameImageViewHolder, @NonNull MathMlTextView header1, @NonNull MathMlTextView header2, @NonNull LinearLayout headerArea, @NonNull LinearLayout headerView, @NonNull View highlightBar, @NonNull ImageView imageView, @NonNull LinearLayout linearLayout, @NonNull LinearLayout sectionContainer, @NonNull MathMlTextView source) {
    this.rootView = rootView;
    this.annotationsView = annotationsView;
    this.caption = caption;
    this.container = container;
    this.footerView = footerView;
    this.frameImageViewHolder = frameImageViewHolder;
    this.header1 = header1;
    this.header2 = header2;
    this.headerArea = headerArea;
    this.headerView = headerView;
    this.highlightBar = highlightBar;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.sectionContainer = sectionContainer;
    this.source = source;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout parameters. The view is
    // added below by addView instead, and only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.uca_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcaLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break it still names the view that was
    // missing.
    int id;
    // Any failed lookup breaks out of this block to the error path; a full run ends in the return
    // inside it.
    missingId: {
      id = R.id.annotations_view;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and gives null when the id is absent. The cast throws ClassCastException if the view with
      // this id is of another type.
      LinearLayout annotationsView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (annotationsView == null) {
        break missingId;
      }

      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.footer_view;
      MathMlTextView footerView = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.frame_image_view_holder;
      FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.header1;
      MathMlTextView header1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      MathMlTextView header2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.header_area;
      LinearLayout headerArea = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerArea == null) {
        break missingId;
      }

      id = R.id.header_view;
      LinearLayout headerView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.highlight_bar;
      // Kept as a plain View, so any view type under this id is accepted.
      View highlightBar = ViewBindings.findChildViewById(rootView, id);
      if (highlightBar == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.section_container;
      LinearLayout sectionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionContainer == null) {
        break missingId;
      }

      id = R.id.source;
      MathMlTextView source = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded.
      return new UcaLayoutBinding((LinearLayout) rootView, annotationsView, caption, container, footerView, frameImageViewHolder, header1, header2, headerArea, headerView, highlightBar, imageView, linearLayout, sectionContainer, source);
    }
    // For example, if caption is missing, the search stops there and id still holds R.id.caption,
    // whose full resource name goes into the message; the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

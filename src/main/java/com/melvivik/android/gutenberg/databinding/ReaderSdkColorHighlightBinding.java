/*
 * Binds the reader_sdk_color_highlight layout. inflate builds the tree, and bind finds the
 * content_layout container and the noteButtonView image inside the LinearLayout root. Both views
 * are required: the first one missing stops the lookup and is named in the thrown exception, so a
 * binding never exists with a null field.
 */
package com.melvivik.android.gutenberg.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

public final class ReaderSdkColorHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView noteButtonView;

  private ReaderSdkColorHighlightBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView noteButtonView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.noteButtonView = noteButtonView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderSdkColorHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderSdkColorHighlightBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached, then added to parent by hand when asked, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.reader_sdk_color_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderSdkColorHighlightBinding bind(@NonNull View rootView) {
    // id keeps the id of the view being looked up, so a missing one can be reported.
    int id;
    // Lookups run in order. If content_layout is missing, noteButtonView is never searched, and id
    // stays R.id.content_layout for the message.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.noteButtonView;
      ImageView noteButtonView = ViewBindings.findChildViewById(rootView, id);
      if (noteButtonView == null) {
        break missingId;
      }

      return new ReaderSdkColorHighlightBinding((LinearLayout) rootView, contentLayout,
          noteButtonView);
    }
    // getResourceName turns the int id into its full package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the page_holder_item layout, whose FrameLayout root has no child views bound by id, so
 * bind only checks for null and casts the root.
 */
package com.melvivik.android.gutenberg.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

public final class PageHolderItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PageHolderItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHolderItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only on request; passing attachToParent true with a null parent
    // throws.
    View root = inflater.inflate(R.layout.page_holder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHolderItemBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PageHolderItemBinding((FrameLayout) rootView);
  }
}

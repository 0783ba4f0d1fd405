/*
 * Binds the fragment_flashcards layout: a FrameLayout root holding a ProgressBar and a
 * PracticeView, both required. inflate loads the layout and passes the root to bind, which finds
 * each child by id and builds the binding only when both are present.
 */
package com.melvivik.sdk.channels.main.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.melvivik.sdk.channels.main.R;
import com.dratetia.study.practice.view.PracticeView;

public final class FragmentFlashcardsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final PracticeView practiceView;

  private FragmentFlashcardsBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loader,
      @NonNull PracticeView practiceView) {
    this.rootView = rootView;
    this.loader = loader;
    this.practiceView = practiceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlashcardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlashcardsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_flashcards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlashcardsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, loader then practiceView, and id is overwritten before each one, so
    // the error names the first missing child. With both children absent, the message names loader
    // and practiceView is never searched.
    missingId: {
      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.practiceView;
      PracticeView practiceView = (PracticeView) ViewBindings.findChildViewById(rootView, id);
      if (practiceView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast with
      // ClassCastException even when both children were found.
      return new FragmentFlashcardsBinding((FrameLayout) rootView, loader, practiceView);
    }
    // getResourceName turns the last searched id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

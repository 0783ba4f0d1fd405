/*
 * Gives typed access to the activity_flashcard layout, whose root is itself a
 * FragmentContainerView. inflate loads the layout and hands it to bind, which wraps the root
 * without any child lookup, so getRoot and flashcardsContainer return the same view.
 */
package com.melvivik.sdk.channels.main.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import com.melvivik.sdk.channels.main.R;

public final class ActivityFlashcardBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView flashcardsContainer;

  private ActivityFlashcardBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView flashcardsContainer) {
    this.rootView = rootView;
    this.flashcardsContainer = flashcardsContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlashcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlashcardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false, so the parent only supplies layout params; it
    // is then added by hand. Passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_flashcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlashcardBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at runtime, so a null root is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container itself, so a root of any other type fails this cast with
    // ClassCastException.
    FragmentContainerView flashcardsContainer = (FragmentContainerView) rootView;

    return new ActivityFlashcardBinding((FragmentContainerView) rootView, flashcardsContainer);
  }
}

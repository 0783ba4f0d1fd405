/*
 * Binds a writing-response layout rooted in a FrameLayout. It exposes the prompt, the response
 * editor, the save and submit buttons, score and instructor texts, and two included sub-layouts
 * wrapped in their own bindings. inflate creates the tree and delegates to bind, which resolves
 * every child in a fixed order, records each id before its lookup, and jumps to a single throw the
 * moment one is absent. Included layouts are found by their root id and handed to
 * ProgressViewBinding.bind and PracticeLabelBinding.bind, so a fault inside an included layout
 * surfaces as that binding's own exception. All fields are final and set once in the private
 * constructor.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.writing.view.MediaView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CiteJournalViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout assessmentJournalButtonLayout;

  @NonNull
  public final TextView autoSaveText;

  @NonNull
  public final TextView earnedPoints;

  /**
   * Wraps the included progress layout; its view is that binding's getRoot, not a separate field
   * here.
   */
  @NonNull
  public final ProgressViewBinding embeddedProgressView;

  @NonNull
  public final TextView instructorMessage;

  @NonNull
  public final TextView instructorMessageToggle;

  @NonNull
  public final RelativeLayout parentCount;

  @NonNull
  public final TextView pointsTitle;

  /**
   * Wraps the included practice-label layout, resolved through PracticeLabelBinding.bind during
   * bind.
   */
  @NonNull
  public final PracticeLabelBinding practiceLabelLayout;

  /**
   * A custom MediaView; the cast in bind requires the view with this id to be that class or a
   * subclass.
   */
  @NonNull
  public final MediaView problemStatement;

  /**
   * Held as a plain View, so bind applies no cast and any view type with this id is accepted.
   */
  @NonNull
  public final View questionSeparator;

  @NonNull
  public final TextView responseCount;

  @NonNull
  public final TextView sampleAnswerContent;

  @NonNull
  public final TextView sampleAnswerTitle;

  @NonNull
  public final Button saveDraft;

  @NonNull
  public final TextView savedResponse;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView submittedAt;

  @NonNull
  public final TextView titleNew;

  @NonNull
  public final EditText userResponse;

  @NonNull
  public final LinearLayout writeResponseLayout;

  @NonNull
  public final LinearLayout writingView;

  /**
   * Private, so instances come only from bind, which has checked that every argument was found
   * before construction.
   */
  private CiteJournalViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout assessmentJournalButtonLayout, @NonNull TextView autoSaveText,
      @NonNull TextView earnedPoints, @NonNull ProgressViewBinding embeddedProgressView,
      @NonNull TextView instructorMessage, @NonNull TextView instructorMessageToggle,
      @NonNull RelativeLayout parentCount, @NonNull TextView pointsTitle,
      @NonNull PracticeLabelBinding practiceLabelLayout, @NonNull MediaView problemStatement,
      @NonNull View questionSeparator, @NonNull TextView responseCount,
      @NonNull TextView sampleAnswerContent, @NonNull TextView sampleAnswerTitle,
      @NonNull Button saveDraft, @NonNull TextView savedResponse, @NonNull Button submit,
      @NonNull TextView submittedAt, @NonNull TextView titleNew, @NonNull EditText userResponse,
      @NonNull LinearLayout writeResponseLayout, @NonNull LinearLayout writingView) {
    this.rootView = rootView;
    this.assessmentJournalButtonLayout = assessmentJournalButtonLayout;
    this.autoSaveText = autoSaveText;
    this.earnedPoints = earnedPoints;
    this.embeddedProgressView = embeddedProgressView;
    this.instructorMessage = instructorMessage;
    this.instructorMessageToggle = instructorMessageToggle;
    this.parentCount = parentCount;
    this.pointsTitle = pointsTitle;
    this.practiceLabelLayout = practiceLabelLayout;
    this.problemStatement = problemStatement;
    this.questionSeparator = questionSeparator;
    this.responseCount = responseCount;
    this.sampleAnswerContent = sampleAnswerContent;
    this.sampleAnswerTitle = sampleAnswerTitle;
    this.saveDraft = saveDraft;
    this.savedResponse = savedResponse;
    this.submit = submit;
    this.submittedAt = submittedAt;
    this.titleNew = titleNew;
    this.userResponse = userResponse;
    this.writeResponseLayout = writeResponseLayout;
    this.writingView = writingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CiteJournalViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the view is not attached here. Adding it manually when
    // attachToParent is set keeps a single path into bind for both cases. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.cite_journal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CiteJournalViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing; the assignment must come before each lookup for the message to be right.
    int id;
    // Every break leaves this labeled block and falls through to the throw below; only full
    // success returns from inside it.
    missingId: {
      id = R.id.assessmentJournalButtonLayout;
      // findChildViewById searches beneath rootView and yields null when no view carries the id. A
      // view with the id but another type throws ClassCastException here instead of reaching the
      // missing-id path.
      LinearLayout assessmentJournalButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (assessmentJournalButtonLayout == null) {
        break missingId;
      }

      id = R.id.autoSaveText;
      TextView autoSaveText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autoSaveText == null) {
        break missingId;
      }

      id = R.id.earnedPoints;
      TextView earnedPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (earnedPoints == null) {
        break missingId;
      }

      id = R.id.embeddedProgressViewRoot;
      // An included layout is located by its own root id and kept untyped because the nested
      // binding does its own casting.
      View embeddedProgressViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (embeddedProgressViewRoot == null) {
        break missingId;
      }
      // Any view missing inside the included layout throws from ProgressViewBinding.bind itself,
      // naming the inner id, before the remaining lookups here run.
      ProgressViewBinding embeddedProgressView = ProgressViewBinding.bind(embeddedProgressViewRoot);

      id = R.id.instructorMessage;
      TextView instructorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instructorMessage == null) {
        break missingId;
      }

      id = R.id.instructorMessageToggle;
      TextView instructorMessageToggle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instructorMessageToggle == null) {
        break missingId;
      }

      id = R.id.parentCount;
      RelativeLayout parentCount = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (parentCount == null) {
        break missingId;
      }

      id = R.id.pointsTitle;
      TextView pointsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pointsTitle == null) {
        break missingId;
      }

      id = R.id.practiceLabelLayoutRoot;
      View practiceLabelLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (practiceLabelLayoutRoot == null) {
        break missingId;
      }
      // Same pattern as the progress layout: a fault in the practice-label layout is reported by
      // PracticeLabelBinding.bind, not by this method.
      PracticeLabelBinding practiceLabelLayout = PracticeLabelBinding.bind(practiceLabelLayoutRoot);

      id = R.id.problemStatement;
      MediaView problemStatement = (MediaView) ViewBindings.findChildViewById(rootView, id);
      if (problemStatement == null) {
        break missingId;
      }

      id = R.id.questionSeparator;
      View questionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (questionSeparator == null) {
        break missingId;
      }

      id = R.id.responseCount;
      TextView responseCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (responseCount == null) {
        break missingId;
      }

      id = R.id.sampleAnswerContent;
      TextView sampleAnswerContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sampleAnswerContent == null) {
        break missingId;
      }

      id = R.id.sampleAnswerTitle;
      TextView sampleAnswerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sampleAnswerTitle == null) {
        break missingId;
      }

      id = R.id.saveDraft;
      Button saveDraft = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveDraft == null) {
        break missingId;
      }

      id = R.id.savedResponse;
      TextView savedResponse = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (savedResponse == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.submittedAt;
      TextView submittedAt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submittedAt == null) {
        break missingId;
      }

      id = R.id.titleNew;
      TextView titleNew = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleNew == null) {
        break missingId;
      }

      id = R.id.userResponse;
      EditText userResponse = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (userResponse == null) {
        break missingId;
      }

      id = R.id.writeResponseLayout;
      LinearLayout writeResponseLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (writeResponseLayout == null) {
        break missingId;
      }

      id = R.id.writingView;
      LinearLayout writingView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (writingView == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens last, so a wrongly typed root is only detected as a
      // ClassCastException once all children were found.
      return new CiteJournalViewBinding((FrameLayout) rootView, assessmentJournalButtonLayout,
          autoSaveText, earnedPoints, embeddedProgressView, instructorMessage,
          instructorMessageToggle, parentCount, pointsTitle, practiceLabelLayout, problemStatement,
          questionSeparator, responseCount, sampleAnswerContent, sampleAnswerTitle, saveDraft,
          savedResponse, submit, submittedAt, titleNew, userResponse, writeResponseLayout,
          writingView);
    }
    // Example: if submit is absent, id still equals R.id.submit and getResourceName turns it into
    // the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

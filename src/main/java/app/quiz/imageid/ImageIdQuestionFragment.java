/*
 * Shows a single quiz question on a card. newInstance packs the content and a last-question flag
 * into the arguments, and onViewCreated reads them back and registers the fragment as the card's
 * listener. onViewStateRestored, which runs after the card exists, fills the card and labels its
 * button done or next. Card callbacks go to the host listener: a toggle becomes a submitted
 * answer, a check becomes a validated one, and next becomes a skip.
 */
package app.quiz.imageid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.QuizFragment;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.imageid.ui.widget.ImageIdentifierCardView;

public class ImageIdQuestionFragment extends QuizFragment implements ImageIdentifierCardView.SubmissionListener {

  private static final String KEY_IMAGE_DATA = "imageIdentifierFragment.imageIdData";

  /**
   * Taken from the arguments; true turns the card button into "done".
   */
  boolean lastQuestion;

  private ImageIdentifierCardView cardView;

  private ImageIdContent content;

  public static ImageIdQuestionFragment newInstance(@NonNull ImageIdContent content, boolean lastQuestion) {
    ImageIdQuestionFragment fragment = new ImageIdQuestionFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(KEY_IMAGE_DATA, content);
    // This literal key must stay equal to the one read back in onViewCreated.
    arguments.putBoolean("imageIdentifierFragment.lastQuestion", lastQuestion);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_image_id_question, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      content = bundle.getParcelable(KEY_IMAGE_DATA);
      lastQuestion = bundle.getBoolean("imageIdentifierFragment.lastQuestion");
    }

    cardView = (ImageIdentifierCardView) view.findViewById(R.id.question_card_v2);
    cardView.setSubmissionListener(this);
  }

  @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Binding is skipped when the arguments carried no content.
    if (content != null) {
      int btnTitle = lastQuestion ? R.string.done : R.string.next;
      cardView.setContent(content, btnTitle);
    }
  }

  @Override public void onChoiceToggled(@NonNull String questionId, @NonNull String choiceId, boolean viaNextButton) {
    // Each card callback is dropped while listener is null.
    if (listener != null) {
      listener.onAnswerSubmitted(questionId, choiceId, viaNextButton);
    }
  }

  @Override public void onAnswerChecked(@NonNull String questionId, @NonNull String choiceId, boolean viaNextButton) {
    if (listener != null) {
      listener.onAnswerValidated(questionId, choiceId, viaNextButton);
    }
  }

  @Override public void onNextClicked(@NonNull String questionId) {
    if (listener != null) {
      listener.onQuestionSkipped(questionId);
    }
  }
}

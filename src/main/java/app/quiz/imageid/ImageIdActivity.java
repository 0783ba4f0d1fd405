/*
 * Abstract screen that steps through image-identification questions one at a time, showing each
 * one as a fragment in a container. onCreate inflates the views, adds or re-finds a retained
 * DataHolderFragment and sets up the toolbar. onPostCreate then asks the subclass for a data set
 * and shows a progress bar while it is null, until the subclass calls bindDataSet. questionIndex
 * is the shared position: it is saved and restored across recreation, advanced on skip, and read
 * to build each fragment and the title. Subclasses deliver the open and close analytics events
 * through sendEvent.
 */
package app.quiz.imageid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.content.ActionType;
import app.content.ComponentVersion;
import app.log.Logger;
import app.ui2.ViewExtensionsKt;

import analytics2.AnalyticsEvent;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.QuizFragment;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

public abstract class ImageIdActivity extends BaseActivity implements QuizFragment.QuizHost {
  private static final String TAG = "ImageIdentifierActivity";
  /**
   * Saved-state key under which questionIndex survives activity recreation.
   */
  private static final String QUESTION_POSITION = TAG + ".questionPosition";

  private static final String DATA_HOLDER_TAG = TAG + ".dataHolder";

  protected FrameLayout container;
  protected ProgressBar progressBar;
  protected Toolbar toolbar;
  protected TextView titleView;

  private AnalyticsEvent tracker;

  /**
   * Kept alive across configuration changes through setRetainInstance, then found again by its
   * tag.
   */
  private DataHolderFragment dataHolder;

  private ImageIdDataSet dataSet;

  /**
   * Zero-based index of the question shown; it also indexes dataSet.body.parts.
   */
  private int questionIndex = 0;

  /**
   * Every logged event carries this single entry, which maps the component version tag to its
   * value.
   */
  @NonNull private Bundle createVersionBundle() {
    Bundle bundle = new Bundle();
    bundle.putString(
        ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
    return bundle;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_identifier);

    container = (FrameLayout) findViewById(R.id.container);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    titleView = (TextView) findViewById(R.id.toolbar_title);

    FragmentManager fm = getSupportFragmentManager();

    // The fragment is added only on first creation. After recreation the manager already holds the
    // retained instance, and adding it again would put a second fragment under the same tag.
    if (savedInstanceState == null) {
      dataHolder = DataHolderFragment.newInstance();
      fm.beginTransaction().add(dataHolder, DATA_HOLDER_TAG).commit();
    } else {
      dataHolder = (DataHolderFragment) fm.findFragmentByTag(DATA_HOLDER_TAG);
    }

    setupToolbar();
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // onPostCreate runs after onRestoreInstanceState, so the first fragment and title use the
    // restored index.
    dataSet = provideDataSet();

    if (dataSet == null) {
      showProgress();
    } else {
      bindDataSet(dataSet);
    }
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Android calls this only when saved state exists, so the bundle is non-null here.
    questionIndex = savedInstanceState.getInt(QUESTION_POSITION);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putInt(QUESTION_POSITION, questionIndex);
    super.onSaveInstanceState(outState);
  }

  @Override public void finish() {
    logState(ActionType.CLOSE);
    super.finish();
  }

  /**
   * The tracker is created before logState(OPEN) so the event has a tracker. The fragment is added
   * only when the container is empty, so a fragment restored after recreation is kept instead of
   * being replaced.
   */
  protected void bindDataSet(ImageIdDataSet dataSet) {
    this.dataSet = dataSet;
    tracker = AnalyticsEvent.create(dataSet.id, dataSet.title);
    showContent();
    logState(ActionType.OPEN);
    updateTitle();
    FragmentManager fm = getSupportFragmentManager();
    if (fm.findFragmentById(R.id.container) == null) {
      showFragment(createCurrentFragment(), false);
    }
  }

  /**
   * When a quiz question is showing, back closes the whole screen through finish(), which logs
   * CLOSE.
   */
  @Override public void onBackPressed() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment result = fm.findFragmentById(R.id.container);
    if (result == null || !(result instanceof QuizFragment)) {
      super.onBackPressed();
    } else {
      finish();
    }
  }

  private QuizFragment createCurrentFragment() {
    // For example, with 5 questions only index 4 is last. Any index at or past the count yields
    // null, which showFragment only logs.
    boolean lastQuest = (questionIndex == dataSet.noOfQuestions() - 1);
    return dataSet.noOfQuestions() > questionIndex ?
        ImageIdQuestionFragment.newInstance(currentQuestionContent(), lastQuest) :
        null;
  }

  private ImageIdContent currentQuestionContent() {
    // Returns null when the data set, its body or its parts are absent.
    if (dataSet == null || dataSet.body == null || dataSet.body.parts == null) {
      return null;
    }
    return dataSet.body.parts.get(questionIndex).getMultiChoiceContent();
  }

  /**
   * Submitted and validated answers have no effect here; only a skip moves the quiz forward.
   */
  @Override public synchronized void onAnswerSubmitted(@NonNull String questionId, @NonNull String answerId, boolean viaNext) {
  }

  @Override public void onAnswerValidated(@NonNull String questionId, @NonNull String answerId, boolean viaNext) {

  }

  @Override public void onQuestionSkipped(@NonNull String questionId) {
    // With 3 questions, index 1 advances to index 2, while index 2 finishes and logs CLOSE.
    if (questionIndex < dataSet.noOfQuestions() - 1) {
      showNextQuestion();
    } else {
      finish();
    }
  }

  private void showNextQuestion() {
    // The pre-increment moves the index before the fragment and title are built, so both show the
    // new question.
    if (++questionIndex <= dataSet.noOfQuestions()) {
      showFragment(createCurrentFragment(), true);
      updateTitle();
    }
  }

  private void showFragment(QuizFragment fragment, boolean isAnimated) {
    if (fragment == null) {
      Logger.error(TAG, "Invalid fragment instance. Unable to replace.");
    } else {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      if (isAnimated) {
        // Arguments are the enter, exit, pop-enter and pop-exit animations: going forward slides
        // in from the right, and popping reverses it.
        ft.setCustomAnimations(
            R.anim.aquila_slide_in_right,
            R.anim.aquila_slide_out_left,
            R.anim.aquila_slide_in_left,
            R.anim.aquila_slide_out_right);
      }
      // The replace is not added to the back stack, so back never returns to an earlier question.
      ft.replace(R.id.container, fragment);
      ft.commit();
    }
  }

  protected void showProgress() {
    container.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  protected void showContent() {
    container.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  protected abstract ImageIdDataSet provideDataSet();

  private void logState(@NonNull ActionType actionType) {
    sendEvent(actionType, createVersionBundle(), tracker);
  }

  public abstract void sendEvent(@NonNull ActionType actionType, Bundle bundle,
      @NonNull AnalyticsEvent tracker);

  /**
   * Installs the toolbar as the action bar, with the home button shown as a close icon that has an
   * accessible label.
   */
  protected void setupToolbar() {
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
      actionBar.setHomeActionContentDescription(R.string.a11y_close);

      findViewById(R.id.toolbar_shadow);
    }
  }

  /**
   * Titles go to the custom toolbar text view, which is marked as an accessibility heading; a null
   * or empty title becomes "".
   */
  @Override public void setTitle(CharSequence title) {
    ViewExtensionsKt.setAccessibilityHeading(titleView, true);
    titleView.setText(TextUtils.isEmpty(title) ? "" : title);
  }

  private void updateTitle() {
    // For example, index 0 of 5 questions passes the arguments 1 and 5, and the total is 0 while
    // no data set is bound. The options menu is then invalidated so that it gets rebuilt.
    int noOfQuestion = dataSet != null ? dataSet.noOfQuestions() : 0;
    setTitle(getString(R.string.image_id_question_title, questionIndex + 1, noOfQuestion));
    supportInvalidateOptionsMenu();
  }

  /**
   * Fragment with no view whose retained instance lasts through configuration changes.
   */
  public static class DataHolderFragment extends Fragment {

    static DataHolderFragment newInstance() {
      DataHolderFragment fragment = new DataHolderFragment();
      fragment.setRetainInstance(true);
      return fragment;
    }
  }
}

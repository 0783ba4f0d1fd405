/*
 * Drives a multi-question quiz screen over the activities of one RevelAssessment. loadAssessment
 * must run first: it sets the assessment, the current index and the activity list that every other
 * method reads. loadCurrentQuestion fetches the activity at currentQuestionNo and converts it to
 * display items. The items are shown natively, or as a launch URL through loadBrixObject.
 * onAnswerSubmitted posts the chosen key and then fetches the activity status. It merges both into
 * the stored displayItems and the activity record. goNext and goPrevious move the index, write it
 * back to the assessment and reload. Each load, feedback and unload is reported as tracking data.
 */
package quiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.common.presenter.BasePresenter2;
import com.dratetia.assessment.common.presenter.AssessmentView;
import com.dratetia.assessment.common.view.CommonViewExtension;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.McqAnswerData;
import com.dratetia.assessment.models.QuizActivity;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.net.exception.RetrofitException;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.callbacks.FeedbackSource;
import app.di2.AssessmentSdk;
import app.env.ContentUrls;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import assessment.ui2.DisplayUtils;

import observer.ApiObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class QuizPresenter extends BasePresenter implements BasePresenter2 {
  private static final String TAG = "c";
  private final AssessmentView view;
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * True only when the SDK environment id equals "prod" ignoring case; otherwise
   * fetchActivityStatus rewrites repository hosts in ids through fixRepoHost.
   */
  private final boolean isProd;
  /**
   * At most one activity fetch and one submission are kept; each new request first hands the
   * previous subscription to dispose.
   */
  private Disposable activityDisposable;
  private Disposable submitDisposable;
  private RevelAssessment assessment;
  private List<QuizActivity> activities;
  /**
   * Index into activities of the shown question; showNextQuestion copies it back to the assessment
   * before reloading.
   */
  private int currentQuestionNo;
  /**
   * Written by fetchActivityStatus on the io scheduler and read later in the submission's onNext
   * on the main thread.
   */
  private ActivityStatus activityStatus;
  /**
   * Set by each native or non-native activity load; applyResponseToItem and applyActivity
   * dereference it, so an answer can only be applied after a question has loaded.
   */
  private DisplayItems displayItems;

  public QuizPresenter(AssessmentView view) {
    this.view = view;
    isProd = "prod".equalsIgnoreCase(AssessmentSdk.getInstance().getEnvironmentId());
  }

  /**
   * Finds the first item whose id matches itemId ignoring case and merges the submit response into
   * its choices, answered flags, points and feedback. It then returns the whole displayItems list
   * so the view can redraw every item.
   */
  private DisplayItems applyResponseToItem(@NonNull Response submitAnswerResponse, ActivityStatus activityStatus, String itemId) {
    List<SingleDisplayItem> singleDisplayItems = displayItems.getDisplayItems();
    int count = singleDisplayItems == null ? 0 : singleDisplayItems.size();

    SingleDisplayItem singleDisplayItem;
    List<Choice> choiceList;
    for (int i = 0; i < count; i++) {
      singleDisplayItem = singleDisplayItems.get(i);
      // Index 1 of assessmentDataList must hold McqData; items with fewer entries or other data
      // types are skipped.
      if (singleDisplayItem != null && singleDisplayItem.getId() != null && singleDisplayItem.getId().equalsIgnoreCase(itemId) && singleDisplayItem.assessmentDataList.size() > 1 && singleDisplayItem.assessmentDataList.get(1) instanceof McqData) {
        McqData mcqData = (McqData) singleDisplayItem.assessmentDataList.get(1);
        mcqData.setPreviouslySelectedIndex(mcqData.getSingleChoiceSelectIndex());

        choiceList = mcqData.getChoices();
        Choice choice;
        int size = choiceList.size();
        for (int k = 0; k < size; k++) {
          choice = choiceList.get(k);
          if (choice != null && choice.getId() != null) {
            // Apply submission status to choice.
            String lastSelectedAnswerKey = submitAnswerResponse.status == null || submitAnswerResponse.status.lastSubmission == null || submitAnswerResponse.status.lastSubmission.key == null ? "" : submitAnswerResponse.status.lastSubmission.key;
            choice.setSelected(choice.getId().equalsIgnoreCase(lastSelectedAnswerKey));

            // Apply correct key to choice.
            choice.setCorrect(submitAnswerResponse.answerKey != null && submitAnswerResponse.answerKey.equalsIgnoreCase(choice.getId()));
          }
        }

        // Only a non-empty answer key marks the item answered and clears attempted; without one
        // the flags keep their earlier values.
        if (!TextUtils.isEmpty(submitAnswerResponse.answerKey)) {
          mcqData.setAnswered(true);
          singleDisplayItem.setAnswered(true);

          mcqData.setAttempted(false);
          singleDisplayItem.setAttempted(false);
        }

        // Apply the data from activity status.
        int numberOfAttempt = -2;
        if (activityStatus.response != null) {
          numberOfAttempt = activityStatus.response.maxAttempts() >= 0 ? activityStatus.response.maxAttempts() - activityStatus.response.attempts : numberOfAttempt;
          // Negative point values from the server are normalised to -1 so the view sees one "not
          // available" value.
          singleDisplayItem.setPoints(activityStatus.response.points >= 0 ? activityStatus.response.points : -1);
          singleDisplayItem.setPointsAvailable(activityStatus.response.pointsAvailable >= 0 ? activityStatus.response.pointsAvailable : -1);
          singleDisplayItem.setPointsEarned(activityStatus.response.pointsEarned >= 0.0F ? activityStatus.response.pointsEarned : -1.0F);
          singleDisplayItem.setDuePassed(assessment.isDuePassed);
        }

        // Apply feedback to item.
        applyFeedback(singleDisplayItem, submitAnswerResponse, numberOfAttempt);
        // Only the first matching item is updated.
        break;
      }
    }
    return displayItems;
  }

  /**
   * Chooses which dialog to show for a failed activity fetch: offline for network errors, nothing
   * for a 500 while unauthenticated, a generic server error otherwise. Dialogs appear only while
   * the view is attached.
   */
  private void handleError(RetrofitException exception) {
    final retrofit2.Response errorResponse = exception.getResponse();
    if (RetrofitException.ErrorKind.NETWORK == exception.getKind()) {
      // Network is unavailable
      if (view != null && view.isViewAttached()) {
        view.showErrorDialog(R.string.network_offline_title, R.string.network_offline_msg);
      }
    } else if (!AssessmentSdk.getInstance().isAuthenticated() && errorResponse != null && errorResponse.code() == 500) {
      // Internal server errors are ignored while not authenticated
    } else {
      // We had an unexpected error
      if (view != null && view.isViewAttached()) {
        view.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
      }
    }
  }

  /**
   * Registers this presenter on the default greenrobot EventBus, which delivers
   * CommonViewExtension events to onEvent; it runs on every loadAssessment call.
   */
  private void registerEventBus() {
    AddLogger.logDebug(TAG, "EventBus.register");
    de.greenrobot.event.EventBus.getDefault().register(this);
  }

  /**
   * Used inside the activity stream's map, so a conversion failure arrives in onError instead of
   * onNext.
   */
  private static DisplayItems convertActivity(Activity activity) throws Exception {
    return new DisplayItems().convert(activity);
  }

  /**
   * Passes the submit response through unchanged; its work is the side effect of storing
   * activityStatus. The blockingFirst call waits on the io scheduler, so the status is set before
   * onNext runs. Unlike the submit call, it sends the full assessment and activity ids and not
   * their last path segments.
   */
  private Response fetchActivityStatus(Response response) throws Exception {
    String assessmentId;

    if (isProd) {
      assessmentId = assessment.getAssessmentId();
    } else {
      assessmentId = fixRepoHost(assessment.getAssessmentId());
    }

    String activityId = null;
    if (activities != null && activities.size() > currentQuestionNo) {
      activityId = activities.get(currentQuestionNo).id;
    }
    if (!isProd) {
      activityId = fixRepoHost(activityId);
    }

    activityStatus = AssessmentSdk.getInstance().getAssessmentService().getActivityStatus(assessment.getCourseId(), assessmentId, activityId).blockingFirst();

    return response;
  }

  /**
   * Used after the index changes. Writing the index to the assessment keeps the assessment's
   * stored position in step with this presenter before the question reloads.
   */
  private void showNextQuestion() {
    view.setLoading(true);

    // Current question no is stored by assessment object.
    assessment.setCurrentQuestionNo(currentQuestionNo);

    loadCurrentQuestion();
  }

  /**
   * Swaps the primary or, failing that, the legacy repository host for the staging host everywhere
   * in the id; ids containing neither come back unchanged.
   */
  private String fixRepoHost(String id) {
    if (id.contains("repo.primary.example")) {
      id = id.replace("repo.primary.example", "repo.staging.example");
    } else if (id.contains("repo.legacy.example")) {
      id = id.replace("repo.legacy.example", "repo.staging.example");
    }
    return id;
  }

  /**
   * Builds a FeedBack from the submit response and stores it in the item's feedback map under the
   * item id, replacing any earlier entry. Nothing is stored when the map at index 1 is absent or
   * the response is null.
   */
  private void applyFeedback(SingleDisplayItem singleDisplayItem, Response submitAnswerResponse, int numberOfAttempt) {
    FeedBack feedBack = new FeedBack();

    // Get feedback hash map.
    HashMap<String, FeedBack> feedBackHashMap = null;
    if (singleDisplayItem.assessmentDataList.size() > 1) {
      feedBackHashMap = singleDisplayItem.assessmentDataList.get(1).getQuizFeedBackHashMap();
    }
    if (feedBackHashMap != null && submitAnswerResponse != null) {
      // Construct feedback message.
      String feedbackDescription = submitAnswerResponse.feedback == null ? "" : submitAnswerResponse.feedback.trim();
      feedBack.setFeedbackDescription(!TextUtils.isEmpty(feedbackDescription) ? feedbackDescription : "");

      // A missing status counts as incorrect, both for the title and for setCorrect below.
      String correctnessTitle = submitAnswerResponse.status != null && submitAnswerResponse.status.isCorrect() ? "Correct" : "Incorrect";
      // A popup message is attached only when the trimmed feedback text is non-empty.
      if (!TextUtils.isEmpty(feedbackDescription)) {
        TextData textData = new TextData();
        textData.setType("text");
        textData.setData(feedbackDescription);

        PopupItem popupItem = new PopupItem();
        popupItem.setTextDataList(new ArrayList<>(Arrays.asList(textData)));

        feedBack.setFeedbackMessage(popupItem);
      }

      // Construct correctness title.
      feedBack.setCorrectnessTitle(correctnessTitle);

      // Apply max attempt.
      feedBack.setNoOfAttemptLeft(numberOfAttempt);

      // Apply correctness.
      feedBack.setCorrect(submitAnswerResponse.status != null && submitAnswerResponse.status.isCorrect() ? true : false);

      // Put feedback to hash map.
      String itemId = singleDisplayItem.getId();
      if (!TextUtils.isEmpty(itemId)) {
        feedBackHashMap.put(itemId, feedBack);
      }
    }
  }

  /**
   * Copies a stored activity record into the matching item of this.displayItems when a native
   * question is shown. It sets attempts left on any existing feedback and the due and point values
   * on each data entry whose assessment type is 1.
   */
  private void applyActivity(DisplayItems displayItem, QuizActivity quizActivity) {
    List<SingleDisplayItem> singleDisplayItems = this.displayItems.getDisplayItems();

    if (displayItem != null && quizActivity != null && singleDisplayItems != null) {
      SingleDisplayItem singleDisplayItem;

      int count = singleDisplayItems.size();

      for (int i = 0; i < count; i++) {
        singleDisplayItem = singleDisplayItems.get(i);

        if (singleDisplayItem != null && singleDisplayItem.getId() != null && singleDisplayItem.getId().equalsIgnoreCase(displayItem.getId())) {
          for (AssessmentData assessmentData : singleDisplayItem.assessmentDataList) {
            if (assessmentData.getAssessmentType() == 1) {
              HashMap<String, FeedBack> feedBackHashMap = assessmentData.getQuizFeedBackHashMap();
              if (feedBackHashMap != null) {
                FeedBack feedBack = feedBackHashMap.get(displayItem.getId());
                if (feedBack != null) {
                  int numberOfAttempt = quizActivity.attemptNumber;
                  // A record value of -1 from applyStatusToActivityRecord becomes -2, the same
                  // unknown-attempts marker applyResponseToItem uses.
                  numberOfAttempt = numberOfAttempt < 0 ? -2 : numberOfAttempt;

                  feedBack.setNoOfAttemptLeft(numberOfAttempt);
                }
              }

              singleDisplayItem.setDuePassed(assessment.isDuePassed);
              singleDisplayItem.setPoints(quizActivity.points >= 0 ? quizActivity.points : -1);
              singleDisplayItem.setPointsAvailable(quizActivity.pointsAvailable >= 0 ? quizActivity.pointsAvailable : -1);
              singleDisplayItem.setPointsEarned(quizActivity.pointsEarned >= 0 ? quizActivity.pointsEarned : -1);
            }
          }
        }
      }
    }
  }

  /**
   * Fetches the launch URL on the io scheduler and shows it with the bridge script on the main
   * thread. A failure only clears the loading indicator.
   */
  private void loadBrixObject(String courseId, String assessmentId, String activityId, String cartId) {
    view.setLoading(true);

    ContentUrls contentUrls = ContentUrls.getInstance();

    final String bridgeScript = contentUrls.getBrixBridgeUrl();
    contentUrls.getLaunchUrl(courseId, assessmentId, activityId, cartId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {
      @Override
      public void onNext(@NonNull String url) {
        if (view.isViewAttached()) {
          view.setLoading(false);

          BrixObject brixObject = new BrixObject();
          brixObject.setBridgeScript(bridgeScript);
          brixObject.setUrl(url);
          view.showBrixObject(brixObject);

          // The next button is refreshed only for a valid current index, enabled by whether that
          // activity is closed.
          if (assessment != null && activityId != null && currentQuestionNo < activities.size()) {
            boolean isActivityClosed = activities.get(currentQuestionNo).isClosed;
            boolean isLastActivity = currentQuestionNo + 1 >= activities.size();
            view.updateNextButton(isActivityClosed, isLastActivity, assessment.isEmbeddedQuiz());
          }
        }
        super.onNext(url);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);

        if (view.isViewAttached()) {
          view.setLoading(false);
        }
      }
    });
  }

  /**
   * Copies the latest status into the current activity record, which applyActivity reads on a
   * later visit. attemptNumber holds attempts left, e.g. maxAttempts 3 and attempts 2 give 1, or
   * -1 when maxAttempts is negative. Does nothing when activityStatus.response is null.
   */
  private void applyStatusToActivityRecord() {
    // Runs in the submission's onNext just before applyResponseToItem, so the record reflects the
    // newest status.
    if (activities != null && !activities.isEmpty() && activityStatus != null && activityStatus.response != null) {
      activities.get(currentQuestionNo).pointsAvailable = activityStatus.response.pointsAvailable;
      activities.get(currentQuestionNo).points = activityStatus.response.points;
      activities.get(currentQuestionNo).attemptNumber = activityStatus.response.maxAttempts() >= 0 ? activityStatus.response.maxAttempts() - activityStatus.response.attempts : -1;
      activities.get(currentQuestionNo).pointsEarned = activityStatus.response.pointsEarned;
    }
  }

  @Override
  public void onNavigationClick(int id) {
    if (id == R.id.nextBtn || id == R.id.action_next || id == R.id.next_page || id == R.id.ic_nextBtn || id == R.id.tabletNextButton) {
      goNext();
    } else if (id == R.id.action_previous || id == R.id.prev_page || id == R.id.tabletPrevButton) {
      goPrevious();
    } else if (id == android.R.id.home) {
      view.onHomeClicked();
    }
  }

  @Override
  public void onAnswerSubmitted(Data answer) {
    // Only multiple-choice answers are submitted; any other Data type is ignored.
    if (answer instanceof McqAnswerData) {
      view.setLoading(true);
      Submission submission = new Submission(answer.getId()).setKey(((McqAnswerData) answer).getSelectedAnswer());

      dispose(disposables, submitDisposable);

      // The quiz API takes only the last path segment of each id, e.g. "a/b/c" becomes "c".
      String[] tokens = assessment.getAssessmentId().split("/");
      String assessmentId = tokens[tokens.length - 1];
      String[] tokenss = activities.get(currentQuestionNo).id.split("/");
      String activityId = tokenss[tokenss.length - 1];
      // fetchActivityStatus runs in map on the io scheduler, so the status call follows the submit
      // call on the same background thread.
      submitDisposable = AssessmentSdk.getInstance().getQuizApiService().submitAnswer(assessment.getCourseId(), assessmentId, activityId, assessment.getBookStatus(), submission).map(this::fetchActivityStatus).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<Response>() {
        @Override
        public void onNext(@NonNull Response quizResponse) {
          if (view.isViewAttached()) {
            view.setLoading(false);

            applyStatusToActivityRecord();
            view.showDisplayItems(applyResponseToItem(quizResponse, activityStatus, answer.getId()));
            // A non-null answer key enables the next button, while applyResponseToItem requires it
            // to be non-empty to mark the item answered.
            boolean isAnswered = quizResponse.answerKey != null;
            boolean isLastActivity = currentQuestionNo + 1 >= activities.size();
            view.updateNextButton(isAnswered, isLastActivity, assessment.isEmbeddedQuiz());

            // Track the feedback and load events
            TotData tensTrackData = TotData.createTotData(assessment.getCourseId(), assessment.getBookStatus(), assessment.getAssessmentId(), activities.get(currentQuestionNo).id);
            // The feedback timestamp is set only when the response carries a last submission.
            if (quizResponse.status != null && quizResponse.status.lastSubmission != null) {
              tensTrackData.setFeedbackTimeStamp(AppHelper.formatUtcDate(quizResponse.status.lastSubmission.timestamp));
            }
            // The same tracking data is sent twice, first as a feedback event and then as a load
            // event.
            AssessmentSdk.getInstance().onTotDataReceived(tensTrackData, FeedbackSource.TOT_ON_FEEDBACK);
            AssessmentSdk.getInstance().onTotDataReceived(tensTrackData, FeedbackSource.TOT_ON_LOAD);
            super.onNext(quizResponse);
          }
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          if (view.isViewAttached()) {
            view.setLoading(false);
            // Any submission failure shows the generic server error, without the network check
            // handleError makes.
            view.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
          }
        }
      });

      disposables.add(submitDisposable);
    }
  }


  @Override
  public void loadAssessment(Assessment assessment) {
    // Assessments of any other type are ignored and leave the presenter's state as it was.
    if (assessment instanceof RevelAssessment) {
      this.assessment = (RevelAssessment) assessment;
      currentQuestionNo = this.assessment.getCurrentQuestionNo();
      activities = this.assessment.getActivities();
      registerEventBus();
    }
  }

  @Override
  public void loadCurrentQuestion() {
    // Does nothing until loadAssessment has stored an assessment.
    if (assessment != null) {
      view.setLoading(true);

      dispose(disposables, activityDisposable);

      String[] tokens = assessment.getAssessmentId().split("/");
      String assessmentId = tokens[tokens.length - 1];
      String[] tokenss = activities.get(currentQuestionNo).id.split("/");
      String activityId = tokenss[tokenss.length - 1];

      // "live-code" assessments skip the activity fetch and go straight to the launch URL.
      if ("live-code".equalsIgnoreCase(assessment.getType())) {

        view.setQuestionProgress(currentQuestionNo + 1, activities.size());
        // Previous is enabled past the first question and next before the last; with 5 activities
        // at index 4 only previous is enabled.
        view.setNavigationEnabled(currentQuestionNo > 0, currentQuestionNo < activities.size() - 1);

        loadBrixObject(assessment.getCourseId(), assessmentId, activityId, assessment.getBookStatus());
      } else {
        activityDisposable = AssessmentSdk.getInstance().getQuizApiService().getActivity(assessment.getCourseId(), assessmentId, activityId, assessment.getBookStatus()).map(QuizPresenter::convertActivity).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<DisplayItems>() {
          @Override
          public void onNext(@NonNull DisplayItems displayItems) {
            view.setLoading(false);

            if (view.isViewAttached()) {
              // Stored before use so a later answer submission can find these items.
              QuizPresenter.this.displayItems = displayItems;
              // Next starts disabled; for native items it is set again from canMoveNext once the
              // stored record has been applied.
              view.updateNextButton(false, currentQuestionNo + 1 >= activities.size(), assessment.isEmbeddedQuiz());

              view.setQuestionProgress(currentQuestionNo + 1, activities.size());
              view.setNavigationEnabled(currentQuestionNo > 0, currentQuestionNo < activities.size() - 1);

              if (displayItems.isNative) {
                applyActivity(displayItems, activities.get(currentQuestionNo));
                view.showDisplayItems(displayItems);
                view.updateNextButton(displayItems.canMoveNext, currentQuestionNo + 1 < activities.size() ? false : true, assessment.isEmbeddedQuiz());
              } else {
                loadBrixObject(assessment.getCourseId(), assessmentId, activityId, assessment.getBookStatus());
              }

              // Track the load event
              TotData tensTrackData = TotData.createTotData(assessment.getCourseId(), assessment.getBookStatus(), assessment.getAssessmentId(), activities.get(currentQuestionNo).id);
              AssessmentSdk.getInstance().onTotDataReceived(tensTrackData, FeedbackSource.TOT_ON_LOAD);
            }
            super.onNext(displayItems);
          }

          @Override
          public void onError(Throwable e) {
            RetrofitException exception = RetrofitException.fromThrowable(e);

            // UNEXPECTED errors show the server error directly; other kinds go through
            // handleError's network and authentication checks.
            if (exception.getKind() == RetrofitException.ErrorKind.UNEXPECTED) {
              if (view.isViewAttached()) {
                view.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
              }
            } else {
              handleError(exception);
            }

            if (view.isViewAttached()) {
              view.setLoading(false);
            }
          }
        });
        disposables.add(activityDisposable);
      }
    }
  }

  @Override
  public void recordUnload() {
    // Sends an unload tracking event for the current activity and relies on loadAssessment having
    // run.
    TotData tensTrackData = TotData.createTotData(assessment.getCourseId(), assessment.getBookStatus(), assessment.getAssessmentId(), activities.get(currentQuestionNo).id);
    AssessmentSdk.getInstance().onTotDataReceived(tensTrackData, FeedbackSource.TOT_ON_UNLOAD);

  }

  @Override
  public void goNext() {
    // The index moves only while a network connection is reported; offline, the same question
    // reloads.
    boolean wifiFlag = DisplayUtils.isNetworkConnected(AssessmentSdk.getInstance().getContext());
    // On the last question the quiz ends instead of reloading; onNavigationFinished is called in
    // both branches.
    if (currentQuestionNo < activities.size() - 1) {
      // Track the unload event
      recordUnload();

      if (wifiFlag) {
        currentQuestionNo++;
      }
      showNextQuestion();
    } else {
      // Track the unload event
      recordUnload();

      view.onQuizEnd();
    }
    view.onNavigationFinished();
  }

  @Override
  public void goPrevious() {
    boolean wifiFlag = DisplayUtils.isNetworkConnected(AssessmentSdk.getInstance().getContext());
    // can't go pre if current question is first one.
    if (currentQuestionNo > 0) {

      // Track the unload event
      recordUnload();

      if (wifiFlag) {
        currentQuestionNo--;
      }
      showNextQuestion();
      view.onNavigationFinished();
    }
  }

  /**
   * EventBus calls this by its name and parameter type for each posted CommonViewExtension; the
   * body takes no action.
   */
  public void onEvent(CommonViewExtension event) {
  }
}

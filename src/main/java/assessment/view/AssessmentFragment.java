/*
 * Fragment that shows an assessment's question as cards in a RecyclerView and passes user actions
 * to a BasePresenter2, which answers through the AssessmentView methods here. The presenter is
 * made lazily in onAssessmentReady, so a new view asks it for the current question only if that
 * call came first. Setters such as showItems, setNextButtonState, setNavigationFlags and
 * showQuestionCount keep their arguments in fields, and onViewCreated replays those fields when a
 * saved state exists. Swipes move between questions, and buttons and menu items go through onClick
 * to the presenter. The close, dialog and back paths call clearAdapterState and recordUnload
 * before handing off.
 */
package assessment.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.common.presenter.BasePresenter2;
import com.dratetia.assessment.common.presenter.AssessmentView;
import com.dratetia.assessment.common.view.EmptyStateView;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.ActionListener;
import com.dratetia.assessment.common.view.SpaceItemDecoration;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl;
import com.dratetia.assessment.vocab.models.VocabData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.callbacks.ActionType;
import app.callbacks.ActionType2;
import app.callbacks.AssessmentType;
import app.callbacks.ContentKind;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;

import app.choice2.SwipeGestureListener;

import app.assessment.display.QuestionContentHelper;

import app.di2.AssessmentSdk;

import assessment.adapter2.AssessmentItemsAdapter;

import assessment.ui.AssessmentBaseActivity;

import assessment.ui2.DialogManager;
import assessment.ui2.ReaderTheme;
import assessment.ui2.AssessmentSettings;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;

import quiz.QuizPresenter;

/**
 * Implements AssessmentView for the presenter and AssessmentEventListener for the card adapter. It
 * also implements both touch listener interfaces, so one gesture detector sees touches on the list
 * and on the surrounding view.
 */
public class AssessmentFragment extends app.assessment.view.AssessmentFragment implements AssessmentView, AssessmentEventListener, RecyclerView.OnItemTouchListener, View.OnTouchListener {

    public static AssessmentFragment newInstance() {
        return new AssessmentFragment();
    }

    private ScrollView scrollView;
    private Button nextButton;
    private Button secondaryNextButton;
    private ImageButton nextIconButton;

    /**
     * Type string from the loaded Assessment; "quiz" and "live-code" change how items and restored
     * state are shown.
     */
    private String assessmentType;
    private AssessmentItemsAdapter assessmentAdapter;
    private RecyclerView recyclerView;
    private ViewGroup assessmentContainer;
    private RelativeLayout fullScreenProgress;
    private BasePresenter2 presenter;
    private ActionListener activityListener;
    /**
     * While true, setNextButtonState works on nextButton and nextIconButton; while false it defers
     * to secondaryNextButton through updateNextButton.
     */
    private boolean itemsLoaded = true;
    /**
     * These hold the last arguments to setNextButtonState and setNavigationFlags, kept so
     * onViewCreated can replay them.
     */
    private boolean canProceed = false;
    private boolean hasNextQuestion = false;
    private boolean isLastQuestion = false;
    /**
     * Both stay -1 until showQuestionCount runs.
     */
    private int questionIndex = -1;
    private int questionCount = -1;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    /**
     * Set when a next-button update was deferred because items were not loaded; onViewCreated then
     * reapplies the next-button state after showing brix content.
     */
    private boolean pendingNext = false;
    private EmptyStateView emptyStateView;
    private GestureDetectorCompat gestureDetector;
    private RevelAssessment revelAssessment;
    /**
     * Set by the light/dark button in onClick before the activity is recreated; showItems then
     * tells the adapter the theme changed and calls initLightDarkButton.
     */
    private boolean lightDarkToggled = false;

    /**
     * Latest items and brix content, kept so onViewCreated can show them again.
     */
    private DisplayItems displayItems;
    private BrixObject brixObject;


    public AssessmentFragment() {
        setOptionsMenuHidden(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AssessmentSettings.INSTANCE.setAssessmentType(false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        setTitle("");

        // closeDialogListener is a field initialiser, so it is already set when it is handed to
        // the base class here.
        setCloseListenerValue(closeDialogListener);
        // Without an ActionListener host, onCloseClicked, the close dialog and onCloseRequested
        // never reach onDone.
        if (activity instanceof ActionListener)
            activityListener = (ActionListener) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with a theme wrapper picked from the current primary theme, so
        // the layout's styled attributes follow the reader theme. A theme switch therefore needs
        // the view inflated again, which onClick gets by recreating the activity.
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())));
        View rootView = themedInflater.inflate(R.layout.view_assessment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();

        // One detector serves both touch paths: onTouch on assessmentView and
        // onInterceptTouchEvent on the list each feed it events.
        gestureDetector = new GestureDetectorCompat(context, new SwipeListener());

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(this);

        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(), R.dimen.card_spacing);
        recyclerView.addItemDecoration(decoration);

        fullScreenProgress = view.findViewById(R.id.fullScreenProgressBar);
        assessmentContainer = view.findViewById(R.id.nativeAssessmentContainer);

        View assessmentView = view.findViewById(R.id.assessmentView);
        assessmentView.setOnTouchListener(this);

        // The adapter reports card events back to this fragment as its AssessmentEventListener.
        assessmentAdapter = new AssessmentItemsAdapter(context, this);
        // the screen's choice sheet (matching, sorting) holds the drag-and-drop cards' choices
        if (getBottomSheet() != null) assessmentAdapter.setChoiceBottomSheetUpdateListener(getBottomSheet());
        // assessmentType is known here only when onAssessmentReady ran before the view was made;
        // otherwise showItems still sets the practice quiz type for "quiz" assessments.
        if (assessmentType != null) {
            assessmentAdapter.setQuizType(assessmentType);
        }
        assessmentAdapter.setAssessmentType("pxe");
        // the rapid view's feedback sheet (Next, See result) goes on as the next button does
        assessmentAdapter.setIxnoRiaFeedbackListener(new app.callback2.ActionListener() {
            // Both actions go through onClick(nextButton), which sends the next button's id to
            // presenter.onNavigationClick. The field is read only when the listener fires, so
            // assigning nextButton below is early enough.
            @Override public void onPrimaryAction() { onClick(nextButton); }
            @Override public void onSecondaryAction() { onClick(nextButton); }
        });

        nextButton = view.findViewById(R.id.nextBtn);
        // The fragment is the click listener for both next buttons; onClick routes any id other
        // than the light/dark toggle to the presenter.
        nextButton.setOnClickListener(this);

        emptyStateView = view.findViewById(R.id.emptyStateView);

        nextIconButton = view.findViewById(R.id.ic_nextBtn);
        if (nextIconButton != null)
            nextIconButton.setOnClickListener(this);


        // A fresh view loads the current question only if onAssessmentReady already built the
        // presenter.
        if (savedInstanceState == null) {
            if (presenter != null)
                presenter.loadCurrentQuestion();
        } else {
            // With saved state, the view is rebuilt from the fields the setters filled in rather
            // than by asking the presenter again. For "live-code" the brix content is always shown
            // and the next button is reapplied only when an update was pending. Other types show
            // the stored items when itemsLoaded is true, and the brix content otherwise.
            if ("live-code".equalsIgnoreCase(assessmentType)) {
                showQuestionCount(questionIndex, questionCount);
                setNavigationFlags(hasPrevious, hasNext);
                setFullScreenLoading(false);
                onBrixLoaded(brixObject);
                if (pendingNext)
                    setNextButtonState(canProceed, hasNextQuestion, isLastQuestion);
            } else {
                setFullScreenLoading(false);
                setNextButtonState(canProceed, hasNextQuestion, isLastQuestion);
                showQuestionCount(questionIndex, questionCount);
                setNavigationFlags(hasPrevious, hasNext);
                if (itemsLoaded) {
                    showItems(displayItems);
                    setNextButtonState(canProceed, hasNextQuestion, isLastQuestion);

                } else {
                    onBrixLoaded(brixObject);
                    if (pendingNext)
                        setNextButtonState(canProceed, hasNextQuestion, isLastQuestion);
                }
            }
        }


    }

    /**
     * Copies the id, language, type, source and title of each video transcript into the gallery
     * Transcript type the video player takes; a null list yields an empty list, never null.
     */
    private static ArrayList<Transcript> toTranscripts(ArrayList<VideoTranscript> videoTranscripts) {
        ArrayList<com.dratetia.aquila.media.gallery.data.Transcript> transcripts = new ArrayList<>();
        if (null != videoTranscripts) {
            for (VideoTranscript videoTranscript : videoTranscripts) {
                com.dratetia.aquila.media.gallery.data.Transcript transcript = new com.dratetia.aquila.media.gallery.data.Transcript();
                transcript.id = videoTranscript.getId();
                transcript.lang = videoTranscript.getLang();
                transcript.type = videoTranscript.getType();
                transcript.src = videoTranscript.getSrc();
                transcript.title = videoTranscript.getTitle();
                transcripts.add(transcript);
            }
        }
        return transcripts;
    }


	/**
	 * Every menu item is passed to the presenter by id and reported as handled, even when no
	 * presenter exists yet.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null != presenter) {
            presenter.onNavigationClick(item.getItemId());
        }
        return true;
    }

    @Override
    public void onMcqOptionSelected(McqData data, int optionIndex, int promptIndex) {

    }

    @Override
    public void onTableSelected(TableData tableData, CardPositionData position) {

    }

    @Override
    public void onVocabSelected(VocabData data, CardPositionData position, ChoiceItem choice) {

    }

    @Override
    public void onDisplayItemSelected(SingleDisplayItem item, int itemIndex, int total) {

    }

    @Override
    public void onMatchingAnswerChanged(MatchingData data, int optionIndex) {

    }

    @Override
    public void onMatchingItemSelected(MatchingData data, int itemIndex) {

    }

    @Override
    public void onAnswerSubmitted(AnswerData data) {
        // During maintenance downtime reported by the SDK, a short toast is shown and the answer
        // is dropped. Any exception from this check is swallowed and submission goes on.
        try {
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                Toast.makeText(getContext(), getResources().getString(R.string.under_maintenance_message), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {

        }

        // An answer without raw data is ignored. Otherwise media views are cleared first. A submit
        // event with the MCQ type is logged when the host is an AssessmentBaseActivity, and the
        // raw data then goes to the presenter.
        if (null != data.getRawData()) {
            clearAdapterState();
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof AssessmentBaseActivity) {
                Bundle bundle = new Bundle();
                bundle.putString("mcq_type", AssessmentType.REVEL_MCQ.getValue());
                ((AssessmentBaseActivity) activity).logTdxSubmit(ContentKind.MCQ, bundle, null);
            }
            presenter.onAnswerSubmitted(data.getRawData());
        }
    }

    @Override
    public void onTextAnswerChanged(String value, String displayItemId, String interactionId, HashMap<String, Boolean> state, CardPositionData cardPosition) {

    }

    @Override
    public void onCardStateChanged(int position, String displayItemId, String interactionId, HashMap<String, Boolean> state, CardPositionData cardPosition) {

    }

    @Override
    public void onInteractionUpdated(SingleDisplayItem item, int itemIndex, int total, HashMap<String, InteractionData> stateMap) {

    }

    @Override
    public InteractiveGraphEntity getCurrentStateAndSettings() {
        return null;
    }

    @Override
    public void onTabSelected(int tabIndex) {

    }

    @Override
    public void onCloseClicked() {
        // Nothing happens while detached, because the dialog and string lookups need a context.
        if (getContext() == null || !isAdded())
            return;

        // Only an assessment still in progress asks for confirmation before closing; one whose
        // status is unknown (not loaded, or not a Revel assessment) asks too.
        if (revelAssessment != null && (
                "Completed".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                "Incompleted".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                "Complete".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                "Incomplete".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                revelAssessment.isEmbeddedQuiz())
        ) {
            // Example: status "complete" in any case closes at once: media views are cleared, the
            // unload is recorded and the host is told through onDone. A status such as
            // "InProgress" falls through to the dialog. With no activityListener, this direct path
            // does nothing.
            if (activityListener != null) {
                clearAdapterState();
                if (presenter != null) {
                    presenter.recordUnload();
                }
                activityListener.onDone();
            }
        } else {

            // The dialog's listener is closeDialogListener, which runs the same closing steps as
            // the direct path.
            DialogManager.getInstance().showDialog(getContext(), getResources().getString(R.string.assessment_close_title), getResources().getString(R.string.assessment_close_msg), closeDialogListener, DialogManager.DialogType.ASSESSMENT, true);
        }
    }

    /**
     * Runs the closing steps for whichever dialog button was pressed, since which is not checked;
     * it reaches the private fields through the static accessors below.
     */
    private DialogInterface.OnClickListener closeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getActivityListener(AssessmentFragment.this) != null) {
                clearAdapterState();
                if (getPresenter(AssessmentFragment.this) != null) {
                    getPresenter(AssessmentFragment.this).recordUnload();
                }
                getActivityListener(AssessmentFragment.this).onDone();
            }
        }
    };

    /**
     * Static accessors for the private listener and presenter, used by the anonymous close
     * listener and SwipeListener.
     */
    static ActionListener getActivityListener(AssessmentFragment assessmentFragment) {
        return assessmentFragment.activityListener;
    }

    static BasePresenter2 getPresenter(AssessmentFragment assessmentFragment) {
        return assessmentFragment.presenter;
    }

    @Override
    public void onClose() {

    }

    /**
     * Swipe right goes to the previous question and swipe left to the next. Each moves only when a
     * presenter exists and the base class reports that direction enabled, which setNavigationFlags
     * sets through setNextEnabled and setPrevEnabled. Vertical swipes do nothing, and every
     * handler returns true.
     */
    class SwipeListener extends SwipeGestureListener {
        @Override
        public boolean onSwipeRight() {
            if (getPresenter(AssessmentFragment.this) != null && getPrevEnabled()) {
                getPresenter(AssessmentFragment.this).goPrevious();
            }
            return true;
        }

        @Override
        public boolean onSwipeLeft() {
            if (getPresenter(AssessmentFragment.this) != null && getNextEnabled()) {
                getPresenter(AssessmentFragment.this).goNext();
            }
            return true;
        }

        @Override
        public boolean onSwipeDown() {
            return true;
        }

        @Override
        public boolean onSwipeUp() {
            return true;
        }

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false; // false, so the recyclerView child items can handle touch events.
    }

    /**
     * Passes touches the list offers before its children to the swipe detector and returns false,
     * so list scrolling and card taps still work.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Showing the spinner also hides the empty state and sets a window flag through ViewUtils2.
     * Hiding the spinner clears that flag but leaves the empty state as it was.
     */
    @Override
    public void setFullScreenLoading(Boolean aBoolean) {
        if (aBoolean) {
            ViewUtils2.hide(emptyStateView);
            ViewUtils2.show(fullScreenProgress);
            ViewUtils2.setWindowFlag(getActivity());

        } else {
            ViewUtils2.hide(fullScreenProgress);
            ViewUtils2.clearWindowFlag(getActivity());
        }
    }

    @Override
    public void setControlsEnabled(boolean enable, boolean prevEnabled) {

    }

    /**
     * Stores the flags for restore and passes them to the base class's next/previous enablement,
     * which SwipeListener checks. It then invalidates the options menu so the menu is rebuilt for
     * the new flags.
     */
    @Override
    public void setNavigationFlags(Boolean hasPrevious, Boolean hasNext) {
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;

        setNextEnabled(hasNext);
        setPrevEnabled(hasPrevious);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Stores its arguments for restore. When enabled with items loaded, the label is next_question
     * if hasNextQuestion is false; otherwise it is done for the last question and see_result
     * before it. Example: (true, false, false) gives next_question, so the icon button is shown
     * instead when present, or else the text button reads label_next. (true, true, true) shows
     * done.
     */
    @Override
    public void setNextButtonState(boolean enabled, boolean hasNextQuestion, boolean isLastQuestion) {
        this.canProceed = enabled;
        this.hasNextQuestion = hasNextQuestion;
        this.isLastQuestion = isLastQuestion;
        if (enabled) {
            int labelResource = isLastQuestion ? com.dratetia.assessment.R.string.done : com.dratetia.assessment.R.string.see_result;
            if (itemsLoaded) {
                ViewUtils2.hide(nextIconButton);
                ViewUtils2.show(nextButton);

                nextButton.setText(!hasNextQuestion ? R.string.next_question : labelResource);
                if (TextUtils.equals(nextButton.getText(), getResources().getString(R.string.next_question))) {
                    if (nextIconButton != null) {
                        ViewUtils2.hide(nextButton);
                        ViewUtils2.show(nextIconButton);
                    } else {
                        ViewUtils2.show(nextButton);
                        nextButton.setText(getResources().getString(R.string.label_next));
                    }
                }

            } else {
                // With items not loaded, the update is marked pending and run 100 ms later on the
                // scroll view's queue by updateNextButton.
                pendingNext = true;
                scrollView.postDelayed(() -> updateNextButton(hasNextQuestion, labelResource), 100);
            }
        } else {

            // Disabling hides whichever text button the current mode uses, plus the icon button.
            ViewUtils2.hide(itemsLoaded ? nextButton : secondaryNextButton);
            ViewUtils2.hide(nextIconButton);
        }
    }

    @Override
    public void onMcqAnswered(McqData data, String answerReason, int optionIndex) {

    }


    /**
     * Progress replaces the question: the spinner and question container are hidden, and the
     * empty-state view shows current of total.
     */
    @Override
    public void showProgress(int current, int total) {
        ViewUtils2.hideAll(fullScreenProgress, assessmentContainer);
        ViewUtils2.show(emptyStateView);
        emptyStateView.setState(current, total);
    }

    @Override
    public void showItems(DisplayItems items) {
        // Null items are ignored, leaving the last shown items in place. The adapter is set on the
        // list again on each call, after its items and theme flag are in place.
        if (items != null) {
            displayItems = items;
            itemsLoaded = true;
            ViewUtils2.show(assessmentContainer);
            // A "quiz" assessment runs the adapter in practice mode.
            if ("quiz".equalsIgnoreCase(assessmentType)) {
                assessmentAdapter.setQuizType("practice");
            }
            assessmentAdapter.setAssessmentType("pxe");
            assessmentAdapter.setDisplayItems(items);
            // Set when the light/dark theme was switched from this screen.
            if (lightDarkToggled) {
                assessmentAdapter.setThemeChanged(true);
                initLightDarkButton();
            }
            recyclerView.setAdapter(assessmentAdapter);
        }
    }

    @Override
    public void onAssessmentReady(@NonNull Assessment assessment) {
        super.onAssessmentReady(assessment);

        // The presenter must exist before loadAssessment. assessmentType and revelAssessment are
        // set only after it returns, so any presenter callback made during that call still sees
        // the earlier values.
        ensurePresenter();
        if (assessment != null) {
            presenter.loadAssessment(assessment);
            assessmentType = assessment.getType();
            // A non-RevelAssessment leaves this field as it was, null on a first load, so closing
            // then asks for confirmation.
            if (assessment instanceof RevelAssessment) {
                revelAssessment = (RevelAssessment) assessment;
            }

        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTranscriptRequested(String source, Object content, String transcript, String caption, ArrayList<VideoTranscript> videoTranscripts) {

        // Only string content is handled; a source other than "Video" or "Image", in any case, is
        // ignored.
        if (content instanceof String) {
            Context context = getContext();
            if ("Video".equalsIgnoreCase(source)) {

                // The open is logged before the player starts; the content is trimmed for the
                // player but logged as given, cut to 36 characters.
                logContentAction(content.toString(), ActionType2.OPENED.getValue());
                startActivity(NovyVideoPlayerActivityImpl.newIntentWithTranscripts(requireContext(), content.toString().trim(), toTranscripts(videoTranscripts)));
            } else if ("Image".equalsIgnoreCase(source)) {
                // Images open a one-item lightbox at index 0 in the user's preferred theme, with
                // the caption when one is given.
                com.dratetia.aquila.common.UserPreferenceTheme newTheme = QuestionContentHelper.getUserPreferenceTheme();
                startActivity(ImageLightboxActivity.createBrisaBexIntent(context, imageItemList(content.toString(), source, caption), 0, ImageViewerActivity.class, null, null, newTheme, false, R.drawable.ic_bot, false, null));

            }
        }
    }

    @Override
    public boolean canSubmit() {
        return false;
    }

    @Override
    public void setCompletionState(String assessmentState) {

    }

    @Override
    public void onQuestionsLoaded(AssessmentQuestionsResponse questions) {

    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void onHintRequested() {

    }

    @Override
    public void onAudioPlayRequested(String audioUrl) {

    }

    @Override
    public void onCardAnswered(int itemIndex, String itemId, String action, HashMap<String, Boolean> payload, CardPositionData cardPos, String value) {

    }

    @Override
    public void onNavigationState(boolean canGoPrevious, boolean canGoNext, boolean canSubmit, int position, int totalItems, boolean isLoading) {

    }

    @Override
    public void onToggleChanged(String id, boolean isChecked, CardPositionData cardPosition) {

    }

    @Override
    public void onInputChanged(JsonElement element, CardPositionData cardPosition) {

    }

    @Override
    public void onPageChanged(int pageIndex) {

    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void onAnswersLoaded(ArrayList<AnswerData> answers, DisplayItems displayItems) {

    }

    @Override
    public void onSummaryLoaded(ACSAssessmentSummaryResponse summaryResponse) {

    }

    @Override
    public void onScoreUpdated(int correct, int total) {

    }

    /**
     * Stores the counts even when detached so onViewCreated can replay them; the title is set only
     * while the fragment is added, since getString needs it attached.
     */
    @Override
    public void showQuestionCount(int current, int total) {

        this.questionIndex = current;
        this.questionCount = total;
        if (isAdded()) {
            setTitle(getString(R.string.no_of_question, current, total));
        }

    }

    @Override
    public void onServerError(ServerErrorResponse serverErrorResponse) {

    }

    @Override
    public void onProgressUpdated(int currentIndex, int total) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCardPositionChanged(int adapterPosition, int position) {

    }

    @Override
    public void onBrixLoaded(@NonNull BrixObject brixObject) {

    }

    @Override
    public void onReset() {

    }

    /**
     * Called before submitting, closing, going back and switching theme; it does nothing before
     * onViewCreated has built the adapter.
     */
    @Override
    public void clearAdapterState() {
        if (assessmentAdapter != null) {
            assessmentAdapter.refreshMediaViews();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The light/dark button swaps LIGHT and DARK case-insensitively, so "light" becomes DARK;
        // any other theme is stored unchanged. The activity is then recreated so onCreateView
        // inflates with the new theme.
        if (R.id.light_dark_mode == i) {
            lightDarkToggled = true;
            clearAdapterState();
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                ThemeState themeState = ThemeState.INSTANCE;
                String actualTheme = themeState.getPrimaryTheme();

                if (ReaderTheme.LIGHT.name().equalsIgnoreCase(actualTheme)) {
                    actualTheme = ReaderTheme.DARK.name();
                } else if (ReaderTheme.DARK.name().equalsIgnoreCase(actualTheme)) {
                    actualTheme = ReaderTheme.LIGHT.name();
                }
                themeState.setTheme(actualTheme);
                activity.recreate();
            }

        } else {
            // Every other id, including both next buttons and the feedback sheet's actions, goes
            // to the presenter's onNavigationClick.
            if (presenter != null) {
                presenter.onNavigationClick(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Back clears media and records an unload before the base class decides whether back is
     * handled, so both steps run even when it returns false.
     */
    @Override
    public boolean isBackHandled() {
        clearAdapterState();
        if (presenter != null) {
            presenter.recordUnload();
        }
        return super.isBackHandled();
    }

    @Override
    public void onAnalyticsEvent(ActionType action, AssessmentType assessmentType, CiteGAEventData data) {

    }

    @Override
    public void onFinish2() {

    }

    /**
     * Deferred half of setNextButtonState for the secondary button. Here the label is
     * labelResource when hasNextQuestion is true and next_question otherwise, and next_question is
     * then shown as label_next. It ends by scrolling the scroll view to the bottom.
     */
    private void updateNextButton(boolean hasNextQuestion, int labelResource) {
        // Skipped if the fragment is no longer resumed when the 100 ms delay ends.
        if (!isResumed()) {

            return;
        }
        ViewUtils2.show(secondaryNextButton);
        secondaryNextButton.setText(hasNextQuestion ? labelResource : R.string.next_question);

        if (TextUtils.equals(secondaryNextButton.getText(), getResources().getString(R.string.next_question))) {
            ViewUtils2.show(secondaryNextButton);
            secondaryNextButton.setText(getResources().getString(R.string.label_next));
        }

        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onRangeChanged(int startPosition, int endPosition) {

    }

    @Override
    public void onHighlightRequested(String answerText, String sectionTitle) {

    }

    @Override
    public void onLinkOpened(String url, String label) {

    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void onClear() {

    }

    /**
     * Hands off to the host directly, without the confirmation dialog, media clearing or unload
     * recording that onCloseClicked uses.
     */
    @Override
    public void onCloseRequested() {
        if (activityListener != null) {
            activityListener.onDone();
        }
    }

    /**
     * Creates the presenter once; later onAssessmentReady calls reuse it.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    /** The presenter that loads this screen's questions: a Revel quiz here. */
    protected BasePresenter2 createPresenter() {
        // Subclasses can override this to supply another presenter; ensurePresenter calls it at
        // most once per instance.
        return new QuizPresenter(this);
    }

    /**
     * Builds a one-item, unmodifiable list for the lightbox; the caption is wrapped as a single
     * Content only when non-empty and is otherwise left unset.
     */
    public static List<ImageItem> imageItemList(String src, String type, String caption) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = src;
        imageItem.type = type;
        if (!TextUtils.isEmpty(caption)) {
            List<Content> contentList = new ArrayList<>();
            Content content = Content.from(caption);
            contentList.add(content);
            imageItem.caption = contentList;
        }
        return Collections.singletonList(imageItem);
    }

    private void logContentAction(String assessmentDisplayItem, String action) {
        // The event is always tagged as a video MCQ on the video viewer screen, whose name fills
        // four keys.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", ContentType2.VIDEO_MCQ.getValue());
        ScreenName screenName = ScreenName.VideoViewerScreen;
        bundle.putString("screen_id", screenName.getValue());
        bundle.putString("view_title", screenName.getValue());
        bundle.putString("section_title", screenName.getValue() + " view");
        bundle.putString("screen_name", screenName.getValue());
        bundle.putString("action_type", action);
        // Placeholders go in first; learning_resource_id is replaced when an item is given, but
        // chapter_title never is.
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (null != assessmentDisplayItem) {
            bundle.putString("learning_resource_id", truncateResourceId(assessmentDisplayItem));
        }
        // Sent through the SDK as an action_on_content event.
        AssessmentSdk.getInstance().onPushMessage(bundle, null, "action_on_content");
    }

    /**
     * Keeps at most the first 36 characters: a 50-character id becomes its first 36, and a shorter
     * id or null is returned unchanged.
     */
    private String truncateResourceId(String resourceId) {
        return resourceId != null && resourceId.length() > 36 ? resourceId.substring(0, 36) : resourceId;
    }
}

/*
 * Fetches and submits journal and shared-writing items through an AssessmentPresenter, then routes
 * each outcome to whichever host is attached. fetchWriting and submitResponse are each guarded by
 * an in-progress flag and a maintenance check before the lazily created, reused presenter is
 * called. The presenter answers through the AssessmentView callbacks, which clear the matching
 * flag and forward the result to a journal activity, to the container fragment of the router
 * activity, or to a conversation activity. The displayItem from the last fetch supplies the id of
 * the submitted content item. The bundle passed with a shared-writing submission is kept, filled
 * with topic id and earned points, and handed back on success.
 */
package app.conversation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import java.util.ArrayList;
import java.util.List;

import assessment.presenter.AssessmentItemPresenter;
import assessment.presenter.AssessmentPresenter;
import assessment.ui.AssessmentRouterActivity;
import assessment.ui2.AddLogger;
import assessment.ui2.ProgramKind;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.FeedbackSource;
import app.di2.AssessmentSdk;
import writing.presenter.WritingMode;

/**
 * Fragment that handles the fetch and submission calls for shared writing and journal assessments
 */
@SuppressLint("ValidFragment")
public class WritingSubmissionFragment extends Fragment implements AssessmentPresenter.AssessmentView {
    private static final String TAG = "g";
    /**
     * Created on the first fetch or submit and reused afterwards; released in onDestroy.
     */
    private AssessmentPresenter writingFetcher;

    /**
     * Set by showItem; submitResponse copies its id into the content item, and while it is null
     * the id is left unset.
     */
    public CiteWritingDisplayItem displayItem;
    /**
     * Each flag is set when its request starts and cleared only by the matching result or error
     * callback; a call made while its flag is set is dropped with a logged error.
     */
    public boolean fetchInProgress = false;
    public boolean submitInProgress = false;
    //passed back to the host fragment after a shared writing submission
    private Bundle resultBundle;

    public WritingSubmissionFragment() {
    }

    /**
     * Sends the unload feedback only when a presenter already exists, which means after a fetch or
     * submit has run.
     */
    public synchronized void sendUnloadEvent(String sectionId, String itemId, String itemTitle) {
        if (writingFetcher != null) {
            writingFetcher.initFeedback(FeedbackSource.TOT_ON_UNLOAD, sectionId, itemId, itemTitle);
        }
    }

    /**
     * During maintenance a toast is shown and the method returns before setting the flag, so a
     * later call can retry. requireContext throws when the fragment is not attached.
     */
    public synchronized void fetchWriting(String aItemId, String sestionId, String aAssetId, ProgramKind aProgramKind, WritingMode aWritingMode, Bundle aBundle) {
        if (fetchInProgress) {
            AddLogger.logError(TAG, "Aborting. Fetch already in progress");
            return;
        }
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            Toast.makeText(requireContext(), requireContext().getResources().getString(R.string.under_maintenance_message), Toast.LENGTH_LONG).show();
            return;
        }
        fetchInProgress = true;
        writingFetcher = writingFetcher == null ? AssessmentItemPresenter.create(this) : writingFetcher;
        // The flag stays set until showItem or showLoadError runs.
        writingFetcher.loadDetails(aItemId, sestionId, aAssetId, aProgramKind, aWritingMode, aBundle);
    }

    public synchronized void submitResponse(AssignmentAsset aAssignment, String aResponse, WritingMode aWritingMode, Bundle aBundle) {
        if (submitInProgress) {
            AddLogger.logError(TAG, "Aborting. Submission already in progress");
            return;
        }
        //Show an error message while under maintenance
        try {
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()){
                Toast.makeText(requireContext(), requireContext().getResources().getString(R.string.under_maintenance_message), Toast.LENGTH_LONG).show();
                return;
            }
        }catch (Exception e){

        }

        // Set only after the maintenance check passes, so a blocked submit leaves the flag clear.
        submitInProgress = true;

        PostBodyRequest postBodyRequest = new PostBodyRequest();
        postBodyRequest.setType("submission");
        postBodyRequest.setContentItems(new ArrayList<>());
        SubmissionContentItem contentItem = new SubmissionContentItem();
        // The question type is compared ignoring case, so "Journal" gives journalInteraction and
        // any other value gives sharedWritingInteraction.
        contentItem.setType("journal".equalsIgnoreCase(aAssignment.getQuestionType()) ? "journalInteraction" : "sharedWritingInteraction");
        contentItem.setUserResponse(aResponse);
        if (displayItem != null) {
            contentItem.setId(displayItem.getId());
        }
        postBodyRequest.getContentItems().add(contentItem);

        // Shared writing submits through submitPart and keeps the bundle for the success
        // callbacks; journal submits through submitAnswer and does not keep it.
        if (WritingMode.SHARED_WRITING == aWritingMode) {
            writingFetcher = writingFetcher == null ? AssessmentItemPresenter.create(this) : writingFetcher;
            resultBundle = aBundle;
            writingFetcher.submitPart(aAssignment, postBodyRequest, aWritingMode);
        } else if (WritingMode.JOURNAL == aWritingMode) {
            writingFetcher = writingFetcher == null ? AssessmentItemPresenter.create(this) : writingFetcher;
            writingFetcher.submitAnswer(aAssignment, postBodyRequest, aWritingMode);
        }
    }

    /**
     * Clears the submit flag so the user can retry. Journal failures are reported to the journal
     * activity. Shared-writing failures show a server error dialog, either through the router's
     * container fragment or, for other hosts, through showServerError.
     */
    @Override
    public void showSubmitError(WritingMode aWritingMode) {
        AddLogger.logDebug(TAG, "Submission failed");
        submitInProgress = false;
        if (WritingMode.JOURNAL == aWritingMode) {
            final CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.onSubmissionResult(false);
            } else {
                AddLogger.logError(TAG, "Parent activity seems to be destroyed");
            }
        } else if (WritingMode.SHARED_WRITING == aWritingMode) {
            if (getActivity() instanceof AssessmentRouterActivity) {
                final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    ((ConversationHostFragment) fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    @Override
    public void showDraftSaved() {

    }

    /**
     * Clears the fetch flag and reports the failure: journals show a status message, and shared
     * writing shows the server error dialog through the same host lookup used for submit errors.
     */
    @Override
    public void showLoadError(WritingMode aWritingMode) {
        AddLogger.logError(TAG, "Unable to fetch the writer info");
        fetchInProgress = false;
        if (WritingMode.JOURNAL == aWritingMode) {
            final CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.showStatus(R.string.error_unable_to_fetch_journal);
            }
        } else if (WritingMode.SHARED_WRITING == aWritingMode) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof AssessmentRouterActivity) {
                final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    ((ConversationHostFragment) fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    /**
     * The item is stored before dispatch so a later submitResponse can use its id. The router host
     * must still be added and not destroyed before its container fragment gets the content; a
     * conversation activity receives it directly.
     */
    @Override
    public void showItem(CiteWritingDisplayItem aDisplayItem, WritingMode aWritingMode, Bundle aBundle) {
        AddLogger.logDebug(TAG, "Fetched writing details info");
        fetchInProgress = false;
        displayItem = aDisplayItem;

        if (WritingMode.JOURNAL == aWritingMode) {
            final CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.showJournalEditor(displayItem);
            }
        } else if (WritingMode.SHARED_WRITING == aWritingMode) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof AssessmentRouterActivity && !activity.isDestroyed() && isAdded()) {
                final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    ((ConversationHostFragment) fragment).showContent(displayItem, aBundle);
                }
            } else if (activity instanceof CiteConversationActivity && !activity.isDestroyed()) {
                ((CiteConversationActivity) activity).showWritingFragment(displayItem, aBundle);
            }
        }
    }

    /**
     * Success path for submitPart. For the router host, the topic id and earned points are added
     * to the kept bundle before the conversation view is shown; otherwise, only the points are
     * added before the conversation activity finishes.
     */
    @Override
    public void showPufAnswerResult(WritingMode aWritingMode, PufAnswerResponse aPufAnswerResponse, AssignmentAsset aAssignment) {

        AddLogger.logDebug(TAG, "Successful submission");
        submitInProgress = false;
        if (WritingMode.JOURNAL == aWritingMode) {
            final CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.onSubmissionResult(true);
            }
        } else if (WritingMode.SHARED_WRITING == aWritingMode) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof AssessmentRouterActivity) {
                final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    String topicId = "";
                    try {
                        // Reads the first content item of the first part; a null along the chain
                        // or an empty list is caught and logged, leaving topicId as "".
                        topicId = aPufAnswerResponse.getState().getParts().get(0).getContentItems().get(0).getTopicId();
                    } catch (NullPointerException | IndexOutOfBoundsException exc) {
                        AddLogger.logError(TAG, exc.getMessage());
                    }
                    resultBundle.putString("topicId", topicId);
                    resultBundle.putInt("earnedPoints", aAssignment.getEarnedPoints());
                    ((ConversationHostFragment) fragment).showConversationFragment(resultBundle);
                }
            } else {
                final CiteConversationActivity conversationActivity = (CiteConversationActivity) activity;
                if (conversationActivity != null && !conversationActivity.isDestroyed()) {
                    resultBundle.putInt("earnedPoints", aAssignment.getEarnedPoints());
                    conversationActivity.finish();
                } else {
                    AddLogger.logError(TAG, "Parent activity seems to be destroyed");
                }
            }
        }

    }

    /**
     * Same routing as showPufAnswerResult, for the AnswerResponse type returned by submitAnswer;
     * here a destroyed conversation activity is skipped without logging.
     */
    @Override
    public void showAnswerResult(WritingMode aWritingMode, AnswerResponse aAnswerResponse, AssignmentAsset aAssignment) {
        AddLogger.logDebug(TAG, "Successful submission");
        submitInProgress = false;
        if (WritingMode.JOURNAL == aWritingMode) {
            final CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.onSubmissionResult(true);
            }
        } else if (WritingMode.SHARED_WRITING == aWritingMode) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof AssessmentRouterActivity) {
                final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    String topicId = "";
                    try {
                        topicId = aAnswerResponse.getState().getParts().get(0).getContentItems().get(0).getTopicId();
                    } catch (NullPointerException | IndexOutOfBoundsException exc) {
                        AddLogger.logError(TAG, exc.getMessage());
                    }
                    resultBundle.putString("topicId", topicId);
                    resultBundle.putInt("earnedPoints", aAssignment.getEarnedPoints());
                    ((ConversationHostFragment) fragment).showConversationFragment(resultBundle);
                }
            } else {
                final CiteConversationActivity conversationActivity = (CiteConversationActivity) activity;
                if (conversationActivity != null && !conversationActivity.isDestroyed()) {
                    resultBundle.putInt("earnedPoints", aAssignment.getEarnedPoints());
                    conversationActivity.finish();
                }
            }
        }

    }

    /**
     * Comments and drafts are not handled by this fragment, so these callbacks do nothing.
     */
    @Override
    public void showComments(List<Comment> aComment) {

    }

    @Override
    public void showCommentError() {

    }

    @Override
    public void showDraftError() {

    }

    /**
     * Analytics events are forwarded only when the host is the router activity; with any other
     * host they are dropped.
     */
    @Override
    public void trackEvent(ActionType aAction, AssessmentType aAssessmentType,
                           AssignmentAsset aAssignment, CiteGAEventData aEventData) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity instanceof AssessmentRouterActivity) {
            ((AssessmentRouterActivity) activity).logAssessmentEvent(aAssignment, aAction, aAssessmentType, aEventData);
        }
    }

    /**
     * Expects the host to be a conversation activity and shows the dialog only while it is not
     * destroyed.
     */
    private void showServerError() {
        final CiteConversationActivity activity = (CiteConversationActivity) getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources when this fragment goes away.
        if (writingFetcher != null) {
            writingFetcher.onDestroy();
        }
    }
}

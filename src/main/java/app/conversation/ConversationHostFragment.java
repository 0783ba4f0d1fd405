/*
 * Hosts a shared-writing assignment. A retained WritingSubmissionFragment, tagged
 * WRITER_DATA_HOLDER, fetches and submits the writing. showContent places a WritingFragment in the
 * child container while the prompt is "notstarted" or "inprogress", and a ConversationFragment
 * otherwise. The ConversationFragment calls back into showErrorDialog. The exit paths (onDone,
 * onFinishWithEntry, the home button and isBusy) first send an unload event through saveProgress.
 * onDone, the home button and isBusy then put the course, assessment and activity ids into the
 * activity result, while onFinishWithEntry also adds the user's entry.
 */
package app.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.assessment.view.AssessmentFragment;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;
import assessment.ui.AssessmentRouterActivity;
import assessment.ui.AssessmentScreen;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;
import writing.presenter.WritingMode;

import submission.SubmissionListener;

public class ConversationHostFragment extends AssessmentFragment implements SubmissionListener {

    /**
     * Set in onViewCreated; most uses check it for null.
     */
    private AppCompatActivity hostActivity;
    private ProgressBar progressBar7;
    private AssignmentAsset assignment;
    /**
     * Assigned only when the host is an AssessmentRouterActivity. It is created on a first start
     * and found again by tag after recreation.
     */
    private WritingSubmissionFragment dataHolderFragment;

    public static ConversationHostFragment newInstance(AssignmentAsset assignment) {
        ConversationHostFragment fragment = new ConversationHostFragment();
        Bundle args = new Bundle();
        args.putParcelable("ASSIGNMENT", assignment);
        fragment.setArguments(args);
        return fragment;
    }

    public ConversationHostFragment() {
    }

    /**
     * Checks the fragment in the activity's own container, not this fragment's child container. It
     * is treated as handling back only when it is an AssessmentScreen reporting busy.
     */
    private boolean isChildBackHandled() {
        final FragmentManager fm = hostActivity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        if(fragment instanceof AssessmentScreen) {
            final AssessmentScreen assessmentScreen = (AssessmentScreen) fragment;
            return assessmentScreen != null && assessmentScreen.isBusy();
        }
        return false;
    }

    /**
     * Logs an exit event, and only under an AssessmentRouterActivity.
     */
    private void notifyExit() {
        if (hostActivity instanceof AssessmentRouterActivity) {
            AssessmentRouterActivity assessmentRouterActivity = (AssessmentRouterActivity) hostActivity;
            assessmentRouterActivity.logAssessmentEvent(assignment, ActionType.EXIT_ITEM, AssessmentType.ASSESSMENT_NAVIGATION, createGAEventData());
        }
    }

    private void setAssignmentResult() {
        if(hostActivity != null) {
            final Intent data = new Intent();
            data.putExtra("courseId", this.assignment.getCourseId());
            data.putExtra("assessmentUrl", this.assignment.getAssessmentId());
            data.putExtra("activityUrl", this.assignment.getActivityId());
            hostActivity.setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Unlike setAssignmentResult it does not check hostActivity itself; its only caller does.
     */
    private void setResultWithEntry(String userEntry) {
        final Intent data = new Intent();
        data.putExtra("courseId", this.assignment.getCourseId());
        data.putExtra("assessmentUrl", this.assignment.getAssessmentId());
        data.putExtra("activityUrl", this.assignment.getActivityId());
        data.putExtra("user_entry", userEntry);
        hostActivity.setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onDone() {

        saveProgress();
        setAssignmentResult();
        if (this.hostActivity != null) {
            this.hostActivity.finish();
        }
    }

    @Override
    public void saveProgress() {

        if (isResumed() && !isRemoving()) {
            final String courseId = this.assignment.getCourseId();
            final String assessmentId = this.assignment.getAssessmentId();
            final String activityId = this.assignment.getActivityId();
            dataHolderFragment.sendUnloadEvent(courseId, assessmentId, activityId);
        }
    }

    @Override
    public void onEntryChanged(CharSequence userEntry, Bundle adapterContext) {

    }

    @Override
    public void onFinishWithEntry(String userEntry) {

        saveProgress();
        if(hostActivity != null) {
            setResultWithEntry(userEntry);
            hostActivity.finish();
        }
    }

    @Override
    public boolean isBackHandled() {

        return isChildBackHandled();
    }

    @Override
    public boolean isBusy() {

        saveProgress();
        notifyExit();
        setAssignmentResult();
        final FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        if(fragment instanceof AssessmentScreen) {
            final AssessmentScreen assessmentScreen = (AssessmentScreen) fragment;
            return assessmentScreen != null && assessmentScreen.isBusy();
        }
        return super.isBusy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (hostActivity != null) {
            String title = getString(R.string.shared_writing_no_of_question, 1, 1);
            ((AssessmentRouterActivity)hostActivity).setToolbarTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cite_conversation_frontmatter, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button always consumes the event after saving progress and setting the result.
        // The activity finishes only if the activity's container fragment is not busy.
        if(item.getItemId() == android.R.id.home) {
            saveProgress();
            setAssignmentResult();
            if(!isChildBackHandled() && hostActivity != null) {
                hostActivity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides help, next and previous, since there is only one item. Each lookup must find its
        // item in the inflated menu.
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_help).setVisible(false);
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostActivity = (AppCompatActivity) getActivity();
        progressBar7 = view.findViewById(R.id.progressBar);
        Bundle args = getArguments();
        if (args != null) {
            assignment = args.getParcelable("ASSIGNMENT");
        }
        if(hostActivity instanceof AssessmentRouterActivity) {
            if(assignment != null) {
                final String courseId = assignment.getCourseId();
                if (courseId != null) {
                    ((AssessmentRouterActivity)hostActivity).setCourseId(courseId);
                }
            }
            FragmentManager fm = hostActivity.getSupportFragmentManager();
            if (fm != null) {
                if (savedInstanceState == null) {
                    dataHolderFragment = new WritingSubmissionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ASSIGNMENT", assignment);
                    dataHolderFragment.setArguments(bundle);
                    // Retaining keeps displayItem and fetchInProgress across activity recreation.
                    dataHolderFragment.setRetainInstance(true);
                    fm.beginTransaction().add(dataHolderFragment, "WRITER_DATA_HOLDER").commit();
                } else {
                    dataHolderFragment = (WritingSubmissionFragment)fm.findFragmentByTag("WRITER_DATA_HOLDER");
                }
            }
        }
        // Dereferenced without a check, so the host must be an AssessmentRouterActivity.
        if (dataHolderFragment.displayItem == null && !dataHolderFragment.fetchInProgress) {
            loadWriterData();
        }
    }

    @Override
    public void onSubmit(AssignmentAsset assignment, CharSequence userEntry, Bundle adapterContext) {

        if (!TextUtils.isEmpty(userEntry)) {
            ViewUtils2.show(progressBar7);
            dataHolderFragment.submitResponse(assignment, userEntry.toString(), WritingMode.SHARED_WRITING, adapterContext);
        }
    }

    /**
     * Also hides the progress bar, so a failed load or submit doesn't leave it spinning.
     */
    public void showErrorDialog(int titleResId, int messageResId) {

        ViewUtils2.hide(progressBar7);
        DialogManager.getInstance().showDialog(getActivity(),
                getString(titleResId),
                getString(messageResId),
                null,
                DialogManager.DialogType.OTHERS,
                true);
    }

    /**
     * Without a context it does nothing. Offline it shows a connectivity message and does not
     * fetch. Online it shows progress and fetches with the data holder's own arguments.
     */
    public void loadWriterData() {

        Context context = getContext();
        if (context == null) {
            return;
        }
        if(DisplayUtils.isNetworkConnected(context)) {
            if (dataHolderFragment == null) {
                return;
            }
            ViewUtils2.show(progressBar7);
            dataHolderFragment.fetchWriting(assignment.getCourseId(), assignment.getAssignmentId(),
                    assignment.getActivityId(), assignment.getPlatformType(), WritingMode.SHARED_WRITING,
                    dataHolderFragment.getArguments());
        }
        else {
            DialogManager.getInstance().showMessageDialog(context,
                    getString(R.string.error_connectivity_shared_writing),
                    DialogManager.DialogType.OTHERS,
                    true);
        }
    }

    /**
     * Always hides progress, and does nothing more when displayItem is null. Otherwise it fills
     * adapterContext, taking MIN_CHARACTERS from getItemIndex. A new screen is only committed when
     * the container holds a different type, so repeated calls don't stack duplicates.
     * commitAllowingStateLoss lets this run even after state is saved.
     */
    public void showContent(CiteWritingDisplayItem displayItem, Bundle adapterContext) {

        ViewUtils2.hide(progressBar7);
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (displayItem != null) {
            adapterContext.putInt("MIN_CHARACTERS", displayItem.getItemIndex());
            adapterContext.putBoolean("SHOW_CHAR_COUNT", true);
            adapterContext.putString("EDITOR_HINT", getString(R.string.cite_shared_writing_editor_hint));
            adapterContext.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            adapterContext.putString("question_id", displayItem.getId());
            adapterContext.putString("COURSE_ID", assignment.getCourseId());
            adapterContext.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            adapterContext.putParcelable("ASSIGNMENT", assignment);
            // Example: a prompt of "InProgress" opens the editor, while any other prompt,
            // including null, leads to the conversation.
            if ("notstarted".equalsIgnoreCase(displayItem.getPrompt()) || "inprogress".equalsIgnoreCase(displayItem.getPrompt())) {
                if (!(fragment instanceof WritingFragment)) {
                    WritingFragment writingFragment = WritingFragment.newInstance(false, adapterContext);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, writingFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                if (!(fragment instanceof ConversationFragment)) {
                    if (hostActivity instanceof AssessmentRouterActivity) {
                        AssessmentRouterActivity assessmentRouterActivity = (AssessmentRouterActivity) this.hostActivity;
                        assessmentRouterActivity.logAssessmentActivity(ScreenName.WriterFragment.getValue(), assignment, ActionType.REVIEWED, AssessmentType.SHARED_WRITTING);
                    }
                    adapterContext.putString("assessementTitle", assignment.getTitle());
                    // The ConversationFragment reads this value in onCreate as its earnedPoints.
                    adapterContext.putInt("earnedPoints", displayItem.getRowCount());
                    adapterContext.putParcelable("ASSIGNMENT", assignment);
                    adapterContext.putBoolean("isSharedWriting", true);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, ConversationFragment.newInstance(adapterContext));
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Same fields as the conversation's event data, but read from the data holder's item, and only
     * once it has loaded.
     */
    public CiteGAEventData createGAEventData() {

        CiteGAEventData citeGAEventData = new CiteGAEventData();
        citeGAEventData.setScreenTitle(ScreenName.WriterFragment.getValue());
        if (dataHolderFragment != null && dataHolderFragment.displayItem != null) {
            citeGAEventData.setPlayMode(dataHolderFragment.displayItem.getPrompt());
            citeGAEventData.setDeliveryMode(dataHolderFragment.displayItem.getToken());
            citeGAEventData.setAssessmentItemId(dataHolderFragment.displayItem.getExplanation());
        }
        return citeGAEventData;
    }

    /**
     * Replaces the container unconditionally. A null assignment gives an empty title. earnedPoints
     * is not set here, so the conversation reads whatever adapterContext already holds, or 0.
     */
    public void showConversationFragment(Bundle adapterContext) {
        ViewUtils2.hide(progressBar7);
        adapterContext.putString("assessementTitle", assignment != null ? assignment.getTitle() : "");
        adapterContext.putBoolean("isSharedWriting", true);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, ConversationFragment.newInstance(adapterContext));
        fragmentTransaction.commitAllowingStateLoss();
    }
}

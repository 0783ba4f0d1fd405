/*
 * Hosts the shared writing flow for one assignment. It keeps a retained, view-less
 * WritingFetchFragment under the tag WRITER_DATA_HOLDER that performs fetches and submissions, and
 * it swaps a WriterFragment or ConversationFragment into its child container. onViewCreated
 * creates or recovers that holder and starts a fetch unless data is already loaded or a fetch is
 * running. The public showQuizContent, showConversationFragment and showErrorDialog methods each
 * hide the progress bar before updating the screen. As a SubmissionListener it forwards entered
 * text to the holder, saves progress on exit, and sets an OK result Intent on the host activity
 * before finishing it.
 */
package app.writing;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.assessment.display.QuestionContentHelper;
import app.assessment.view.AssessmentFragment;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;
import assessment.ui.AssessmentBaseActivity;
import assessment.ui.AssessmentScreen;
import assessment.ui.JournalSubmissionActivity;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;
import submission.SubmissionListener;
import writing.presenter.WritingMode;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;

import org.jetbrains.annotations.NotNull;

/**
 *
 * This is a widow for fetching the writer detail which needs for rendering the writer view
 */
public class SharedWritingFragment extends AssessmentFragment implements SubmissionListener
{
	/**
	 * Shown while a fetch or submission runs and hidden again by the show methods.
	 */
	ProgressBar progressBar;

	/**
	 * Host activity captured in onViewCreated; onDone, onFinishWithEntry and setResultWithEntry
	 * use it directly.
	 */
	private AppCompatActivity hostActivity;
	private WritingFetchFragment writerDataHolder;
	private AssignmentAsset assignment;
	private String bookStatus;
	/**
	 * Previous entry from the user_entry argument, forwarded to the child screens through
	 * showQuizContent's bundle.
	 */
	private String userEntry;

	public SharedWritingFragment()
	{

	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState)
	{
		// Re-themes the inflater with the assessment style for the current primary theme before
		// inflating.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())));
		return inflater.inflate(R.layout.fragment_conversation_frontmatter,
				container, false);
	}

	@Override
	public void onViewCreated(@NotNull View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		hostActivity = (AppCompatActivity)getActivity();
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		final Bundle arguments = getArguments();
		if(arguments != null)
		{
			assignment = arguments.getParcelable("ASSIGNMENT");
			bookStatus = arguments.getString("BOOK_STATUS");
			userEntry = arguments.getString("user_entry");
		}
		// Passes the course id to a JournalSubmissionActivity host only when it is non-empty.
		if(assignment != null && hostActivity instanceof JournalSubmissionActivity && !TextUtils.isEmpty(assignment.getCourseId()))
		{
			((JournalSubmissionActivity)hostActivity).setCourseId(assignment.getCourseId());
		}

		if(hostActivity != null)
		{
			final FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
			// On a fresh start a new holder is created with the assignment and book status and
			// marked retained so it survives configuration changes; after recreation the retained
			// instance is looked up by the same tag instead.
			if(savedInstanceState == null)
			{
				writerDataHolder = new WritingFetchFragment();
				final Bundle hostBundle = new Bundle();
				hostBundle.putParcelable("ASSIGNMENT", assignment);
				hostBundle.putString("BOOK_STATUS", bookStatus);
				writerDataHolder.setArguments(hostBundle);
				writerDataHolder.setRetainInstance(true);
				fragmentManager.beginTransaction().add(writerDataHolder, "WRITER_DATA_HOLDER").commit();
			}
			else
			{
				writerDataHolder = (WritingFetchFragment)fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
			}

			// Fetches only when no activity data is held and no fetch is in flight, so a
			// recreation during a running request does not start a second one.
			if(writerDataHolder.quizActivity == null && !writerDataHolder.fetchInProgress)
			{
				requestSharedWriting();
			}

		}
	}

	public void requestSharedWriting()
	{
		final Context context = getContext();
		if(context != null)
		{
			// When offline it shows a connectivity message and stops; a missing holder also stops
			// it before the progress bar appears.
			if(!DisplayUtils.isNetworkConnected(context))
			{
				final int titleResId = R.string.error_connectivity_shared_writing;
				DialogManager.getInstance().showMessageDialog(context,
						context.getString(titleResId), DialogManager.DialogType.OTHERS,
						true);
				return;
			}

			if(writerDataHolder == null)
			{
				return;
			}

			ViewUtils2.show(progressBar);
			// The holder's own arguments are passed along with the three ids and SHARED_WRITING
			// mode.
			writerDataHolder.fetchWritingDetails(assignment.getCourseId(),
					assignment.getAssessmentId(), assignment.getActivityId(), WritingMode.SHARED_WRITING, writerDataHolder.getArguments());
		}
	}

	@Override
	public void onEntryChanged(final CharSequence message, final Bundle arguments)
	{
		// A null or zero-length message is ignored; anything else shows progress and is submitted
		// with the caller's arguments.
		if(!TextUtils.isEmpty(message))
		{
			ViewUtils2.show(progressBar);
			writerDataHolder.submitAsset(assignment,
					message.toString(), WritingMode.SHARED_WRITING, arguments);
		}
	}

	@Override
	public void onSubmit(final com.dratetia.assessment.revelassessment.model.AssignmentAsset asset, final CharSequence message, final Bundle arguments)
	{


	}

	@Override
	public void saveProgress()
	{
		// Notifies unload only while resumed and not being removed, so calls during teardown do
		// nothing; onDone, the home button and isBusy all call this first.
		if(isResumed() && !isRemoving())
		{
			writerDataHolder.notifyUnload(assignment.getCourseId(),
				assignment.getAssessmentId(), assignment.getActivityId());
		}
	}

	@Override
	public void onDone()
	{
		saveProgress();
		// Finishes with an empty entry, whereas onFinishWithEntry passes the given message back as
		// the result.
		setResultWithEntry("");
		hostActivity.finish();
	}

	@Override
	public void onFinishWithEntry(final String message)
	{
		saveProgress();
		setResultWithEntry(message);
		hostActivity.finish();
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		final MenuItem nextMenuItem = menu.findItem(R.id.action_next);
		final MenuItem previousMenuItem = menu.findItem(R.id.action_previous);
		// Hides the help, next and previous actions for this screen.
		menu.findItem(R.id.action_help).setVisible(false);
		nextMenuItem.setVisible(false);
		previousMenuItem.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch(item.getItemId())
		{
			// Home saves progress and sets an empty result, and consumes the event without
			// finishing the activity here.
			case android.R.id.home:
				saveProgress();
				setResultWithEntry("");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean isBusy()
	{
		// Saves progress and sets an empty result before asking the child in the container whether
		// it is busy, falling back to the superclass when that child is not an AssessmentScreen.
		saveProgress();
		setResultWithEntry("");
		final Fragment fragment = getChildFragmentManager().findFragmentById(com.dratetia.assessment.R.id.container);
		if(fragment instanceof AssessmentScreen)
		{
			return ((AssessmentScreen)fragment).isBusy();
		}
		return super.isBusy();
	}

	public void showErrorDialog(final int titleResId, final int messageResId)
	{
		ViewUtils2.hide(progressBar);
		DialogManager.getInstance().showDialog(getActivity(), getString(titleResId), getString(messageResId), null, DialogManager.DialogType.OTHERS, true);
	}

	/**
	 * @param bundle a bundle instance sent with this method
	 */
	public void showQuizContent(final Activity activity, final Bundle bundle)
	{
		ViewUtils2.hide(progressBar);
		final FragmentManager fragmentManager = getChildFragmentManager();
		final Fragment fragment = fragmentManager.findFragmentById(R.id.container);
		final Activity.ExtendedTextInteraction interaction = activity.item.extendedTextInteraction;
		// The minimum comes from minChars and feeds MIN_CHARACTERS and the editor hint; with no
		// prompt data nothing is shown beyond hiding the progress bar.
		final int minWords = interaction.minChars;
		final Activity.Data[] questions = interaction.prompt.content.data;
		if(questions == null || questions.length <= 0)
		{
			return;
		}
		// Fills the bundle that whichever child is chosen below receives.
		bundle.putInt("MIN_CHARACTERS", minWords);
		bundle.putBoolean("SHOW_CHAR_COUNT", true);
		bundle.putString("EDITOR_HINT", getString(R.string.shared_writing_editor_hint, minWords));
		bundle.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
		bundle.putParcelable("mcq_activity", activity);
		bundle.putString("COURSE_ID", assignment.getCourseId());
		bundle.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
		bundle.putString("user_entry", userEntry);
		bundle.putParcelable("ASSIGNMENT", assignment);
		if(hostActivity != null)
		{
			// The toolbar title is formatted with 1 and 1 as arguments; the host is cast to
			// AssessmentBaseActivity here.
			final String toolbarTitle = getString(R.string.shared_writing_no_of_question, 1, 1);
			((AssessmentBaseActivity)hostActivity).setToolbarTitleColor(toolbarTitle, QuestionContentHelper.getPrimaryTextColorRes());
		}

		final QuizStatus status = activity.status;
		// NOT_STARTED shows the writer unless one is already in the container; other statuses show
		// the conversation only when a last submission exists, and a null status shows neither.
		if(status != null && QuizStatus.Type.NOT_STARTED == status.state)
		{
			if(!(fragment instanceof WriterFragment))
			{
				final WriterFragment writerFragment = WriterFragment.newInstance(false, bundle);
				final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, writerFragment);
				// commitAllowingStateLoss lets the swap go ahead even if the fragment state has
				// already been saved.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		else
		{
			if(!(fragment instanceof ConversationFragment) && (status != null))
			{
				// topicId stays empty when the last submission carries none.
				String topicId = "";
				final QuizStatus.SubmissionDetails lastSubmission = status.lastSubmission;
				if(lastSubmission != null)
				{
					if(!TextUtils.isEmpty(lastSubmission.topicId))
					{
						topicId = activity.status.lastSubmission.topicId;
					}

					ViewUtils2.hide(progressBar);
					bundle.putString("topicId", topicId);
					bundle.putString("assessementTitle", assignment.getTitle());
					if(getActivity() instanceof JournalSubmissionActivity)
					{
						((JournalSubmissionActivity)getActivity()).logAssessmentActivity(ScreenName.WriterFragment.getValue(), assignment, ActionType.REVIEWED, AssessmentType.SHARED_WRITTING);
					}
					final ConversationFragment conversationFragment = ConversationFragment.newInstance(bundle);
					final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, conversationFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
			}
		}
	}

	public void showConversationFragment(final Bundle bundle)
	{
		ViewUtils2.hide(progressBar);
		// Always replaces the container, using an empty title when no assignment is set.
		bundle.putString("assessementTitle", assignment != null ? assignment.getTitle() : "");
		final ConversationFragment conversationFragment = ConversationFragment.newInstance(bundle);
		final FragmentManager fragmentManager = getChildFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, conversationFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void setResultWithEntry(final String userEntry) {
		// The OK result carries the assignment's course, assessment and activity ids and the entry
		// text; the assessment id goes under the assessmentUrl key.
		Intent resultData = new Intent();
		resultData.putExtra("courseId", assignment.getCourseId());
		resultData.putExtra("assessmentUrl", assignment.getAssessmentId());
		resultData.putExtra("activityUrl", assignment.getActivityId());
		resultData.putExtra("user_entry", userEntry);
		hostActivity.setResult(AppCompatActivity.RESULT_OK, resultData);
	}

}

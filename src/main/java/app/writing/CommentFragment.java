/*
 * Shows a comment thread and an input box for replying to it, with suggestion chips that append
 * their label to the input. The thread, the leave-dialog header and a read-only flag come from the
 * fragment arguments. A SubmissionListener, resolved in onActivityCreated from the activity's
 * container fragment or the activity itself, receives posted text through onEntryChanged, progress
 * saves and the final onDone. Text changes are watched between onResume and onStop and invalidate
 * the options menu, so onPrepareOptionsMenu can enable or dim the post action. Leaving with unsent
 * text goes through a confirmation dialog, and whether it was showing survives recreation through
 * the saved instance state.
 */
package app.writing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ScreenName;
import assessment.ui.AssessmentBaseActivity;
import assessment.ui.BaseAssessmentFragment;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;
import conversationview.CommentAdapter;
import submission.SubmissionListener;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommentFragment extends BaseAssessmentFragment implements TextWatcher,
		DialogInterface.OnClickListener, View.OnClickListener
{
	/**
	 * Leave-confirmation dialog, kept so onDetach can dismiss it and onSaveInstanceState can
	 * record whether it was showing.
	 */
	private AlertDialog dialog;
	EditText commentInput;
	HorizontalScrollView suggestionLayout;

	TextView suggestionAgree;
	TextView suggestionDisagree;
	TextView suggestionQuestion;

	private SubmissionListener submissionListener;
	/**
	 * When true, isBusy lets the user leave without confirmation even if text was typed.
	 */
	private boolean readOnly;
	private AssignmentAsset assignment;
	/**
	 * Title of the leave dialog, read from EXIT_CONFIRMATION_HEADER in onViewCreated with a
	 * default string as fallback.
	 */
	private String exitHeader;
	/**
	 * Text length at the previous menu refresh, used by refreshMenuOnTextChange to skip repeated
	 * invalidations; starts at 0.
	 */
	private int lastTextLength;

	public CommentFragment()
	{
		//nothing
	}

	public static CommentFragment newInstance(final boolean showDismisDialog, final Bundle bundle)
	{
		// Copies the caller's bundle into a fresh one, so a null bundle still yields empty,
		// non-null arguments; the flag decides dialog mode, in which case onCreateView inflates no
		// layout.
		final Bundle arguments = new Bundle();
		if(bundle != null)
		{
			arguments.putAll(bundle);
		}
		final CommentFragment commentFragment = new CommentFragment();
		commentFragment.setArguments(arguments);
		commentFragment.setShowsDialog(showDismisDialog);
		return commentFragment;
	}

	private void showLeaveConfirmDialog()
	{
		final FragmentActivity activity = getActivity();
		if(activity != null)
		{
			// Builds the dialog on a themed context; only the positive button has a listener,
			// which is this fragment's onClick, while cancel just closes the dialog.
			final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AssessmentAppCompatAlertDialogStyle));
			dialog = builder.setTitle(exitHeader).setMessage(R.string.leave_conversation_confirm_body).setPositiveButton(R.string.leave, this).setNegativeButton(R.string.label_cancel, null).create();
			dialog.show();
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		final AppCompatActivity m_activity = (AppCompatActivity)getActivity();
		if(m_activity != null)
		{
			// Prefers a SharedWritingFragment in the activity's container as the listener and
			// falls back to the activity only if it implements the interface; otherwise the
			// listener stays null and posting, saving and leaving stop short of it.
			final FragmentManager fragmentManager = m_activity.getSupportFragmentManager();
			final int containerId = R.id.container;
			final Fragment fragment = fragmentManager.findFragmentById(containerId);
			if(fragment instanceof SharedWritingFragment)
			{
				submissionListener = (SubmissionListener)fragment;
			}
			else if(m_activity instanceof SubmissionListener)
			{
				submissionListener = (SubmissionListener)m_activity;
			}
		}

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			// onDone is reached only when a listener is set.
			final SubmissionListener mlistener = submissionListener;
			if(mlistener != null)
			{
				dialog.dismiss();
				mlistener.onDone();
			}
		}
	}

	@Override
	public boolean isBackHandled()
	{
		return isBusy();
	}

	@Override
	public boolean isBusy()
	{
		// Drops focus and the keyboard before deciding, so the keyboard is gone whether the user
		// leaves or sees the dialog.
		commentInput.clearFocus();
		ViewUtils2.hideKeyboard(getActivity());
		final Editable text = commentInput.getText();
		// Whitespace-only input counts as empty: for example "   " has trimmed length 0, so
		// progress is saved and false lets the back press through; any real text shows the dialog
		// and returns true to consume it.
		if(readOnly || TextUtils.getTrimmedLength(text) <= 0)
		{
			// allow to exit
			final SubmissionListener mlistener = submissionListener;
			if(mlistener != null)
			{
				mlistener.saveProgress();
			}
			return false;
		}
		else
		{
			showLeaveConfirmDialog();
			return true;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_writer_post, menu);
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// In dialog mode no content view is created.
		if(getShowsDialog())
		{
			return null;
		}
		// Inflates from the activity's context instead of the supplied inflater.
		inflater = LayoutInflater.from(getActivity());
		return inflater.inflate(R.layout.writing_view_comment_layout, container, false);
	}

	@Override
	public void onDetach()
	{
		// Dismisses a showing dialog before detaching so it does not stay attached to the
		// departing activity, then drops the reference.
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		dialog = null;
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean returnFlag = true;
		final TextView postTx = (TextView)item.getActionView();
		// Handles the post action only when the item's action view is the commentPost view,
		// running the same checks as postComment; every other item goes to the superclass.
		if(postTx != null && postTx.getId() == R.id.commentPost)
		{
			final Context context = getContext();
			if(context == null)
			{
				return true;
			}
			if(!DisplayUtils.isNetworkConnected(context))
			{
				DialogManager.getInstance().showDialogWithoutListener(context, context.getString(R.string.network_error_title),
						context.getString(R.string.network_error_message), DialogManager.DialogType.OTHERS,
						true);
				return true;
			}
			final SubmissionListener listener = submissionListener;
			if(listener != null)
			{
				commentInput.clearFocus();
				ViewUtils2.hideKeyboard(getActivity());
				final Bundle arguments = getArguments();
				listener.onEntryChanged(commentInput.getText(), arguments);
			}
		}
		else
		{
			returnFlag = super.onOptionsItemSelected(item);
		}
		return returnFlag;
	}

	@Override
	public void onClick(final View view)
	{
		if(view.getId() == R.id.suggestionAgree ||
				view.getId() == R.id.suggestionDisagree ||
				view.getId() == R.id.suggestionQuestion)
		{
			TextView textView = (TextView)view;
			insertSuggestion(textView);
		}
	}

	private void insertSuggestion(TextView textView){
		// Trims the current text, appends a space and the chip's label, then moves the cursor to
		// the end; for example "Good point  " with chip text "Why?" becomes "Good point Why?",
		// while an empty input becomes " Why?".
		String oldText =commentInput.getText().toString().trim();
		String newString = " "+textView.getText().toString();
		String updatetStr = oldText + newString;
		commentInput.setText(updatetStr, TextView.BufferType.EDITABLE);
		commentInput.setSelection(commentInput.getText().toString().length());
	}
	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Guarded because the menu can be prepared before onViewCreated has set the input.
		if(commentInput != null)
		{
			final String text = commentInput.getText().toString().trim();
			final MenuItem actionWriterSend = menu.findItem(R.id.action_writer_send);
			if(actionWriterSend != null)
			{
				final TextView postTx = (TextView)actionWriterSend.getActionView();
				if(postTx != null)
				{
					// Post is enabled only when the trimmed text is non-empty; otherwise it is
					// disabled and dimmed to 30% opacity.
					if(text.length() > 0)
					{
						postTx.setEnabled(true);
						postTx.setClickable(true);
						postTx.setAlpha(1.0F);
					}
					else
					{
						postTx.setEnabled(false);
						postTx.setClickable(false);
						postTx.setAlpha(.3F);
					}

					// Clicks on the action view go straight to postComment, and its content
					// description gets the button suffix string appended for accessibility.
					postTx.setOnClickListener(this :: postComment);
					postTx.setContentDescription(postTx.getText().toString() + getResources().getString(R.string.text_button));
				}
			}
		}
	}

	@Override
	public void onViewCreated(@NotNull View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		final AppCompatActivity m_activity = (AppCompatActivity)getActivity();
		final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.commentListView);
		commentInput = (EditText)view.findViewById(R.id.userComment);
		suggestionLayout = view.findViewById(R.id.suggestionLayout);

		suggestionAgree = view.findViewById(R.id.suggestionAgree);
		suggestionDisagree = view.findViewById(R.id.suggestionDisagree);
		suggestionQuestion = view.findViewById(R.id.suggestionQuestion);

		suggestionAgree.setOnClickListener(this);
		suggestionDisagree.setOnClickListener(this);
		suggestionQuestion.setOnClickListener(this);

		final Bundle arguments = getArguments();
		ConversationItem comment = null;
		if(arguments != null)
		{
			// REPLY_TO is the comment whose thread is displayed; without arguments the list stays
			// empty and readOnly stays false.
			comment = arguments.getParcelable("REPLY_TO");
			assignment = arguments.getParcelable("ASSIGNMENT");
			exitHeader = arguments.getString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
			readOnly = arguments.getBoolean("IS_READ_ONLY", false);
		}

		final List<ConversationItem> commentList = new ArrayList<>();
		if(comment != null)
		{// the comment being replied to comes first, followed by its replies
			if(comment.getReplies() != null)
			{
				commentList.addAll(comment.getReplies());
			}
			// Replies are added first and the parent is then inserted at index 0, giving for
			// example [parent, reply1, reply2].
			commentList.add(0, comment);
		}
		final CommentAdapter commentAdapter;
		// The layout manager and adapter are set up only when an activity is available.
		if(m_activity != null)
		{
			final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_activity, RecyclerView.VERTICAL, false);
			recyclerView.setLayoutManager(linearLayoutManager);
			commentAdapter = new CommentAdapter(m_activity);
			recyclerView.setAdapter(commentAdapter);
			commentAdapter.setItems(commentList);
		}

		// Reopens the leave dialog if it was showing when state was saved.
		final boolean dismissDialog = savedInstanceState != null && savedInstanceState.getBoolean("SHOW_DISMISS_DIALOG");
		if(dismissDialog)
		{
			showLeaveConfirmDialog();
		}
		if(m_activity instanceof AssessmentBaseActivity)
		{
			((AssessmentBaseActivity)m_activity).logScreenView(ScreenName.WriterFragment.getValue(), assignment);
		}
	}

	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Records whether the leave dialog is up so onViewCreated can reopen it after recreation.
		outState.putBoolean("SHOW_DISMISS_DIALOG", dialog != null && dialog.isShowing());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(commentInput != null)
		{
			// Text changes are tracked only from onResume until onStop; refreshMenuOnTextChange
			// also ignores calls while the fragment is not resumed.
			commentInput.addTextChangedListener(this);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(commentInput != null)
		{
			commentInput.removeTextChangedListener(this);
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		// no code
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		// no code
	}

	@Override
	public void afterTextChanged(final Editable s)
	{
		// Only the completed change is used; the other two watcher callbacks are empty.
		refreshMenuOnTextChange();
	}

	private void refreshMenuOnTextChange()
	{
		if(!isResumed())
		{
			return;
		}
		final int length = commentInput.getText().toString().length();
		// Skips the refresh when the length is unchanged and non-zero, for example replacing one
		// letter in "ab" keeps length 2; a zero length always refreshes, so clearing the box
		// re-dims the post action.
		if(length > 0 && length == lastTextLength)
		{
			return;
		}
		final Activity activity = getActivity();
		// invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which
		// recomputes the post action state.
		if(activity != null && !activity.isFinishing())
		{
			activity.invalidateOptionsMenu();
		}
		lastTextLength = length;
	}

	private void postComment(final View unused)
	{
		// Stops quietly when detached and shows a network error dialog when offline; otherwise it
		// hands the raw text and this fragment's arguments, including REPLY_TO, to the listener.
		final Context context = getContext();
		if(context == null)
		{
			return;
		}
		if(!DisplayUtils.isNetworkConnected(context))
		{
			DialogManager.getInstance().showDialogWithoutListener(context, context.getString(R.string.network_error_title),
					context.getString(R.string.network_error_message), DialogManager.DialogType.OTHERS,
					true);
			return;
		}
		final SubmissionListener listener = submissionListener;
		if(listener != null)
		{
			commentInput.clearFocus();
			ViewUtils2.hideKeyboard(getActivity());
			final Bundle arguments = getArguments();
			listener.onEntryChanged(commentInput.getText(), arguments);
		}
	}
}

/*
 * Coordinates one quiz round over a TermDefSet. It shows the current term's definition card in a
 * ViewSwitcher and leaves answering to TextInputEntryView, whose callbacks it receives. Each
 * result is recorded as Feedback keyed by the term string, and a feedback panel then appears with
 * Next and misspelled buttons. Next moves through the set until the last term, where the whole
 * feedback map goes to the TermFeedbackListener. The keyboard height is measured once to size the
 * feedback panel, and a skip button fades in after five seconds, tracked by skipVisibleState.
 * Position, attempts, feedback and skip state survive a save and restore.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.content.ImageLoader;
import app.content.KeyboardUtils;
import app.ui2.ContextExtensionsKt;
import app.ui2.TextViewKt;

import com.google.android.material.textview.MaterialTextView;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.HashMap;
import java.util.Map;

import quiz.feedback.TermFeedbackListener;

/**
 * Container that coordinates the definition card, the answer entry and the feedback
 */
public class TextInputView
	extends FrameLayout
	implements View.OnClickListener,
	TextInputEntryView.TextInputEntryListener,
	ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Index into solmeTia of the term on screen.
	 */
	protected int currentPosition = 0;
	protected TermDefSet solmeTia;

	protected ViewSwitcher questionContainer;
	protected TextInputEntryView entryView;
	protected Map<String, Feedback> feedbackMap;
	protected TermFeedbackListener listener;

	/**
	 * attemptsCount and attemptStatus describe the last submission for the current term; advance
	 * clears them, and showQuestion redisplays feedback when attemptsCount is above zero.
	 */
	private int attemptsCount;
	private boolean attemptStatus;
	private RelativeLayout root;
	private FrameLayout header;
	private LinearLayout feedbackContainer;
	private MaterialTextView misspelledButton;
	private MaterialTextView nextButton;
	private TextView feedbackTitle;
	private TextView feedbackDescription;
	/**
	 * Set by applyTermDefSet with reset so that onRestoreInstanceState keeps the fresh state
	 * instead of the saved one.
	 */
	private boolean resetRequested = false;
	/**
	 * Measured by onGlobalLayout and used as the feedback panel's height.
	 */
	private int keyboardHeight = 0;
	private TextView skipButton;
	private int skipVisibleState= 0; //0: Not visible , 1: Visible , 2: Answered
	/**
	 * Set by onRestoreInstanceState before it rebuilds the card; while true, the fade-in
	 * animations are skipped.
	 */
	private boolean restoring;

	public TextInputView(Context context)
	{
		super(context);
		initViews(context);
	}

	public TextInputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}


	public int getCurrentPosition()
	{
		return currentPosition;
	}

	public Map<String, Feedback> getFeedback()
	{
		return feedbackMap;
	}

	public TermDefSet getTermDefSet()
	{
		return solmeTia;
	}

	@NonNull
	private RelativeLayout createDefinitionCard(String definition, SimpleMediaItem media)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflated against the switcher for its layout params but not attached; showQuestion
		// decides where it is added.
		RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.view_textinput_definition_card, questionContainer, false);

		TextView definitionView = (TextView) container.findViewById(R.id.definition);
		CardView definitionCardView = (CardView) container.findViewById(R.id.textinput_definition_card);
		ImageView heroView = (ImageView) container.findViewById(R.id.hero);


		// An empty definition hides the text view; media shows the hero image and caps the text at
		// 80dp.
		definitionView.setVisibility(TextUtils.isEmpty(definition) ? View.GONE : View.VISIBLE);
		heroView.setVisibility(media != null ? View.VISIBLE : View.GONE);

		if (media != null)
		{
			definitionView.setMaxHeight((int) ContextExtensionsKt.dpToPixels(getContext(), 80));
			String url = media.src();
			String description = media.alt;


			if (!TextUtils.isEmpty(url))
			{
				// The image loads only for a non-empty URL; the description falls back to "".
				ImageLoader.loadImage(url, heroView, true, true);
				heroView.setContentDescription(TextUtils.isEmpty(description) ? "" : description);
			}
		}

		TextViewKt.setHtmlText(definitionView, definition);

		definitionView.setMovementMethod(new ScrollingMovementMethod());

		// The skipButton field is re-pointed at each new card's button, so later calls act on the
		// card on screen.
		skipButton = container.findViewById(R.id.skip);
		skipButton.setOnClickListener(this::onSkipClicked);
		if(!restoring)
			setObjectAnimation(definitionCardView);
		definitionCardView.setVisibility(View.VISIBLE);

		// Not shown (0) or visible (1) means the term is still open, so the keyboard is shown;
		// answered (2) hides it.
		if(skipVisibleState == 1 || skipVisibleState == 0)
			entryView.toggleKeyboard(true);
		else if(skipVisibleState == 2)
			entryView.toggleKeyboard(false);

		// Only a fresh term schedules the skip button; enableSkip returns early if the term has
		// been answered within the 5000ms.
		if(skipVisibleState == 0 ) {
			postDelayed(this::enableSkip, 5000);
		} else {
			skipButton.setVisibility(skipVisibleState == 1 ? View.VISIBLE : View.INVISIBLE);
		}
		return container;
	}

	private void initViews(@NonNull Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_textinput, this, true);

		header = (FrameLayout) findViewById(R.id.header);
		root = (RelativeLayout) findViewById(R.id.root);
		questionContainer = (ViewSwitcher) findViewById(R.id.question_container);
		entryView = (TextInputEntryView) findViewById(R.id.entry);
		feedbackContainer = (LinearLayout) findViewById(R.id.feedback_container);
		misspelledButton = (MaterialTextView) findViewById(R.id.action_misspelled);
		nextButton = (MaterialTextView) findViewById(R.id.action_next);
		feedbackTitle = (TextView) findViewById(R.id.feedback_title);
		feedbackDescription = (TextView) findViewById(R.id.feedback_desc);

		entryView.setEventListener(this);
		misspelledButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		root.getViewTreeObserver().addOnGlobalLayoutListener(this);

		root.addOnLayoutChangeListener(this::onLayoutChanged);

		root.post(() -> dismissKeyboard(context));
	}

	private void onSkipClicked(View view)
	{
		entryView.skipTerm(skipButton);
	}
	private void enableSkip(){
		if (skipVisibleState == 2)
			return;
		skipVisibleState = 1;
		setObjectAnimation(skipButton);
		skipButton.setVisibility(View.VISIBLE);
	}

	private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// shift the question container up so that it stays inside the header

		int marginAsDists = (int) ContextExtensionsKt.dpToPixels(getContext(), 16);

		// Example: header 600px, container bottom 620px, margin 16px gives 600 - 636 = -36,
		// shifting the card up 36px; when it already fits, min yields 0.
		float offset = Math.min(header.getHeight() - (questionContainer.getBottom() + marginAsDists), 0);

		questionContainer.setTranslationY(offset);
	}

	private static void dismissKeyboard(Context context)
	{
		KeyboardUtils.showKeyboard((Activity) context);
	}

	private void updateFeedback(boolean revealed)
	{
		LinearLayout.LayoutParams feedbackLayoutParams = (LinearLayout.LayoutParams) feedbackContainer.getLayoutParams();

		// The panel takes the height the keyboard occupied, so the layout does not jump when the
		// keyboard hides.
		feedbackLayoutParams.height = keyboardHeight;
		feedbackContainer.setVisibility(View.VISIBLE);
		nextButton.setEnabled(true);

		// The argument is isCorrect from showFeedback, so a correct or revealed answer hides the
		// misspelled button and an incorrect one shows it, only once the term is answered.
		if(!restoring && skipVisibleState == 2) {
			setObjectAnimation(misspelledButton);
			misspelledButton.setVisibility(revealed ? View.GONE : View.VISIBLE);
		}
		else if(restoring && skipVisibleState == 2)
			misspelledButton.setVisibility(revealed ? View.GONE : View.VISIBLE);
	}


	public void goToNext(@NonNull TermDef lastTerm)
	{
		if (listener != null)
		{
			// The listener hears about the finished term before the position changes.
			listener.onTermToggled(lastTerm, attemptStatus);
		}

		advance(lastTerm);
	}

	private void advance(@NonNull TermDef lastTerm)
	{
		if (solmeTia == null)
		{
			return;
		}

		int termCount = solmeTia.size();

		// Example: with 5 terms, position 3 advances to 4; at position 4, onFeedbackReceived gets
		// the map instead.
		if (currentPosition < termCount - 1)
		{
			attemptsCount = 0;
			attemptStatus = false;
			showQuestion(++currentPosition, true);
		}
		else if (listener != null)
		{
			listener.onFeedbackReceived(feedbackMap);
		}
	}

	private void showFeedback(@NonNull TermDef lastTerm, boolean isCorrect)
	{
		// Title and text are set at once, but the panel only becomes visible 300ms later.
		postDelayed(() -> updateFeedback(isCorrect), 300);

		feedbackTitle.setText(isCorrect ? getResources().getString(R.string.text_input_successful) : getResources().getString(R.string.text_input_unsuccessful));

		// On an incorrect answer, the expected term itself is shown as the feedback text.
		String feedback = isCorrect ? getResources().getString(R.string.text_input_successful_feedback) : lastTerm.getTerm().toString();

		TextViewKt.setHtmlText(feedbackDescription, feedback);
		feedbackDescription.setTextColor(getResources().getColor(android.R.color.black));

	}

	private void showQuestion(int position, boolean resetEntry)
	{
		if (solmeTia == null)
		{
			return;
		}


		// A null entry yields an empty definition and no media, and is still passed to bindTerm.
		TermDef termDef = solmeTia.get(position);

		String definition = termDef != null ? termDef.getDefinition().toString() : "";
		SimpleMediaItem mediaItem = termDef != null && termDef.getMedia() != null ? termDef.getMedia() : null;

		RelativeLayout questionLayout = createDefinitionCard(definition, mediaItem);

		// A ViewSwitcher holds at most two children, so the old card is removed after showNext
		// animates to the new one, leaving one child.
		if (questionContainer.getChildCount() > 0)
		{
			questionContainer.addView(questionLayout);
			questionContainer.showNext();
			questionContainer.removeViewAt(0);
		}
		else
		{
			questionContainer.addView(questionLayout, 0);
		}

		entryView.bindTerm(termDef, resetEntry);

		// Re-shows feedback for a term that was already attempted, which is the case after a
		// restore.
		if(attemptsCount > 0)
		{
			showFeedback(termDef, attemptStatus);
		}


		if (listener != null)
		{
			// Reports the zero-based position and the set size.
			listener.onScoreChanged(position, solmeTia.size());
		}
	}

	public void applyTermDefSet(TermDefSet solmeTia, boolean reset)
	{
		this.solmeTia = solmeTia;

		if (solmeTia == null)
		{
			return;
		}

		// A reset starts from the first term and clears earlier feedback; resetRequested also
		// blocks a later restore from overwriting this.
		if (reset)
		{
			resetRequested = true;
			currentPosition = 0;

			if (feedbackMap != null)
			{
				feedbackMap.clear();
			}
		}


		showQuestion(currentPosition, reset);
	}

	// OnClickListener Methods
	@Override
	public void onClick(View v)
	{
		if(v == misspelledButton)
		{
			entryView.revealAnswer();
			entryView.setFocusable(false);
			entryView.setFocusableInTouchMode(false);
			misspelledButton.setVisibility(GONE);
		}
		else if(v == nextButton)
		{
			// Bounds check so that get cannot run past the end of the set.
			if (solmeTia != null && solmeTia.size() > currentPosition)
			{
				goToNext(solmeTia.get(currentPosition));
			}

			// Disabled to prevent a double advance; updateFeedback enables it again for the next
			// answer.
			nextButton.setEnabled(false);
		}
	}

	// OnGlobalLayoutListener Methods
	@Override
	public void onGlobalLayout()
	{
		Point displaySize = new Point();

		((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(displaySize);

		((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Rect windowVisibleDisplayFrame = new Rect();

		root.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);

		// Example: display height 2000px and visible frame bottom 1200px give a keyboard height of
		// 800px; without a keyboard the value is 0 or less.
		int newKeyboardHeight = displaySize.y - windowVisibleDisplayFrame.bottom;

		// only set this if we determine that there's a keyboard
		if (newKeyboardHeight > 0 && keyboardHeight == 0)
		{
			keyboardHeight = newKeyboardHeight;

			// Once a height is found, the listener removes itself, so the first measurement is the
			// one kept.
			root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	// Instance state
	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle) state;

			// After a reset, only the parent view state is restored below.
			if (!resetRequested)
			{
				solmeTia = bundle.getParcelable("TextInputView.termDefSet");
				currentPosition = bundle.getInt("TextInputView.currentPosition");

				keyboardHeight = bundle.getInt("TextInputView.keyboardHeight");

				attemptsCount = bundle.getInt("TextInputView.attemptsCount");
				attemptStatus = bundle.getBoolean("TextInputView.attemptStatus");
				feedbackMap = Feedback.from(bundle, "TextInputView");
				skipVisibleState = bundle.getInt("isSkipVisibleState");
			}

			Parcelable superState = bundle.getParcelable("TextInputView.parentState");

			super.onRestoreInstanceState(superState != null ? superState : BaseSavedState.EMPTY_STATE);

			// When the restored status is true and a listener is set, only onTermToggled is sent
			// and no card is rebuilt. solmeTia must be non-null here.
			if(attemptStatus)
			{
				if(listener != null)
				{
					listener.onTermToggled(solmeTia.get(currentPosition), attemptStatus);
					return;
				}
			}

			// Marks the rebuild below as a restore, so the card and buttons appear without
			// fade-ins.
			restoring = true;
			showQuestion(currentPosition, false);
		}
		else
		{
			super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		}
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		Bundle bundle = new Bundle();

		Parcelable superState = super.onSaveInstanceState();

		bundle.putParcelable("TextInputView.parentState", superState);
		bundle.putParcelable("TextInputView.termDefSet", solmeTia);
		bundle.putInt("TextInputView.currentPosition", currentPosition);
		bundle.putInt("TextInputView.keyboardHeight", keyboardHeight);
		bundle.putInt("TextInputView.attemptsCount", attemptsCount);
		bundle.putBoolean("TextInputView.attemptStatus", attemptStatus);
		bundle.putInt("isSkipVisibleState",skipVisibleState );

		// Feedback entries are stored under the same prefix that Feedback.from reads on restore.
		Feedback.writeToBundle(feedbackMap, bundle, "TextInputView");

		return bundle;
	}

	public void setEventListener(TermFeedbackListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onAnswerSubmitted(@NonNull TermDef termDef, String input, boolean isCorrect, int attempts)
	{
		// The term string is the feedback key; an empty one records nothing.
		String key = termDef.getTerm().toString();

		if (TextUtils.isEmpty(key))
		{
			return;
		}

		attemptsCount = attempts;
		attemptStatus = isCorrect;

		// 1: correct, 2: incorrect
		int status = isCorrect ? 1 : 2;

		// Overwrites any earlier status and attempts for the term, so only the latest submission
		// is kept.
		recordFeedback(key, status, attempts);

		showFeedback(termDef, isCorrect);

		String status_string = getResources().getString(isCorrect ? R.string.correct : R.string.incorrect);

		// The incorrect announcement also reads out the expected term.
		String formatString = isCorrect ? getResources().getString(R.string.a11y_quiz_feedback_announcement, status_string) :
			getResources().getString(R.string.ally_quiz_incorrect_announcement, status_string, key);

		ContextExtensionsKt.announceForAccessibility(getContext(), formatString);

		if (listener != null)
		{
			listener.onTermUpdated(termDef, input, isCorrect, attempts);
		}
	}

	public void setObjectAnimation(View view)
	{
		// Fades the view from fully transparent to opaque over 500ms.
		ObjectAnimator objectAnimator = ObjectAnimator
			.ofFloat(view, "alpha", 0.0f, 1.0f);

		objectAnimator.setDuration(500);

		objectAnimator.start();
	}

	@Override
	public void onAnswerRevealed(@NonNull TermDef termDef)
	{
		// A revealed term is stored as a successful attempt, so the feedback panel shows the
		// success text.
		attemptStatus =  true;
		if (listener != null)
		{
			listener.onTermSelected(termDef);
		}

		showFeedback(termDef, attemptStatus);
	}

	@Override
	public void onInputLocked()
	{
		skipButton.setVisibility(View.INVISIBLE);
		skipVisibleState = 2; //Answer Submitted so disables skip Option
	}

	@Override
	public void onAttemptCounted(@NonNull TermDef termDef, int attempts)
	{
		// The skip path records status 3 and advances directly, with no feedback panel and no
		// onTermToggled call.
		String key = termDef.getTerm().toString();

		if (TextUtils.isEmpty(key))
		{
			return;
		}

		if (listener != null)
		{
			listener.onTermDismissed(termDef);
		}


		// 3: skipped
		recordFeedback(key, 3, attempts);

		advance(termDef);
	}

	private void recordFeedback(@NonNull String key, int status, int attempts)
	{
		if (feedbackMap == null)
		{
			feedbackMap = new HashMap<>();
		}

		// An existing entry is reused, so each term key has one Feedback; a new one is created
		// with 0 attempts and then overwritten below.
		Feedback feedback = feedbackMap.get(key);

		if (feedback == null)
		{
			feedback = Feedback.create(key, status, 0);
		}

		feedback.status = status;
		feedback.attempts = attempts;

		feedbackMap.put(key, feedback);
	}



	/**
	 * Applies a set without reset, keeping the current position and feedback.
	 */
	public void setValues(TermDefSet values)
	{
		applyTermDefSet(values, false);
	}

}

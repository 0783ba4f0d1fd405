/*
 * A compound view pairing a header label with a TextInputEditText. It tracks the answer state (0
 * idle, 1 correct, 2 incorrect) and an attempt count for the bound TermDef. Pressing Done on
 * non-empty text hides the keyboard and, 100ms later, compares the input with the term. The result
 * locks the field, appends a correct or incorrect icon and is reported to the
 * TextInputEntryListener. revealAnswer and skipTerm are the other two ways out of the idle state.
 * The term, attempts and state are saved in a Bundle and restored unless bindTerm with reset has
 * already run.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.content.KeyboardUtils;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

/**
 * Class that manages the text input entry view
 */
public class TextInputEntryView
	extends LinearLayout
	implements TextView.OnEditorActionListener
{
	/**
	 * Counts both submitted answers and skips for the current term; only bindTerm with resetState
	 * clears it.
	 */
	protected int attempts = 0;
	// 0: idle, 1: correct, 2: incorrect
	protected int inputState = 0;
	protected TermDef termDef;
	protected TextInputEntryListener listener;

	protected TextView hintView;
	protected TextInputEditText answerInput;

	/**
	 * Becomes true once a term is bound with reset, after which onRestoreInstanceState ignores the
	 * saved term, attempts and state.
	 */
	private boolean hasValue = false;

	private final View.OnClickListener skipClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			int count = ++attempts;

			if (listener != null)
			{
				listener.onAttemptCounted(termDef, count);
			}
		}
	};

	public TextInputEntryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView(context);
	}

	/**
	 * Listener for the entry events
	 */
	public interface TextInputEntryListener
	{
		void onAnswerSubmitted(@NonNull TermDef termDef, String answer, boolean isCorrect, int attempts);

		void onAnswerRevealed(@NonNull TermDef termDef);

		void onInputLocked();

		void onAttemptCounted(@NonNull TermDef termDef, int attempts);
	}

	private void initView(@NonNull Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_textinput_entry, this, true);

		hintView = (TextView) findViewById(R.id.hint);
		answerInput = (TextInputEditText) findViewById(R.id.answer);

		// Deferred to the message queue so it runs after the constructor returns; by then the
		// parent can have set the listener that updateState calls in states 1 and 2.
		post(this::setupListeners);
	}

	private void onFocusChange(View view, boolean hasFocus)
	{
		// Only losing focus acts here; gaining focus leaves the keyboard alone.
		if (!hasFocus)
		{
			toggleKeyboard(false);
		}
	}

	private void setupListeners()
	{
		// delegate to editor action callback
		answerInput.setOnEditorActionListener(this);

		updateState();

		answerInput.setOnFocusChangeListener(this::onFocusChange);
	}

	private void checkAnswerDelayed()
	{
		// The 100ms delay leaves room for the state to change, for example through revealAnswer,
		// or for a second Done to queue another check; the idle test makes those later calls
		// no-ops.
		if (inputState == 0)
		{
			checkAnswer();
		}
	}

	private void updateState()
	{
		int headerResource = R.string.text_name_that_term;

		Context context = getContext();

		// States 1 and 2 differ only in the icon; both lock the field and notify the listener.
		switch (inputState)
		{
			// idle
			case 0:

				answerInput.setCursorVisible(true);
				answerInput.setFocusable(true);
				toggleKeyboard(true);
				break;
			// correct
			case 1:

				appendIcon(getResources().getDrawable(R.drawable.ic_belvivio_correct_sign_18dp));
				answerInput.setCursorVisible(false);
				answerInput.setFocusable(false);
				listener.onInputLocked();
				break;
			// incorrect
			case 2:
				appendIcon(getResources().getDrawable(R.drawable.ic_incorrect));
				answerInput.setCursorVisible(false);
				answerInput.setFocusable(false);
				listener.onInputLocked();
				break;
		}

		hintView.setText(headerResource);
		hintView.setContentDescription(context.getString(headerResource));

		// Passes the state on so the underline takes the matching colour.
		answerInput.setState(inputState);
	}

	private void checkAnswer()
	{
		// An empty term returns before the attempt count or state changes.
		if (null == termDef || TextUtils.isEmpty(termDef.getTerm().toString()))
		{
			return;
		}

		String answer = answerInput.getText().toString().trim();
		String expected = termDef.getTerm().toString();

		// Example: input " Paris " becomes "paris"; expected "<b>Paris</b>" is lowercased, then
		// Html.fromHtml strips the tags to "paris", so the strings match and the answer is
		// correct.
		boolean correct = TextUtils.equals(answer.toLowerCase(), Html.fromHtml(expected.toLowerCase()).toString());

		inputState = correct ? 1 : 2;

		// increase attempt because we did an attempt
		++attempts;

		// Runs before the listener call so that the field is locked and the icon shown before the
		// parent reacts.
		updateState();

		if (listener != null)
		{
			listener.onAnswerSubmitted(termDef, answer, correct, attempts);
		}
	}


	public boolean hasImageSpan(EditText myEditText)
	{
		// Get the Editable from EditText
		Editable bb = myEditText.getEditableText();
		// Any ImageSpan anywhere in the text counts, which is how appendIcon avoids adding a
		// second icon.
		ImageSpan[] mImageSpans = bb.getSpans(0, bb.length(), ImageSpan.class);
		return mImageSpans.length != 0;
	}

	public void revealAnswer()
	{
		// Writes the raw term string, without the Html.fromHtml step that checkAnswer applies to
		// it.
		answerInput.setText(termDef.getTerm().toString());

		if (listener != null)
		{
			listener.onAnswerRevealed(termDef);
		}

		// A revealed answer is treated as state 1, so it gets the correct icon and underline
		// colour.
		inputState = 1;

		updateState();
	}

	public void skipTerm(TextView skipButton)
	{
		// A skip costs one attempt, and the button is disabled so that the same skip cannot be
		// counted twice.
		++attempts;

		if (listener != null)
		{
			listener.onAttemptCounted(termDef, attempts);
		}

		skipButton.setEnabled(false);
	}


	public void bindTerm(TermDef termDef, boolean resetState)
	{
		this.termDef = termDef;

		// With resetState false, the attempts, state and typed text stay as they are; updateState
		// then re-applies them, and appendIcon skips a duplicate icon.
		if (resetState)
		{
			hasValue = true;
			inputState = 0;
			attempts = 0;
			answerInput.setText("");
		}

		updateState();
	}

	public void appendIcon(Drawable drawable)
	{
		if(!hasImageSpan(answerInput)){

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			//Append spaces and a period, then add in the image span.
			answerInput.getText().insert(answerInput.length(), "  .");

			SpannableStringBuilder ssb = new SpannableStringBuilder(answerInput.getText());
			ssb.setSpan(new ImageSpan(drawable), answerInput.length() - 1, answerInput.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			answerInput.setText(ssb);
		}
		else{

			// With an icon already present, the text is simply set again unchanged.
			SpannableStringBuilder ssb = new SpannableStringBuilder(answerInput.getText());

			answerInput.setText(ssb);
		}

	}

	public void toggleKeyboard(boolean isShow)
	{
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// getSystemService may return null, in which case nothing is shown or hidden.
		if (manager == null)
		{
			return;
		}

		if (isShow)
		{
			// showSoftInput acts on the focused view, so focus is requested first.
			answerInput.requestFocus();

			manager.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			manager.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		boolean shouldDismissKeyboard = false;

		// Only Done in the idle state with non-empty text starts a check; any other action is
		// ignored.
		if (inputState == 0 && EditorInfo.IME_ACTION_DONE == actionId)
		{
			if (!TextUtils.isEmpty(answerInput.getText()))
			{
				shouldDismissKeyboard = true;
			}
		}

		if (shouldDismissKeyboard)
		{
			KeyboardUtils.hideKeyboard((Activity) getContext());

			// add a slight delay after closing keyboard
			postDelayed(this::checkAnswerDelayed, 100);
		}

		// Every editor action is consumed, so the IME's own Done handling never runs.
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle) state;

			// After a reset bind, the saved fields are dropped but the parent's view state is
			// still restored below.
			if (!hasValue)
			{
				termDef = bundle.getParcelable("TextInputEntryView.termDef");
				attempts = bundle.getInt("TextInputEntryView.attempts");

				int restoredState = bundle.getInt("TextInputEntryView.inputState");

				// only accept known states
				if (restoredState == 0 || restoredState == 1 || restoredState == 2)
				{
					inputState = restoredState;
				}
			}

			Parcelable superState = bundle.getParcelable("TextInputEntryView.parentState");

			// The Bundle itself isn't a View saved state, so the nested parent state is passed up,
			// or EMPTY_STATE when none was saved.
			super.onRestoreInstanceState(superState != null ? superState : BaseSavedState.EMPTY_STATE);

			updateState();
		}
		else
		{
			super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		// The key names must match those read in onRestoreInstanceState.
		Bundle bundle = new Bundle();

		Parcelable superState = super.onSaveInstanceState();

		bundle.putParcelable("TextInputEntryView.parentState", superState);
		bundle.putInt("TextInputEntryView.attempts", attempts);
		bundle.putInt("TextInputEntryView.inputState", inputState);
		bundle.putParcelable("TextInputEntryView.termDef", termDef);

		return bundle;
	}

	public void setEventListener(TextInputEntryListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Binds without reset, so existing attempts, state and text are kept.
	 */
	public void setValue(TermDef value)
	{
		bindTerm(value, false);
	}
}

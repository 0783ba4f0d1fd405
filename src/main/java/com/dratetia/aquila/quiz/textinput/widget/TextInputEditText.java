/*
 * A single-line answer field that draws its own underline instead of a normal background and
 * recolours it by answer state. Text selection and long-press menus are turned off. setState(1)
 * paints the underline in the correct colour, setState(2) in the incorrect colour, and any other
 * value in the hint colour. The inner drawable redraws only when its colour actually changes.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.ui2.ContextExtensionsKt;

import com.dratetia.aquila.quiz.R;

public class TextInputEditText
	extends AppCompatEditText
{
	protected int state = 0;

	protected UnderlineDrawable underlineDrawable;


	public TextInputEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	private void init(@NonNull Context context)
	{
		// we are doing this to leave room for the line

		int padding = (int) ContextExtensionsKt.dpToPixels(getContext(), 6);

		getPaddingLeft();
		getPaddingRight();

		// Sets top and bottom padding to 6dp and keeps the existing start and end padding, so the
		// text clears the 3dp stroke drawn along the bottom edge.
		super.setPaddingRelative(getPaddingStart(), padding, getPaddingEnd(), padding);

		int lineColor = ContextCompat.getColor(getContext(), R.color.textInput_hint);

		// The drawable is kept in a field so that setState can recolour the same instance later,
		// without building a new background.
		super.setBackgroundDrawable(underlineDrawable = new UnderlineDrawable(lineColor));

		super.setHorizontallyScrolling(false);
		super.setHint(getResources().getString(R.string.text_input_answer));
		super.setMaxLines(6);
		// Done is the action TextInputEntryView listens for to submit an answer; the no-fullscreen
		// flag keeps the field itself visible in landscape.
		super.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
		super.setLongClickable(false);
		super.setTextIsSelectable(false);
		// Every callback method returns false, so the selection action mode is never created and
		// no cut/copy/paste bar appears.
		super.setCustomSelectionActionModeCallback(getActionModeCallback());
	}

	private ActionMode.Callback getActionModeCallback()
	{
		return new ActionMode.Callback2()
		{
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode)
			{

			}
		};
	}

	public void setState(int newState)
	{
		// Repeating the current state returns early, skipping the colour lookup.
		if (state == newState)
		{
			return;
		}

		state = newState;

		int hintColor;

		// For example, setState(2) picks the incorrect colour, while 0 or an unknown value such as
		// 5 falls back to the hint colour.
		switch (newState)
		{
			// correct answer
			case 1:
				hintColor = R.color.textInput_correct;
				break;
			// incorrect answer
			case 2:
				hintColor = R.color.textInput_incorrect;
				break;
			default:
				hintColor = R.color.textInput_hint;
				break;
		}

		if (underlineDrawable != null)
		{
			underlineDrawable.setLineColor(ContextCompat.getColor(getContext(), hintColor));
		}
	}

	/**
	 * Non-static inner class so the constructor can use the enclosing view's getContext() for the
	 * dp conversion.
	 */
	class UnderlineDrawable
		extends Drawable
	{
		int strokeWidth;
		int lineColor;

		Paint paint;

		public UnderlineDrawable(int lineColor)
		{
			this.lineColor = lineColor;
			strokeWidth = (int) ContextExtensionsKt.dpToPixels(getContext(), 3);

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(lineColor);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		public void setLineColor(int lineColor)
		{
			// An unchanged colour returns before invalidateSelf, avoiding a needless redraw.
			if (this.lineColor == lineColor)
			{
				return;
			}


			this.lineColor = lineColor;

			paint.setColor(lineColor);

			invalidateSelf();
		}

		@Override
		public void draw(@NonNull Canvas canvas)
		{
			if (paint == null || strokeWidth <= 0)
			{
				return;
			}

			Rect rect = getBounds();

			// Centres the stroke on a line half a stroke above the bottom, so the lower half is
			// not clipped; with a 9px stroke, y = bottom - 4 (integer division).
			int y = rect.bottom - (strokeWidth / 2);

			canvas.drawLine(rect.left, y, rect.right, y, paint);
		}

		@Override
		public int getOpacity()
		{
			// Only a line is painted and the rest of the bounds stays transparent, so the drawable
			// reports itself as translucent.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha)
		{
			if (paint != null)
			{
				paint.setAlpha(alpha);
			}
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter)
		{
			if (paint != null)
			{
				paint.setColorFilter(colorFilter);
			}
		}
	}
}

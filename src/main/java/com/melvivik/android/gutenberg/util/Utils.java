/*
 * Hands out unique view ids from a lock-free counter and applies one shared, static layout
 * direction to views. setDirection should run before the setRtl methods, because they read the
 * stored value, which defaults to 0 (left-to-right).
 */
package com.melvivik.android.gutenberg.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

	
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Retries until compareAndSet succeeds, so concurrent callers get distinct ids. For example,
	 * counter 5 returns 5 and stores 6.
	 */
	public  static int generateViewId() {
		for (;;) {
		    final int result = sNextGeneratedId.get();
		    // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
		    int newValue = result + 1;
		    if (newValue > 0x00FFFFFF)
		        newValue = 1; // Roll over to 1, not 0.
		    if (sNextGeneratedId.compareAndSet(result, newValue)) {
		        return result;
			    }
			}
	}
	
	private static int mDirection;

	public static int getDirection()
	{
		return mDirection;
	}
	
	public static void setDirection(int direction)
	{
		mDirection = direction;
	}

	public static void setRtl(View...view)
	{
		if(mDirection == View.LAYOUT_DIRECTION_RTL)
		for(View v : view)
		{
			// Mirrors the view by flipping it around its vertical axis instead of changing its
			// layout direction.
			v.setRotationY(180);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void setRtlDirection(View...view)
	{
		for(View v : view)
		{
			v.setLayoutDirection(mDirection);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void setRtlTextDirection(View...view)
	{
		for(View v : view)
		{
			v.setTextDirection(mDirection == View.LAYOUT_DIRECTION_RTL ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
		}
	}
}

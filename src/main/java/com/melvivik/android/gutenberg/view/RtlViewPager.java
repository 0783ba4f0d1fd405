package com.melvivik.android.gutenberg.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/** The pager of the horizontal reader (pages turn right to left in a right-to-left layout). */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }
}

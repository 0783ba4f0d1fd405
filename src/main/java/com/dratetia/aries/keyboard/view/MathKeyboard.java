/*
 * Inflates a keypad with left, right and delete buttons, a two-tab TabLayout and a pager of
 * keyboard pages, and forwards user actions to a PlaybackCallback controller. Button clicks become
 * onSelect, onStop and onStart calls, and pager item selections from the adapter become onSeek
 * followed by onStart. The tabs and the pager are kept in step in both directions, and tab changes
 * are also reported to the completion listener. MathEditorKeyboard supplies both the controller
 * and the listener after construction, so null checks ignore any call made before that.
 */
package com.dratetia.aries.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import assessment.model.ScreenshotUtils;
import assessment.model.Side;
import assessment.playback.PlaybackCallback;

import callbacks.SelectionCallback;

import com.google.android.material.tabs.TabLayout;
import com.dratetia.aries.R;
import com.dratetia.aries.common.widget.MathEditorKeyboard;

import keyboard.adapter.KeyboardPagerAdapter;

import java.util.Objects;

/**
 * This class wraps the keyboard pager and its TabLayout into a single widget. It also
 * contains the left, right, and delete keys.
 */
public class MathKeyboard extends RelativeLayout implements View.OnClickListener, SelectionCallback {

  private ImageView leftArrow;
  private ImageView rightArrow;

  /**
   * Set by setController; MathEditorKeyboard passes its MathView here. Every use checks for null.
   */
  private PlaybackCallback controller;
  private MathEditorKeyboard.CompletionListener completionListener;

  private ImageView deleteKey;

  private WrapContentHeightViewPager pager;

  public MathKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Instantiates this instance
   *
   * @param context that this view runs in
   */
  private void init(Context context) {
    View.inflate(context, R.layout.math_keyboard, this);
    leftArrow = (ImageView)findViewById(R.id.keyCodeLeft);
    rightArrow = (ImageView)findViewById(R.id.keyCodeRight);
    deleteKey = (ImageView)findViewById(R.id.keyCodeDelete);

    TabLayout tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);

    leftArrow.setOnClickListener(this);
    rightArrow.setOnClickListener(this);
    deleteKey.setOnClickListener(this);

    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.keyboard_abc)));
    tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.keyboard_basic)));

    pager = (WrapContentHeightViewPager)findViewById(R.id.keyboardPager);
    pager.initialize();
    // The context must resolve to a FragmentActivity because the pager adapter needs its support
    // FragmentManager; requireNonNull throws if none is found.
    FragmentActivity activity = ScreenshotUtils.findAppCompatActivity(context);
    Objects.requireNonNull(activity);

    final FragmentManager fm = activity.getSupportFragmentManager();
    // Read after the two addTab calls, so this value is 2.
    int currentIndex = tabLayout.getTabCount();
    final KeyboardPagerAdapter adapter = new KeyboardPagerAdapter(fm, currentIndex);
    pager.setAdapter(adapter);
    // Pager page changes update the selected tab, and the tab listener below updates the pager, so
    // either one can drive the other.
    pager.addOnPageChangeListener(
      new TabLayout.TabLayoutOnPageChangeListener(
        tabLayout));
    //Always start off on the basic keys view
    pager.setCurrentItem(1);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        if (completionListener != null) {
          completionListener.onTabChanged(tab.getPosition());
        }
      }
    });
    // Registering this view as the adapter's listener routes item selections to onItemSelected.
    adapter.setListener(this);
  }

  @Override
  public void onRetry() {
    // A retry is handled as a stop, the same call the delete key makes.
    if (controller != null) {
      controller.onStop();
    }
  }

  /**
   * Set the playback controller
   *
   * @param controller the controller to use
   */
  public void setController(PlaybackCallback controller) {
    this.controller = controller;
  }

  /**
   * Set the current page item to the basic index (1)
   */
  public void resetToDefaultPage() {
    // Skips the call when page 1 is already shown; MathEditorKeyboard.setVisible calls this each
    // time it shows the keyboard.
    if (pager != null && pager.getCurrentItem() != 1) {
      pager.setCurrentItem(1);
    }
  }

  @Override
  public void onClick(View v) {
    // When the controller reports isEmpty, the click is dropped, including the trailing onStart.
    if (this.controller != null && this.controller.isEmpty()) {
      return;
    }

    if (v == leftArrow) {
      if (controller != null) {
        controller.onSelect(Side.LEFT);
      }
    }
    else if (v == rightArrow) {
      if (controller != null) {
        controller.onSelect(Side.RIGHT);
      }
    }
    else if (v == deleteKey) {
      if (controller != null) {
        controller.onStop();
      }
    }

    // Runs after any click that gets past the empty check, even a click from a view not matched
    // above.
    if (controller != null) {
      controller.onStart();
    }
  }

  /**
   * Set the listener to output messages to for completion callbacks.
   *
   * @param completionListener
   */
  public void setOnCompletionListener(MathEditorKeyboard.CompletionListener completionListener) {
    this.completionListener = completionListener;
  }

  @Override
  public void onItemSelected(int position) {
    if (controller != null) {
      controller.onSeek(position);
      controller.onStart();
    }
  }
}

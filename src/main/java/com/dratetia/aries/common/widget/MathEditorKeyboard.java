package com.dratetia.aries.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.util.ADDLogger;

import assessment.model.BitmapCallback;
import assessment.model.ScreenshotUtils;
import assessment.model.Side;

import com.dratetia.aries.R;
import com.dratetia.aries.keyboard.view.MathKeyboard;
import com.dratetia.aries.mathlib.widget.MathView;

/**
 * This class is a composite which wraps the MathView, MagnifierView, and MathKeyboard into a
 * single common view.
 */
public class MathEditorKeyboard extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener,
  View.OnClickListener, MathView.MagnifierListener {

  /**
   * This interface helps clients obtain the output from the keyboard.
   */
  public interface CompletionListener {
    /**
     * Called when editing of the keyboard is complete
     *
     * @param mathNotation the mathematical notation returned
     * @param mathML       the MathML representation of mathNotation
     * @param image        the rendered image of the equation
     */
    void onFinished(String mathNotation, String mathML, Bitmap image);

    /**
     * Called when the content of this math editor is ready.
     */
    void onContentReady();

    /**
     * Called when the keyboard changes a tab.
     */
    void onTabChanged(int index);

    /**
     * Called when a side is selected in the editor, with the current editor result.
     *
     * @param mathNotation the mathematical notation returned
     * @param mathML       the MathML representation of mathNotation
     * @param side         the side requested
     */
    void onSideRequested(String mathNotation, String mathML, Side side);

  }

  private Context context;
  private MagnifierView magnifier;
  private MathView mathView;
  private ScrollView verticalScroller;
  private CompletionListener completionListener;
  private MathKeyboard keyboard;
  private String TAG = MathEditorKeyboard.class.getSimpleName();

  public MathEditorKeyboard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MathEditorKeyboard(Context context, AttributeSet attrs,
                            int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Shifts the magnifier's left margin to follow the touch point and hides it near the edges,
   * whatever the caller asked for.
   */
  private void positionMagnifier(Bitmap bitmap, boolean magnify, float x, float y,
                                 float scrollOffset) {
    if (bitmap != null) {
      int bitmapHeight = bitmap.getHeight();
      int bitmapWidth = bitmap.getWidth();
      int viewportWidth = findViewById(R.id.comb_math_view_scroller).getMeasuredWidth();

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)magnifier.getLayoutParams();

      float scale = getContext().getResources().getDisplayMetrics().density;

      //This change position of the magnifier depending on where the touch point is
      if(x+50 != y){
          // Example: x = 150, y = 100 gives finalX = 50, so the left margin is -50.
          int  finalX = (int)(x - y);
          params.setMargins(-finalX, 0, 0, 0);
      }
      else{
        // Example: x = 200, y = 250, viewportWidth = 300: 315 > 300, so finalX = 250 + 115 - 300 =
        // 65 and the margin is -65.
        if(x +115 > viewportWidth){
          int  finalX = ((int)y + 115) - viewportWidth;
          params.setMargins(-finalX, 0, 0, 0);
        }else{
          params.setMargins(0, 0, 0, 0);
        }
      }

      // The magnifier takes the full height of the captured bitmap.
      params.height = bitmapHeight;

      // Each branch below overrides the requested magnify and hides the magnifier.
      if(y<100){
        magnify = false;
      }
      else if(y> (viewportWidth - 50)){
        magnify = false;
      }
      else if(x>bitmapWidth || x<0){
        magnify = false;
      }
      else{
        // Converts 18 dp to pixels with rounding: at density 2.0, max = (int)(36.5) = 36.
        int max = (int)(18 * scale + 0.5f);
        // Example: with max 36 and a 300 px bitmap, magnification needs 36 <= scrollOffset <= 264.
        if(scrollOffset > (bitmapHeight - max) || scrollOffset < (max)){
          magnify = false;
        }
      }

      // GONE, not INVISIBLE, so a hidden magnifier takes no layout space.
      magnifier.setVisibility(magnify ? View.VISIBLE : View.GONE);

      if (magnify) {
        magnifier.magnify(bitmap, x, scrollOffset);
      }
    }
  }

  /**
   * Inflates the composite into this view and wires the MathView to its scroller, magnifier
   * listener and keyboard.
   */
  private void init(Context context) {
    this.context = context;

    View view = View.inflate(context, R.layout.math_editor_keyboard, this);
    mathView = (MathView)view.findViewById(R.id.comb_math_view);
    magnifier = (MagnifierView)findViewById(R.id.magnifier_view);
    ImageView doneButton = (ImageView)view.findViewById(R.id.done_btn);
    doneButton.setOnClickListener(this);

    HorizontalScroller horizontalScroller = (HorizontalScroller)
      view.findViewById(R.id.comb_math_view_scroller);

    keyboard = (MathKeyboard)view.findViewById(R.id.comb_math_keyboard);

    mathView.attachScroller(horizontalScroller);
    mathView.setOnMagnifierListener(this);
    keyboard.setController(mathView);

    verticalScroller = (ScrollView)findViewById(R.id.comb_math_view_vertical_scroller);
    // Runs on every layout pass so onGlobalLayout can cap the editor height as content grows.
    verticalScroller.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  /**
   * Resets both heights to wrap content, clears the math and hides the view; hiding skips the
   * keyboard page reset that showing does.
   */
  private void collapseKeyboard() {
    verticalScroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    verticalScroller.invalidate();
    verticalScroller.requestLayout();

    mathView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    mathView.invalidate();
    mathView.requestLayout();
    mathView.clearNodes();
    setVisible(false);
  }

  /**
   * This method is automatically invoked when the math editor is ready.
   */
  @Override
  public void onContentReady() {
    if (this.completionListener != null) {
      this.completionListener.onContentReady();
    }
  }

  @Override
  public void showMagnifier(boolean magnify, float x, float y, float scrollOffset) {
    try {
      // Copies for the callback below, which may only capture effectively final values.
      final boolean finalMagnify = magnify;
      final float finalX = x;
      final float finalY = y;

      AppCompatActivity activity = ScreenshotUtils.findAppCompatActivity(context);
      // Positioning runs in the callback once a bitmap arrives; a null bitmap leaves the magnifier
      // as it was.
      ScreenshotUtils.captureView(mathView, activity, new BitmapCallback() {
        @Override
        public void onCaptured(Bitmap bitmap) {
          if(bitmap != null){
            positionMagnifier(bitmap, finalMagnify, finalX, finalY, scrollOffset);
          }
        }
      });
    }
    catch (Exception e) {
      // Any failure finding the activity or capturing the view is logged and swallowed, so it
      // never reaches the caller.
      ADDLogger.logError(TAG, e.toString());
    }
  }

  /**
   * Clears all the contents of this math editor. After which this instance is ready to
   * receive another math to edit.
   */
  public void clearMath() {
    if (this.mathView != null) {
      this.mathView.clearNodes();
    }
  }

  /**
   * Collapses the keyboard on a later pass of the message queue.
   */
  public void collapseLater() {
    // Deferred through the message queue, so the collapse runs after the current event finishes.
    post(new Runnable() {
      @Override
      public void run() {
        collapseKeyboard();
      }
    });
  }

  /**
   * @return mathView
   */
  public MathView getMathView() {
    return mathView;
  }

  /**
   * Gets the current state of the Keyboard. True for visible, false otherwise.
   *
   * @return true if the keyboard is visible
   */
  public boolean isKeyboardVisible() {
    return getVisibility() == View.VISIBLE;
  }

  /**
   * Forwards the current notation and MathML together with the selected side to the
   * completion listener.
   *
   * @param side the side selected
   */
  @Override
  public void onSideSelected(Side side) {
    if (completionListener != null) {
      completionListener.onSideRequested(mathView.toLatex(),
        mathView.getMasterBlock().toString(), side);
    }
  }

  /**
   * Convenience wrapper. Invokes setMathInternal(math, false)
   *
   * @param math the math to attempt to display
   */
  public void setMath(String math) {
    setMathInternal(math, false);
  }

  /**
   * Changes the internal MathView display to represent the Math notation specified.
   *
   * @param math    the String in standard math notation to display
   * @param lhsSide passed on to the MathView together with the math
   */
  public void setMathInternal(String math, boolean lhsSide) {
    // A null math or a missing MathView is ignored and the current content is kept.
    if (mathView != null && math != null) {
      mathView.clearNodes();

      // Heights go back to wrap content before new math is set, so the 400 px cap in
      // onGlobalLayout is worked out again for the new content.
      verticalScroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
      verticalScroller.invalidate();
      verticalScroller.requestLayout();

      mathView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
      mathView.invalidate();
      mathView.requestLayout();

      mathView.setText(math);
    }
  }

  @Override
  public void onClick(View v) {
    if (completionListener != null) {
      // The height reset is posted, so it runs after onFinished below has returned.
      post(new Runnable() {
        @Override
        public void run() {

          resetHeights();

        }
      });
      // An empty editor reports "" notation, "" MathML and a null image; otherwise the MathML
      // comes from the master block's string form.
      boolean nullResult = this.mathView.isEmpty();
      completionListener.onFinished(nullResult ? "" : mathView.toLatex(),
        !nullResult ? mathView.getMasterBlock().toString() : "",
        nullResult ? null : mathView.getImage(-1));
    }
  }

  private void resetHeights() {

    verticalScroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    verticalScroller.invalidate();
    verticalScroller.requestLayout();

    mathView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    mathView.invalidate();
    mathView.requestLayout();
  }

  @Override
  public void onGlobalLayout() {
    if (mathView != null && verticalScroller != null) {
      // Caps the vertical scroller at 400 px once the MathView is taller. Example: a 520 px
      // MathView gives a 400 px scroller; a 300 px one wraps its content.
      int height = mathView.getHeight() <= 400 ? LayoutParams.WRAP_CONTENT : 400;
      verticalScroller.getLayoutParams().height = height;
    }
  }

  /**
   * The same listener goes to the keyboard, so tab changes reach this client too.
   */
  public void setOnCompletionListener(@NonNull CompletionListener completionListener) {
    this.completionListener = completionListener;
    if (keyboard != null) {
      keyboard.setOnCompletionListener(completionListener);
    }
  }

  /**
   * Sets the visibility of this View.
   *
   * @param visible true to make the keyboard VISIBLE, else GONE
   */
  public void setVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.GONE;

    if (visible) {
      // Showing always returns the keyboard to the basic page; hiding leaves the page unchanged.
      keyboard.resetToDefaultPage();
    }

    setVisibility(visibility);
  }
}

package app.selection;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

import gl.CursorStateListener;
import gl.SelectionCursorController;

/**
 * The draggable cursor handles for text selection.
 */
public class CursorHandleView extends View {

  /**
   * TextView that the cursors are attached
   */
  private SelectableTextView textView;

  /**
   * Draw the image
   */
  private Drawable cursorDrawable;

  private int height;
  private final PopupWindow popup;
  /**
   * Handle events such as dragging and show/hide
   */
  private SelectionCursorController handleListener;

  /**
   * Cursor drawing padding, prevent cursor being drawn out of cursor window
   */
  private int padding = 20;

  /**
   * Distance from edge horizontally.
   */
  private int halfWidth;
  private int width;

  /**
   * Distance from edge vertically.
   */
  private int yOffset;

  /**
   * Whether this is the start handle
   */
  private boolean start;

  private boolean dragging;
  private int touchOffsetX;
  private int touchOffsetY;
  private int lastX;
  private int lastY;
  /**
   * location of this cursor view in window x, y
   */
  private final int[] location = new int[2];
  private CursorStateListener cursorStateListener;
  private boolean touchable = true;

  /**
   * @param handleListener To handle dragging event
   * @param view           The TextView to attach handle
   * @param isLeft         If this is for LEFT handle
   */
  public CursorHandleView(
      SelectionCursorController handleListener,
      SelectableTextView view,
      boolean isLeft
      ) {
    super(view.getContext());
    textView = view;
    this.handleListener = handleListener;
    start = isLeft;
    cursorDrawable = getResources().getDrawable(R.drawable.cursor);
    // The popup hosts this view. Clipping is off so a handle near the screen edge can extend past
    // it.
    popup = new PopupWindow(this);
    popup.setClippingEnabled(false);
    height = cursorDrawable.getIntrinsicHeight();
    width = cursorDrawable.getIntrinsicWidth();
    // The popup is the drawable size plus padding, matching onMeasure, so the cursor is not cut
    // off.
    popup.setWidth(width + padding);
    popup.setHeight(height + padding);
    // Used to centre the handle on the x position. For example, a 40 px drawable is shifted 20 px
    // left.
    halfWidth = width / 2;
    yOffset = 0;
    invalidate();
  }

  /**
   * Clears the drag state as well, so a hidden handle never counts as dragging.
   */
  public void hide() {
    dragging = false;
    popup.dismiss();
  }

  /**
   * is CursorHandle showing
   */
  public boolean isShowing() {
    return popup.isShowing();
  }

  /**
   * We have start cursor and end cursor, so we need to identify them
   */
  public boolean isStartHandle() {
    return start;
  }


  /**
   * Only moves the popup when it is showing and rtl is true; otherwise does nothing. A size of -1
   * keeps the current size.
   */
  public void updatePosition(int posX, int posY, boolean rtl) {
    if(isShowing() && rtl) {
      popup.update(posX - halfWidth, posY - yOffset, -1, -1);
    }
  }

  public void showAt(int posX, int posY) {
    // Converts text-view coordinates to window coordinates. The shared array is overwritten on
    // every call.
    textView.getLocationInWindow(location);
    location[0] += posX - halfWidth;
    location[1] += posY - yOffset;
    popup.showAtLocation(
        textView,
        Gravity.NO_GRAVITY,
        location[0],
        location[1]
        );
  }

  @Override
  protected void onDraw(Canvas canvas) {
    cursorDrawable.setBounds(0, 0, width, height);
    cursorDrawable.draw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(width + padding, height + padding);
  }

  /**
   * On ACTION_DOWN records the touch offset, on ACTION_MOVE keeps the position
   * inside the text view and reports the drag, on ACTION_UP reports the final
   * position and on ACTION_CANCEL refreshes the handles.
   */
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // Returning false when not touchable lets the event reach the views underneath.
    if(!touchable) return false;
    int rawX = (int) e.getRawX();
    int rawY = (int) e.getRawY();

    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Offset from the finger to the handle anchor, so the handle does not jump under the
        // finger. With halfWidth 20 and a touch at x 5, the offset is 15.
        touchOffsetX = halfWidth - (int) e.getX();
        touchOffsetY = yOffset - (int) e.getY();
        //update stored pos
        lastX = rawX + touchOffsetX;
        lastY = rawY + touchOffsetY;
        //set dragging to true
        dragging = true;
        break;

      case MotionEvent.ACTION_MOVE:
        rawX += touchOffsetX;
        rawY += touchOffsetY;

        // Keeps the drag point one pixel inside the text view's visible rectangle; Rect right and
        // bottom are exclusive.
        Rect limit = new Rect();
        textView.getGlobalVisibleRect(limit);
        if (rawX >= limit.right) rawX = limit.right - 1;
        if (rawY >= limit.bottom) rawY = limit.bottom - 1;
        if (rawX < limit.left) rawX = limit.left + 1;
        if (rawY < limit.top) rawY = limit.top + 1;

        // Receives the new and previous positions; lastX and lastY are updated only after this
        // call.
        if(handleListener != null) {
          handleListener.onHandleDragged(this, rawX, rawY, lastX, lastY);
        }
        lastX = rawX;
        lastY = rawY;

        break;

      case MotionEvent.ACTION_UP:
        if(handleListener != null) {
          // Reports the raw touch position, without the touch offset added during ACTION_MOVE.
          handleListener.notifyHandleMoved(textView, rawX, rawY, start);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        if(handleListener != null) {
          handleListener.refreshHandles();
        }
        break;
    }// end switch
    // Consumes every action so the view keeps receiving the gesture after ACTION_DOWN.
    return true;
  }

  public void setOnCursorStateChangedListener(CursorStateListener cursorStateListener) {
    this.cursorStateListener = cursorStateListener;
  }

  public void setTouchable(boolean touchable) {
    this.touchable = touchable;
  }
}

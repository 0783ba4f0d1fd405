/*
 * Drives a pair of draggable handles, one for each end of a SelectableTextView's selection.
 * showHandles places both handles, adds the selection span and sets selectionActive.
 * onHandleDragged moves one handle and shifts that end of the selection. refreshHandles places
 * both again from the current selection and hides any that would sit under the action bar or a
 * bottom bar. dismissHandles clears the flag and hides them. Most methods act only while
 * selectionActive is set, and leaving touch mode dismisses the handles and removes the selection.
 */
package gl;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.selection.CursorHandleView;

import cite.reader.CiteReaderActivity;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class SelectionCursorController implements ViewTreeObserver.OnTouchModeChangeListener {
  /**
   * Scratch buffer for x and y, filled by the text view's location lookups; each lookup overwrites
   * it, so read it before the next call.
   */
  private final int[] cursorLocation = new int[2];
  private CursorHandleView startHandle;
  private CursorHandleView endHandle;
  private SelectableTextView textView;
  private boolean selectionActive;
  private CursorStateListener listener;

  public SelectionCursorController(SelectableTextView view) {
    textView = view;
    startHandle = new CursorHandleView(this, view, true);
    endHandle = new CursorHandleView(this, view, false);
  }

  // Whether the handle would end up behind the navigation bar or the reader's bottom bar
  private boolean isHandleObscured(AppCompatActivity activity, int[] location, CursorHandleView handle) {
    // displayHeight is the full screen height from getRealMetrics and realHeight the usable height
    // from getMetrics. When they differ, any reader bottom bar is subtracted, and the handle
    // counts as hidden once its y reaches that height minus its own height. With 2400 and 2280, a
    // 150 bar and a 60 handle, a y of 2070 or more is obscured.
    int height = 0;
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getRealMetrics(metrics);
    int displayHeight = metrics.heightPixels;
    metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    int realHeight = metrics.heightPixels;

    if (displayHeight - realHeight != 0) {
      if (activity instanceof CiteReaderActivity) {
        int bottomBarHeight = ((CiteReaderActivity) activity).getBottomBarHeight();
        if (bottomBarHeight > 0) {
          realHeight = realHeight - bottomBarHeight;
        }
      }
      return location[1] >= realHeight - handle.getHeight();
    }

    // With equal heights only a reader bottom bar can obscure the handle; height serves purely as
    // a flag here.
    if (activity instanceof CiteReaderActivity) {
      int bottomBarHeight = ((CiteReaderActivity) activity).getBottomBarHeight();
      if (bottomBarHeight > 0 && location[1] >= (realHeight - bottomBarHeight) - handle.getHeight()) {
        height = 1;
      }
    }

    if (height != 0) {
      return true;
    }
    return false;
  }

  /**
   * Tests the offset as the new start for the start handle, or as the new end otherwise, against
   * the other end. Start must stay strictly below end, so the handles can neither cross nor meet.
   */
  private boolean isOffsetBeforeEnd(CursorHandleView handle, int offset) {
    int s = offset;
    int e;
    if (handle == startHandle) {
      e = this.textView.getCursorSelection().getEnd();
    } else {
      s = this.textView.getCursorSelection().getStart();
      e = offset;
    }
    boolean b = s < e;
    return b;
  }

  /**
   * Shifts the view's drawing rectangle by its on-screen position, so the point is tested in
   * screen coordinates.
   */
  private boolean isPointInText(int point1, int point2) {
    Rect bounds = new Rect();
    int[] loc = new int[2];
    this.textView.getDrawingRect(bounds);
    this.textView.getLocationOnScreen(loc);
    bounds.offset(loc[0], loc[1]);
    boolean b = bounds.contains(point1, point2);
    return b;
  }

  /**
   * Hides the handle when its y lies above the bottom of the action bar or isHandleObscured
   * reports it; otherwise shows it and updates its position, both offset by the padding and the
   * view's left edge.
   */
  private void updateHandle(CursorHandleView handle, int[] location, AppCompatActivity activity) {
    boolean obscured = false;
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null && location[1] < actionBar.getHeight() + ViewUtils.getVisibleTop(activity)) {
      obscured = true;
    } else {
      obscured = this.isHandleObscured(activity, location, handle);
    }

    if (obscured) {
      handle.hide();
    } else {
      handle.showAt(location[0] + (this.textView.getPaddingLeft() + this.textView.getLeft()), location[1] + this.textView.getPaddingTop());
      handle.updatePosition(location[0] + (this.textView.getPaddingLeft() + this.textView.getLeft()), location[1] + this.textView.getPaddingTop(), true);
    }
  }

  public void notifyHandleMoved(SelectableTextView view, int point1, int point2, boolean moving) {
    if (this.listener != null) {
      this.listener.onSelectionHandleStateChanged(view, point1, point2 - 50, moving);
    }
  }

  /**
   * Handles are hidden only while a selection is active. With removeSelection, the last selection
   * is still cleared when none is active, but false is passed instead of the all-caps state.
   */
  public void dismissHandles(boolean removeSelection) {
    if (this.selectionActive) {
      if (removeSelection) {
        this.textView.removeLastSelection(this.textView.isAllCaps());
      }

      this.selectionActive = false;
      this.startHandle.hide();
      this.endHandle.hide();
    } else if (removeSelection) {
      this.textView.removeLastSelection(false);
    }
  }

  public boolean isSelectionActive() {
    return this.selectionActive;
  }

  public void selectRange(int start, int end) {
    int s = Math.min(start, end);
    // The second argument passed is the distance between the offsets, not an end offset:
    // selectRange(12, 5) passes 5 and 7.
    end = Math.abs(end - start);
    this.textView.addSelectionSpan(s, end, false, false);
  }

  public void setListener(CursorStateListener l) {
    this.listener = l;
    this.startHandle.setOnCursorStateChangedListener(l);
    this.endHandle.setOnCursorStateChangedListener(l);
  }

  public void setHandlesTouchable(boolean touchable) {
    this.startHandle.setTouchable(touchable);
    this.endHandle.setTouchable(touchable);
  }

  /**
   * The points may come in either order. The end handle takes its location from
   * getPreviousLineLocation, and both handles add only padding, not the view's left edge.
   */
  public void showHandles(int point1, int point2) {
    int start = Math.min(point1, point2);
    int end = Math.max(point1, point2);
    int[] location = this.cursorLocation;
    int scrollY = this.textView.getScrollY();
    int scrollX = this.textView.getScrollX();
    this.textView.getCursorLocation(start, scrollX, scrollY, location);
    this.startHandle.showAt(location[0] + this.textView.getPaddingLeft(), location[1] + this.textView.getPaddingTop());
    this.textView.getPreviousLineLocation(end, scrollX, scrollY, location);
    this.endHandle.showAt(location[0] + this.textView.getPaddingLeft(), location[1] + this.textView.getPaddingTop());
    this.selectionActive = true;
    // The span is added while all-caps is switched off, and all-caps is switched back on
    // afterwards.
    if (this.textView.isAllCaps()) {
      this.textView.setAllCaps(false);
      this.selectRange(start, end);
      this.textView.setAllCaps(true);
    } else {
      this.selectRange(start, end);
    }

  }

  public boolean refreshHandles() {
    if (this.selectionActive) {
      int a = this.textView.getCursorSelection().getStart();
      int b = this.textView.getCursorSelection().getEnd();
      int startCursor = Math.min(a, b);
      int endCursor = Math.max(a, b);
      CursorHandleView view;
      CursorHandleView paramView;
      // If the stored start lies after the end, the handles swap: a start of 10 and an end of 4
      // put the end handle at offset 4 and the start handle at offset 10.
      if (startCursor == a) {
        view = this.startHandle;
      } else {
        view = this.endHandle;
      }

      if (endCursor == b) {
        paramView = this.endHandle;
      } else {
        paramView = this.startHandle;
      }

      int scrollY = this.textView.getScrollYInternal();
      int scrollX = this.textView.getScrollXInternal();
      Context context = this.textView.getContext();
      this.textView.getCursorLocation(startCursor, scrollX, scrollY, this.cursorLocation);
      // Handles are moved only when the context is an AppCompatActivity; otherwise they stay where
      // they were.
      boolean isActivity = context instanceof AppCompatActivity;
      if (isActivity) {
        this.updateHandle(view, this.cursorLocation, (AppCompatActivity) context);
      }

      this.textView.getPreviousLineLocation(endCursor, scrollX, scrollY, this.cursorLocation);
      if (isActivity) {
        this.updateHandle(paramView, this.cursorLocation, (AppCompatActivity) context);
      }
    }

    return this.selectionActive;
  }

  public void onHandleDragged(CursorHandleView handle, int point1, int point2, int point3, int point4) {
    if (this.selectionActive) {
      int offset;
      if (handle == this.startHandle) {
        offset = this.textView.getCursorSelection().getStart();
      } else {
        offset = this.textView.getCursorSelection().getEnd();
      }

      int updatedOffset = this.textView.getNearestOffset(point1, point2, offset);
      boolean isPointInText = this.isPointInText(point1, point2);
      int _point2;
      int _point1;
      // The start handle, and the end handle while the cursor is not at the end of the text,
      // follow the touch point. At the end of the text, the end handle's x stays at the location
      // of the text's last offset while its y follows the finger.
      if (handle.isStartHandle()) {
        _point1 = this.textView.getPaddingLeft() + this.textView.getLeft() + point1;
        _point2 = this.textView.getPaddingTop() + point2;
        handle.updatePosition(_point1, _point2, isPointInText);
      } else if (!this.textView.isCursorAtEnd()) {
        _point1 = this.textView.getPaddingLeft() + this.textView.getLeft() + point1;
        _point2 = this.textView.getPaddingTop() + point2;
        handle.updatePosition(_point1, _point2, isPointInText);
      } else {
        int[] offsetToLocation = this.cursorLocation;
        int scrollY = this.textView.getScrollY();
        int scrollX = this.textView.getScrollX();
        int endCursor = this.textView.getText().toString().length();
        this.textView.getPreviousLineLocation(endCursor, scrollX, scrollY, this.cursorLocation);
        _point1 = offsetToLocation[0] + this.textView.getPaddingLeft();
        _point2 = this.textView.getPaddingTop() + point2;
        handle.updatePosition(_point1, _point2, isPointInText);
      }

      // The selection changes only when the new offset keeps start before end. Otherwise the
      // method returns early, and the listener does not hear of this move.
      if (updatedOffset != offset) {
        if (!this.isOffsetBeforeEnd(handle, updatedOffset)) {
          return;
        }

        this.textView.getCursorSelection().removeTextColor();
        if (handle == this.startHandle) {
          this.textView.getCursorSelection().setStart(updatedOffset);
        } else {
          this.textView.getCursorSelection().setEnd(updatedOffset);
        }

        if (this.textView.isAllCaps()) {
          this.textView.getCursorSelection().select(this.textView);
        } else {
          this.textView.getCursorSelection().select(null);
        }
      }

      // Listeners hear only of moves whose point lies inside the text view's screen bounds.
      if (isPointInText && this.listener != null) {
        this.listener.onSelectionHandleMoved(this.textView, point1, point2, point3, point4);
      }

    }
  }

  @Override
  public void onTouchModeChanged(boolean flag) {
    // False means the device has left touch mode, so the selection is removed along with the
    // handles.
    if (!flag) {
      this.dismissHandles(true);
    }

  }
}

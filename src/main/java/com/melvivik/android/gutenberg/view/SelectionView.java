package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvivik.android.gutenberg.R;

import java.util.ArrayList;

/**
 * View that makes a DragHandle draggable using the information given onTouch.
 * The user drags DragHandles to enclose a rectangular area.
 */
public class SelectionView extends View {

   /**
    * This view's tag.
    */
   private static final String TAG = "SelectionView";
   /**
    * DragHandle being dragged.
    */
   private int handleId = -1;
   /**
    * Points on the Canvas associated with a DragHandle.
    */
   private Point[] points = new Point[4];
   /**
    * The four DragHandles used to interact with this View.
    */
   private ArrayList<DragHandle> dragHandles = new ArrayList<DragHandle>();
   /**
    * Checks for the gesture of a longPress from MotionEvent.
    */
   final GestureDetector gestureDetector = new GestureDetector(
      getContext(), new GestureDetector.SimpleOnGestureListener() {
         @Override
         public void onLongPress(MotionEvent event) {
            onLongClick(event);
         }
      });
   /**
    * The Paint to draw in onDraw with.
    */
   private Paint paint = new Paint();
   /**
    * The Canvas to draw in onDraw with.
    */
   private Canvas canvas = new Canvas();
   /**
    * Checks whether a longPress was initiated. Happens when a user
    * holds down their finger on the screen.
    */
   boolean longPressStarted;
   /**
    * Checks whether a longPress was released. Happens when a user lifts their
    * finger off of the screen.
    */
   boolean longPressFinished;
   /**
    * The SelectionListener to pass events to when observed.
    */
   private SelectionListener listener;
   /**
    * The density of the screen.
    */
   private float screenDensity;

   /**
    * Allows focus to be requested.
    *
    * @param context
    *        The Context this View is running in.
    */
   public SelectionView(Context context) {

      super(context);
      setFocusable(true);
      setId(R.id.view_SelectionView);
      screenDensity = getResources().getDisplayMetrics().density;
   }

   /**
    * Called on a long click. Passes to showHandles().
    */
   private void onLongClick(MotionEvent event) {

      // This is set before the handles are built so that later touches bypass the gesture
      // detector. No second long press can add handles until clearSelection resets it.
      longPressStarted = true;
      showHandles(event);
   }

   /**
    * Shows the handles of the SelectionView around the touched position.
    * Inserts the Points into the array points[].
    */
   private void showHandles(MotionEvent event) {

      /**
       * Gets x and y coordinates of motionEvent.
       */
      int x = (int)event.getX();
      int y = (int)event.getY();

      points[0] = new Point();
      // The handles form a box 150dp wide and 100dp tall, with its left edge 50dp left of the
      // touch. At density 2, a touch at (300,400) gives 0=(200,300), 1=(200,500), 2=(500,500),
      // 3=(500,300): top-left, bottom-left, bottom-right, top-right.
      points[0].x = x - (int)(50 * screenDensity);
      points[0].y = y - (int)(50 * screenDensity);

      points[1] = new Point();
      points[1].x = x - (int)(50 * screenDensity);
      points[1].y = y + (int)(50 * screenDensity);

      points[2] = new Point();
      points[2].x = x + (int)(100 * screenDensity);
      points[2].y = y + (int)(50 * screenDensity);

      points[3] = new Point();
      points[3].x = x + (int)(100 * screenDensity);
      points[3].y = y - (int)(50 * screenDensity);

      for (int i = 0; i < points.length; i++) {
         Point point = points[i];
         // Each handle keeps the same Point object that sits in points[], so dragging a handle
         // changes what getSelectedPoints and getSelectedRectangle return. The ids 0 to 3 must
         // equal list indexes because onTouchEvent uses dragHandles.get(handleId).
         dragHandles.add(
         new DragHandle(getContext(), R.drawable.ic_circle, i, point));
      }

      invalidate();
   }

   /**
    * Removes all DragHandles and notifies the listener.
    */
   public void clearSelection() {

      // This is a fresh array of nulls, so onDraw skips drawing until showHandles refills it.
      points = new Point[4];
      dragHandles.clear();
      longPressStarted = false;
      longPressFinished = false;
      invalidate();

      if (listener != null) {
         listener.selectionCleared();
      }
   }

   /**
    * Returns a Point[] of 4 points representing the corners of the
    * SelectionView rectangle.
    *
    * @return points
    *         The points of the SelectionView.
    */
   public Point[] getSelectedPoints() {

      // This is the live array, not a copy. Before a long press, and after clearSelection, all of
      // its elements are null.
      return points;
   }

   /**
    * Returns a RectF that represents the area the user selected.
    *
    * @return rectangle
    *         The rectangle the user selected.
    */
   public RectF getSelectedRectangle() {

      int yMax = 0;
      int xMax = 0;
      int xMin = Integer.MAX_VALUE;
      int yMin = Integer.MAX_VALUE;

      // This needs a current selection. With points still null, it throws NullPointerException.
      for (int i = 0; i < points.length; i++) {
         yMin = Math.min(yMin, points[i].y);
         yMax = Math.max(yMax, points[i].y);
         xMin = Math.min(xMin, points[i].x);
         xMax = Math.max(xMax, points[i].x);
      }

      RectF rectangle = new RectF(xMin, yMin, xMax, yMax);
      return rectangle;
   }

   /**
    * Draws the selection rectangle and the DragHandles.
    *
    * @param canvas
    *        The Canvas to draw on.
    */
   @Override
   protected void onDraw(Canvas canvas) {

      // points[3] is filled last in showHandles, so a non-null value means all four points and
      // handles exist.
      if (points[3] == null) {
         return;
      }

      /**
       * Bounds of the selection, starting from points[0].
       */
      int xLeft = points[0].x;
      int yLeft = points[0].y;
      int xRight = xLeft;
      int yRight = yLeft;

      /**
       * Widens the bounds to include the remaining points.
       */
      for (int i = 1; i < points.length; i++) {
         Point point = points[i];
         if (xLeft > point.x) xLeft = point.x;
         if (yLeft > point.y) yLeft = point.y;
         if (xRight < point.x) xRight = point.x;
         if (yRight < point.y) yRight = point.y;
      }

      /**
       * Paint object configured to draw transparent rectangle.
       */
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeWidth(5);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(0xFF00FFFF);
      // setColor also sets alpha, so setAlpha must come after it. Otherwise the colour's full
      // alpha would override 150/255.
      paint.setAlpha(150);
      paint.setStrokeWidth(2);
      // Handle coordinates are the bitmap's top-left corner. Adding half the bitmap width moves
      // each rectangle edge to the handle's centre.
      canvas.drawRect(xLeft + (dragHandles.get(0).getWidthOfHandle() / 2),
      yLeft + (dragHandles.get(0).getWidthOfHandle() / 2),
      xRight + (dragHandles.get(2).getWidthOfHandle() / 2),
      yRight + (dragHandles.get(2).getWidthOfHandle() / 2), paint);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(0xFF00FFFF);
      paint.setAlpha(50);
      paint.setStrokeWidth(0);
      canvas.drawRect(xLeft + (dragHandles.get(0).getWidthOfHandle() / 2),
      yLeft + (dragHandles.get(0).getWidthOfHandle() / 2),
      xRight + (dragHandles.get(2).getWidthOfHandle() / 2),
      yRight + (dragHandles.get(2).getWidthOfHandle() / 2), paint);

      // Handles are drawn after both rectangles so they appear on top.
      for (int i = 0; i < dragHandles.size(); i++) {
         DragHandle handle = dragHandles.get(i);
         canvas.drawBitmap(
         handle.getBitmap(), handle.getX(), handle.getY(), null);
      }
   }

   /**
    * Handles an onTouch.
    *
    * @param event
    *        The MotionEvent received.
    *
    * @return Whether the event was handled or not.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {

      final int action = event.getAction();

      /**
       * Until a long press has started, touches only go to the gesture detector.
       */
      if (longPressStarted == false) {
         // Returning true keeps this view receiving the rest of the gesture, which the detector
         // needs to recognise a long press.
         gestureDetector.onTouchEvent(event);
         return true;
      }

      // The finger that triggered the long press is still down. Its moves and its lift are
      // consumed here, so they neither drag a handle nor clear the selection. The lift marks the
      // selection as created.
      if (longPressStarted && longPressFinished == false &&
         (action == MotionEvent.ACTION_UP ||
         action == MotionEvent.ACTION_MOVE)) {
         if (action == MotionEvent.ACTION_UP) {
            longPressFinished = true;

            if (listener != null) {
               listener.selectionCreated();
            }
         }
         return true;
      }

      /**
       * The x and y coordinates of the MotionEvent.
       */
      final int x = (int)event.getX();
      final int y = (int)event.getY();

      /**
       * Picks the DragHandle whose center lies near the touch, or clears the
       * selection if there is none.
       */
      if (action == MotionEvent.ACTION_DOWN) {
         // The hit area is ±50 raw pixels, not scaled by density. If several handle centres fall
         // inside it, the last one in the list wins.
         final Rect rectangle = new Rect(x - 50, y - 50, x + 50, y + 50);
         for(DragHandle handle : dragHandles) {
            if (rectangle.contains(handle.getX() + handle.getWidthOfHandle() / 2,
            handle.getY() + handle.getHeightOfHandle() / 2)) {
               this.handleId = handle.getID();
            }
         }
         // A press that misses every handle leaves handleId at -1 and discards the whole
         // selection.
         if (this.handleId < 0) {
            clearSelection();
         }
         invalidate();
      }

      /**
       * Sets the x and y coordinates of the DragHandle being
       * moved to the x and y coordinates of the current
       * MotionEvent.
       */
      if (action == MotionEvent.ACTION_MOVE) {
         if (this.handleId > -1) {
            // The handle's top-left corner follows the finger, so the bitmap sits below and to the
            // right of the touch.
            dragHandles.get(this.handleId).setX(x);
            dragHandles.get(this.handleId).setY(y);

            // Each corner shares x with one neighbour and y with the other, which keeps the box
            // axis-aligned. For example, dragging handle 0 (top-left) moves handle 1's x and
            // handle 3's y.
            if (this.handleId == 0) {
               dragHandles.get(1).setX(x);
               dragHandles.get(3).setY(y);
            }
            else if (this.handleId == 1) {
               dragHandles.get(0).setX(x);
               dragHandles.get(2).setY(y);
            }
            else if (this.handleId == 2) {
               dragHandles.get(3).setX(x);
               dragHandles.get(1).setY(y);
            }
            else if (this.handleId == 3) {
               dragHandles.get(2).setX(x);
               dragHandles.get(0).setY(y);
            }

            invalidate();
         }
      }

      /**
       * Sets handleId, the ID of the currently moving DragHandle,
       * to a negative value in preparation for the next touch
       * event.
       */
      if (action == MotionEvent.ACTION_UP) {
         // Resetting here means the next press must hit a handle again before any move takes
         // effect.
         this.handleId = -1;
      }

      invalidate();
      return true;
   }

   /**
    * This represents the handles with which the user manipulates
    * the crop box. They are represented by points on the corners of the crop
    * box and can be dragged with a finger and dropped to resize the crop box.
    */
   public class DragHandle {

      /**
       * Represents x and y int values of this DragHandle.
       */
      Point point;
      /**
       * The id of this DragHandle.
       */
      int id;
      /**
       * The Bitmap associated with this DragHandle.
       */
      Bitmap bitmap;
      /**
       * The Context this DragHandle is running in.
       */
      Context context;

      /**
       * The constructor.
       *
       * @param context
       *        The Context this DragHandle is running in.
       *
       * @param drawable
       *        The drawable for this DragHandle.
       *
       * @param id
       *        The ID correlated with this DragHandle.
       *
       * @param point
       *        The Point (x and y coordinates) of this DragHandle.
       */
      public DragHandle(Context context, int drawable, int id, Point point) {
         this.context = context;
         // Each handle decodes its own bitmap, so every new selection decodes the drawable four
         // times.
         this.bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
         this.id = id;
         this.point = point;
      }

      /**
       * Returns the ID.
       */
      public int getID() {
         return id;
      }

      /**
       * Returns the width of the bitmap used by this DragHandle.
       */
      public int getWidthOfHandle() {
         return bitmap.getWidth();
      }

      /**
       * Returns the height of the bitmap used by this DragHandle.
       */
      public int getHeightOfHandle() {
         return bitmap.getHeight();
      }

      /**
       * Returns the Bitmap used by this DragHandle.
       */
      public Bitmap getBitmap() {
         return bitmap;
      }

      /**
       * Returns the x coordinate of this DragHandle.
       *
       * @return point.x
       *         The x int value of the coordinate.
       */
      public int getX() {
         return point.x;
      }

      /**
       * Returns the y coordinate of this DragHandle.
       *
       * @return point.y
       *         The y int value of the coordinate.
       */
      public int getY() {
         return point.y;
      }

      /**
       * Sets the x coordinate of this DragHandle.
       *
       * @param x
       *        The x coordinate of this DragHandle.
       */
      public void setX(int x) {
         point.x = x;
      }

      /**
       * Sets the y coordinate of this DragHandle.
       *
       * @param y
       *        The y coordinate of this DragHandle.
       */
      public void setY(int y) {
         point.y = y;
      }
   }

   /**
    * Listener notified when a selection is created or cleared.
    */
   public interface SelectionListener {

      /**
       * Called when a selection has been created.
       */
      public void selectionCreated();

      /**
       * Called when the selection has been cleared.
       */
      public void selectionCleared();
   }

   /**
    * Sets the SelectionListener.
    */
   public void setSelectionListener(SelectionListener listener) {
      this.listener = listener;
   }
}

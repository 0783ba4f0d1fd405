/*
 * Routes touches on a RecyclerView into nested scrollable views inside its items, and reports item
 * taps. For every event, onInterceptTouchEvent runs touchListener, which hit-tests the item under
 * the finger against its transcript list and then its scroll container, and feeds the event to the
 * first one that contains the point. It then feeds gestureDetector and, on a single tap up or a
 * fling, reports the item and its adapter position to the callback. Intercept is always declined.
 */
package chatbot.listeners;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;

public class RecyclerTouchInterceptor implements RecyclerView.OnItemTouchListener {
   private View.OnTouchListener touchListener;
   private GestureDetector gestureDetector;
   /**
    * Scratch rectangle shared by both hit tests below; each test overwrites it before reading it.
    */
   Rect visibleRect = new Rect();
   private RecyclerTouchInterceptor.ItemSelectedCallback callback;

   public RecyclerTouchInterceptor(Context context, RecyclerTouchInterceptor.ItemSelectedCallback callback) {
      this.callback = callback;
      // The listener returns true only from onSingleTapUp and onFling, so only those make
      // onTouchEvent report the event as handled.
      this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
         @Override
         public boolean onSingleTapUp(MotionEvent event) {
            return true;
         }

         @Override
         public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            return true;
         }
      });
      // Hands touches inside a nested transcript list or scroll container directly to that view.
      this.touchListener = new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if(view == null) {
               return false;
            } else {
               // Called only from onInterceptTouchEvent with the RecyclerView, so this cast holds.
               RecyclerView recyclerView = (RecyclerView)view;
               View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
               if(child == null) {
                  return false;
               } else {
                  ScrollView scrollContainer = (ScrollView)child.findViewById(R.id.scroll_container);
                  RecyclerView transcriptList = (RecyclerView)child.findViewById(R.id.aquila_video_player_transcript_List);
                  int[] origin = new int[2];
                  // The RecyclerView's window position is subtracted from each visible rectangle
                  // to bring it into the event's coordinates.
                  recyclerView.getLocationInWindow(origin);
                  // The transcript list is checked before the scroll container, so
                  // it takes the touch when both contain the point.
                  if(transcriptList != null && transcriptList.getParent() != null && ((View)transcriptList.getParent()).getVisibility() == View.VISIBLE) {
                     // Visibility is checked on the list's parent, not on the list itself.
                     transcriptList.getGlobalVisibleRect(RecyclerTouchInterceptor.this.visibleRect);
                     RecyclerTouchInterceptor.this.visibleRect.offset(-origin[0], -origin[1]);
                     // The accepted band is the rectangle shifted up by half its height, with
                     // strict bounds. Example: top 100 and bottom 300 give halfHeight 100, so y
                     // must lie strictly between 0 and 200, and x strictly between left and right.
                     int halfHeight = (RecyclerTouchInterceptor.this.visibleRect.bottom - RecyclerTouchInterceptor.this.visibleRect.top) / 2;
                     if(RecyclerTouchInterceptor.this.visibleRect.left < event.getX() && RecyclerTouchInterceptor.this.visibleRect.right > event.getX() && RecyclerTouchInterceptor.this.visibleRect.top - halfHeight < event.getY() && RecyclerTouchInterceptor.this.visibleRect.bottom - halfHeight > event.getY()) {
                        // Stops both the outer parent and the RecyclerView from intercepting the
                        // rest of this gesture, so later events keep reaching the nested view.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        transcriptList.onTouchEvent(event);
                        return true;
                     }
                  }

                  // Reached when the list is absent, hidden or missed; here the container's own
                  // visibility is checked.
                  if(scrollContainer != null && scrollContainer.getVisibility() == View.VISIBLE) {
                     scrollContainer.getGlobalVisibleRect(RecyclerTouchInterceptor.this.visibleRect);
                     RecyclerTouchInterceptor.this.visibleRect.offset(-origin[0], -origin[1]);
                     int halfHeight = (RecyclerTouchInterceptor.this.visibleRect.bottom - RecyclerTouchInterceptor.this.visibleRect.top) / 2;
                     if(RecyclerTouchInterceptor.this.visibleRect.left < event.getX() && RecyclerTouchInterceptor.this.visibleRect.right > event.getX() && RecyclerTouchInterceptor.this.visibleRect.top - halfHeight < event.getY() && RecyclerTouchInterceptor.this.visibleRect.bottom - halfHeight > event.getY()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        scrollContainer.onTouchEvent(event);
                        return true;
                     }
                  }

                  return false;
               }
            }
         }
      };
   }

   @Override
   public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
      View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
      // Runs for every event, moves and ups included; its boolean result is ignored.
      this.touchListener.onTouch(recyclerView, event);
      // Because of short-circuiting, the detector sees no events that land outside items or arrive
      // while no callback is set.
      if(child != null && this.callback != null && this.gestureDetector.onTouchEvent(event)) {
         this.callback.onItemSelected(child, recyclerView.getChildAdapterPosition(child));
      }

      // Always false, so RecyclerView never routes the gesture to onTouchEvent below.
      return false;
   }

   @Override
   public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
   }

   @Override
   public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
   }

   public interface ItemSelectedCallback {
      void onItemSelected(View view, int position);
   }
}

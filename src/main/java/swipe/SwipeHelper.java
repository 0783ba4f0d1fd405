/*
 * Adds swipe-to-reveal buttons to a RecyclerView's rows on top of ItemTouchHelper. onSwiped
 * records the open row and asks addButtons for its buttons. onChildDraw limits the row's slide to
 * the buttons' total width, paints them in the gap and records each button's rectangle. A touch
 * listener on the list hands a finger lift to the button under it, then closes the row. One row at
 * most is open, kept in swipedPosition; addButtons runs again on every drawn frame and must add
 * the same buttons in the same order.
 */
package swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal actions on a list's rows (written: the comments list adds its delete and edit
 * buttons through addButtons). A row swiped to the left stays open over its buttons, drawn right
 * to left in the order added; a tap on a button runs its action with the row's adapter position
 * and closes the row, a tap elsewhere just closes it.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Width of each button in dp, turned into pixels in the constructor.
     */
    private static final int BUTTON_WIDTH_DP = 80;

    private final float buttonWidth;
    private final List<UnderlayButton> buttons = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Adapter position of the open row, or -1 when none is open.
     */
    private int swipedPosition = -1;

    public SwipeHelper(Context context) {
        // No drag directions and left swipes only.
        super(0, ItemTouchHelper.LEFT);
        // For example, a density of 2.0 gives buttons 160 px wide.
        buttonWidth = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    public abstract void addButtons(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @SuppressLint("ClickableViewAccessibility")
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        recyclerView.setOnTouchListener((view, event) -> {
            // Touches pass through to the list unless a row is open and the finger lifts; that
            // lift is consumed.
            if (swipedPosition < 0 || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            for (UnderlayButton button : buttons) {
                // The first button whose bounds hold the point runs. Both are in the list's
                // coordinates, since the bounds come from the row's position within its parent.
                if (button.onTap(event.getX(), event.getY())) {
                    break;
                }
            }
            // Any lift closes the open row, whether or not it landed on a button.
            closeSwipedRow();
            return true;
        });
    }

    private void closeSwipedRow() {
        int position = swipedPosition;
        // The position is cleared before notifyItemChanged, so the rebound row is drawn closed.
        swipedPosition = -1;
        buttons.clear();
        if (position >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Swiping another row closes the open one first; swiping the same row again keeps it open
        // and rebuilds its buttons.
        if (swipedPosition != position) {
            closeSwipedRow();
        }
        swipedPosition = position;
        buttons.clear();
        addButtons(viewHolder, buttons);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A row counts as swiped once it has moved past half its width.
        return 0.5f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        // Only left swipes draw buttons; other movement passes to the default drawing unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // A fresh list is built each frame, so buttons are laid out for this row even when it
            // is not the open one.
            List<UnderlayButton> rowButtons = new ArrayList<>();
            addButtons(viewHolder, rowButtons);
            // The row opens no further than its buttons are wide.
            translationX = Math.max(dX, -rowButtons.size() * buttonWidth);
            View itemView = viewHolder.itemView;
            float right = itemView.getRight();
            // For example, two 160 px buttons limit dX -500 to -320; the first one added fills the
            // rightmost 160 px and the second the 160 px to its left.
            for (UnderlayButton button : rowButtons) {
                RectF rect = new RectF(right - buttonWidth, itemView.getTop(), right, itemView.getBottom());
                button.draw(c, rect, viewHolder.getAdapterPosition());
                right -= buttonWidth;
            }
            if (viewHolder.getAdapterPosition() == swipedPosition) {
                // The stored buttons keep the drawn bounds, so taps can find them.
                for (int i = 0; i < buttons.size() && i < rowButtons.size(); i++) {
                    buttons.get(i).bounds = rowButtons.get(i).bounds;
                    buttons.get(i).position = rowButtons.get(i).position;
                }
            }
        }
        // The limited offset is what ItemTouchHelper applies to the row.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int position);
    }

    /** One action behind a swiped row: a filled colour with its text and icon. */
    public static class UnderlayButton {
        private final String text;
        private final Bitmap image;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private RectF bounds;
        private int position;

        public UnderlayButton(String text, Bitmap image, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.image = image;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * Bounds are null until the button has been drawn, so an undrawn button never claims a
         * tap.
         */
        boolean onTap(float x, float y) {
            if (bounds != null && bounds.contains(x, y)) {
                clickListener.onClick(position);
                return true;
            }
            return false;
        }

        void draw(Canvas c, RectF rect, int position) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);
            if (image != null) {
                // The icon is centred in the button's rectangle.
                c.drawBitmap(image, rect.centerX() - image.getWidth() / 2f, rect.centerY() - image.getHeight() / 2f, null);
            }
            if (text != null && !text.isEmpty()) {
                paint.setColor(0xFFFFFFFF);
                paint.setTextAlign(Paint.Align.CENTER);
                // For example, a 120 px row gets 24 px text with its baseline 15 px above the
                // bottom, below the centred icon.
                paint.setTextSize(rect.height() / 5f);
                c.drawText(text, rect.centerX(), rect.bottom - rect.height() / 8f, paint);
            }
            // The last drawn rectangle and position are what onTap tests and reports.
            this.bounds = rect;
            this.position = position;
        }
    }
}

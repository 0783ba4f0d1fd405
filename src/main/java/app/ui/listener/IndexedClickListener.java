package app.ui.listener;

import android.view.View;

/**
 * A helper class used to differentiate clicks from views within a list.
 * The onIndexedClick() method is called when a view (e.g. a row) is clicked
 * and passes the position index, which allows controllers to know which
 * row was actually clicked.
 */
public final class IndexedClickListener implements View.OnClickListener {
    final int position;
    final OnIndexedClickListener callback;

    /**
     * The position is fixed at construction. A row reused for another index needs a new listener,
     * or it reports its old index.
     */
    public IndexedClickListener(OnIndexedClickListener callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // callback is called without a null check.
        callback.onIndexedClick(position, v);
    }

    public interface OnIndexedClickListener {
        public void onIndexedClick(int position, View view);
    }
}

/*
 * Supplies a RecyclerView with rows inflated from a layout resource that is set together with the
 * item list, binds each item by position, and passes row clicks to one registered listener.
 * layoutResId stays 0 until setItems stores both values. Each bound row carries its position as a
 * view tag, which one shared click handler reads back to look up the item. Swapping the listener
 * and dispatching a click both lock on the adapter.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.gallery.data.GalleryItem;

import java.util.List;

class GalleryAdapter<T extends GalleryItem> extends RecyclerView.Adapter<GalleryViewHolder>
{
    private int layoutResId = 0;
    private List<T> items = null;

    private T getItem(int position)
    {
        // A null or empty list yields null; otherwise the position goes straight to List.get.
        return ((getItemCount() > 0) ?  items.get(position) : null);
    }

    @Override
    public int getItemCount()
    {
        return ((items != null) ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder view, int position)
    {
        T item = getItem(position);

        view.bind(position, item);
        // so that we can get item position when clicked.
        view.itemView.setTag(position);
        // Every row shares this one handler instance and is told apart only by its tag.
        view.itemView.setOnClickListener(clickListener);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        // Returns the view holder for this layout
        return GalleryViewHolder.create(parent, layoutResId);
    }

    /** Clicking handler */
    private OnItemClickListener<T> listener;

    /**
     * Sets item click listener
     */
    synchronized void setListener(OnItemClickListener<T> listener)
    {
        if (this.listener != listener)
        {
            this.listener = listener;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            synchronized (GalleryAdapter.this)
            {
                if (listener != null)
                {
                    // The tag holds the position from the row's last bind, unboxed from the
                    // Integer set there.
                    int position = (int)view.getTag();
                    listener.onItemClick(position, view, getItem(position));
                }
            }
        }
    };

    /**
     * The list is held by reference; with notify false the caller must tell the RecyclerView about
     * the change.
     */
    void setItems(@LayoutRes int resId, List<T> items, boolean notify)
    {
        layoutResId = resId;
        this.items = items;
        if (notify)
        {
            notifyDataSetChanged();
        }
    }
}

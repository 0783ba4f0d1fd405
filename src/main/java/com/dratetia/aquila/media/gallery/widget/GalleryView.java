package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;

import java.util.List;

/**
 * Gallery View. Displays gallery items in a list with a thumbnail, title and caption.
 */
public abstract class GalleryView<T extends GalleryItem> extends FrameLayout
{
    public GalleryView(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // setup runs inside the constructor, before subclass field initializers.
        // VideoGalleryView's fields are assigned only after it returns.
        setup(context);
    }

    /** Recycler view to display the items */
    protected RecyclerView recyclerView;

    /** Gallery adapter for the items */
    protected GalleryAdapter<T> adapter;

    /** Cell clicking listener */
    protected OnItemClickListener<T> listener;

    protected void setup(@NonNull Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.widget_gallery, this, true);

        recyclerView = findViewById(R.id.list);
        // getAdapter is called once, during construction, so overrides must not rely on subclass
        // fields.
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new GalleryDividerDecoration(context));
    }
    final void showItems(List<T> items, @LayoutRes int resId)
    {
        // Always notifies the adapter of the full change.
        adapter.setItems(resId, items, true);
    }

    protected GalleryAdapter<T> getAdapter()
    {
        return new GalleryAdapter<T>();
    }

    /**
     * Sets listener to cell clicking {@link OnItemClickListener}
     */
    public void setListener(OnItemClickListener<T> listener)
    {
        // The adapter's copy of the listener is the one that handles clicks.
        adapter.setListener(listener);
        this.listener = listener;
    }
}

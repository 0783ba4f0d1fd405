/*
 * Builds item views through subclasses and lets each view fill itself from its position's data.
 * onCreateViewHolder wraps the view from createItemView in a plain holder. onBindViewHolder first
 * runs the optional bindItem hook, then passes getItemData(position) to the view's
 * Callback2.accept, so every item view must implement Callback2 for the data type.
 */
package assessment.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.Callback2;

public abstract class BaseRecyclerAdapter<V extends View, T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder<V>> {
    @Override
    public void onBindViewHolder(ItemViewHolder<V> holder, int position) {
        View itemView = holder.itemView;
        // A view that is not a Callback2 fails binding with a RuntimeException before bindItem
        // runs.
        if (!(itemView instanceof Callback2)) {
            throw new RuntimeException("View should implement Recyclable");
        }

        bindItem((V) itemView, position);

        Callback2<T> recyclable = (Callback2<T>) itemView;
        recyclable.accept(getItemData(position));
    }

    protected void bindItem(V view, int pos) {
    }

    @NonNull
    @Override
    public ItemViewHolder<V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        V view = createItemView(viewType);
        return new ItemViewHolder<>(view);
    }

    /**
     * Creates the item view for the given view type.
     */
    protected abstract V createItemView(int viewType);

    protected abstract T getItemData(int pos);

    static class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {
        public ItemViewHolder(V itemView) {
            super(itemView);
        }
    }
}

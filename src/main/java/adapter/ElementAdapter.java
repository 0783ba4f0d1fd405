/*
 * Feeds a RecyclerView from a list of Element objects. Each position's view type comes from the
 * element itself, onCreateViewHolder maps that code to one of four holder factories, and
 * onBindViewHolder passes the element to the holder along with the adapter's shared display
 * settings. The setters only store new values, so rows already on screen see them the next time
 * they are bound.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.view.ElementViewHolder;
import com.dratetia.altair.sdk.view.FigureViewHolder;
import com.dratetia.altair.sdk.view.ListViewHolder;
import com.dratetia.altair.sdk.view.TextRowViewHolder;

import java.util.List;
import java.util.Optional;

import app.selection.SelectionActionListener;

class ElementAdapter extends RecyclerView.Adapter<ElementViewHolder> {

    /**
     * May be null; getItemCount then reports 0, so RecyclerView asks for no positions and the
     * unguarded get calls below are not reached.
     */
    List<Element> elements;

    private SelectionActionListener elementCallback;
    /**
     * Pixel size of the recyclerview_margin dimension, with the fraction dropped by the int cast.
     */
    private final int itemMargin;
    /**
     * Fixed at construction and forwarded to the figure and table holder factories when holders
     * are created.
     */
    private boolean compact;
    private boolean reviewMode;
    private boolean highlightEnabled;
    /**
     * Stays at the Java default 0f until setFontScale is called, and is passed straight to
     * bindElement.
     */
    private float fontScale;
    private boolean selectionEnabled = false;
    private float itemScale = 1.0f;
    private HighlightConfig highlightConfig;

    public ElementAdapter(Context context, SelectionActionListener elementCallback, List<Element> elements, boolean compact) {
        itemMargin = (int) context.getResources().getDimension(R.dimen.recyclerview_margin);
        this.elementCallback = elementCallback;
        this.elements = elements;
        this.compact = compact;
    }

    @Override
    public int getItemCount() {
        return Optional.ofNullable(elements).map(List::size).orElse(0);
    }

    @Override
    public int getItemViewType(int position) {
        // NO_POSITION (-1) is returned unchanged instead of being used as a list index.
        if (position != RecyclerView.NO_POSITION) {
            return elements.get(position).getViewType();
        } else {
            return position;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ElementViewHolder holder, int position) {
        Element element = elements.get(position);
        // The fourth and fifth arguments are always 0f and false here.
        holder.bindElement(element, reviewMode, 0f, false, highlightEnabled, fontScale, highlightConfig);
    }

    @NonNull
    @Override
    public ElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ElementViewHolder holder = null;

        // Codes must match Element.getViewType values; any other code reaches the empty default
        // and the method returns null.
        switch (viewType){
            case 1001: holder = TextRowViewHolder.createRow(parent, elementCallback, false); break;
            case 1003: holder = FigureViewHolder.createWithBackground(parent, elementCallback, compact, false); break;
            case 1035: holder = ListViewHolder.create(parent, elementCallback); break;
            case 1045: holder = TableViewHolder.Companion.create(parent, elementCallback, compact); break;
            default:
        }
		return holder;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;

    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }
}

/*
 * Abstract RecyclerView adapter over a fixed array of ChoiceItemData that draws each entry as a
 * ChoiceRowView and tracks at most one selected index. The adapter is the click listener of every
 * row it creates and passes each click to onItemClick. There a subclass applies its own selection
 * rule and can call setSelectedIndex, which rebinds all rows so that each one redraws its selected
 * state.
 */
package assessment.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.common.widget.model.ChoiceItemData;

import app.choice2.ChoiceRowView;

/**
 * RecyclerView adapter used to display choices.
 */
abstract public class ChoiceAdapter extends BaseRecyclerAdapter<ChoiceRowView, ChoiceItemData> implements View.OnClickListener {

    private final ChoiceItemData[] items;
    private final Context context;
    /**
     * A value of -1 means nothing is selected; no row position equals it, so every row binds as
     * unselected.
     */
    private int selectedIndex = -1;

    /**
     * @param items   list of choices
     */
    public ChoiceAdapter(final Context context, final @NonNull ChoiceItemData[] items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected ChoiceItemData getItemData(int position) {
        return items[position];
    }

    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds every row, so the previously selected row is redrawn without its selection as
        // well as the new one with it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public void onClick(@NonNull final View v) {
        onItemClick(v);
    }

    @Override
    protected void bindItem(ChoiceRowView rowView, int position) {
        super.bindItem(rowView, position);
        // Runs after the base binding, passing the row its position and whether that position is
        // the selected one.
        rowView.setState(position, position == selectedIndex);
    }

    @Override
    protected ChoiceRowView createItemView(int viewType) {
        final ChoiceRowView rowView = new ChoiceRowView(context);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(params);
        // One adapter instance listens to every row; the clicked View is what onItemClick
        // receives.
        rowView.setOnClickListener(this);
        return rowView;
    }

    /**
     * Override this method for the selection policy.
     *
     * @param v clicked row view
     */
    abstract public void onItemClick(@NonNull final View v);
}

/*
 * Abstract RecyclerView adapter that draws term/definition rows and an empty-state row, each
 * backed by a DividerDrawable. Subclasses report how many header positions come first and return
 * the term for a given index, and the adapter subtracts the header count from the adapter position
 * to get that index. Dividers are switched at bind time, not when the row is created.
 */
package solmetia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

@Deprecated
public abstract class TermDefAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int offset = 0;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The first row after the headers gets a top divider. With 2 headers, position 2 binds
        // term 0 with a divider and position 3 binds term 1 without one. With no headers, no row
        // gets a top divider.
        if (holder instanceof TermDefViewHolder) {
            TermDefViewHolder   holder2   = (TermDefViewHolder) holder;
            TermDefView termDefView = (TermDefView) holder2.itemView;
            int headerCount = getHeaderCount();
            boolean isFirstInList = (headerCount > 0) && (position == headerCount);
            holder2.background.setTopDivider(isFirstInList);
            bindTermDef(position, termDefView, getTermDef(position - headerCount));
        }
        else if (holder instanceof EmptyStateHolder) {
            DividerDrawable background = ((EmptyStateHolder) holder).background;
            background.setTopDivider(true);
            background.setBottomDivider(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        RecyclerView.ViewHolder holder = null;
        // view type 1: term/definition row, view type 3: empty state
        if (type == 1) {
            TermDefView view = new TermDefView(parent.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new TermDefViewHolder(view);
        }
        else if (type == 3) {
            holder = new EmptyStateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_belvivio_dashboard_empty_state, parent, false));
        }
        return holder;
    }

    /**
     * Hook that subclasses can override to customise binding; by default it just passes the term
     * to the view.
     */
    protected void bindTermDef(final int position, @NonNull final TermDefView termDefView, final TermDef termDef) {
        termDefView.setValue(termDef);
    }

    public abstract TermDef getTermDef(int position);

    public abstract int getHeaderCount();

    /**
     * The background drawable is created once per holder and kept, so onBindViewHolder can toggle
     * its dividers without creating a new one.
     */
    private static class TermDefViewHolder extends RecyclerView.ViewHolder {
        public DividerDrawable background = null;

        TermDefViewHolder(@NonNull final View itemView) {
            super(itemView);
            background = new DividerDrawable(itemView.getContext());
            itemView.setBackground(background);
        }
    }

    private static class EmptyStateHolder extends RecyclerView.ViewHolder {
        DividerDrawable background = null;
        TextView emptyText;
        EmptyStateHolder(@NonNull final View itemView) {
            super(itemView);
            background = new DividerDrawable(itemView.getContext());
            itemView.setBackground(background);
            emptyText = itemView.findViewById(R.id.empty_termdef);
        }
    }
}

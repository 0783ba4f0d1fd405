/*
 * Shows a list of InteractiveGraphObject controls in a RecyclerView, picking each row from the
 * object's getType: 1 gives a spinner view, 2 a slider view, 3 a button inflated from a layout.
 * setItems and setListener only store references and issue no notify call. The DataChangeListener
 * is shared by all rows: spinner and slider rows receive it when bound, while a button row reads
 * the current one when tapped and reports the object's id with a null value.
 */
package assessment.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.InteractiveGraphObject;

import java.util.List;

import app.callbacks.DataChangeListener;
import app.choice2.InteractiveSliderView;
import app.choice2.InteractiveSpinnerView;

public class InteractiveGraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Null until setItems is called; getItemCount then reports 0.
     */
    private List<InteractiveGraphObject> items;
    private DataChangeListener listener;

    public InteractiveGraphAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getItemViewType(int position) {
        // Returns -1 when there is no list or the position is past its end.
        return items != null && position < items.size() ? items.get(position).getType() : -1;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 pairs the spinner with GraphHolder and type 2 the slider with ChoiceHolder; any
        // value other than 1, 2 or 3 leaves holder null.
        switch (viewType) {
            case 1:
                holder = new GraphHolder(new InteractiveSpinnerView(context));
                break;
            case 2:
                holder = new ChoiceHolder(new InteractiveSliderView(context));
                break;
            case 3:
                holder = new ButtonHolder(LayoutInflater.from(context).inflate(R.layout.widget_interactive_button, parent, false));
                break;
        }

        return holder;
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<InteractiveGraphObject> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type; each holder's bind ignores a
        // null item.
        if (holder instanceof ChoiceHolder) {
            ((ChoiceHolder) holder).bind(items.get(position));
        } else if (holder instanceof GraphHolder) {
            ((GraphHolder) holder).bindObject(items.get(position));
        } else if (holder instanceof ButtonHolder) {
            ((ButtonHolder) holder).bind(items.get(position));
        }
    }

    private class ChoiceHolder extends RecyclerView.ViewHolder {

        final private InteractiveSliderView choiceView;

        private ChoiceHolder(View itemView) {
            super(itemView);
            choiceView = (InteractiveSliderView) itemView;
        }

        public void bind(InteractiveGraphObject item) {
            if (item != null) {
                choiceView.setValue(item);
                // The listener is attached on every bind, so a row uses whichever listener was
                // current when it was last bound; setListener afterwards reaches only rows bound
                // later.
                choiceView.setOnDataChangeListener(listener);
            }
        }
    }


    private class GraphHolder extends RecyclerView.ViewHolder {
        final private InteractiveSpinnerView graphView;

        private void bindObject(InteractiveGraphObject item) {
            if (item != null) {
                graphView.setValue(item);
                graphView.setOnDataChangeListener(listener);
            }
        }

        private GraphHolder(View itemView) {
            super(itemView);
            graphView = (InteractiveSpinnerView) itemView;
        }
    }

    private class ButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private InteractiveGraphObject object;

        /**
         * Casts the inflated root to Button, so the widget_interactive_button layout must have a
         * Button as its root.
         */
        private ButtonHolder(View itemView) {
            super(itemView);
            ((Button) itemView).setOnClickListener(this);
        }

        public void bind(InteractiveGraphObject item) {
            if (item != null) {
                // A null item leaves the previously bound object in place, so a tap still reports
                // the older object's id.
                object = item;
            }
        }

        @Override
        public void onClick(View view) {
            // Does nothing until both a listener is set and an object has been bound.
            if (listener != null && object != null){
                listener.onDataChanged(object.getId(), null);

            }

        }
    }
}

/*
 * Spinner adapter that shows each Options entry by its label. It keeps its own reference to the
 * list it was given and answers getItem and getCount from that list. getView inflates a new
 * platform spinner text row on each call, with zero left padding and the spinner text colour.
 */
package assessment.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.Options;

import java.util.List;

public class OptionSpinnerAdapter extends ArrayAdapter {

    private final List<Options> options;

    public OptionSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<Options> objects) {
        super(context, resource, objects);
        options = objects;
    }

    @Override
    public Options getItem(int position) {
        return options.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, but getItem and getView still index the list directly.
        return options != null ? options.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        TextView text = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, null);
        // Only the left padding is cleared; the other three sides keep the layout's values.
        text.setPadding(0,  text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_graph_spinner_text));
        text.setText(options.get(position).getLabel());
        return text;
    }
}

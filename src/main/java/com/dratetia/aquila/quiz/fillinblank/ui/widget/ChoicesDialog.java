/*
 * Shows a blank's candidate answers as a list in a bottom sheet and reports to one ChoiceListener
 * either the picked Choices or that the sheet closed without a pick. createView builds the sheet
 * and its list and must run before show, which otherwise does nothing. A row tap goes through the
 * inner adapter, which calls onChoiceSelected, sets the shared dismissed flag and closes the
 * sheet, so the onDismiss that follows stays silent. Any other dismissal reaches onDismiss with
 * the flag clear and is reported as onDismissed.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;

import fillinblank.ui.FibRowView;

import java.util.HashMap;
import java.util.List;

class ChoicesDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context context;
    /**
     * Created by createView and null until then, which is why show and the dismiss calls check it.
     */
    private BottomSheetDialog dialog;
    private ChoiceListener listener;
    // Set once a choice was picked or a dismissal was already reported, so the following dismiss is not reported as a plain dismissal
    private boolean dismissed;

    interface ChoiceListener {

        void onChoiceSelected(Choices choice);

        void onDismissed();
    }

    ChoicesDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout and wraps it in a new sheet that reports its dismissal here. The list is
     * filled only when choices has entries; with null or an empty list the sheet shows the bare
     * layout. choiceMap is used only to decide which rows are bold.
     */
    View createView(List<Choices> choices, HashMap<String, Choices> choiceMap) {
        View layout = View.inflate(context, R.layout.view_fib, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(this);

        if (choices != null && !choices.isEmpty()) {
            RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(new ChoicesAdapter(choices, choiceMap));
        }
        return layout;
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Reports the dismissal and sets the flag before dismissing, so the onDismiss that follows
     * does not report it a second time.
     */
    @Override
    public void onClick(View v) {
        listener.onDismissed();
        dismissed = true;
        if (dialog != null)
            dialog.dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!dismissed)
            listener.onDismissed();
    }

    private class ChoicesAdapter extends RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder<FibRowView>> implements View.OnClickListener {

        private List<Choices> choices;
        private HashMap<String, Choices> choiceMap;

        class ChoiceViewHolder<V extends LinearLayout> extends RecyclerView.ViewHolder {
            private ChoiceViewHolder(V view) {
                super(view);
            }
        }

        /**
         * Scans choiceMap's values and compares ids without regard to case, so "A1" matches "a1";
         * the map's keys are not consulted.
         */
        private boolean containsChoiceId(String id) {
            for (Choices choice : choiceMap.values()) {
                if (choice.id.equalsIgnoreCase(id))
                    return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return choices.size();
        }

        /**
         * Taps on anything other than a FibRowView, or taps before a listener is set, are ignored.
         * The position stored on the row at bind time picks the choice, e.g. a tap on the row
         * bound at position 2 selects choices.get(2).
         */
        @Override
        public void onClick(View v) {
            if (v instanceof FibRowView && ChoicesDialog.this.listener != null) {
                ChoicesDialog.this.listener.onChoiceSelected(choices.get(((FibRowView) v).getPosition()));
                dismissed = true;
                if (ChoicesDialog.this.dialog != null) {
                    ChoicesDialog.this.dialog.dismiss();
                }
            }
        }

        @Override
        public void onBindViewHolder(ChoiceViewHolder<FibRowView> holder, int position) {
            FibRowView view = (FibRowView) holder.itemView;
            MathMlTextView textView = view.findViewById(R.id.choice_text);
            // Stored on the row so onClick can map the tapped view back to its index in choices.
            view.setPosition(position);
            // Only the first Content of a choice is shown; a choice with null or empty content
            // gets null.
            textView.setContent((choices.get(position).content != null && !choices.get(position).content.isEmpty()) ? choices.get(position).content.get(0) : null);
            if (containsChoiceId(choices.get(position).id))
                view.applyBoldTypeface();
        }

        @Override
        public ChoiceViewHolder<FibRowView> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row shares the adapter as its click listener, so each tap lands in this
            // adapter's onClick.
            FibRowView layout = new FibRowView(context);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            layout.setOnClickListener(this);
            return new ChoiceViewHolder<>(layout);
        }

        private ChoicesAdapter(List<Choices> choices, HashMap<String, Choices> choiceMap) {
            this.choices = choices;
            this.choiceMap = choiceMap;
        }
    }
}

/*
 * Shows a bottom-sheet list of choices from one shared instance and reports the chosen index when
 * the sheet closes. Callers must call setContext before show, because show inflates the layout and
 * builds the dialog with that context. show only builds the dialog and adapter; selectAndShow then
 * marks a row and displays the sheet. Tapping a row stores its position in the adapter and
 * dismisses, while the cancel view dismisses without changing it. Either way onDismiss clears the
 * dialog reference and passes the adapter's selected index to the listener, so show must run again
 * before the next selectAndShow can display anything.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.DividerItemDecoration;
import com.dratetia.assessment.common.widget.model.ChoicesData;

import assessment.adapter2.ChoiceAdapter;
import app.choice2.ChoiceRowView;

public class ChoicesDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private BottomSheetDialog dialog;
    private Context context;

    private ChoiceDismissListener dismissListener;
    private ChoiceAdapter choiceAdapter;

    /**
     * The holder class delays creating the shared instance until getInstance first runs, and JVM
     * class initialization creates it exactly once.
     */
    private static class InstanceHolder {
        private static final ChoicesDialog INSTANCE = new ChoicesDialog();

        static ChoicesDialog get() {
            return INSTANCE;
        }
    }

    public static ChoicesDialog getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Reads the adapter that show creates, so calling this before any show throws a
     * NullPointerException.
     */
    public int getSelectedPosition() {
        return choiceAdapter.getSelectedIndex();
    }

    public void show(@NonNull ChoicesData choicesData) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.choice_modal_view, null);
        final TextView textView = (TextView) view.findViewById(R.id.choice_title);
        final TextView cancelBttn = (TextView) view.findViewById(R.id.cancel_view);

        dialog = new BottomSheetDialog(context);

        dialog.setContentView(view);
        textView.setText(choicesData.getChoiceTitle());
        dialog.setOnDismissListener(this);
        cancelBttn.setOnClickListener(this);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayout.VERTICAL, false));
        recyclerView.addItemDecoration(DividerItemDecoration.create(context,
                R.color.choice_item_divider, false));
        // A tap on a ChoiceRowView becomes the selected index before the dismiss, so onDismiss
        // reports the new choice; a tap on any other view only dismisses.
        choiceAdapter = new ChoiceAdapter(context, choicesData.getChoiceItemData()) {
            @Override
            public void onItemClick(View view) {
                if (view instanceof ChoiceRowView) {
                    ChoiceRowView rowView = (ChoiceRowView) view;
                    setSelectedIndex(rowView.getPosition());
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        recyclerView.setAdapter(choiceAdapter);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDismissListener(ChoiceDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Needs an earlier show so the adapter exists; if the sheet was dismissed since then, the
     * dialog reference is null and only the selection changes.
     */
    public void selectAndShow(int itemPos) {
        choiceAdapter.setSelectedIndex(itemPos);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the reference means selectAndShow cannot reshow a dismissed sheet; a fresh show
        // call is needed to build a new one.
        dialog = null;
        if (dismissListener != null) {
            dismissListener.onChoiceSelected(getSelectedPosition());
        }
    }

    interface ChoiceDismissListener {

        void onChoiceSelected(int selected);
    }

}

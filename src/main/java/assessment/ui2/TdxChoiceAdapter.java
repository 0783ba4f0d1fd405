/*
 * Abstract RecyclerView adapter over a fixed array of TdxChoice. It builds one ChoiceView per row
 * and marks the row at selectedIndex as selected. Each row's clicks come to the adapter, which
 * reads the row position stored in the view and passes the question id, choice and position to the
 * subclass's onChoiceClicked. setSelectedChoice moves the selection and redraws every row.
 */
package assessment.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import assessment.adapter2.BaseRecyclerAdapter;

import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.util.Arrays;
import java.util.List;

public abstract class TdxChoiceAdapter extends BaseRecyclerAdapter<ChoiceView, TdxChoice>
        implements View.OnClickListener {
    private final Context context;
    private final TdxChoice[] choices;
    private final String questionId;
    private int selectedIndex;
    private TdxChoice selectedChoice;

    TdxChoiceAdapter(Context context, String questionId, TdxChoice[] choices, int selectedIndex) {
        this.context = context;
        this.questionId = questionId;
        this.choices = choices;
        this.selectedIndex = selectedIndex;
    }

    public TdxChoice getSelectedChoice() {
        return selectedChoice;
    }

    public abstract void onChoiceClicked(String questionId, TdxChoice choice, int position);

    @Override
    protected TdxChoice getItemData(int position) {
        return choices[position];
    }

    /**
     * The index is found through equals in the array. A choice not in the array gives -1, which
     * selects no row, and its id is set to "-1". Otherwise the choice's id becomes its index as
     * text, so the third choice gets "2". A null choice is ignored.
     */
    void setSelectedChoice(TdxChoice choice) {
        if (choice != null) {
            selectedChoice = choice;
            List<TdxChoice> choiceList = Arrays.asList(choices);
            selectedIndex = choiceList.indexOf(choice);
            choice.setId(String.valueOf(selectedIndex));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return choices != null ? choices.length : 0;
    }

    @Override
    public void onClick(View v) {
        ChoiceView choiceView = (ChoiceView) v;
        // Uses the position stored in the view when it was last bound, so it must have been bound
        // before it can be clicked.
        int position = choiceView.getPosition();
        onChoiceClicked(questionId, getItemData(position), position);
    }

    @Override
    protected void bindItem(ChoiceView choiceView, int position) {
        super.bindItem(choiceView, position);
        choiceView.setPositionAndSelected(position, position == selectedIndex);
    }

    @Override
    protected ChoiceView createItemView(int viewType) {
        // Every row shares this adapter as its click listener and fills the width while wrapping
        // its height.
        ChoiceView choiceView = new ChoiceView(context);
        choiceView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        choiceView.setOnClickListener(this);
        return choiceView;
    }
}

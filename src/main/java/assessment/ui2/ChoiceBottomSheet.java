/*
 * Shows one shared bottom-sheet dialog that lists choices and reports how it closed. createView
 * inflates the layout and builds a new BottomSheetDialog and adapter, so it must run before show
 * or getSelectedChoice, which both use them. Each close, whether from a choice tap, a footer
 * button or dismiss2, goes through onDismiss. onDismiss drops the dialog and calls the listener
 * with onCancel or with the current selection. Because onDismiss clears the dialog field,
 * createView has to run again before each later show.
 */
package assessment.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.SpaceItemDecoration;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import app.assessment.display.QuestionContentHelper;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ChoiceBottomSheet implements DialogInterface.OnDismissListener,
                                          View.OnClickListener {
	private TdxChoiceAdapter adapter;
	private BottomSheetDialog dialog;

	private SelectionListener listener;
	// Index of the last chosen item. It persists across dialogs because the instance is shared,
	// and it seeds each new adapter in createView.
	private int selectedIndex;
	// Only the cancel button sets this, and onDismiss clears it after onCancel fires, so any other
	// dismissal counts as a selection.
	private boolean cancelClicked;

	public static ChoiceBottomSheet getInstance() {
		return Holder.get();
	}

	// Closes the dialog from code. This still reaches onDismiss, which reports the current
	// selection to the listener.
	public void dismiss2() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}

	public TdxChoice getSelectedChoice() {
		return adapter.getSelectedChoice();
	}

	public View createView(String choiceInteractionId, TdxChoice[] choices,
	                       Context context, boolean showFooter) {
		Context wrapperContext = QuestionContentHelper.wrapWithTheme(context);

		LayoutInflater inflater =
			(LayoutInflater)wrapperContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.fib_view, null);

		TextView cancelView = view.findViewById(R.id.cancel_view);
		TextView selectOne = view.findViewById(R.id.select_one_option);

		cancelView.setOnClickListener(this);
		selectOne.setOnClickListener(this);

		// Without the footer, the sheet closes only by picking a choice or by other dismissal, and
		// the title text is replaced.
		if(!showFooter) {
			cancelView.setVisibility(View.GONE);
			selectOne.setVisibility(View.GONE);
			TextView title = view.findViewById(R.id.bottom_sheet_title);
			title.setText(context.getResources().getString(R.string.assessment_interactive_graph_spinner_title));
		}

		dialog = new BottomSheetDialog(context);
		dialog.setContentView(view);

		// The content view has a parent only after setContentView, so this step must follow it.
		// Peek height is half the screen height; a 2400 px screen opens the sheet at 1200 px.
		BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from((View)view.getParent());
		bottomSheetBehavior.setPeekHeight((int)(DisplayUtils.getScreenHeight(context) / 2));

		dialog.setOnDismissListener(this);

		RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager =
			new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(context,
		                                                      R.dimen.zero_margin));
		// The adapter is built with the current selectedIndex, so setSelectedIndex must be called
		// before createView to change the initial highlight.
		adapter = new TdxChoiceAdapter(context, choiceInteractionId, choices,
		                               selectedIndex) {
			@Override
			public void onChoiceClicked(String choiceInteractionId, TdxChoice tdxChoice,
			                               int index) {
				// Records the pick before dismissing, so onDismiss reports the new choice and
				// index.
				setSelectedChoice(tdxChoice);
				selectedIndex = index;
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		};
		recyclerView.setAdapter(adapter);
		return view;
	}

	// Passes a preselected choice to the adapter, then shows the dialog. A null choice keeps the
	// adapter's current selection.
	public void show(TdxChoice selectedChoice) {
		if(selectedChoice != null) {
			adapter.setSelectedChoice(selectedChoice);
		}

		if(dialog != null) {
			dialog.show();
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	// Both footer buttons dismiss the dialog. Only cancel_view sets the flag, so onDismiss
	// reports the select_one_option click as a selection.
	@Override
	public void onClick(View view) {
		int resId = view.getId();
		if(resId == R.id.cancel_view) {
			cancelClicked = true;
		}

		if(dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cleared first, so show and dismiss2 do nothing until createView builds a new dialog.
		this.dialog = null;
		if(listener != null) {
			if(cancelClicked) {
				listener.onCancel();
				cancelClicked = false;
			}
			else {
				listener.onChoiceSelected(getSelectedChoice(), selectedIndex);
			}
		}
	}

	public interface SelectionListener {
		void onChoiceSelected(TdxChoice tdxChoice, int index);

		void onCancel();
	}

	// Holder-class idiom: the single instance is created on the first getInstance call, and class
	// loading makes that creation thread-safe.
	private static class Holder {
		private static final ChoiceBottomSheet INSTANCE = new ChoiceBottomSheet();

		static ChoiceBottomSheet get() {
			return INSTANCE;
		}
	}
}

/*
 * Shows one shared popup listing a question's answer choices in a RecyclerView, with a "select
 * one" placeholder row on top, a choice count, a close icon and a Choose button. show() builds the
 * view and adapter and keeps the new PopupWindow in the popup field, which dismiss() and the
 * button handlers use and which a detach listener clears. A one-element IntArray holds the chosen
 * index: the adapter's click override writes it, and the Choose handler reads it to report the
 * matching entry of the caller's array, or null.
 */
package assessment.ui2

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper
import app.equation.EquationSpanData
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.TdxChoice

class ChoicePopup2 private constructor() {
    private var popup: PopupWindow? = null

    /**
     * Dims the button to half opacity and stops it taking clicks; a null button is ignored, as in
     * enableButton.
     */
    private fun disableButton(btn: Button?) {
        btn?.alpha = 0.5f
        btn?.isEnabled = false
    }

    private fun enableButton(btn: Button?) {
        btn?.alpha = 1f
        btn?.isEnabled = true
    }

    // Puts a "select one" text entry in front of the given choices
    private fun withPlaceholder(choices: Array<TdxChoice>, context: Context): Array<TdxChoice> {
        val list = mutableListOf<TdxChoice>()

        val placeholder = TdxChoice().apply {
            displayConfig = TextConfig().apply {
                id = "-1"
                value = context.getString(R.string.select_one)
            }
            type = "text"
        }

        list.add(placeholder)
        list.addAll(choices)

        // For two choices the result holds three entries with the placeholder at index 0, so each
        // adapter position is one ahead of its index in the caller's array.
        return list.toTypedArray()
    }

    fun dismiss() {
        popup?.dismiss()
    }

    fun show(mContext: Context, questionId: String, choices: Array<TdxChoice>, selectedChoice: TdxChoice?, clickableSpanDetails: EquationSpanData?, onSelectionListener: ((TdxChoice?, Int) -> Unit)) {
        // Closes any popup left from an earlier call first, so this shared instance has only one
        // popup open.
        popup?.dismiss()
        // Boxed so that the adapter override and the Choose handler share one mutable value; -1
        // means nothing chosen.
        val selectedIndex = intArrayOf(-1)
        val context = QuestionContentHelper.wrapWithTheme(mContext)

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflatedView = layoutInflater.inflate(R.layout.fib_popup_choice_view, null)

        val recyclerView = inflatedView.findViewById<RecyclerView>(R.id.choiceList)
        val tvSelectCount = inflatedView.findViewById<TextView>(R.id.choiceCount)
        val btnCancel = inflatedView.findViewById<ImageView>(R.id.closeBtn)
        val btnChoose = inflatedView.findViewById<Button>(R.id.chooseBtn)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        val divider = DividerItemDecoration(context, layoutManager.orientation)
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.fib_choice_divider)

        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable)
        }

        recyclerView.addItemDecoration(divider)

        // The count uses the caller's array, so four choices read as 4 even though five rows are
        // listed.
        tvSelectCount.text = mContext.getString(R.string.choices, choices.size)

        val displayedOptions = withPlaceholder(choices, mContext)

        val adapter = object : TdxChoiceAdapter(context, questionId, displayedOptions, selectedIndex[0]) {
            override fun onChoiceClicked(questionId: String, choice: TdxChoice, index: Int) {
                this.selectedChoice = choice
                // The placeholder entry shifts every choice down by one
                selectedIndex[0] = index - 1

                enableButton(btnChoose)
            }

        }

        recyclerView.adapter = adapter

        if (selectedChoice != null) {
            adapter.selectedChoice = selectedChoice
        }

        val shownPopup = PopupWindow(inflatedView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup = shownPopup

        // Drops the shared reference once this popup's view leaves its window, so the activity can be freed.
        inflatedView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                // Identity check: a popup replaced by a later show() call may detach afterwards
                // and must not clear the newer reference.
                if (popup === shownPopup) {
                    popup = null
                }
            }
        })

        if (clickableSpanDetails != null) {
            // The popup is shown only when span details are given, placed at the bottom of the
            // window with the text view's y position as the offset, or 0 when the text view is
            // null.
            popup?.showAtLocation(clickableSpanDetails.textView, Gravity.BOTTOM, 0, clickableSpanDetails.textView?.y?.toInt() ?: 0)
        }

        popup?.setBackgroundDrawable(null)

        btnCancel.setOnClickListener {
            popup?.dismiss()
        }

        btnChoose?.setOnClickListener {
            val index = selectedIndex[0]

            // Example: clicking the third row stores 2 and reports choices[2] with index 2;
            // clicking the placeholder stores -1 and reports null with -1.
            if (index > -1) {
                onSelectionListener(choices[index], index)
            } else {
                onSelectionListener(null, index)
            }

            popup?.dismiss()
        }

        // Choose starts disabled and becomes usable only after a row is clicked.
        disableButton(btnChoose)
    }

    companion object {

        private var instance: ChoicePopup2? = null

        /**
         * Returns the cached instance, creating it on the first call inside a lock on the
         * companion object.
         */
        fun getInstance(): ChoicePopup2 {
            var current = instance
            if (current == null) {
                current = synchronized(this) {
                    ChoicePopup2().also { instance = it }
                }
            }

            return current
        }
    }
}

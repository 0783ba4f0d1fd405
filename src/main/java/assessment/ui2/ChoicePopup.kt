/*
 * Shows a bottom sheet listing choices under a "select one" placeholder row and reports the
 * confirmed choice through a callback. show() inflates the layout, builds the dialog, sets a
 * half-screen peek height and attaches a ChoicePopupAdapter to the RecyclerView. The adapter and
 * the confirm handler share one Ref.IntRef. The adapter stores the tapped row minus one, so the
 * index points into the unpadded choices array. The confirm button starts disabled and is enabled
 * by the first row tap. The instance from obtain() keeps one dialog field, and dismiss, close and
 * confirm all act on whichever sheet that field holds at the time.
 */
package assessment.ui2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import kotlin.jvm.internal.Ref

class ChoicePopup {
    /**
     * Holds the sheet from the latest show() call. It is cleared when that sheet's view detaches,
     * so dismiss() does nothing afterwards.
     */
    private var dialog: BottomSheetDialog? = null

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * This helper and enableButton both accept a null button and then do nothing.
     */
    private fun disableButton(btn: Button?) {
        btn?.alpha = .5f
        btn?.isEnabled = false
    }

    private fun enableButton(btn: Button?) {
        btn?.alpha = 1.0f
        btn?.isEnabled = true
    }

    /**
     * Returns a new array one longer than choices, with a text-type placeholder first whose id is
     * "-1" and whose label is select_one. For example, three choices give four rows, where row 0
     * is the placeholder and row 3 is choices[2].
     */
    private fun prependSelectOption(
        choices: Array<TdxChoice>,
        context: Context
    ): Array<TdxChoice> {
        val newChoices = mutableListOf<TdxChoice>()
        val select = TdxChoice()

        val selectTextConfig = TextConfig()
        selectTextConfig.setId("-1")
        selectTextConfig.value = context.getString(R.string.select_one)

        select.setDisplayConfig(selectTextConfig)
        select.setType("text")
        newChoices.add(select)
        newChoices.addAll(choices)
        return newChoices.toTypedArray()
    }

    // onSelectionListener will be called after the select button is clicked and will return the
    // current selection and its index (as an int). If nothing is selected, index will be -1
    fun show(
        context: Context,
        questionId: String,
        choices: Array<TdxChoice>,
        selectedChoice: TdxChoice?,
        onSelectionListener: (TdxChoice?, Int) -> Unit
    ) {
        // The adapter writes to this holder and the confirm click reads it; -1 means nothing is
        // selected yet.
        val selectedIndex = Ref.IntRef()
        selectedIndex.element = -1
        var wrappedContext = QuestionContentHelper.wrapWithTheme(context)
        val inflater =
              wrappedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val ssItem: View = inflater.inflate(R.layout.fib_popup_choice_view_split_screen, null)

        val closebtn = ssItem.findViewById<ImageView>(R.id.closeBtn)
        val chooseBtn = ssItem.findViewById<Button>(R.id.chooseBtn)

        val choiceCount = ssItem.findViewById<TextView>(R.id.choiceCount)


        // The dialog takes the original context, while its content view comes from the
        // theme-wrapped inflater.
        val shownDialog = BottomSheetDialog(context)
        dialog = shownDialog
        dialog?.setContentView(ssItem)

        // Drops the shared reference once this sheet's view leaves its window, so the activity can be freed.
        ssItem.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                if (dialog === shownDialog) {
                    dialog = null
                }
            }
        })

        (ssItem.parent as View).setBackgroundColor(Color.TRANSPARENT)

        val behavior = BottomSheetBehavior.from(ssItem.parent as View)
        // For example, a 2000 px screen gives a 1000 px peek.
        val peekHeight = (DisplayUtils.getScreenHeight(context).toInt() / 2) // Initially open at half screen
        behavior.setPeekHeight(peekHeight)


        val choiceList = ssItem.findViewById<RecyclerView>(R.id.choiceList)
        
val layoutManager = LinearLayoutManager(context)
        choiceList.layoutManager = layoutManager

        val itemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        val divider : Drawable? = ContextCompat.getDrawable(context, R.drawable.fib_choice_divider)
        if (divider != null) {
            itemDecoration.setDrawable(divider)
        }
        choiceList.addItemDecoration(itemDecoration)
        // The count uses the original choices, so the placeholder row is not counted.
        choiceCount.text = context.getString(R.string.choices, choices.size)

        // The adapter gets the padded array, while onConfirmClick indexes the original choices;
        // the minus one in onChoiceClicked bridges the two.
        val popupOptions = prependSelectOption(choices,context)
        val adapter =

            ChoicePopupAdapter(context, questionId, selectedIndex, this, chooseBtn, popupOptions)

        choiceList.adapter = adapter
        // Preselecting leaves selectedIndex at -1, and the button is disabled below in any case,
        // so confirming needs a fresh tap.
        if (selectedChoice != null) {
            adapter.setSelectedChoice(selectedChoice)
        }

        // Passes this popup so the companion handler can dismiss its current dialog.
        chooseBtn?.setOnClickListener{ onConfirmClick(onSelectionListener, selectedIndex, choices, this, it) }

        closebtn.setOnClickListener{ onCloseClick(this, it) }

        disableButton(chooseBtn)

        dialog?.show()
    }

    /**
     * For example, tapping row 2 stores 1, and confirming then passes choices[1].
     */
    class ChoicePopupAdapter(
        context: Context,
        questionId: String,
        private val selectedIndex: Ref.IntRef,
        private val popup: ChoicePopup,
        private val confirmButton: Button?,
        choices: Array<TdxChoice>
    ) : TdxChoiceAdapter(context, questionId, choices, selectedIndex.element) {
        /**
         * Tapping the placeholder row stores -1 and still enables the button, so confirming then
         * sends (null, -1).
         */
        override fun onChoiceClicked(questionId: String, choice: TdxChoice, index: Int) {
            setSelectedChoice(choice)
            // the first row is the "select one" placeholder
            selectedIndex.element = (index - 1)
            enableSubmitButton(popup, confirmButton)
        }
    }

    companion object {
        /**
         * One popup is shared across the process; obtain() returns the same object once it exists.
         */
        private var instance : ChoicePopup? = null

        fun obtain(): ChoicePopup {
            // Once set, the instance is returned without taking the lock.
            return instance
                ?: synchronized(this) {
                    ChoicePopup().also { instance = it }
                }
        }

        private fun enableSubmitButton(popup: ChoicePopup, button: Button?) {
            popup.enableButton(button)
        }

        private fun onConfirmClick(
            onSelectionListener: (TdxChoice?, Int) -> Unit,
            selectedIndex: Ref.IntRef,
            choices: Array<TdxChoice>,
            popup: ChoicePopup,
            view: View
        ) {
            // An index of 0 or more reads the unpadded choices, so 0 gives choices[0], while -1
            // gives null.
            val i = selectedIndex.element
            onSelectionListener(if (i > -1) choices[i] else null, i)
            // The callback runs before the sheet is dismissed.
            popup.dialog?.dismiss()
        }

        private fun onCloseClick(popup: ChoicePopup,view: View) {
            popup.dialog?.dismiss()
        }
    }
}

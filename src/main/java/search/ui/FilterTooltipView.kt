/*
 * Tooltip view that inflates its layout into itself when it is built and shows one label text.
 * setLabel only swaps that text, so it can be called any time after construction.
 */
package search.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.ada.search2.R

internal class FilterTooltipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView: AppCompatTextView
    private val containerLayout: ConstraintLayout

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.search_filter_tooltip_popup, this)
        textView = view.findViewById(R.id.textPopup)
        containerLayout = view.findViewById(R.id.containerLayout)
        // Forces the default typeface, overriding any font the inflated layout sets.
        textView.typeface = Typeface.DEFAULT
    }

    fun setLabel(labelText: String) {
        textView.text = labelText
    }
}

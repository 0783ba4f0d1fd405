package com.dratetia.assessment.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.assessment.R

/**
 * The panel an assessment screen shows in place of its questions: a header and a message (an
 * error or a finished state), or the loading progress as "current of total".
 */
class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val headerView = TextView(context)
    private val messageView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        headerView.gravity = Gravity.CENTER
        messageView.gravity = Gravity.CENTER
        addView(headerView)
        addView(messageView)
    }

    fun setHeaderAndMessage(header: String?, message: String?) {
        headerView.text = header
        messageView.text = message
    }

    fun setState(current: Int, total: Int) {
        headerView.text = ""
        messageView.text = context.getString(R.string.d5_empty_state_progress, current, total)
    }
}

package com.dratetia.assessment.citeassessment.embeddedassessment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ui.binding.AccountTableViewBinding

/**
 * The accounting table that a figure row (page_row_figure, FigureRowBinding) holds: it shows the
 * embedded_accounting_table_view layout (progress bar and table) that AccountTableViewBinding binds.
 */
class EmbeddedAccountingTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val binding: AccountTableViewBinding = AccountTableViewBinding.inflate(LayoutInflater.from(context), this, true)
}

/*
 * Shows a centred popup with a dimmed background, containing a table built from TableData and a
 * close button. createView stores the context and table data, inflates the layout, builds the
 * window at a width from computeWidth, wires the close button and adds the table. show displays
 * the window and then dims what lies behind it. updateWidth recomputes the width while the window
 * is showing. popUpWindow is nullable, so show, dismiss and updateWidth do nothing before
 * createView.
 */
package com.dratetia.assessment.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.view.ContextThemeWrapper
import app.assessment.display.QuestionContentHelper
import assessment.ui2.DisplayUtils
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.models.assessment.TableData

class MediaCardPopup {
    private lateinit var context: Context
    private lateinit var popUpContainer:View
    private lateinit var parentLayout:LinearLayout
    private lateinit var popupClose:ImageView
    private var popUpWindow:PopupWindow? = null
    /**
     * Read by computeWidth on every call, so updateWidth reflects the data passed to the latest
     * createView.
     */
    private var tableData:TableData? = null

    companion object {
        fun newInstance() : MediaCardPopup {
            return MediaCardPopup()
        }
    }

    /**
     * For example, with a 1080 px display, an 800 px table and a margin resource of 40, maxWidth
     * is 840 and is returned. A 1060 px table gives 1100, which does not fit, so 1010 is returned.
     * Null tableData counts as width 0.
     */
    private fun computeWidth(): Int {
        val tableWidth = tableData?.tableOuterWidth ?: 0
        val displayWidth: Int = DisplayUtils.getDisplayMetrics2(context).widthPixels
        // Use the table width plus margin if it fits on screen, otherwise the screen width minus an inset
        if (displayWidth > tableWidth) {
            val maxWidth: Int = tableWidth + context.resources.getInteger(
                R.integer.popup_media_card_table_margin
            )
            if (displayWidth > maxWidth) {
                return maxWidth
            }
        }
        return displayWidth - 70
    }

    /**
     * The width is fixed at creation; only updateWidth changes it afterwards.
     */
    private fun createPopUpWindow(mPopUpRootView: View): PopupWindow {
        val popupWindow = PopupWindow(
            mPopUpRootView,
            computeWidth(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable =true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return popupWindow
    }

    /**
     * Must run after the window is shown, because the content has no parent until then. With no
     * background the content's parent is taken as the window root; otherwise its grandparent is.
     * createPopUpWindow always sets a background, so the grandparent branch applies here.
     */
    private fun adjustDimBackground(popupWindow: PopupWindow) {
        val container: View
        if (popupWindow.background == null) {
            container = (popupWindow.contentView.parent as View)
        } else {
            container = ((popupWindow.contentView.parent).parent as View)
        }
        val wm = popupWindow.contentView.context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp = container.layoutParams as WindowManager.LayoutParams
        // FLAG_DIM_BEHIND is added to the flags this window already has.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Dims the content behind the window by 30 percent.
        lp.dimAmount = 0.3f
        // Pushes the changed params to the window that is already showing.
        wm.updateViewLayout(container, lp)
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    fun dismiss(){
        popUpWindow?.let {
            if(it.isShowing) {
                it.dismiss()
            }
        }
    }

    @SuppressLint("InflateParams")
    fun createView(context: Context, tableData: TableData?, typeTable:String): View {
        this.context = context
        this.tableData = tableData
        val contextWrapper = ContextThemeWrapper(context,
            QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        val inflater =
            contextWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popUpContainer = inflater.inflate(R.layout.media_card_popup_layout, null)
        parentLayout = popUpContainer.findViewById(R.id.popupTable)
        popupClose = popUpContainer.findViewById(R.id.popupClose)
        popUpWindow = createPopUpWindow(popUpContainer)
        // The close button dismisses the window directly.
        popupClose.setOnClickListener{
            popUpWindow?.dismiss()
        }
        addTable(tableData,typeTable)

        return popUpContainer
    }

    /**
     * Only the "table" type adds a view; any other value leaves the layout empty. It relies on
     * context and parentLayout being set by createView.
     */
    fun addTable(tableData:TableData?,typeTable:String){
        if("table" == typeTable) {
            val tableView = DisplayCardUtil.createTableView(context,tableData)
            parentLayout.addView(tableView)
        }
    }

    fun show(){
        popUpWindow?.showAtLocation(popUpContainer,Gravity.CENTER,0,0)
        // Dimming is applied only after showAtLocation, once the window has been attached.
        popUpWindow?.let { adjustDimBackground(it) }
    }

    fun updateWidth() {
        popUpWindow?.let {
            if (it.isShowing) {
                // Only the size changes; the height stays wrap-content and the position is kept.
                it.update(computeWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}

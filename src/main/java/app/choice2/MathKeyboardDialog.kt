/*
 * Hosts a math editor in a non-cancelable bottom sheet: a MathView with a scroller and a
 * magnifier, above tabbed keyboard page fragments that are swapped into a container. Key pages
 * report back through SelectionCallback, and presses are forwarded to the MathView, which serves
 * as keyboardController once the view exists. Callers set the completion and dismiss listeners and
 * may call showLatex before or after the view is created, because the value is stored and replayed
 * in onViewCreated. The done button or the back key ends the session, and done also reports the
 * LaTeX, master block text and image through the completion listener.
 */
package app.choice2

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import assessment.model.Side
import assessment.playback.PlaybackCallback as PlaybackListener
import callbacks.SelectionCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.dratetia.aries.common.widget.HorizontalScroller
import com.dratetia.aries.common.widget.MagnifierView
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.aries.keyboard.view.AdvancedKeyboardFragment
import com.dratetia.aries.keyboard.view.BaseKeyboardFragment
import com.dratetia.aries.keyboard.view.BasicKeyboardFragment
import com.dratetia.aries.keyboard.view.ExtendedPage
import com.dratetia.aries.keyboard.view.GeneralKeyboardFragment
import com.dratetia.aries.keyboard.view.GreekKeyboardFragment
import com.dratetia.aries.mathlib.widget.MathView
import com.dratetia.assessment.R

class MathKeyboardDialog : BottomSheetDialogFragment(), SelectionCallback, View.OnClickListener,
        MathView.MagnifierListener {
    private var mathView: MathView? = null
    private var magnifier: MagnifierView? = null
    private var scroller: HorizontalScroller? = null
    private var leftKeyView: ImageView? = null
    private var rightKeyView: ImageView? = null
    private var deleteKeyView: ImageView? = null
    private var doneButton: ImageView? = null
    private var completionListener: MathEditorKeyboard.CompletionListener? = null
    /**
     * Pending input from showLatex, kept so onViewCreated can apply it when the call came before
     * mathView existed; hint stays null until showLatex is first called.
     */
    private var latex: String? = null
    private var hint: Boolean? = null
    private var keyboardController: PlaybackListener? = null
    /**
     * Inside this class it is only ever cleared, by commitAndDismiss and by the back key handler;
     * setting it true is left to callers of setKeyboardVisibility.
     */
    var isKeyboardVisible: Boolean = false
        private set
    private var dismissListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener) {
        this.dismissListener = listener
    }

    fun setCompletionListener(listener: MathEditorKeyboard.CompletionListener) {
        this.completionListener = listener
    }

    fun setKeyboardVisibility(state: Boolean) {
        isKeyboardVisible = state
    }

    interface DismissListener {
        fun onDismissed()
    }

    /**
     * Renders the view into a new bitmap at its natural size. UNSPECIFIED specs let the content
     * measure wider than the scroller shows, layout places it at the origin, and the canvas is
     * shifted by the view's scroll offsets before drawing.
     */
    private fun captureView(view: View): Bitmap {
        val widthMeasureSpecLocal = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpecLocal = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpecLocal, heightMeasureSpecLocal)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight, Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bitmap)
        c.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(c)
        return bitmap
    }

    /**
     * Restores the editor to wrap-content height, then reports the result. An empty editor yields
     * two empty strings and a null image; otherwise it yields its LaTeX, its master block text and
     * the image from getImage(-1). The sheet is dismissed and the visibility flag cleared
     * afterwards.
     */
    private fun commitAndDismiss() {
        mathView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            invalidate()
            requestLayout()

            completionListener?.onFinished(
                if (isEmpty()) "" else toLatex(),
                if (isEmpty()) "" else masterBlock.toString(),
                if (isEmpty()) null else getImage(-1)
            )
        }
        dismiss()
        setKeyboardVisibility(false)
    }

    /**
     * Swaps the keyboard page in the container by number: 1 gives basic, 2 advanced, 3 Greek, 4
     * extended, and anything else, including 0 and null, gives the general page. It needs the
     * fragment's view, so it only works from onViewCreated onward, and each swap is added to the
     * child back stack.
     */
    private fun showKeyboardPage(page: Int?) {
        val keyboardPageFragment: BaseKeyboardFragment = when (page) {
            1 -> {
                BasicKeyboardFragment()
            }

            2 -> {
                AdvancedKeyboardFragment()
            }

            3 -> {
                GreekKeyboardFragment()
            }

            4 -> {
                ExtendedPage()
            }

            else -> {
                GeneralKeyboardFragment()
            }
        }
        keyboardPageFragment.setSelectionCallback(this@MathKeyboardDialog)
        keyboardPageFragment.setParentView(view)
        childFragmentManager.beginTransaction().replace(R.id.container, keyboardPageFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A null latex is stored but leaves the editor untouched; otherwise the existing nodes are
     * cleared and the height reset before the text is set.
     */
    fun showLatex(latex: String?, hint: Boolean) {
        this@MathKeyboardDialog.latex = latex
        this@MathKeyboardDialog.hint = hint
        mathView?.apply {
            if (latex != null) {
                clearNodes()
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                invalidate()
                requestLayout()

                setText(latex)
            }
        }
    }

    override fun onContentReady() {
        completionListener?.onContentReady()
    }

    /**
     * Positions and fills the magnifier over a fresh capture of the editor. When rawPointX differs
     * from pointX plus 50, the left margin is rawPointX minus pointX, so pointX 100 and rawPointX
     * 200 give a margin of 100. Otherwise, if half of MAGNIFIER_WIDTH (115) plus pointX passes the
     * scroller width, the margin turns negative: pointX 150, rawPointX 200 and width 250 give
     * -(200 + 115 - 250) = -65. In the remaining case the margin is zero.
     */
    override fun showMagnifier(enable: Boolean, pointX: Float, rawPointX: Float, pointY: Float) {
        val bitmap = mathView?.let { captureView(it) }
        bitmap?.let { bit ->
            val height = bit.height
            val width = scroller?.measuredWidth
            val layoutParams = magnifier?.layoutParams as RelativeLayout.LayoutParams
            if (50 + pointX != rawPointX) {
                layoutParams.setMargins(-((pointX - rawPointX).toInt()), 0, 0, 0)
            } else {
                if ((MAGNIFIER_WIDTH / 2) + pointX > width!!)
                    layoutParams.setMargins(
                        -(rawPointX.toInt() + (MAGNIFIER_WIDTH / 2) - width),
                        0,
                        0,
                        0
                    )
                else
                    layoutParams.setMargins(0, 0, 0, 0)
            }
            // The magnifier takes the captured height; enable decides whether it shows the bitmap
            // or is hidden.
            layoutParams.height = height
            if (enable) {
                magnifier?.visibility = View.VISIBLE
                magnifier?.magnify(bit, pointX, pointY)
            } else
                magnifier?.visibility = View.GONE
        }
    }

    override fun onRetry() {
        keyboardController?.onStop()
    }

    /**
     * Forwards the current LaTeX and master block text with the requested side; both are null if
     * mathView is absent.
     */
    override fun onSideSelected(direction: Side?) {
        completionListener?.onSideRequested(
            mathView?.toLatex(),
            mathView?.masterBlock?.toString(),
            direction
        )
    }

    /**
     * Seeks the controller to the key code and then starts it; this does nothing until
     * onViewCreated sets keyboardController.
     */
    override fun onItemSelected(primaryCode: Int) {
        keyboardController?.let {
            it.onSeek(primaryCode)
            it.onStart()
        }
    }

    override fun onClick(view: View) {
        // Inside apply, isEmpty, onSelect, onStop and onStart all resolve on keyboardController,
        // so no button works, not even done, until it is assigned. Left and right select a side,
        // delete calls onStop, and done commits and dismisses.
        keyboardController?.apply {
            // Editing keys do nothing while the math view is empty
            if (view == leftKeyView) {
                if (!isEmpty()) {
                    onSelect(Side.LEFT)
                } else {
                    return
                }
            } else if (view == rightKeyView) {
                if (!isEmpty()) {
                    onSelect(Side.RIGHT)
                } else {
                    return
                }
            } else if (view == deleteKeyView) {
                if (!isEmpty()) {
                    onStop()
                } else {
                    return
                }
            } else if (view == doneButton) {
                commitAndDismiss()
            } else {
                if (!isEmpty()) {
                    onStart()
                } else {
                    return
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_mathkeyboard, container)
        // Binds mathView here, before onViewCreated attaches its listeners and scroller.
        mathView = view.findViewById(R.id.comb_math_view)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    /**
     * Because the sheet is not cancelable, back is handled here: KEYCODE_BACK dismisses the sheet,
     * clears the visibility flag and is consumed, while other keys pass through.
     */
    override fun onResume() {
        super.onResume()
        dialog?.let {
            it.setOnKeyListener { _, keyCode, _ ->
                return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    setKeyboardVisibility(false)
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Access the outer View.
        val parentView = requireView().parent as View
        val behavior = BottomSheetBehavior.from(parentView)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel turned off, outside taps and back do not close the sheet on their own; the
        // key listener in onResume covers back.
        isCancelable = false

        leftKeyView = view.findViewById(R.id.keyCodeLeft)
        rightKeyView = view.findViewById(R.id.keyCodeRight)
        deleteKeyView = view.findViewById(R.id.keyCodeDelete)
        doneButton = view.findViewById(R.id.done_btn)

        leftKeyView?.setOnClickListener(this)
        rightKeyView?.setOnClickListener(this)
        deleteKeyView?.setOnClickListener(this)
        doneButton?.setOnClickListener(this)

        // MathView serves as the controller for key presses and clicks; before this line those
        // callbacks have no effect.
        keyboardController = mathView
        mathView?.setOnMagnifierListener(this)

        scroller = view.findViewById(R.id.comb_math_view_scroller)
        mathView?.attachScroller(scroller)
        magnifier = view.findViewById(R.id.magnifier_view)
        val layout = view.findViewById<TabLayout>(R.id.sliding_tabs)

        layout.addTab(
                layout.newTab().setText(
                        resources.getString(com.dratetia.aries.R.string.keyboard_abc)
                )
        )

        layout.addTab(
                layout.newTab().setText(
                        resources.getString(com.dratetia.aries.R.string.keyboard_basic)
                )
        )

        // The first page is selected and shown directly before the listener is added, so startup
        // does not trigger onTabChanged.
        val currentTab = layout.getTabAt(1)
        currentTab?.select()
        showKeyboardPage(1)

        layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showKeyboardPage(tab?.position)
                // The completion listener learns the new tab position after the page has been
                // swapped.
                completionListener?.apply {
                    if (tab != null) {
                        onTabChanged(tab.position)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Replays a showLatex call made before the view existed; hint is non-null only after such
        // a call.
        hint?.let { showLatex(latex, it) }
    }

    companion object {
        /**
         * showMagnifier compares half of this width against the scroller width.
         */
        private const val MAGNIFIER_WIDTH = 230
    }
}

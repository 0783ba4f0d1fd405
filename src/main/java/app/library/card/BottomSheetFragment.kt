/*
 * A base bottom sheet dialog fragment that opens fully expanded over transparent backgrounds and
 * reports dismissal to an optional listener. onCreateDialog builds the dialog, and on each show it
 * routes outside taps to onDismissRequested and then dismiss, and attaches a DismissCallback. The
 * listener is shared state: onCancel calls it with the dialog, and DismissCallback calls it with
 * null when the sheet reaches the hidden state.
 */
package app.library.card

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Stays null until setOnDismissListener is called, and until then both onCancel and
     * DismissCallback skip the call.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null
        private set

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    override fun onCancel(dialog: DialogInterface) {
        // The listener runs before the superclass handles the cancel and gets the real dialog,
        // unlike the hidden-state path.
        dismissListener?.onDismiss(dialog)
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sheet = BottomSheetDialog(requireContext(), theme).apply {
            // With this set, dismiss() slides the sheet down instead of removing it at once.
            dismissWithAnimation = true
        }

        // Runs each time the dialog is shown; both views are looked up by the Material library's
        // ids and may be null.
        sheet.setOnShowListener { di ->
            val bs = di as BottomSheetDialog
            val designSheet =
                bs.findViewById<View>(R.id.design_bottom_sheet)
            val touchOutside =
                bs.findViewById<View>(R.id.touch_outside)

            // A view keeps one click listener, so this replaces the dialog's own outside-tap
            // handling; subclasses always get onDismissRequested before the dismiss.
            touchOutside?.setOnClickListener {
                onDismissRequested()
                sheet.dismiss()
            }

            designSheet?.let { sheetView ->
                BottomSheetBehavior.from(sheetView).apply {
                    setupFullHeight(sheetView)
                    // Starting expanded skips the collapsed peek height.
                    state = BottomSheetBehavior.STATE_EXPANDED
                    addBottomSheetCallback(DismissCallback(this@BottomSheetFragment))
                }
            }
        }
        return sheet
    }

    /**
     * Sets the height to wrap content, so the sheet is only as tall as its content.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        bottomSheet.layoutParams = layoutParams
    }

    /** Called when the user taps outside the sheet. */
    abstract fun onDismissRequested()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // make dialog window transparent
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The fragment's view sits inside the sheet container. Clearing that container's tint and
        // color lets only the content's own background show. The cast throws if the parent is not
        // a View.
        val parentView = requireView().parent as View
        parentView.backgroundTintMode = PorterDuff.Mode.CLEAR
        parentView.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        parentView.setBackgroundColor(Color.TRANSPARENT)
    }

    class DismissCallback(
        private val fragment: BottomSheetFragment
    ) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dragging, settling and other states are ignored.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                fragment.dismissListener?.onDismiss(null)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}

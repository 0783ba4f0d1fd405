package bottomsheet

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A dialog fragment that displays a bottom sheet with customizable height and enhanced styling
 */
open class PeekBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Zero or negative means no custom peek height, so the sheet is stretched to full height
     * instead.
     */
    open var peekHeight: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        dialog.setDismissWithAnimation(true)

        // The sheet view is looked up only once the dialog shows. If it is absent, nothing is
        // sized.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(R.id.design_bottom_sheet)

            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)

                // Set peek height - either custom or default
                if (peekHeight > 0) {
                    behavior.setPeekHeight(peekHeight)
                } else {
                    // Default to full height if no custom peek height is set
                    setupFullHeight(sheet)
                    // Set initial state to expanded for full height
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set background to transparent
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Make the container transparent
        val parent = requireView().parent as View
        // Tint mode, tint list and color are all cleared so the sheet's container draws nothing
        // behind the transparent window.
        parent.backgroundTintMode = PorterDuff.Mode.CLEAR
        parent.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Sets up the dialog to use 100% of available height
     */
    private fun setupFullHeight(bottomSheet: View) {
        // The existing params are changed and then assigned back, so the view requests a new
        // layout.
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = CoordinatorLayout.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }
}

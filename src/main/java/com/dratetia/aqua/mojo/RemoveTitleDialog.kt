/*
 * Shows a confirmation prompt as a peek bottom sheet, or as a plain dialog on tablets. The confirm
 * button runs the caller's click listener and then dismisses; the close icon only dismisses.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bottomsheet.PeekBottomSheetDialog
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import app.binding.DialogPromptBinding

class RemoveTitleDialog : PeekBottomSheetDialog() {

    private lateinit var binding: DialogPromptBinding
    /**
     * May be null, in which case confirming only dismisses; it is not kept in arguments, so a
     * recreated dialog has none.
     */
    private var listener: View.OnClickListener? = null

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The listener runs before dismiss, while the dialog is still attached.
     */
    private fun onConfirmClick(view: View) {
        listener?.onClick(view)
        dismiss()
    }

    fun setListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    /**
     * When the is_tablet resource is true, a plain Dialog with this fragment's theme replaces the
     * bottom sheet from super.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (resources.getBoolean(R.bool.is_tablet))
            Dialog(requireContext(), theme)
        else
            super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPromptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAdded && !isRemoving && activity != null) {
            if (requireActivity().application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen(
                    "RemoveTitleFragment")
            }
        }

        // badgeImage acts as the close control and actionButton as the confirm control.
        binding.badgeImage.setOnClickListener { onCloseClick(it) }
        binding.actionButton.setOnClickListener { onConfirmClick(it) }
    }

    companion object {
        fun newInstance(listener: View.OnClickListener): RemoveTitleDialog {
            val dialog = RemoveTitleDialog()
            dialog.setListener(listener)
            return dialog
        }
    }

}

package com.dratetia.aqua.barcodescanner.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.DialogBindingBase
import bottomsheet.PeekBottomSheetDialog
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import app.auth.util.isNetworkAvailable
import com.dratetia.aqua.utils.showSimpleAlert

/**
 * Dialog fragment that shows instructions on how to use the QR code scanner.
 */
class QrCodeInstructionFragment : PeekBottomSheetDialog() {

    // UI binding for this fragment
    private var binding: DialogBindingBase? = null

    /**
     * Shows or hides the content layout.
     *
     * @param showInstructionBody Whether to show the content layout.
     */
    private fun setInstructionVisible(showInstructionBody: Boolean) {
        val container = binding?.contentLayout

        if (showInstructionBody) {
            container?.visibility = View.VISIBLE
        } else {
            container?.visibility = View.GONE
        }
    }

    /**
     * On tablets this is a plain Dialog that ignores the back key and outside touches. Elsewhere
     * the superclass supplies the bottom sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (resources.getBoolean(R.bool.is_tablet)) {
            Dialog(requireContext(), theme).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * The binding outlives view recreation. A reused root is detached first because a View can
     * have only one parent.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Reuse existing binding and root if available
        if (binding == null || binding!!.root == null) {
            binding = DialogBindingBase.inflate(inflater, container, false)
        } else {
            // Already have a root view, detach from previous parent if needed
            binding!!.root.parent?.let { parent ->
                (parent as ViewGroup).removeView(binding!!.root)
            }
        }

        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss can run after the fragment is detached, where requireActivity would throw
        // IllegalStateException.
        if (isAdded) {
            (requireActivity() as QrCodeActivity).onExit()
        }

    }

    override fun onResume() {
        super.onResume()

        val app = requireActivity().application as ETextApplication
        app.setLastAccessedScreen("QrCodeInstructionScreen")
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding?.actionButton?.setOnClickListener {
            // This does nothing if the fragment is already detached. The scanner opens only when
            // the network is connected; otherwise a simple alert is shown.
            context?.let {
                if (it.isNetworkAvailable()) {
                    (requireActivity().application as ETextApplication).setLastOperation("Open QR Scanner")
                    (requireActivity() as QrCodeActivity).initScanner()
                } else {
                    it.showSimpleAlert()
                }
            }

        }

        binding?.labelText?.setOnClickListener {
            (requireActivity().application as ETextApplication).setLastOperation("Cancel in QR instruction")
            dismiss()
        }

        binding?.closeButton?.setOnClickListener {
            setInstructionVisible(true)
        }

        binding?.contentLayout?.setOnClickListener {
            setInstructionVisible(false)
        }

        binding?.root?.let { root ->
            root.isFocusableInTouchMode = true
            root.requestFocus()
            // Back acts on release. A visible content layout is hidden and the event consumed.
            // Otherwise the dialog is dismissed, which leads to onExit through onDismiss, and the
            // event still returns false.
            root.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.action != KeyEvent.ACTION_DOWN) {
                    // Back button hides the content layout if it is visible
                    val showInstruction = binding?.contentLayout?.visibility ==
                            View.VISIBLE
                    if (showInstruction) {
                        setInstructionVisible(false)

                        return@setOnKeyListener true
                    } else {
                        (requireActivity().application as ETextApplication).setLastOperation("Backpress in QR instruction")
                        dismiss()
                    }
                }

                //we don't consume event
                false
            }
        }

    }

    companion object {
        // Tag used for fragment transactions and lookups
        private const val TAG = "QrCodeScannerInstructionFragment"

        /**
         * Creates a new instance of the instruction fragment.
         */
        fun createInstance(): QrCodeInstructionFragment {
            return QrCodeInstructionFragment()
        }

        /**
         * Creates and shows the instruction fragment.
         *
         * @param fragmentManager The [FragmentManager] used to show the fragment.
         *
         * @return The shown [QrCodeInstructionFragment] instance.
         */
        fun createAndShow(fragmentManager: FragmentManager): QrCodeInstructionFragment {
            return createInstance().apply {
                show(fragmentManager, TAG)
            }
        }
    }
}

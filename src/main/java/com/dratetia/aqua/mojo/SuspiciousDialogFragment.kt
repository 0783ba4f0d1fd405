/*
 * Shows a card dialog that back press and outside taps cannot close, so its single button is the
 * only way out. newInstance stores the title and message in the arguments bundle and the callback
 * on the instance. onViewCreated fills the binding and wires the button to onCloseClicked, which
 * logs an app event, notifies the caller and dismisses.
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.ActionCardBinding
import app.firebase.events.AnalyticsTracker
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.utils.setDialogWidthPercent

class SuspiciousDialogFragment : DialogFragment() {
    private lateinit var binding: ActionCardBinding
    private lateinit var dismissDialog: (loginType: String) -> Unit

    companion object Factory {
        fun newInstance(
            title: String,
            message: String,
            dismissDialog: (loginType: String) -> Unit
        ): SuspiciousDialogFragment {
            val args = Bundle().apply {
                putString("TITLE", title)
                putString("MESSAGE", message)
            }
            val fragment = SuspiciousDialogFragment().apply {
                arguments = args
            }
            // This lateinit is assigned only here; reading it before assignment would throw, which
            // is why onCloseClicked checks it first.
            fragment.dismissDialog = dismissDialog
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ActionCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setDialogWidthPercent(85)
        // This is set once the dialog exists, so back press and outside taps do not close it.
        setCancelable(false)

        if (isAdded && !isRemoving && activity != null) {
            val application = activity?.application

            if (application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen("SuspiciousActivityFragment")
            }
        }

        // An empty or missing string becomes null and leaves the layout's text unchanged. The
        // title fills the subtitle view and the message fills the title view.
        val title = arguments?.getString("TITLE").takeUnless { it.isNullOrEmpty() }
        if (title != null) {
            binding.subtitle.text = title
        }
        val message = arguments?.getString("MESSAGE").takeUnless { it.isNullOrEmpty() }
        if (message != null) {
            binding.title.text = message
        }
        binding.button.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        AnalyticsTracker.trackAppEvent()
        // When set, the callback runs before dismiss(), so the caller learns of the close first.
        // After recreation by the system it is not set, and the dialog just closes.
        if (::dismissDialog.isInitialized) dismissDialog.invoke("suspiciousDialog")
        dismiss()
    }
}

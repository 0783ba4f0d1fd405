/*
 * A warning dialog about a threat level that shows a title and a message, with three ways out: a
 * primary button, a secondary button and a close icon. newInstance stores the texts in the
 * fragment arguments and keeps the callback in a field. Each action passes a button name to that
 * callback, logs an analytics label under "Respond to Warning" and dismisses the dialog. Both
 * buttons pass their localized button text, while the icon passes the literal "close".
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.ButtonCardBinding
import app.firebase.events.AnalyticsTracker
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.setDialogWidthPercent

class ThreatLevelDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(
            title: String,
            message: String,
            dismissDialog: (buttonName: String) -> Unit
        ): ThreatLevelDialogFragment {

            val bundle = Bundle().apply {
                putString("TITLE", title)
                putString("MESSAGE", message)
            }

            return ThreatLevelDialogFragment().apply {
                arguments = bundle
                this.dismissDialog = dismissDialog
            }
        }
    }

    private lateinit var binding: ButtonCardBinding

    /**
     * Defaults to a no-op, so the buttons still log and dismiss when no callback was set.
     */
    private var dismissDialog: (buttonName: String) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ButtonCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Suppress("MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window background is made transparent so only the inflated card is drawn.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog width is set to 85 percent, presumably of the screen.
        setDialogWidthPercent(85)
        if (isAdded && !isRemoving && activity != null) {
            if (activity?.application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen(
                    "DeviceThreatLevelDialogFragment")
            }
        }
        // A missing or empty argument leaves the layout's own text. The TITLE argument fills the
        // subtitle view, and MESSAGE fills the title view.
        val titleMessage = arguments?.getString("TITLE")?.takeIf { it.isNotEmpty() }
        titleMessage?.let {
            binding.subtitle.text = it
        }
        val subTitleMessage = arguments?.getString("MESSAGE")?.takeIf { it.isNotEmpty() }
        subTitleMessage?.let {
            binding.title.text = it
        }
        binding.primaryButton.setOnClickListener {
            // The callback runs before dismiss, while the fragment is still attached and getString
            // can resolve.
            dismissDialog(getString(R.string.change_password_btn))
            AnalyticsTracker.trackLabelAction("Change Password", "Respond to Warning")
            dismiss()
        }
        binding.icon.setOnClickListener {
            dismissDialog("close")
            AnalyticsTracker.trackLabelAction("Dismiss", "Respond to Warning")
            dismiss()
        }
        binding.secondaryButton.setOnClickListener {
            dismissDialog(getString(R.string.maybe_later_btn))
            AnalyticsTracker.trackLabelAction("Maybe later", "Respond to Warning")
            dismiss()
        }
    }

}

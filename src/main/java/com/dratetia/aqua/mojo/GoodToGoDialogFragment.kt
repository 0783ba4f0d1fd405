/*
 * Shows a card dialog with a title and message and records which of its two controls closed it.
 * newInstance puts the texts in the arguments bundle and sets the callback and the fromSettings
 * flag directly on the instance. onCreateView inflates the binding, which onViewCreated then fills
 * and wires. Each control sends one analytics event, chosen by fromSettings, and then dismisses
 * the dialog.
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.ListCardBinding
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.utils.setDialogWidthPercent

class GoodToGoDialogFragment : DialogFragment() {
    private lateinit var binding: ListCardBinding
    private lateinit var dismissDialog: (loginType: String) -> Unit
    /**
     * Picks the analytics call in both click handlers: false sends a label action under "Change
     * Password", and true sends an event constant. It stays false whenever newInstance did not set
     * it.
     */
    private var fromSettings = false

    companion object Factory {
        fun newInstance(
            title: String,
            message: String,
            dismissDialog: (loginType: String) -> Unit,
            fromSettings: Boolean
        ): GoodToGoDialogFragment {
            // Only the two texts go into arguments, which the framework keeps across recreation;
            // the callback and the flag live on the instance alone.
            val args = Bundle().apply {
                putString("TITLE", title)
                putString("MESSAGE", message)
            }
            val fragment = GoodToGoDialogFragment().apply {
                arguments = args
            }
            fragment.dismissDialog = dismissDialog
            fragment.fromSettings = fromSettings
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setDialogWidthPercent(85)

        // The screen name is recorded only while the fragment is attached and not being removed,
        // and only if the application is an ETextApplication.
        if (isAdded && !isRemoving && activity != null) {
            val application = activity?.application

            if (application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen("YouAreGoodToGoDialogFragment")
            }
        }

        // takeUnless turns both a missing and an empty string into null, so the layout's own text
        // stays; for example "" leaves subtitleView unchanged.
        val title = arguments?.getString("TITLE").takeUnless { it.isNullOrEmpty() }
        if (title != null) {
            binding.subtitleView.text = title
        }
        val message = arguments?.getString("MESSAGE").takeUnless { it.isNullOrEmpty() }
        if (message != null) {
            binding.titleView.text = message
        }
        binding.button.setOnClickListener { onContinueClicked(it) }
        binding.image.setOnClickListener { onCloseClicked(it) }
    }

    private fun onContinueClicked(view: View) {
        if(!fromSettings)
            AnalyticsTracker.trackLabelAction("Continue", "Change Password")
        else
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_CONTINUE)
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        if(!fromSettings)
            AnalyticsTracker.trackLabelAction("X", "Change Password")
        else
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_X)
        dismiss()
    }
}

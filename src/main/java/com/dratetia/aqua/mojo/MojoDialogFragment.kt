/*
 * Shows a dialog whose title, message, optional caption, optional action button and icons come
 * from an arguments bundle built by newInstance. The companion's private extension functions set
 * and use the confirm listener, so only this class can reach them. onCreateView inflates the
 * binding, and onViewCreated then applies the arguments to it, so the binding must exist before
 * any text or visibility is set.
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.BottomSheetBinding2 as BottomSheetBinding
import com.dratetia.aqua.ETextApplication

class MojoDialogFragment : DialogFragment() {

    private lateinit var binding: BottomSheetBinding

    /**
     * Kept only in memory, not in the arguments, so a fragment recreated from saved state has no
     * listener and the action button only dismisses.
     */
    private var confirmListener: View.OnClickListener? = null

    companion object Factory {

        fun newInstance(
            title: String, message: String, subTitle: String? = null, btnText: String? = null,
            hideImage: Boolean? = null,
            listener: View.OnClickListener? = null
        ): MojoDialogFragment {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("MESSAGE", message)
            // Optional keys are written only when given, because onViewCreated uses the presence
            // of a key to show the caption or button; an empty string still makes them visible.
            subTitle?.let { args.putString("SUBTITLE", subTitle) }
            btnText?.let { args.putString("BUTTON_TEXT", btnText) }
            hideImage?.let { args.putBoolean("HIDE_IMAGE", hideImage) }
            val fragment = MojoDialogFragment()
            fragment.arguments = args
            fragment.setConfirmListener(listener)
            return fragment
        }

        private fun MojoDialogFragment.setConfirmListener(listener: View.OnClickListener?) {
            confirmListener = listener
        }

        /**
         * The dialog is dismissed first and the listener runs after that, so the listener cannot
         * stop the dismissal.
         */
        private fun MojoDialogFragment.onConfirmClicked(view: View) {
            dismiss()
            confirmListener?.onClick(view)
        }

        private fun MojoDialogFragment.onDismissClicked(view: View) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The screen is recorded only when the fragment is attached and the application is an
        // ETextApplication, so the cast below cannot fail.
        if (isAdded && !isRemoving && activity != null && activity?.application is ETextApplication) {
            (requireActivity().application as ETextApplication).setLastAccessedScreen("MojoDialogFragment")
        }

        // Empty strings are treated like missing ones and leave the layout's text as is
        arguments?.getString("TITLE")?.takeIf { it.isNotEmpty() }?.let { binding.titleView.text = it }
        arguments?.getString("MESSAGE")?.takeIf { it.isNotEmpty() }?.let { binding.subtitleView.text = it }
        if (arguments?.containsKey("SUBTITLE") == true) {
            binding.captionView.visibility = View.VISIBLE
            arguments?.getString("SUBTITLE")?.takeIf { it.isNotEmpty() }?.let { binding.captionView.text = it }
        }

        if (arguments?.containsKey("BUTTON_TEXT") == true) {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.setOnClickListener { onConfirmClicked(it) }
            arguments?.getString("BUTTON_TEXT")?.takeIf { it.isNotEmpty() }?.let { binding.actionButton.text = it }
        }

        // getBoolean returns false for a missing key, so both icons stay visible unless hideImage
        // was passed as true.
        if (arguments?.getBoolean("HIDE_IMAGE") == true) {
            binding.leftIcon.visibility = View.GONE
            binding.centerIcon.visibility = View.GONE
        }

        // The right icon only dismisses and never calls the confirm listener.
        binding.rightIcon.setOnClickListener { onDismissClicked(it) }
    }

}

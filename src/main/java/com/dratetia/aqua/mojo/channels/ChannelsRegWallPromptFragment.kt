/*
 * Bottom-sheet prompt offering close, sign-in and sign-up, with the header label carried from the
 * host activity's intent through fragment arguments into the auth intents. Every dismissal
 * finishes the host activity while the fragment is attached, so prompt and activity close
 * together. Close and cancel report AuthPromptAction.CLOSE to ETextApplication; sign-in and
 * sign-up start SplashScreenActivity in a new task with extras choosing the page.
 */
package com.dratetia.aqua.mojo.channels

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import bottomsheet.PeekBottomSheetDialog
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.utils.AuthPromptAction

class ChannelsRegWallPromptFragment : PeekBottomSheetDialog() {

    companion object {
        private const val TAG = "ChannelsRegWallPromptFragment"
        /**
         * Private so callers go through show(); reuses the activity's extra key as the argument
         * key.
         */
        private fun newInstance(headerLabel: String?): ChannelsRegWallPromptFragment {
            val fragment = ChannelsRegWallPromptFragment()
            val args = Bundle()
            args.putString(ChannelsRegWallPromptActivity.SIGN_IN_PROMPT_HEADER_LABEL, headerLabel)
            fragment.arguments = args
            return fragment
        }

        /**
         * TAG serves both as the fragment tag and as the last-accessed screen name.
         */
        fun show(fragmentManager: FragmentManager, headerLabel: String?): ChannelsRegWallPromptFragment {
            return newInstance(headerLabel).apply {
                show(fragmentManager, TAG)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_channels_signin_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val headerLabel = arguments?.getString(ChannelsRegWallPromptActivity.SIGN_IN_PROMPT_HEADER_LABEL)

        // Records the screen only while attached and when the application is an ETextApplication.
        if (isAdded && !isRemoving && activity != null) {
            if (activity?.application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen(TAG)
            }
        }
        // Reports CLOSE itself because dismiss() does not trigger onCancel; dismiss then finishes
        // the activity via onDismiss.
        view.findViewById<AppCompatImageView>(R.id.closeBtn).setOnClickListener {
            (requireActivity().application as ETextApplication).dismissRegWall(AuthPromptAction.CLOSE)
            dismiss()
        }
        // The auth screen runs in its own task, so finishing this activity after dismiss does not
        // close it.
        view.findViewById<AppCompatButton>(R.id.signInBtn).setOnClickListener {
            requestLogin(headerLabel = headerLabel)
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.signupBtn).setOnClickListener {
            requestSignUp(headerLabel = headerLabel)
            dismiss()
        }
    }

    /**
     * Back press and outside touches cancel, which calls onCancel and then onDismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), theme).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skipped when detached, where activity may be null.
        if (isAdded) {
            activity?.finish()
        }
    }

    /**
     * Only the back and outside-touch path reaches here; the close button reports separately.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (isAdded) {
            (requireActivity().application as ETextApplication).dismissRegWall(AuthPromptAction.CLOSE)
        }
    }

    private fun requestLogin(headerLabel: String?) {
        val requestSignInIntent = Intent(requireActivity().applicationContext, SplashScreenActivity::class.java)
        requestSignInIntent.putExtra("request_auth_page_key", "request_auth_page_sign_in")
        requestSignInIntent.putExtra("request_auth_prompt_screen", true)
        requestSignInIntent.putExtra("header_label", headerLabel)
        requestSignInIntent.putExtra("exit_on_close", true)
        // Starts the auth screen in a new task, separate from the prompt activity that finishes on
        // dismiss.
        requestSignInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(requestSignInIntent)
    }

    /**
     * Same extras as requestLogin except the page key value.
     */
    private fun requestSignUp(headerLabel: String?) {
        val requestSignUpIntent = Intent(requireActivity().applicationContext, SplashScreenActivity::class.java)
        requestSignUpIntent.putExtra("request_auth_page_key", "request_auth_page_sign_up")
        requestSignUpIntent.putExtra("request_auth_prompt_screen", true)
        requestSignUpIntent.putExtra("header_label", headerLabel)
        requestSignUpIntent.putExtra("exit_on_close", true)
        requestSignUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(requestSignUpIntent)
    }
}

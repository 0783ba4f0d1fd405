/*
 * Shows a channels upgrade prompt as a bottom sheet, or as a plain cancelable dialog when the
 * noFullScreenPopups resource is true. Callers go through show, which puts the channel name and
 * the in-app location into the arguments. The view reads those arguments to choose the subtitle
 * and the analytics fields. Both buttons report an outcome to the application and then dismiss,
 * and a dismissal while the fragment is added finishes the host activity. In portrait bottom-sheet
 * mode, a one-time layout listener sizes the sheet from the scroller's measured height.
 */
package com.dratetia.aqua.mojo.channels

import android.content.DialogInterface
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager

import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import app.config.AppConfig
import bottomsheet.PeekBottomSheetDialog
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.AuthPromptAction as FeedbackPopup

class ChannelsSubscriptionPromptFragment : PeekBottomSheetDialog() {

    /**
     * A back press or an outside touch counts as a close; the isAdded check keeps requireActivity
     * from throwing once the fragment is detached.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if(this.isAdded) {
            (requireActivity().application as ETextApplication)
                .dismissRegularPaywall(FeedbackPopup.CLOSE)
        }
    }

    /**
     * Cancels and both button dismissals all end here, so the host activity closes along with the
     * prompt while the fragment is still added.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (isAdded) {
            activity?.finish()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With noFullScreenPopups set, a plain Dialog replaces the parent's sheet, so the peek
        // sizing in onViewCreated is skipped for that case.
        return if (resources.getBoolean(R.bool.noFullScreenPopups)) {
            val dialog =  Dialog(requireContext(), theme)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog
        } else {
            super.onCreateDialog(savedInstanceState)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_channels_subscription_prompt, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity?.application is ETextApplication && isAdded && !isRemoving) {
            (requireActivity().application as ETextApplication)
                .setLastAccessedScreen("ChannelsSubscriptionPromptFragment")
        }

        view.findViewById<AppCompatImageView>(R.id.close_dialog).setOnClickListener {
            // custom class extends application
            (requireActivity().application as ETextApplication)
                .dismissRegularPaywall(FeedbackPopup.CLOSE)

            dismiss()
        }

        // Logs the click first, then opens the configured subscription URL outside this task and
        // recents, reports an upgrade and dismisses.
        view.findViewById<AppCompatButton>(R.id.channels_prompt_upgrade).setOnClickListener {
            sendClickChannelsPaywallLinkEvent()

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.subscriptionChannelUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)

            // custom class extends application
            (requireActivity().application as ETextApplication)
                .dismissRegularPaywall(FeedbackPopup.UPGRADE)

            dismiss()
        }

        // Missing arguments fall back to empty strings, so a missing channel name gives a subtitle
        // formatted with an empty name.
        val feature = arguments?.getString("location_in_app") ?: ""
        val courseTitle = arguments?.getString("channel_name") ?: ""
        // Only account_settings hides the subtitle; any other value, including empty, shows it.
        if(feature == "account_settings"){
            view.findViewById<TextView>(R.id.channels_prompt_subtitle).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.channels_prompt_subtitle).text = getString(R.string.study_channels_with_unlock, courseTitle)
        }

        // In portrait bottom-sheet mode, fit the sheet to its content once the scroller is measured.
        val isPortraitOrientation = requireActivity().requestedOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (!resources.getBoolean(R.bool.noFullScreenPopups) && isPortraitOrientation) {
            val nestedScrollView = view.findViewById<NestedScrollView>(R.id.prompt_scroller)
            nestedScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val sum = nestedScrollView.measuredHeight
                    // Passes where the scroller still measures zero are ignored, and the first
                    // positive height removes the listener, so the sizing runs only once.
                    if (sum > 0) {
                        nestedScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // dp16 holds 160 dp in pixels. At density 2 it is 320, so a 900 px
                        // scroller on a 1920 px screen gives 1220, which is below the screen
                        // height, and peekHeight becomes 1220 minus 60, or 1160.
                        val dp16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, resources.displayMetrics).toInt()
                        val rootHeight = resources.displayMetrics.heightPixels
                        val recommendedHeight = sum + dp16

                        //  if our calculations require more room allow it to fill.
                        if (recommendedHeight >= rootHeight) {
                            // For example, a 1700 px scroller gives 2020, which is at least 1920,
                            // so the scroller is capped at 1920 minus 320, or 1600, and its
                            // content scrolls inside.
                            nestedScrollView.layoutParams.height = rootHeight - dp16
                            nestedScrollView.requestLayout()
                        } else {
                            peekHeight = (recommendedHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt())
                        }
                    }
                }
            })
        }

    }

    /**
     * Sends one event whose extra field depends on the location: account_settings adds the account
     * page screen name, and any other value adds the channel name, which may be empty.
     */
    private fun sendClickChannelsPaywallLinkEvent() {
        val eventParams: HashMap<String, String> = HashMap()
        eventParams["event_category"] = "Study Channels"
        eventParams["event_action"] = "Click channels paywall link"
        eventParams["event_label"] = "Upgrade"

        val feature = arguments?.getString("location_in_app") ?: ""
        if (feature == "account_settings") {
            eventParams["location_in_app"] = ScreenName.ACCOUNT_PAGE.value
        } else {
            val explainerTitle = arguments?.getString("channel_name") ?: ""
            eventParams["channel_name"] = explainerTitle
        }
        AnalyticsTracker.instance.trackParams(eventParams)
    }

    companion object {
        private const val TAG = "ChannelsUpgradePromptFragment"
        private const val CHANNEL_NAME = "channel_name"
        /**
         * Private, so show is the only outside entry point, and it always sets both argument keys.
         */
        private fun newInstance(channelName: String, locationInApp: String): ChannelsSubscriptionPromptFragment {
            val fragment = ChannelsSubscriptionPromptFragment()
            val arguments = Bundle()
            arguments.putString(CHANNEL_NAME, channelName)
            arguments.putString("location_in_app", locationInApp)
            fragment.arguments = arguments
            return fragment
        }

        fun show(
            fragmentManager: FragmentManager,
            channelName: String,
            locationInApp: String
        ): ChannelsSubscriptionPromptFragment {
            val fragment = newInstance(channelName, locationInApp)
            fragment.show(fragmentManager, TAG)
            return fragment
        }
    }
}

/*
 * Builds a home screen for signed-out users by placing child fragments into containers inside one
 * root layout: a course carousel, a start-study section, a banner, channel lists and a channel
 * card, followed by a sign-in prompt layout. Tapping the title view starts the sign-in flow. The
 * swipe-refresh gesture is disabled and the avatar is hidden. As in the sibling screens, the
 * binding is reused when the view is recreated, and setupSections rebuilds the root layout on
 * every onViewCreated.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.binding.SwipeRefreshContentBinding
import app.evtera.EvteRaFragment
import app.startstudy.StartStudyFragment
import channels.ui.ChannelHomeFragment
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.mojo.channels.ChannelsFragment
import com.dratetia.aqua.mojo.channels.CourseCarouselFragment
import com.dratetia.aqua.utils.attachFragmentIfMissing
import com.dratetia.aqua.utils.makeInvisible
import com.dratetia.aqua.utils.showView

class UnAuthenticatedHomeFragment : Fragment() {
    companion object

    private var binding: SwipeRefreshContentBinding? = null
    /**
     * Created once for each instance of this fragment, so every call to setupSections passes these
     * same two fragment objects; the carousel, channels and channel-home fragments are created
     * anew on each call.
     */
    private val navFragment = StartStudyFragment.newInstance()
    private val bannerFragment = EvteRaFragment.newInstance()

    private fun setupSections() {
        // Clears earlier children first, because a reused binding passes through onViewCreated
        // again and would otherwise collect a second copy of the sign-in layout.
        binding?.rootView?.removeAllViews()
        // Each section is given its container id, the fragment to host and childFragmentManager,
        // so the children are tied to this fragment's lifecycle.
        binding?.rootView?.attachFragmentIfMissing(R.id.carouselFragContainer, CourseCarouselFragment.newInstance(), childFragmentManager)
        binding?.rootView?.attachFragmentIfMissing(
            R.id.playAndRecentFragContainer,
            navFragment,
            childFragmentManager
        )
        binding?.rootView?.attachFragmentIfMissing(R.id.recentFragContainer2, bannerFragment, childFragmentManager)
        binding?.rootView?.attachFragmentIfMissing(R.id.channelsFragContainer, ChannelsFragment.newInstance(false), childFragmentManager)
        binding?.rootView?.attachFragmentIfMissing(R.id.githubChannelCard, ChannelHomeFragment.newInstance(false), childFragmentManager)
        // The sign-in prompt is inflated against rootView only to get layout params and is not
        // attached (false); it is added explicitly as the last child, full size and with zero
        // weight.
        binding?.rootView?.addView(
            layoutInflater.inflate(R.layout.fragment_recent_history_signin, binding?.rootView, false),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0F
            ))
    }

    /**
     * Opens the splash screen on its sign-in page, exiting on close, in a new task.
     */
    private fun launchSignIn() {
        val intent = Intent(activity, SplashScreenActivity::class.java).apply {
            putExtra("request_auth_page_key", "request_auth_page_sign_in")
            putExtra("request_auth_prompt_screen", true)
            putExtra("exit_on_close", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity?.startActivity(intent)
    }

    /**
     * Reuses the binding across view recreation: an existing root is detached from its old parent
     * before being returned, and a binding is inflated only the first time.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (binding != null && binding?.root != null) {
            (binding?.root?.parent as ViewGroup?)?.removeView(binding?.root)
        } else {
            binding = SwipeRefreshContentBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is turned off, and the title view is shown as the sign-in entry point.
        binding?.swipeRefresh?.isEnabled = false
        binding?.titleView?.showView()
        binding?.titleView?.setOnClickListener {
            launchSignIn()
        }
        binding?.avatarView?.makeInvisible()
        setupSections()
    }
}

/*
 * Shows a library screen for signed-out users: tapping the title starts sign-in, and a description
 * string gets two tappable, colored links that each open a web page through ACTION_VIEW. The link
 * ranges are not stored anywhere; they are found by splitting the description resource at run
 * time, so the link positions depend on how that text is worded. The binding is reused across view
 * recreation, as in the sibling fragments, and the header transition is enabled only if the scroll
 * view can scroll.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.SummaryBinding
import app.span.UnderlineClickableSpan
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.utils.makeInvisible
import com.dratetia.aqua.utils.showView

class UnAuthenticatedLibraryFragment : Fragment() {

    private var binding: SummaryBinding? = null

    /**
     * Same sign-in launch as on the home screen: the sign-in page, exit on close and a new-task
     * flag.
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

    private fun setupLibraryText() {
        // Each span fires a view intent for a fixed web address through the fragment's
        // startActivity, so the system picks the app that handles the link.
        val clickSupportSpan = object : UnderlineClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.publisher.example/"))
                startActivity(i)
            }
        }
        val clickPlatformSpan = object : UnderlineClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://reader.publisher.example/"))
                startActivity(i)
            }
        }

        val supportUrl = getString(R.string.unauth_library_desc)

        // The support link is the last space-separated word minus its final character; for a
        // 50-character string that ends in a 10-character word, the range is 40 to 49.
        val stringWithoutSupport = supportUrl.split(" ").last()
        // The platform link is the host token itself: the start is the length of the text before
        // it, and the end is the total length minus the text after it. For example, 20 characters
        // before, a 24-character token and 16 characters after give the range 20 to 44.
        val stringWithoutPlatform = supportUrl.split("reader.publisher.example").first()
        // The resource must contain the token: otherwise both split results are the whole string,
        // the start equals the length and the end is 0. If the token occurs twice, the range runs
        // from the first occurrence to the last.
        val stringWithoutText = supportUrl.split("reader.publisher.example").last()

        val helloSpan = SpannedString(supportUrl)
        val builder = SpannableString(helloSpan)
        builder.setSpan(clickSupportSpan, supportUrl.length - stringWithoutSupport.length,
            supportUrl.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickPlatformSpan, stringWithoutPlatform.length,
            supportUrl.length - stringWithoutText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Gives the same two ranges the primary color, so the links stand out from the rest of the
        // text.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),
            R.color.colorPrimary)), supportUrl.length - stringWithoutSupport.length, supportUrl.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),
            R.color.colorPrimary)), stringWithoutPlatform.length,
            supportUrl.length - stringWithoutText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding?.label?.text = builder
        // LinkMovementMethod passes taps on the label to the two click spans.
        binding?.label?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * An existing view is detached from its old parent before it is returned again; a new binding
     * is inflated only when none exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (binding != null && binding?.root != null) {
            (binding?.root?.parent as ViewGroup?)?.removeView(binding?.root)
        } else {
            binding = SummaryBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The icon is hidden and the title is shown as the tappable sign-in entry.
        binding?.icon?.makeInvisible()
        binding?.title?.showView()
        binding?.title?.setOnClickListener {
            launchSignIn()
        }
        setupLibraryText()
        // Enable the collapsing header transition only when the text area can scroll
        binding?.scrollView?.post {
            // post waits for layout before testing whether the view can scroll in either direction
            // (1 down, -1 up).
            binding?.motionLayout?.getTransition(R.id.title)?.setEnabled(binding?.scrollView?.canScrollVertically(1) == true
                || binding?.scrollView?.canScrollVertically(-1) == true)
        }
    }
}

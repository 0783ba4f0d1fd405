/*
 * Shows a signed-out user an account screen with a sign-in button and a sentence whose sign-up
 * part can be tapped; both open SplashScreenActivity with extras that pick the sign-in or sign-up
 * page. The binding outlives the view: onCreateView reuses it, and onViewCreated then records the
 * last accessed screen, sets up the header transition, wires the button and builds the sign-up
 * text. setupSignUpLink writes into the binding, so it must run after onCreateView has set it.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.DetailBinding
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.span.UnderlineClickableSpan
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.utils.makeInvisible

class UnAuthenticatedAccountFragment : Fragment() {

    /**
     * Held for the fragment's lifetime, so onCreateView can return the same view again instead of
     * inflating a new one.
     */
    private var binding: DetailBinding? = null


    /**
     * Wraps the label under the "event_label" key and sends it with the given event type.
     */
    private fun sendAnalyticsEvent(eventType: AnalyticsEvent, label: String) {
        val params = Bundle().apply {
            putString("event_label", label)
        }
        AnalyticsTracker.trackTypedInfo(eventType, params)
    }

    private fun setupSignUpLink() {
        // On tap, logs CLICK_SIGN_UP and then opens the splash screen on its sign-up page; the
        // activity may be null once the fragment is detached, and then nothing starts.
        val clickSignUpSpan = object : UnderlineClickableSpan() {
            override fun onClick(widget: View) {
                sendAnalyticsEvent(AnalyticsEvent.CLICK_SIGN_UP, "Sign up")
                val intent = Intent(activity, SplashScreenActivity::class.java).apply {
                    putExtra("request_auth_page_key", "request_auth_page_sign_up")
                    putExtra("request_auth_prompt_screen", true)
                    putExtra("exit_on_close", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity?.startActivity(intent)
            }
        }

        val hello = getString(R.string.don_t_have_an_account)
        val prompt = getString(R.string.sign_up)

        // The two strings are joined with one space; for example, a 22-character prompt and a
        // 7-character link text give 30 characters, and the spans below cover positions 22 to 30.
        val helloSpan = SpannedString("$hello $prompt")
        val builder = SpannableString(helloSpan)

        // The click and bold spans start at hello.length, so they include the joining space; the
        // underline starts one character later, so the space is not underlined.
        builder.setSpan(clickSignUpSpan, hello.length, helloSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD),
            hello.length, helloSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(UnderlineSpan(),
            hello.length + 1, helloSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding?.title?.text = builder
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        binding?.title?.movementMethod = LinkMovementMethod.getInstance()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the view already exists, it is detached from its old parent so that it can be
        // returned again without an error that it already has a parent; otherwise it is inflated
        // without being attached to the container.
        if (binding != null && binding?.root != null) {
            (binding?.root?.parent as ViewGroup?)?.removeView(binding?.root)
        } else {
            binding = DetailBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checking the application type first means the cast below cannot fail; the fragment must
        // also be attached and not being removed.
        if (isAdded && !isRemoving && activity != null && activity?.application is ETextApplication) {
            (requireActivity().application as ETextApplication).setLastAccessedScreen("UnAuthenticatedAccountFragment")
        }
        binding?.thumbnail?.makeInvisible()
        // Enable the collapsing header transition only when the text area can scroll
        binding?.scrollView?.post {
            // post delays the check until after layout, so canScrollVertically sees the measured
            // content; 1 tests downward and -1 tests upward.
            binding?.motionLayout?.getTransition(R.id.title)?.setEnabled(binding?.scrollView?.canScrollVertically(1) == true
                    || binding?.scrollView?.canScrollVertically(-1) == true)
        }

        // Logs CLICK_SIGN_IN and opens the splash screen on its sign-in page, with the same extras
        // and new-task flag as the sign-up link.
        binding?.button?.setOnClickListener {
            AnalyticsTracker.trackLabeledEvent(AnalyticsEvent.CLICK_SIGN_IN, "Sign in", "unauth_account_page", "n")
            val intent = Intent(activity, SplashScreenActivity::class.java)
            intent.putExtra("request_auth_page_key", "request_auth_page_sign_in")
            intent.putExtra("request_auth_prompt_screen", true)
            intent.putExtra("exit_on_close", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        }
        setupSignUpLink()
    }
}

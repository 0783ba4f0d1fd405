package com.dratetia.aqua.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * A profile settings link (help, terms, privacy) shown in a web view; the page comes in the "url"
 * argument.
 */
class ProfileSettingLinksFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(requireContext()).apply {
            arguments?.getString("url")?.let { loadUrl(it) }
        }
    }
}

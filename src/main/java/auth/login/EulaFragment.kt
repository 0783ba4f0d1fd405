/*
 * Shows the policies from LoginViewModel one at a time in a WebView. Agree advances to the next
 * page, and after the last page it calls acceptEulaPolicies. Decline opens
 * EulaDeclineDialogFragment. Results come back as numeric codes on messageCodeLiveData, which
 * drive error and decline dialogs. The WebViewClient keeps policy links inside the WebView, hands
 * mailto links to an email chooser and sends other links to external apps.
 */
package auth.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.FragmentEulaPolicyBinding
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.getLocalizedEulaUrl
import app.auth.util.getLocalizedPrivacyUrl
import app.auth.util.hide
import app.auth.util.matchesEmailPattern
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import app.environment.EnvironmentSettings
import com.dratetia.auth.login.model.PolicyId
import com.dratetia.etext.R

class EulaFragment : androidx.fragment.app.Fragment() {
    /**
     * Lazy initialization of viewModel in [onActivityCreated].
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: FragmentEulaPolicyBinding
    private lateinit var policyList: List<PolicyId>
    /**
     * Counts the policies already loaded; when it equals policyList.size, every page has been
     * agreed to.
     */
    private var policyIndex = 0
    private val mailtoScheme = "mailto"
    /**
     * Set when shouldOverrideUrlLoading takes over a link and reset on every onPageStarted; while
     * true, onPageFinished leaves the buttons and WebView as they are.
     */
    private var urlHandled = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)
        policyList = viewModel.getPolicyIds()
        // The observer is registered before the first load because an empty policy list makes
        // loadNextPolicy call acceptEulaPolicies at once.
        observeViewModel()
        loadNextPolicy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEulaPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
    }

    private fun createWebViewClient() : WebViewClient {
        return object:  WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                //Update the toolbar title with the page title.
                (this@EulaFragment).setToolbarTitle(view!!.title!!)

                // The page and buttons are revealed only when no link was intercepted since the
                // page started.
                if (!urlHandled) {
                    binding.eulaProgressBar.authProgressBar.hide()
                    view?.show()
                    binding.agreeButton?.show()
                    binding.declineButton?.show()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                urlHandled = false
                binding.eulaProgressBar.authProgressBar.show()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString() ?: ""

                //Handle emails here natively.
                if (url.startsWith(mailtoScheme)) {
                    val email = url.replace(mailtoScheme + ":", "")
                    if (email.matchesEmailPattern()) {
                        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(mailtoScheme, email, null)).let {
                            Intent.createChooser(it, null)
                        }
                        startActivity(emailIntent)
                        urlHandled = true
                        return true
                    }
                }

                //If url isn't one of the policies then open it in an external app.
                if (!url.contains("PearsonEULA") && !url.contains("PearsonPrivacyPolicy")) {
                    try {
                        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (ex: Exception) {
                        // Ignore urls that can't be opened.
                    }
                    return true
                }

                //Set priority urlHandled true.
                urlHandled = true

                //Load the url manually.
                view?.loadUrl(url)

                return false
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView()  {
        //Set webview settings.
        binding.webView.settings.apply {
            // JavaScript and DOM storage are enabled so the policy pages can run their scripts.
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        binding.webView.webViewClient = createWebViewClient()

        binding.agreeButton.setOnClickListener {
            // Each agree tap loads the next policy, or submits acceptance once every policy has
            // been shown.
            loadNextPolicy()
        }
        binding.declineButton.setOnClickListener {
            showDialogFragment(EulaDeclineDialogFragment(), "decline_eula_policy")
        }
    }

    /**
     * Observe [LoginViewModel.messageCodeLiveData] and handle result accordingly.
     */
    private fun observeViewModel() {
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner, {
            // Any code hides the progress bar, including codes that match none of the branches
            // below.
            binding.eulaProgressBar.authProgressBar.hide()

            when(it) {
                109 -> {
                    showDialogFragment(MessageDialogFragment.factory.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn)
                        ), "offline_dialog")
                }
                120 -> {
                    (this@EulaFragment).showDialogFragment(MessageDialogFragment.factory.newInstance(getString(R.string.error_msg_title),
                                    getString(R.string.eula_policy_error_description), 1)
                            .apply {
                                // With this dialog, dismissal is possible only through its own
                                // buttons.
                                isCancelable = false
                            },
                        "offline_dialog")
                }
                126 -> {
                    // The same decline dialog opens as when the decline button is tapped.
                    showDialogFragment(EulaDeclineDialogFragment(), "decline_eula_policy")
                }
            }
        })
    }

    /**
     * Load the web page url depending on the [policyList] and [policyIndex].
     */
    private fun loadNextPolicy() {
        // Example with two policies: the first call loads index 0 and sets the index to 1, the
        // first agree loads index 1 and sets it to 2, and the next agree finds 2 equal to the size
        // and accepts.
        if (policyList.size == policyIndex) {
            binding.eulaProgressBar.authProgressBar.show()
            viewModel.acceptEulaPolicies()
        } else {
            loadPolicyUrl(policyList[policyIndex].url)
            policyIndex++
        }
    }

    /**
     * Load the web page with [policyUrl] as url.
     */
    private fun loadPolicyUrl(policyUrl: String) {
        binding.eulaProgressBar.authProgressBar.show()
        binding.webView.hide()

        //Load the localized policy url.
        var url = policyUrl

        // Only URLs with the privacy or EULA marker are localized; any other URL is loaded
        // unchanged.
        if (policyUrl.contains("PearsonPrivacyPolicy")) {
            url = getLocalizedPrivacyUrl(url)
        } else if (policyUrl.contains("PearsonEULA")) {
            url = url.getLocalizedEulaUrl()
        }

        // A URL that is not a network URL is treated as a path and prefixed with the API base URL;
        // an empty URL loads the base URL alone.
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            binding.webView.loadUrl(url)
        } else {
            binding.webView.loadUrl(EnvironmentSettings.apiBaseUrl + url)
        }
    }

    /**
     * Returns true when the WebView history handled the back press, so the caller should stop;
     * false lets the caller handle back normally.
     */
    fun goBackIfPossible() : Boolean {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return false
    }
}

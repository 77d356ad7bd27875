/*
 * Walks the user through a sequence of policy pages in a web view, one page per Agree tap, then
 * asks the shared LoginViewModel to record acceptance once every policy is shown.
 * onActivityCreated takes the policy list from the view model, starts observing its message codes
 * and loads the first page. The client built by createWebViewClient shows the page and the Agree
 * and Decline buttons only when a load finishes. Agree moves to the next policy, Decline opens a
 * dialog, and codes from the view model raise dialogs.
 */
package com.dratetia.auth.eula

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.dratetia.auth.config.AuthConfig
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.login.model.PolicyId
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.auth.utils.hide
import com.dratetia.auth.utils.ViewUtils2.setupToolbar
import com.dratetia.auth.utils.show
import com.dratetia.auth.utils.ViewUtils2.showDialog
import com.dratetia.etext.R

class EulaPolicyFragment : Fragment() {
    private lateinit var viewModel: LoginViewModel
    /**
     * Created fresh in each onActivityCreated, so the walk restarts from the first policy when the
     * activity is recreated.
     */
    private lateinit var policyIterator: Iterator<PolicyId>
    /**
     * Set when a link is intercepted and cleared when a page starts, so a finish callback arriving
     * in between does not reveal the web view or buttons.
     */
    private var handlingUrl: Boolean = false
    private val mailtoScheme = "mailto"

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                if (!handlingUrl) {
                    view?.findViewById<View>(R.id.progressBar)?.hide()
                    webView?.show()
                    view?.findViewById<MaterialButton>(R.id.btnAgree)?.show()
                    view?.findViewById<MaterialButton>(R.id.btnDecline)?.show()

                }
            }

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                handlingUrl = false
            }

            /**
             * Returning true only for mailto links tells the web view it should not load them
             * itself; other links are loaded here and false is returned.
             */
            override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                var handled = false
                val urlAbsolute = request?.url?.toString() ?: ""
                // Valid mailto links are handed to a mail app, everything else is loaded in the web view
                if (urlAbsolute.startsWith(mailtoScheme) &&
                        PhoneUtils.isValidEmail(urlAbsolute.replace("$mailtoScheme:", ""))) {
                    val data = Uri.fromParts(mailtoScheme, urlAbsolute.replace("$mailtoScheme:", ""), null)
                    val mailIntent = Intent(Intent.ACTION_SENDTO, data)
                    startActivity(Intent.createChooser(mailIntent, null))
                    handled = true
                    handlingUrl = true
                } else {
                    handlingUrl = true
                    webView?.loadUrl(urlAbsolute)
                }

                return handled
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val title = getString(R.string.auth_privacy_policy)
        setupToolbar(this, title)

        //setup web view
        this.requireView().findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
        }
        this.requireView().findViewById<WebView>(R.id.webView).apply {
            settings.domStorageEnabled = true
        }
        this.requireView().findViewById<WebView>(R.id.webView).apply {
            webViewClient = createWebViewClient()
        }

        // Each Agree tap advances the policy iterator by one page.
        this.requireView().findViewById<MaterialButton>(R.id.btnAgree).setOnClickListener { loadNextPolicy() }
        this.requireView().findViewById<MaterialButton>(R.id.btnDecline).setOnClickListener { showDialog(this, EulaDialogFragment(), "decline_eula_policy") }

    }

    /**
     * Events are tied to viewLifecycleOwner, so they stop arriving once the view is destroyed.
     */
    private fun observeViewModel() {
        viewModel.getMessageCodes().observe(viewLifecycleOwner, object : Observer<Int>{
            override fun onChanged(errorCode: Int?) {

                // Every code hides the progress bar, including codes that fall through to the
                // empty branch, so a finished acceptance request clears the spinner.
                val progressBar = requireView().findViewById<View>(R.id.progressBar)
                progressBar.hide()

                when (errorCode) {
                    // Network Error
                    109 -> {
                        val dialog = OfflineModeFragment.newInstance(getString(R.string.http_network_error),
                                getString(R.string.http_check_network_conn))
                        showDialog(this@EulaPolicyFragment, dialog, "offline_dialog")
                    }

                    // User has declined the eula policy
                    126 -> {
                        showDialog(this@EulaPolicyFragment, EulaDialogFragment(), "decline_eula_policy")
                    }

                    // Eula policy error
                    120 -> {
                        val dialog = OfflineModeFragment.newInstance(getString(R.string.error_msg_title),
                                getString(R.string.eula_policy_error_description), 1)
                        // The dialog cannot be dismissed by back or an outside tap.
                        dialog.isCancelable = false
                        showDialog(this@EulaPolicyFragment, dialog, "offline_dialog")
                    }

                    else -> {
                        //do nothing
                    }
                }
            }
        })
    }

    /**
     * With two policies, the first call loads policy one, the first Agree loads policy two, and
     * the second Agree submits acceptance.
     */
    private fun loadNextPolicy() {
        if (policyIterator.hasNext()) {
            loadUrl2(policyIterator.next().url)
        } else {
            val progressBar = requireView().findViewById<View>(R.id.progressBar)
            progressBar.show()
            // The outcome of this request is expected through getMessageCodes, where the progress
            // bar is hidden again.
            viewModel.acceptEulaPolicies()
        }
    }

    /**
     * The web view is hidden while loading and shown again by onPageFinished.
     */
    private fun loadUrl2(url: String) : Unit {
        val progressBar = requireView().findViewById<View>(R.id.progressBar)
        progressBar.show()
        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.hide()
        // Only http or https URLs are loaded as given.
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            this.requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
        } else {
            // A relative path such as /policy/eula becomes apiBaseUrl followed by /policy/eula; an
            // empty url loads the base URL alone.
            this.requireView().findViewById<WebView>(R.id.webView).loadUrl(AuthConfig.apiBaseUrl + url)
        }
    }

    /**
     * Returns true when the back press was consumed by web view history, and false when the caller
     * should handle it.
     */
    fun handleBackPressed(): Boolean {
        val webView = requireView().findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }

        return false
    }

    /**
     * This runs after onViewCreated, so the web view client is already installed before the first
     * policy is loaded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)
        // Each call to getPolicyIds here yields a new iterator from the view model's policy list.
        policyIterator = viewModel.getPolicyIds().iterator()
        observeViewModel()
        loadNextPolicy()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_eula_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

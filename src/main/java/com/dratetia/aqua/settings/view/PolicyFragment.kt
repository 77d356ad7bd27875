/*
 * Shows one web page, chosen by the launchType argument, inside a WebView, with a progress bar
 * while it loads. onCreateView only reads the arguments and inflates the layout. onResume matches
 * launchType against string resources and calls loadPolicyUrl. loadPolicyUrl enables JavaScript
 * and DOM storage, loads the URL and installs a WebViewClient whose callbacks swap between the
 * spinner and the page. The page is reloaded on every resume.
 */
package com.dratetia.aqua.settings.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.etext2he.R

class PolicyFragment : Fragment() {

  private lateinit var launchType: String


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // A missing argument becomes the text "null" through toString(), which matches no branch in
    // onResume, so no page loads.
    launchType = arguments?.getString("launchType").toString()
    val userType = arguments?.getBoolean("userType")

    return inflater.inflate(R.layout.account_policies_fragment, container, false)
  }

  private fun loadPolicyUrl(url: String) {
    requireView().findViewById<WebView>(R.id.policy_view).settings.javaScriptEnabled = true
    requireView().findViewById<WebView>(R.id.policy_view).settings.domStorageEnabled = true
    requireView().findViewById<WebView>(R.id.policy_view)
      .loadUrl(url)

    // The client shows the spinner when a page starts and shows the page when it finishes or
    // errors, so a failed load still hides the spinner.
    requireView().findViewById<WebView>(R.id.policy_view).webViewClient = object : WebViewClient() {
      override fun onPageFinished(view: WebView, url: String) {
        showContent()
      }

      override fun onPageStarted(
        view: WebView?, url: String?, favicon: Bitmap?
      ) {
        super.onPageStarted(view, url, favicon)
        showLoading()
      }

      override fun onReceivedError(
        view: WebView, errorCode: Int,
        description: String, failingUrl: String,
      ) {
        showContent()
      }

      override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String,
      ): Boolean {
        // Keeps followed links inside this same WebView.
        view.loadUrl(url)
        return false
      }
    }
  }

  private fun showLoading() {
    // Does nothing once the view is gone, since view is null then; the WebView is hidden only when
    // the progress bar is found.
    view?.findViewById<ProgressBar>(R.id.progressBar)?.let {
      it.visibility = View.VISIBLE
      requireView().findViewById<WebView>(R.id.policy_view).visibility = View.GONE
    }
  }

  private fun showContent() {
    view?.findViewById<ProgressBar>(R.id.progressBar)?.let {
      it.visibility = View.GONE
      requireView().findViewById<WebView>(R.id.policy_view).visibility = View.VISIBLE

    }
  }

  override fun onResume() {
    super.onResume()
    // Comparisons use localized strings, so launchType must hold the text of the same resource.
    // The first matching branch wins, and an unknown value loads nothing.
    if (launchType == getString(R.string.terms_of_use_profile)) {
      loadPolicyUrl(ServiceUrls.getTermsOfUseUrl())
    } else if (launchType == getString(R.string.privacy_notice_profile)) {
      loadPolicyUrl(ServiceUrls.getPrivacyPolicyUrl())
    } else if (launchType == getString(R.string.faqs)) {
      loadPolicyUrl(ServiceUrls.getSupportPortalUrl())
    } else if (launchType == getString(R.string.pearson_accessibility)) {
      loadPolicyUrl(ServiceUrls.getAccessibilityUrl())
    } else if (launchType == getString(R.string.accessibility_support)) {
      loadPolicyUrl(ServiceUrls.getAccessibilityPolicyUrl())
    } else if (launchType == getString(R.string.empty_bookshelf_support)) {
      loadPolicyUrl(ServiceUrls.getSupportPageUrl())
    } else if (launchType == getString(R.string.chat_with_us) || launchType == getString(R.string.support)) {
      loadPolicyUrl(ServiceUrls.getSupportUrl())
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}

package com.dratetia.aquila.basics.card

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat

class FlashcardUtils {

  companion object {
    /**
     * Any keyboard type other than none counts as a hardware keyboard.
     */
    private fun Context.isHardKeyboardPresent(): Boolean {
      return with(resources) {
        configuration.keyboard != Configuration.KEYBOARD_NOKEYS
      }
    }

    /**
     * Returns the stylesheet for the passed [FlashcardTheme].
     *
     * @param theme - The [FlashcardTheme].
     * @return The stylesheet for the given theme.
     */
    @JvmStatic
    fun getStylesheet(context: Context, theme: FlashcardTheme): String {
      // The when is exhaustive over the enum, so adding a theme fails to compile until its
      // stylesheet is mapped here.
      return when (theme) {
        FlashcardTheme.LIGHT -> AssetReader.readAsset(context, "mojo_flashcard/flashcard_light_theme.css")
        FlashcardTheme.SEPIA -> AssetReader.readAsset(context, "mojo_flashcard/flashcard_sepia_theme.css")
        FlashcardTheme.DARK -> AssetReader.readAsset(context, "mojo_flashcard/flashcard_dark_theme.css")
      }
    }

    /**
     * Shows the given background on the view when it gains focus while a hardware keyboard is present.
     */
    @JvmStatic
    fun setFocusBackground(context: Context, view: View, style: Int) {
      // This replaces any focus listener already set on the view.
      view.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus && context.isHardKeyboardPresent()) {
          view.background = ContextCompat.getDrawable(context, style)
        }
      }
    }

    /***
     * Sets the webview visual modifications
     *
     */
    @JvmStatic
    fun configureWebView(webView: WebView) {
      webView.setBackgroundColor(Color.TRANSPARENT)
      webView.getSettings().javaScriptEnabled = true
      // Turning off the wide viewport makes the page lay out at the WebView's own width rather
      // than a desktop width.
      webView.getSettings().useWideViewPort = false
      webView.getSettings().loadWithOverviewMode = true
      webView.setHorizontalScrollBarEnabled(false)
      // A plain delegate drops any custom accessibility delegate set before.
      webView.setAccessibilityDelegate(View.AccessibilityDelegate())
    }
  }
}

/*
 * View, logging and device helpers for the auth screens. Every log method writes only when
 * AccountSession.isDebuggable() is true. setupToolbar requires the fragment's host to be
 * AuthenticationActivity. showDialog replaces any dialog already shown under the same tag.
 */
package com.dratetia.auth.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dratetia.auth.AccountSession
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R

object ViewUtils2 {

    @JvmStatic
    fun logDebug(tag: String = "AuthSDK", message: String?) {
        if (AccountSession.isDebuggable())
            Log.d(tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String = "AuthSDK", message: String?) {
        if (AccountSession.isDebuggable())
            Log.i(tag, message)
    }

    @JvmStatic
    fun logWarning(tag: String = "AuthSDK", message: String?) {
        if (AccountSession.isDebuggable())
            Log.w(tag, message)
    }

    @JvmStatic
    fun logError(tag: String = "AuthSDK", message: String?, error: Throwable? = null) {
        if (AccountSession.isDebuggable())
            // The throwable is optional; with null, only the message is logged.
            Log.e(tag, message, error)
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // Returns the ANDROID_ID value from secure settings.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * The label the app is shown under, as declared for its application in the manifest.
     */
    @JvmStatic
    fun getApplicationName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    @JvmStatic
    fun underlineText(textView: TextView) {
        // ORs the underline flag in, so other paint flags such as antialiasing are kept.
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    @JvmStatic
    fun setVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun setAllVisible(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    @JvmStatic
    fun setGone(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun setAllGone(vararg views: View) {
        views.forEach { it.visibility = View.GONE }
    }

    @JvmStatic
    fun setInvisible(view: View) {
        // Unlike GONE, INVISIBLE keeps the view's space in the layout.
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        if (activity != null) {
            val view = activity.currentFocus
            if (view != null) {
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        // True for the large and xlarge screen size classes; small and normal give false.
        return ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                || ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
    }

    @JvmStatic
    fun setupToolbar(fragment: Fragment, title: String) {
        // The cast throws if the fragment is detached or hosted by a different activity.
        setVisible((fragment.activity as AuthenticationActivity).findViewById(R.id.tool_bar))
        (fragment.activity as AuthenticationActivity).findViewById<TextView>(R.id.title_header).text =
            title
    }

    @JvmStatic
    fun showDialog(
        fragment: Fragment,
        dialogFragment: DialogFragment,
        tag: String
    ) {
        // DialogFragment.show() will take care of adding the fragment in a transaction.
        // We also want to remove any currently showing dialog, so make our own transaction and
        // take care of that here.
        val ft = fragment.activity?.supportFragmentManager?.beginTransaction()
        // Looks for a dialog already shown under the same tag, to remove it in the same
        // transaction.
        val dialog = fragment.activity?.supportFragmentManager?.findFragmentByTag(tag)
        if (dialog != null && ft != null) {
            ft.remove(dialog)
        }
        // show() commits the transaction, including any removal. If the activity is null, nothing
        // is shown.
        ft?.let { dialogFragment.show(it, tag) }
    }
}

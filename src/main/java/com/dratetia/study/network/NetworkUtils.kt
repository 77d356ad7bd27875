/*
 * Static helpers for checking connectivity and showing a simple alert dialog.
 */
package com.dratetia.study.network

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.appcompat.app.AlertDialog

class NetworkUtils {

    companion object {

        // Network Connectivity Check Method
        fun isNetworkAvailable(context: Context): Boolean {
            // Stays false unless there is an active network whose state is CONNECTED. A network
            // still connecting, or no active network at all, yields false.
            var result = false
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            if (null != activeNetwork) {
                result = activeNetwork.state == NetworkInfo.State.CONNECTED
            }
            return result
        }


        fun showAlert(context: Context, title: String, message: String) {
            AlertDialog.Builder(context).apply {
                setTitle(title)
                setMessage(message)
                // With cancel disabled, back presses and outside taps do nothing, so the Ok button
                // is the only way to close the dialog. Its listener does nothing because the
                // button dismisses the dialog itself.
                setCancelable(false)
                setPositiveButton("Ok", NoOpClickListener)
            }.show()

        }

        private object NoOpClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {}
        }
    }
}

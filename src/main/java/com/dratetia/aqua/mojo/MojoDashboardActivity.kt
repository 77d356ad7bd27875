/*
 * Hosts the Mojo bookshelf screen. onCreate styles the status bar, puts MojoBookShelfFragment into
 * view_container, starts observing bookshelf state and shows an alert dialog when no network is
 * available. When a result for request code 333 arrives, the book folder for the view model's
 * pending path is deleted recursively on the IO dispatcher, and the pending path is then cleared.
 */
package com.dratetia.aqua.mojo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.dratetia.aqua.BookshelfActivity
import com.dratetia.aqua.accountmenu.ContainerBinding
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.etext2he.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MojoDashboardActivity : BookshelfActivity() {

    private fun checkOnline() {
        if (PhoneUtils.isNetworkAvailable(this).not()) {
            showOfflineDialog()
        }
    }

    private fun showOfflineDialog() {
        MojoAlertDialogFragment.build(
            getString(R.string.mojo_offline_title),
            getString(R.string.mojo_offline_desc)
        )
            .show(supportFragmentManager, "mojoAlertDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 333) {
            //delete book items
            bookshelfViewModel.pendingFilePath?.let {
                val bookUtils = BookShelfUtility()
                // The folder path is worked out from the captured value before the coroutine
                // starts. Clearing pendingFilePath just after the launch therefore leaves the
                // scheduled deletion unaffected, and the clear does not wait for the deletion to
                // finish.
                val deleteDirPath =
                    bookUtils.getBookFolderPathSlash(applicationContext, it)
                lifecycleScope.launch(Dispatchers.IO) {
                    FileDeleter().deleteRecursive(File(deleteDirPath))
                }
                bookshelfViewModel.pendingFilePath = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A light status bar gives dark icons over the tinted white bar, and layout fullscreen
            // lets content draw beneath the status bar.
            this.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = ContextCompat.getColor(this.context, R.color.tinted_white)
        }

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.view_container, MojoBookShelfFragment())
        // commit() is asynchronous, so the replace runs after setContentView below has created
        // view_container.
        transaction.commit()

        val binding = DataBindingUtil.setContentView<ContainerBinding>(
            this, R.layout.activity_dashboard_mojo
        )

        observeBookshelfState()
        // The offline check runs only at creation, so a network drop later does not bring up the
        // dialog.
        checkOnline()
    }
}

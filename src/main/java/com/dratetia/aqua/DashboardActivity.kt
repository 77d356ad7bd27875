/*
 * Shows the bookshelf screen: after base setup it inflates the dashboard layout, places a new
 * BookShelfFragment in view_container, and starts observing bookshelf state.
 */
package com.dratetia.aqua

import android.os.Bundle
import com.dratetia.aqua.bookshelf.ui.BookShelfFragment
import com.dratetia.etext2he.R

class DashboardActivity : BookshelfActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val dashboardFragment = BookShelfFragment()
        val tr = supportFragmentManager.beginTransaction()
        tr.replace(R.id.view_container, dashboardFragment)
        tr.commit()

        observeBookshelfState()
    }
}

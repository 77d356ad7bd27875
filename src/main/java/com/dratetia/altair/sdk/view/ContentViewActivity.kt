/*
 * Shows a single content element in a read-only content view. Callers build the launch intent with
 * createIntent, which stores the book id and the element as extras. onCreate reads both back and
 * then calls showContent, which hands the element to contentView. The page callbacks have empty
 * bodies and isEditable returns false, so the screen only displays content.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.loader.PageViewCallbacks
import com.dratetia.altair.sdk.model.BaseElement as Element

import kotlinx.android.synthetic.main.activity_content_view.*

import java.util.ArrayList

class ContentViewActivity(): AppCompatActivity(), PageViewCallbacks {
    override fun onPageSelected(position: Int) {
    }

    override fun onRefreshRequested() {
    }

    override fun isEditable(): Boolean {
        return false
    }

    companion object {

        /**
         * Launch this screen through this intent so that both extras are set. onCreate casts them
         * without null checks and fails if either one is missing.
         */
        fun createIntent(context: Context, bookId: String, element: Element) = Intent(context, ContentViewActivity::class.java).apply {
            putExtra("BUNDLE_BOOK_ID", bookId)
            putExtra("BUNDLE_ELEMENT", element)
        }
    }

    private var element: Element? = null
    private lateinit var bookId: String

    override fun setLoading(isLoading: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_view)

        bookId = intent.getStringExtra("BUNDLE_BOOK_ID") as String

        element = intent.getSerializableExtra("BUNDLE_ELEMENT") as Element

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            title = ""
        }
        showContent()
    }

    private fun showContent() {
        val elementList : MutableList<Element> = ArrayList<Element>()
        element?.let {
            elementList.add(it)
            // The element is wrapped in a one-item list because setElements takes a list.
            // applyAdapter runs last, after the elements and touch listener are in place.
            contentView.setElements(elementList, false, false, bookId, null, null)
            contentView.setRecyclerTouchListener(this)
            contentView.applyAdapter()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow finishes this activity, returning to whatever screen launched
            // it.
            android.R.id.home -> finish()
            else -> Unit
        }
        return super.onOptionsItemSelected(item)
    }
}

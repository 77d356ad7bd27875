/*
 * Shows a list of cite pages in a popup activity. createIntent puts the pages into the launch
 * intent. onCreate builds a CiteReaderView, loads those pages starting at index 0 and places the
 * reader in the popup frame. A link tap returns the tapped page URN as the result, and the close
 * button finishes without one.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.vegareader.R
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.cite.callbacks.CiteLinkListener
import com.dratetia.altair.sdk.cite.view.CiteReaderView
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage

class PopupInteractiveActivity : AppCompatActivity(), CiteLinkListener {
    /**
     * The reader calls this because the activity registers itself as the popup handler in
     * onCreate.
     */
    override fun onLinkTapped(pageUrn: String) {
        var returnIntent = Intent()

        returnIntent.putExtra("PageUrn", pageUrn)

        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_popup)


        val reader = CiteReaderView(this@PopupInteractiveActivity)

        reader.initView(DesignVariant.DESIGN_2)

        reader.setIsFromPopup(true)
        // Must be set before links can be tapped, or onLinkTapped is never reached.
        reader.setPopupHandler(this@PopupInteractiveActivity)

        val citBook = CITBook()
        citBook.setId("")

        val pages = intent?.getParcelableArrayListExtra<CITBookPage>("CITE_PAGES")

        // Without pages the reader is still added, but nothing is loaded.
        if (pages != null) {
            reader.loadBook(citBook, pages, 0)
        }

        reader.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Clearing the holder first leaves this reader as its only child.
        findViewById<FrameLayout>(R.id.popupFrameHolder).removeAllViews()
        findViewById<FrameLayout>(R.id.popupFrameHolder).addView(reader)

        findViewById<ImageView>(R.id.closePopup).setOnClickListener {
            // No result is set here, so the caller receives RESULT_CANCELED.
            finish()
        }

    }
    companion object {
        /**
         * Returns null when either argument is null, so callers must check before starting the
         * activity.
         */
        fun createIntent(context: Context?, pages: ArrayList<CITBookPage>?): Intent? {
            if (context == null || pages == null) {
                return null
            }

            val intent = Intent(context, PopupInteractiveActivity::class.java)
            intent.putParcelableArrayListExtra("CITE_PAGES", pages)
            return intent

        }
    }

}

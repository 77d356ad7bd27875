/*
 * Shows the search welcome screen: a title, a description and an optional illustration, filled
 * from a SearchScreenItemInfo. create first shows the illustration only in expanded display mode,
 * but bind then overwrites that visibility from info.isIllustrationEnabled, so after binding the
 * model decides. Views are looked up by id on each bind rather than cached.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import com.dratetia.ada.search2.ui.DisplayMode

class WelcomeViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    companion object Factory {
        fun create(
            parent: ViewGroup,
        ): WelcomeViewHolder {
            return WelcomeViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_search_item_welcome,
                    parent,
                    false
                ).apply {
                    // show the illustration only in expanded display mode, hide otherwise
                    findViewById<View>(R.id.welcomeIllustration).visibility =
                        if (DisplayMode.isExpanded()) View.VISIBLE else View.GONE
                }
            )
        }
    }

    // Does nothing; the label is not displayed.
    fun setLabel(label: CharSequence) {

    }

    fun bind(info: SearchScreenItemInfo?) {

        // A null info counts as illustration disabled, so bind hides the illustration.
        val isIllustrationEnabled = info?.isIllustrationEnabled ?: false

        v.findViewById<View>(R.id.welcomeIllustration).visibility = if (isIllustrationEnabled) View.VISIBLE else View.GONE
        if(isIllustrationEnabled) {
            (info?.illustration ?: -1).let {
                if(it != -1) {
                    v.findViewById<View>(R.id.welcomeImageBg).visibility = View.GONE
                    // info and illustration are known non-null here, since the value passed the -1
                    // check.
                    v.findViewById<ImageView>(R.id.welcomeImage).setImageResource(info?.illustration ?: 0)
                }
            }
        }

        // A null title or description leaves the text from the layout or an earlier bind in place.
        info?.title?.let {
            v.findViewById<TextView>(R.id.welcomeTextTitle).text = it
        }
        info?.description?.let {
            v.findViewById<TextView>(R.id.welcomeTextSubTitle).text = it
        }
    }
}

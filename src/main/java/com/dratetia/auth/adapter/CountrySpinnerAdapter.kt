/*
 * Builds spinner rows for a country list, each showing the country name and code joined by two
 * spaces. getView inflates a row only when no recycled view is passed in. It caches the row's
 * three views in a holder kept in the view's tag and reuses them later. Only the row at position 0
 * shows the arrow and divider.
 */
package com.dratetia.auth.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.auth.signinhelp.model.Country
import com.dratetia.auth.utils.ViewUtils2
import com.dratetia.etext.R

class CountrySpinnerAdapter(private var context: Context, private val countryList: List<Country>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun getCount(): Int {
        return countryList.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {


        val viewHolder: ViewHolder
        val view: View
        // New rows are inflated without attaching to the parent, and the holder's lateinit fields
        // are set here before the holder is stored in the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.auth_country_header, parent, false)
            viewHolder = ViewHolder()
            viewHolder.countryName = view.findViewById<View>(R.id.country_name_header) as TextView
            viewHolder.spinnerArrow = view
                    .findViewById<View>(R.id.spinner_image) as ImageView
            viewHolder.spinnerDivider = view.findViewById(R.id.spinnerDivider)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }
        // For a country named France with code +33 the text reads "France  +33".
        viewHolder.countryName.text = countryList[position].countryName + "  " + countryList[position].countryCode
        // Both branches are needed because a recycled row may still carry the visibility set for
        // another position.
        if (position!=0){
            ViewUtils2.setGone( viewHolder.spinnerArrow)
            ViewUtils2.setGone( viewHolder.spinnerDivider)
        }
        else{
            ViewUtils2.setVisible(viewHolder.spinnerArrow)
            ViewUtils2.setVisible(viewHolder.spinnerDivider)
        }
        return view
    }

    private inner class ViewHolder {
        lateinit var countryName: TextView
        lateinit var spinnerArrow: ImageView
        lateinit var spinnerDivider:View
    }

}

/*
 * Adapts a list of Country objects to a BaseAdapter, showing each country's name in an inflated
 * row and reusing recycled rows through a holder kept in the view tag.
 */
package com.dratetia.auth.createaccount.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dratetia.auth.createaccount.model.Country
import com.dratetia.etext.R

class CountryAdapter(
    private val context: Context,
    private val countryList: ArrayList<Country>
) : BaseAdapter() {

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

    /**
     * A null convertView means there is no row to recycle, so a new one is inflated and its
     * TextView is cached in a ViewHolder on the tag. Otherwise the holder is read back from the
     * tag, which avoids another findViewById for each row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder?

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.country_list_item, parent, false)
            holder = ViewHolder()
            holder.countryName = convertView.findViewById(R.id.country_name)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val country = countryList[position]
        holder.countryName.text = country.countryName

        return convertView!!
    }

    private class ViewHolder {
        lateinit var countryName: TextView
    }
}

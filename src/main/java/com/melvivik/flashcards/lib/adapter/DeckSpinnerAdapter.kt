/*
 * Backs a spinner with a list of decks, showing each deck's name and marking one chosen position
 * with a highlight drawable in both the closed view and the drop-down list. getDropDownView builds
 * each drop-down row through getView and then highlights the whole row if it is the chosen one.
 * setSelectedPosition only stores the index and does not notify the spinner, so the highlight
 * shows when views are next built.
 */
package com.melvivik.flashcards.lib.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck

/**
 * Adapter for drop down of decks
 */
class DeckSpinnerAdapter(private val context: Context,
         private var dataSource:List<Deck>) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = -1

    /**
     * Kept on the row's tag so a recycled row skips the text view lookup.
     */
    private class ItemHolder(row: View?) {
        val textView: TextView

        init {
            this.textView = row?.findViewById<TextView>(R.id.spinner_deckNameTextView) as TextView
        }
    }

    override fun getItem(position: Int): Deck? {
        return dataSource[position]
    }

    fun setSelectedPosition(position:Int){
        selectedPosition = position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    @SuppressLint("ResourceAsColor")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Passing null instead of convertView makes getView inflate a fresh row, so a recycled row
        // cannot carry another position's highlight into the list.
        val row = super.getDropDownView(position, null, parent)
        if(selectedPosition == position){
            row.setBackgroundResource(R.drawable.spinner_item_selected)
        }
        return row
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var v = convertView
        val holder: ItemHolder

        if (v == null) {
            v = inflater.inflate(R.layout.deck_spinner_layout, parent, false)
            holder = ItemHolder(v)
            v.tag = holder
        } else {
            holder = v.tag as ItemHolder
        }

        holder.textView.text = dataSource[position].name
        if(position == selectedPosition){
            holder.textView.setBackgroundResource(R.drawable.spinner_item_selected)
        }

        return v!!
    }
}

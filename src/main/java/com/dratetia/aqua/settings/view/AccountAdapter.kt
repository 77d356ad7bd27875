/*
 * Shows a mixed list of account rows in a RecyclerView. getItemViewType marks each item as a
 * header (1) or a user-details row (2), and onCreateViewHolder inflates the layout for that code.
 * onBindViewHolder then casts the item back to its model and copies its text into the holder's
 * views. The list is read in place, so whoever changes it must notify the adapter.
 */
package com.dratetia.aqua.settings.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.R.id
import com.dratetia.aqua.settings.model.AccountRowItem
import com.dratetia.aqua.settings.model.AccountUserRow
import com.dratetia.aqua.settings.model.SettingHeader
import com.dratetia.etext2he.R

class AccountAdapter(private val context: Context, private val items: ArrayList<AccountRowItem>) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val headerView: TextView = itemView.findViewById(id.textViewHeader)
  }

  inner class DetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val capitalView: TextView = itemView.findViewById(id.userCapital)
    val userNameView: TextView = itemView.findViewById(id.userName)
    val emailView: TextView = itemView.findViewById(id.email)

  }

  override fun getItemCount(): Int {
    return items.size
  }

  // 1 = header row, 2 = user details row
  override fun getItemViewType(position: Int): Int {
    // Any item that is not an AccountUserRow maps to 1, so it must be a SettingHeader or the cast
    // in onBindViewHolder throws ClassCastException.
    return when (items[position]) {
      is AccountUserRow -> 2
      else -> 1
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Uses the type stored on the holder instead of recomputing it; it matches the item because
    // both come from getItemViewType for the same position.
    when (holder.itemViewType) {
      1 -> {
        val header = items[position] as SettingHeader
        (holder as HeaderViewHolder).headerView.text = header.title
      }
      2 -> {
        val userRow = items[position] as AccountUserRow
        (holder as DetailsViewHolder).capitalView.text = userRow.userCapital
        holder.emailView.text = userRow.email
        holder.userNameView.text = userRow.userName
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Type 2 gets the details layout, and every other code, not only 1, gets the header layout.
    return when (viewType) {
      2 -> {
        // Passing parent with attachToRoot false lets layout params resolve against the
        // RecyclerView while leaving attachment to it.
        val itemView = LayoutInflater.from(context).inflate(
          R.layout.account_details, parent,
          false
        )
        DetailsViewHolder(itemView)
      }
      else -> {
        val headerView = LayoutInflater.from(context).inflate(
          R.layout.account_header, parent,
          false
        )
        HeaderViewHolder(headerView)
      }
    }
  }
}

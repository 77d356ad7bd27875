/*
 * Shows one row per account with its user name, a last-accessed line and a reset-password button,
 * and leaves the reset action to a subclass. onCreateViewHolder inflates each row, and its holder
 * looks up the three views once. onBindViewHolder then fills those views for the account at each
 * position and wires up the button.
 */
package com.dratetia.auth.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.etext.R

abstract class AccountListAdapter(
        private val accountList: List<AccountInfos>,
        private val context:Context?
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    override fun getItemCount(): Int {
        return accountList.size
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accountList[position]
        // The listener is set again on every bind, so a recycled row always acts on the account it
        // now shows.
        holder.resetPasswordButton.setOnClickListener {
            // Only accounts that carry a password reset link can be reset
            if (account.resetUrl.contains("reset-pw/")) {
                onResetPasswordRequested(account)
            }
        }
        holder.accountNameView.text = account.userName
        // If the context is null the text becomes null, so the row shows no last-accessed line.
        holder.lastAccessedView.text = context?.resources?.getString(R.string.auth_last_accessed,account.lastLoginStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.account_list_item, parent, false)
        return AccountViewHolder(view)
    }

    protected abstract fun onResetPasswordRequested(accountInfos: AccountInfos)

    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val accountNameView: TextView = itemView.findViewById(R.id.account_name)
        val resetPasswordButton: Button = itemView.findViewById(R.id.reset_account_password)
        val lastAccessedView: TextView = itemView.findViewById(R.id.last_accessed_date)
    }
}

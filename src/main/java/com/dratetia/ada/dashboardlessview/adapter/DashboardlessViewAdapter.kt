/*
 * Supplies a RecyclerView adapter that reports zero items and a dashboard that is never visible,
 * so nothing is ever bound.
 */
package com.dratetia.ada.dashboardlessview.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class DashboardlessViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun isDashboardVisible(): Boolean {
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Wraps a bare View built from the parent's context, since the holder shows no content.
        return object : RecyclerView.ViewHolder(View(parent.context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 0
    }

}

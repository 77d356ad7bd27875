/*
 * Abstract RecyclerView view holder base that wraps a card's container view.
 */
package com.dratetia.assessment.common.view.card

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class CardViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)

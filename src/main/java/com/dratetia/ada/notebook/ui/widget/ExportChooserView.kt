/*
 * Shows a grid of export targets. The grid holds a fixed create-PDF entry, followed by each
 * activity the package manager reports for a plain-text send intent. shareText builds this mixed
 * list of CreatePdf and ResolveInfo objects and hands it to the adapter. The adapter's view
 * holders draw each entry and pass the tapped object, unchanged, to the listener set through
 * setOnItemClickListener. Holders copy the listener when they are created, so set it before
 * calling shareText.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.CreatePdf

class ExportChooserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = ExportChooserAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_export_chooser, this, true)

        // The column count comes from the columns attribute and falls back to 4. The typed array
        // is recycled right after the read, as the platform requires for obtained attributes.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExportGridView, defStyleAttr, 0)
        val columns = array.getInt(R.styleable.ExportGridView_columns, 4)
        array.recycle()

        val recyclerView = findViewById<RecyclerView>(R.id.export_chooser).apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, columns)
            adapter = this@ExportChooserView.adapter
        }
    }

    fun setOnItemClickListener(listener: ((Any) -> Unit)?) {
        this.adapter.clickListener = listener
    }

    fun shareText(text: String) {
        val chooserItems = mutableListOf<Any>()

        // Add the "create pdf" item
        chooserItems.add(CreatePdf(context.getString(R.string.notebook_export_pdf_create), R.drawable.ic_create_pdf_48dp))

        // Build our export intent, specifying this view's text to share.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

        // Query the system for all apps that share plain text.
        val availableShareActivities = context?.packageManager?.queryIntentActivities(shareIntent, 0)

        if (!availableShareActivities.isNullOrEmpty()) {
            chooserItems.addAll(availableShareActivities)
        }

        adapter.setShareText(text)
        // The list is replaced as a whole, so every row is rebound rather than diffed.
        adapter.items = chooserItems
        adapter.notifyDataSetChanged()
    }

    class ExportChooserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds CreatePdf and ResolveInfo objects in display order. Null means zero rows.
         */
        var items: List<Any>? = null
        var clickListener: ((Any) -> Unit)? = null

        override fun getItemCount(): Int = items?.size ?: 0

        /**
         * Each holder keeps the listener that is current when it is created. A later
         * setOnItemClickListener does not reach holders that already exist.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ExportItemViewHolder.Factory.create(parent, clickListener)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ExportItemViewHolder) {
                holder.bind(items!![position])
            }
        }

        fun setShareText(text: String) {

        }
    }

    class ExportItemViewHolder(item: View, private val onClick: ((Any) -> Unit)?) : RecyclerView.ViewHolder(item) {

        companion object Factory {
            fun create(parent: ViewGroup, clickListener: ((Any) -> Unit)?): ExportItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.view_export_chooser_item, parent, false)
                return ExportItemViewHolder(view, clickListener)
            }
        }

        /**
         * An object of any other type keeps whatever title and icon the recycled row last showed,
         * but it still gets a click handler.
         */
        fun bind(item: Any) {
            val title = itemView.findViewById<TextView>(R.id.title)
            val icon = itemView.findViewById<ImageView>(R.id.icon)

            when (item) {
                is CreatePdf -> {
                    title.text = item.name
                    icon.setImageResource(item.icon)
                }
                is ResolveInfo -> {
                    // The label and icon are loaded from the package manager on every bind.
                    itemView.context.packageManager.apply {
                        title.text = item.loadLabel(this)
                        icon.setImageDrawable(item.loadIcon(this))
                    }
                }
            }

            itemView.setOnClickListener { onClick?.invoke(item) }
        }
    }
}

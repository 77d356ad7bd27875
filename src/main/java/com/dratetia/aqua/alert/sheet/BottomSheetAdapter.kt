/*
 * Renders multimedia entries as bottom-sheet rows, each with a title, an item count and an action
 * icon whose look depends on download status, selection and multi-select mode. Tapping a row's
 * action icon flips that entry's isSelected flag in place and passes the whole list to
 * onItemSelected. It then redraws every row, so the list objects hold the selection state that
 * this adapter and its caller share.
 */
package com.dratetia.aqua.alert.sheet

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.R.id
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.util.goneAll
import com.dratetia.aqua.util.showViews
import com.dratetia.etext2he.R

class BottomSheetAdapter(
    private val context: Context,
    private val chapterList: List<MultimediaEntity>,
    private val onItemSelected: (List<MultimediaEntity>) -> Unit,
    private val multiSelect: Boolean,
) : RecyclerView.Adapter<BottomSheetAdapter.ViewHolder>() {

    /**
     * Returning the position as the view type gives each row its own type, so RecyclerView never
     * reuses a holder built for one position at another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(chapterList[position])
        // Each bind sets a new listener, replacing the old one on that view. The listener reads
        // the entry through the position captured at bind time.
        holder.itemView.findViewById<ImageView>(id.selectedImageView).setOnClickListener {
            chapterList[position].isSelected = !chapterList[position].isSelected
            onItemSelected(chapterList)
            // A full refresh rebinds all rows, which is how updateIcons picks up the new selection
            // state.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bottom_sheet_custom_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = chapterList.size


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(id.chapterTitleBottomSheet)
        private val tickLayout: ConstraintLayout = itemView.findViewById(id.tickImageLayout)
        private val itemsTextView: TextView = itemView.findViewById(id.itemsTextView)
        private val selectedImageView: ImageView = itemView.findViewById(id.selectedImageView)
        private val tickImageView: ImageView = itemView.findViewById(id.tickImageView)

        fun bind(bottomSheetModel: MultimediaEntity) {
            titleView.text = bottomSheetModel.title
            // A count of 3 shows the count-format string filled with 3. Zero or a negative count
            // shows the no-multimedia text instead.
            itemsTextView.text = if (bottomSheetModel.count > 0)
                String.format(
                    context.getString(R.string.bottom_sheet_download_items_count),
                    bottomSheetModel.count
                )
            else
                context.getString(R.string.bottom_sheet_no_multimedia)
            updateIcons(bottomSheetModel)
        }


        /**
         * For downloaded entries with items, the icon toggles between delete (selected) and remove
         * (unselected). For entries not downloaded that have items, it toggles between the clicked
         * add icon and the plain add icon. Entries with no items hide the action icon.
         */
        private fun updateIcons(bottomSheetModel: MultimediaEntity) {
            // There are no braces here: the if/else just below belongs to this check, and the
            // later else-if is this check's else branch for entries that are not downloaded.
            if (bottomSheetModel.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value)
                if (bottomSheetModel.count > 0) {
                    showViews(selectedImageView)
                    if (bottomSheetModel.isSelected) {
                        goneAll(tickImageView)
                        selectedImageView.setImageDrawable(
                            ContextCompat.getDrawable(context, R.drawable.ic_bottom_sheet_delete_icon))
                        titleView.setTypeface(null, Typeface.BOLD)
                    } else {
                        updateTickVisibility()
                        selectedImageView.setImageDrawable(
                            ContextCompat.getDrawable(context, R.drawable.ic_bottom_sheet_remove_icon))
                        titleView.setTypeface(null, Typeface.NORMAL)
                    }
                } else {
                    goneAll(selectedImageView, tickLayout)
                }
            else if (bottomSheetModel.count > 0) {
                showViews(selectedImageView)
                if (bottomSheetModel.isSelected) {
                    titleView.setTypeface(null, Typeface.BOLD)
                    selectedImageView.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_bottom_sheet_add_icon_clicked))
                    if (multiSelect) {
                        showViews(tickLayout, tickImageView)
                        tickImageView.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.ic_bottom_sheet_add_tick))
                    } else {
                        goneAll(tickLayout)
                    }
                } else {
                    titleView.setTypeface(null, Typeface.NORMAL)
                    selectedImageView.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_bottom_sheet_add_icon))
                    if (multiSelect) {
                        showViews(tickLayout)
                        goneAll(tickImageView)
                    } else {
                        goneAll(tickLayout)
                    }
                }
            } else {
                // With a count of zero the action icon is hidden. In multi-select mode the tick
                // area still shows, but without its tick image.
                goneAll(selectedImageView)
                if (multiSelect) {
                    showViews(tickLayout)
                    goneAll(tickImageView)
                } else {
                    goneAll(tickLayout)
                }

            }
        }

        /**
         * Used for downloaded but unselected rows. In multi-select mode both the tick area and the
         * tick image are shown; otherwise the tick area is hidden.
         */
        private fun updateTickVisibility() {
            if (multiSelect) showViews(
                tickLayout,
                tickImageView
            ) else goneAll(
                tickLayout
            )
        }
    }
}

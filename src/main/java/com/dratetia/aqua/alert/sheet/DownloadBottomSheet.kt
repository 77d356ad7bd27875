/*
 * Shows a full-height bottom sheet that lists multimedia items, lets the user pick entries to
 * download or remove, and hands both lists back through a callback. setup must run before the view
 * is created, because it stores the item id and the callback and builds the adapter that
 * onViewCreated attaches to the recycler view. The adapter is given updateSelection as its
 * callback. Each call splits the selected items by download status into the userSelectedList pair
 * and refreshes the bottom bar. Pressing the download button dismisses the dialog and passes that
 * pair to the stored callback.
 */
package com.dratetia.aqua.alert.sheet

import com.dratetia.aqua.util.gone
import com.dratetia.aqua.util.show

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.common.widget.LinearLayoutManager

class DownloadBottomSheet : BottomSheetDialogFragment(), View.OnClickListener {

    private var title: String? = null

    private lateinit var cardItemId: String
    /**
     * Receives cardItemId, then the items to download, then the items to remove. It is invoked
     * only from onClick.
     */
    private lateinit var downloadChapterList: (cardItemId: String, downloadList: List<MultimediaEntity>?, removeList: List<MultimediaEntity>?) -> Unit
    private var adapter: BottomSheetAdapter? = null

    /**
     * Assigned only in updateSelection. onClick reads it, so a selection callback must have run
     * before the download button is handled.
     */
    private lateinit var userSelectedList: Pair<List<MultimediaEntity>?, List<MultimediaEntity>?>

    companion object {

        fun newInstance(): DownloadBottomSheet {
            return DownloadBottomSheet()
        }
    }

    private fun expandToFullHeight(view: View){
        val params: ViewGroup.LayoutParams = view.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = params
    }

    /**
     * Sums each entity's count rather than the list size. For example, two items with counts 3 and
     * 2 give 5.
     */
    private fun countItems(list: List<MultimediaEntity>) = list.sumOf { it.count }

    /**
     * The adapter calls this with its current list whenever it reports the selection.
     */
    private fun updateSelection(list: List<MultimediaEntity>?) {
        userSelectedList = splitSelection(list) // Pair: Left - To Download, Right - To Remove
        updateButtons(userSelectedList)
    }

    private fun splitSelection(list: List<MultimediaEntity>?): Pair<List<MultimediaEntity>?, List<MultimediaEntity>?> {
        // A selected item whose status is neither of these two values lands in neither list. A
        // null input yields null for both lists.
        val downloadList = list?.filter { it.isSelected && it.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value}
        val removeList = list?.filter { it.isSelected && it.downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value}

        return Pair(downloadList, removeList)
    }

    private fun updateButtons(selection: Pair<List<MultimediaEntity>?, List<MultimediaEntity>?>) {
        val downloadList = selection.first
        val removeList = selection.second

        // Null and empty lists are treated alike here, and the whole bar is hidden when there is
        // nothing to act on.
        if (downloadList.isNullOrEmpty() && removeList.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.bottom_sheet_bottom_view).gone()
            return
        }
        requireView().findViewById<View>(R.id.bottom_sheet_bottom_view).show()
        // Taps on the bar outside its two handled views reach onClick, but onClick ignores them.
        requireView().findViewById<ConstraintLayout>(R.id.bottom_sheet_bottom_view)
            .setOnClickListener(this)


        // This branch covers downloads only: the Download label with the download count. The next
        // branch covers removals only: the Update label with the removal count. The last branch
        // covers both: the Update label with the removal count, then the download count.
        if (downloadList?.isNotEmpty() == true && removeList.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.download_button).text =
                getString(R.string.download)
            requireView().findViewById<TextView>(R.id.download_item_count).text = String.format(
                resources.getString(R.string.bottom_sheet_download_items_total),
                countItems(downloadList))

        } else if (removeList?.isNotEmpty() == true && downloadList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.download_button).text =
                getString(R.string.update)
            requireView().findViewById<TextView>(R.id.download_item_count).text = String.format(
                resources.getString(R.string.bottom_sheet_download_remove_items),
                countItems(removeList))

        } else {
            requireView().findViewById<TextView>(R.id.download_button).text =
                getString(R.string.update)
            // This branch is reached only when both lists are non-empty, because of the early
            // return and the two branches above, so neither !! can fail here.
            requireView().findViewById<TextView>(R.id.download_item_count).text = String.format(
                resources.getString(R.string.bottom_sheet_download_remove_and_download),
                countItems(removeList!!), countItems(downloadList!!))

        }
    }

    fun setup(
        context: Context,
        cardItemId: String,
        list: List<MultimediaEntity>?,
        downloadChapterList: (cardItemId: String, downloadList: List<MultimediaEntity>?, removeList: List<MultimediaEntity>?) -> Unit,
        multiSelect: Boolean) {

        this.cardItemId = cardItemId
        this.downloadChapterList = downloadChapterList


        // With a null list the adapter stays null, so the recycler view gets no adapter and the
        // notifyDataSetChanged call in onViewCreated does nothing.
        adapter = if (list != null) {
            BottomSheetAdapter(context, list, ::updateSelection, multiSelect)
        } else null


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val v = requireView()
        // Assumes the inflated layout sits inside a parent View, the sheet container. Clearing its
        // tint and colour lets the layout's own background show through.
        val sheet = v.parent as View
        sheet.apply {
            backgroundTintMode = PorterDuff.Mode.CLEAR
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onClick(view: View?) {

        // Compares the clicked view by equality against the views found in the layout. Clicks on
        // any other view fall through both branches.
        if (view == requireView().findViewById<TextView>(R.id.download_button)) {
            // Dismisses first, then passes the current selection pair to the callback.
            dialog?.dismiss()
            downloadChapterList(
                cardItemId,
                userSelectedList.first,
                userSelectedList.second) // Passing the download chapters back
        } else if (view == requireView().findViewById<ImageView>(R.id.closeIcon)) {
            dialog?.dismiss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), this.theme)
        // Runs once the dialog is shown. It stretches the sheet container to MATCH_PARENT and
        // forces the expanded state, so the sheet opens at full height rather than at its peek
        // height.
        dialog.setOnShowListener { di ->

            val sheetDialog = di as BottomSheetDialog
            val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)

            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)

                expandToFullHeight(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Read here, before onViewCreated, which replaces the layout's title text only when this
        // value is non-empty.
        title = arguments?.getString("bottom_sheet_title")

        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (title.isNullOrEmpty().not()) requireView().findViewById<TextView>(R.id.bottomSheetTitleView).text =
            title
        requireView().findViewById<ImageView>(R.id.closeIcon).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.download_button).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.bottomSheetRecylerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.bottomSheetRecylerView).layoutManager =
            LinearLayoutManager(context)

        // Attaches the adapter built in setup. If setup was not called first, the adapter is still
        // null here.
        requireView().findViewById<RecyclerView>(R.id.bottomSheetRecylerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.bottomSheetRecylerView).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )


        // Refreshes the list once the adapter is attached.
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

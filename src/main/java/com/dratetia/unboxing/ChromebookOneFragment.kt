/*
 * Shows one page of a Chromebook unboxing flow with a title, three descriptions and three images.
 * create picks the item at the given position from the ChromeUnboxing. It stores the item's title,
 * the shared text color and the whole item as Gson JSON in the fragment arguments. onCreateView
 * reads those arguments back, rebuilds the item and copies its image and description lists into
 * fields before inflating the layout. onViewCreated then calls bindViews, which pushes those
 * fields into the views, so the lists are filled by the time binding runs.
 */
package com.dratetia.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.dratetia.unboxing.h.ChromeUnboxing
import com.dratetia.unboxing.h.ChromeBookUnBoxingItem

class ChromebookOneFragment : Fragment() {

    companion object {

        /**
         * Throws an index exception if position is outside chromeUnboxingItems; the item is stored
         * as a JSON string so the whole object fits into the arguments Bundle.
         */
        fun create(unboxing: ChromeUnboxing, position: Int): ChromebookOneFragment {
            val item = unboxing.chromeUnboxingItems[position]
            val fragment = ChromebookOneFragment()
            val bundle = Bundle()
            bundle.putString("title", item.title)
            // The value is read later as a color resource id by resources.getColor, not as a
            // packed ARGB color.
            bundle.putInt("text_color", unboxing.textColor)
            bundle.putString("chromeBookItem", Gson().toJson(item))
            bundle.putInt("imageBackground", item.imageBackground)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var title: String? = null
    /**
     * Elements are nullable because the decoded lists may hold nulls; bindViews swaps a null image
     * id for a bundled drawable and a null description for empty text.
     */
    private val imageIds = mutableListOf<Int?>()
    private val descriptions = mutableListOf<String?>()
    private var textColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            title = it.getString("title")
            val imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")
            val itemJson = it.getString("chromeBookItem")
            itemJson?.let {
                // Rebuilds the item from the JSON written by create; its list fields can come back
                // null, which the checks below skip.
                val chromeItem = Gson().fromJson<ChromeBookUnBoxingItem>(itemJson, ChromeBookUnBoxingItem::class.java)
                chromeItem?.let { chromeItem ->
                    chromeItem.pageImageList?.let { images ->
                        imageIds.addAll(images)
                    }
                    chromeItem.pageImgDescList?.let { desc ->
                        descriptions.addAll(desc)
                    }
                }
            }

        }
        return inflater.inflate(R.layout.fragment_unboxing_chromebook_mojo_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews() {
        // The title is always bound, even when arguments were absent and title is null.
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle)?.let {
            it.text = title
            it.setTextColor(it.resources.getColor(textColor))
        }

        // The three description views read entries 0, 1 and 2 by index; an empty list leaves all
        // three with the text the layout defines.
        if (descriptions.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvDescOne)?.let {
                it.text = descriptions[0] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvDescTwo)?.let {
                it.text = descriptions[1] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvDescThree)?.let {
                it.text = descriptions[2] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
        }
        // Entries 0, 1 and 2 go to ivMac, ivIphone and ivIpad; each null entry falls back to that
        // slot's own default drawable.
        if (imageIds.isNotEmpty()) {
            requireView().findViewById<AppCompatImageView>(R.id.ivMac)?.let {
                it.setImageResource(imageIds[0] ?: R.drawable.chromebook_mac_small_icon)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivIphone)?.let {
                it.setImageResource(imageIds[1] ?: R.drawable.chromebook_iphone_icon)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivIpad)?.let {
                it.setImageResource(imageIds[2] ?: R.drawable.chromebook_ipad_icon)
            }
        }
    }
}

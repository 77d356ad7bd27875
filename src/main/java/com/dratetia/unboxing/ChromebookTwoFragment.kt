/*
 * Shows a Chromebook unboxing page with a title, one description and one image. create builds the
 * same arguments as the first Chromebook page: title, text color resource and the item as Gson
 * JSON. Here they are parsed in onCreate, so the lists are filled once per fragment instance
 * before any view exists. onViewCreated calls bindViews to copy the title, the first description
 * and the first image id into the layout, colouring both text views with the text color resource.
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

class ChromebookTwoFragment : Fragment() {

    companion object {

        /**
         * Throws an index exception for a position outside chromeUnboxingItems; the JSON string
         * carries the full item through the Bundle.
         */
        fun create(unboxing: ChromeUnboxing, position: Int): ChromebookTwoFragment {
            val item = unboxing.chromeUnboxingItems[position]
            val fragment = ChromebookTwoFragment()
            val bundle = Bundle()
            bundle.putString("title", item.title)
            bundle.putInt("text_color", unboxing.textColor)
            bundle.putString("chromeBookItem", Gson().toJson(item))
            bundle.putInt("imageBackground", item.imageBackground)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var title: String? = null
    private val imageIds = mutableListOf<Int?>()
    private val descriptions = mutableListOf<String?>()
    private var textColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsing in onCreate rather than onCreateView means a view recreated for the same
        // instance reuses the lists instead of appending to them again.
        arguments?.let {
            title = it.getString("title")
            val imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")
            val itemJson = it.getString("chromeBookItem")
            itemJson?.let {
                // The decoded list fields may be null, so each is checked before its contents are
                // copied.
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
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unboxing_chromebook_mojo_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitleTwo)?.let {
            it.text = title
            it.setTextColor(it.resources.getColor(textColor))
        }
        // Only entry 0 is shown; a null entry becomes empty text, and an empty list keeps the
        // layout's own text.
        if (descriptions.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvDescSecondPage)?.let {
                it.text = descriptions[0] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
        }
        // A null first entry falls back to chromebook_mac_icon; an empty list leaves the layout's
        // image unchanged.
        if (imageIds.isNotEmpty()) {
            requireView().findViewById<AppCompatImageView>(R.id.ivMacSecondPage)?.let {
                it.setImageResource(imageIds[0] ?: R.drawable.chromebook_mac_icon)
            }
        }
    }
}

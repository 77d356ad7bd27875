/*
 * Shows one tip page. newInstance copies the item at pos from an Unboxing into an argument Bundle,
 * onCreate reads those keys back into fields, and onViewCreated pushes them into the inflated
 * layout's title, description and image views. The key strings written in newInstance must match
 * those read in onCreate, including "text_color", or the value silently falls back to null or 0.
 */
package com.dratetia.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dratetia.unboxing.h.Unboxing

class UnboxingMojoFragment : Fragment() {
    private var title: String? = null
    private var description: String? = null
    /**
     * Image and color fields hold resource ids; 0 means none was given, since Bundle.getInt
     * returns 0 for an absent key.
     */
    private var image = 0
    private var secondImage = 0
    private var imageBackground = 0
    private var textColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            title = this.getString("title")
            description = this.getString("description")
            image = this.getInt("image")
            secondImage = this.getInt("secondImage")
            imageBackground = this.getInt("imageBackground")
            textColor = this.getInt("text_color")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_unboxing_mojo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.unboxing_mojo_title).apply {
            text = title
            // textColor is a color resource id, so it is resolved through resources into an actual
            // color before being applied.
            setTextColor(resources.getColor(textColor))
        }
        requireView().findViewById<AppCompatTextView>(R.id.unboxing_mojo_description).apply {
            text = description
            setTextColor(resources.getColor(textColor))
        }
        requireView().findViewById<ImageView>(R.id.imageViewUnboxItem).setBackgroundResource(imageBackground)
        // When no image id was given, the layout's own image is left in place.
        if (image != 0) {
            requireView().findViewById<ImageView>(R.id.ivUnboxingItem)
                    .setImageResource(image)
        }
        // This layout may lack the right-hand image view, hence the null check; secondImage is 0
        // when the item's secondImage was null.
        if (requireView().findViewById<ImageView>(R.id.ivUnboxingItemRight) != null && secondImage != 0) {
            requireView().findViewById<ImageView>(R.id.ivUnboxingItemRight)
                    .setImageResource(secondImage)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(unboxing: Unboxing, pos: Int): UnboxingMojoFragment {
            // pos must be a valid index into unboxingItems, or the list lookup throws.
            val item = unboxing.unboxingItems[pos]
            val fragment = UnboxingMojoFragment()
            val bundle = Bundle()
            bundle.putString("title", item.title)
            bundle.putString("description", item.description)
            bundle.putInt("image", item.image)
            bundle.putInt("secondImage", item.secondImage ?: 0)
            // Items without their own background get the default drawable, so imageBackground is
            // never 0 on this path.
            bundle.putInt("imageBackground", item.imageBackground ?: R.drawable.mojo_unboxing_second)
            bundle.putInt("text_color", unboxing.textColor)
            fragment.arguments = bundle
            return fragment
        }
    }
}

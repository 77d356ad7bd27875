/*
 * Shows one plain unboxing page with a title, a description and an image. create copies the chosen
 * item's title, description and image id, plus the shared text color resource, into the arguments.
 * onCreate reads them back into fields, and onViewCreated writes those fields into the views of
 * fragment_unboxing.
 */
package com.dratetia.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dratetia.unboxing.h.Unboxing

class UnboxingPageFragment : Fragment() {

    companion object {

        /**
         * Throws an index exception if position is outside unboxingItems.
         */
        fun create(unboxing: Unboxing, position: Int): UnboxingPageFragment {
            val item = unboxing.unboxingItems[position]
            val fragment = UnboxingPageFragment()
            val bundle = Bundle()
            bundle.putString("title", item.title)
            bundle.putString("description", item.description)
            bundle.putInt("image", item.image)
            bundle.putInt("text_color", unboxing.textColor)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var title: String? = null
    private var description: String? = null
    private var imageRes: Int = 0
    private var textColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the fields keep their defaults: null texts and 0 for both resource
        // ids.
        arguments?.let {
            title = it.getString("title")
            description = it.getString("description")
            imageRes = it.getInt("image")
            textColor = it.getInt("text_color")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unboxing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // apply assumes each view exists in fragment_unboxing; the text color is resolved as a
        // color resource id.
        requireView().findViewById<AppCompatTextView>(R.id.unboxing_title).apply {
            text = title
            setTextColor(resources.getColor(textColor))
        }

        requireView().findViewById<AppCompatTextView>(R.id.unboxing_description).apply {
            text = description
            setTextColor(resources.getColor(textColor))
        }

        requireView().findViewById<AppCompatImageView>(R.id.unboxing_image).apply {
            setImageResource(imageRes)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

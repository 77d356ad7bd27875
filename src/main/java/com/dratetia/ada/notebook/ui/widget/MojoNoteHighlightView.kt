/*
 * Shows a list of highlighted note contents inside a framed block whose line and fill colors are
 * set by the caller. setContent recolors the block's layered background and hands the list to a
 * ListAdapter, which picks a holder for each item from the highlighted image type or, failing
 * that, the content type. Text items fill a HighlightTextView, while image, video and mathml items
 * go to ImageViewHolder, which loads the thumbnail and reports the tapped media's type and src to
 * the shared KeyValueStore. The callback and click action live on the adapter and reach an image
 * holder only when it is bound.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.view.setImageUrl
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.ui.KeyValueStore

class MojoNoteHighlightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily, but the init block reads it when assigning the recycler's adapter, so it
     * exists once construction finishes.
     */
    private val notebookHighlightAdapter: NotebookHighlightAdapter by lazy {
        NotebookHighlightAdapter()
    }
    /**
     * Assigned in init after inflation; setContent relies on its background being a LayerDrawable.
     */
    private var highlightLayout: LinearLayout

    /**
     * Stored on the adapter only, and holders pick it up at their next bind, so a new value does
     * not reach rows already on screen until they rebind.
     */
    var mediaCallback: KeyValueStore?
        get() = notebookHighlightAdapter.mediaCallback
        set(value) {
            notebookHighlightAdapter.mediaCallback = value
        }

    init {
        // Inflating with attachToRoot true adds the layout under this FrameLayout, which the
        // findViewById calls below need.
        LayoutInflater.from(context)
            .inflate(com.dratetia.ada.notebook.R.layout.view_mojo_note_highlight, this, true)
        val recycler = findViewById<RecyclerView>(com.dratetia.ada.notebook.R.id.highlightContents)
        // Fixed size lets RecyclerView skip relaying out itself when only the items change.
        recycler.setHasFixedSize(true)
        val manager = LinearLayoutManager(context)
        recycler.layoutManager = manager
        recycler.adapter = notebookHighlightAdapter
        highlightLayout =
            findViewById<LinearLayout>(com.dratetia.ada.notebook.R.id.highlightLayout)
    }

    /**
     * Kept on the adapter and passed to image holders when they bind.
     */
    fun setClickAction(action: () -> Unit) {
        notebookHighlightAdapter.clickAction = action
    }

    /**
     * The background must be a LayerDrawable whose layer_line and layer_bg layers are
     * GradientDrawables, or the casts throw ClassCastException. The new list is diffed against the
     * current one with diffCallback.
     */
    fun setContent(content: List<Content>, backgroundColor: Int, lineColor: Int) {
        val layers = highlightLayout.background as LayerDrawable
        (layers.findDrawableByLayerId(com.dratetia.ada.notebook.R.id.layer_line) as GradientDrawable).setColor(
            lineColor
        )
        (layers.findDrawableByLayerId(com.dratetia.ada.notebook.R.id.layer_bg) as GradientDrawable).setColor(
            backgroundColor
        )
        notebookHighlightAdapter.submitList(content)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Content>() {
            // Identity rests on type alone, so any two items of the same type, for example two
            // paragraphs, count as the same item, and DiffUtil then uses areContentsTheSame to
            // choose between a rebind and leaving the row alone rather than an insert and remove.
            override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean =
                oldItem.type == newItem.type

            // Contents count as equal only when the type, highlightedImage, text and contentList all match.
            override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean =
                oldItem.type == newItem.type && oldItem.highlightedImage == newItem.highlightedImage &&
                    oldItem.text == newItem.text && oldItem.contentList == newItem.contentList
        }

        // View types; image, video and mathml items share the image holder
        private const val ITEM_TYPE_STRING = 0
        /**
         * These are the values getItemViewType returns and onCreateViewHolder switches on.
         */
        private const val ITEM_TYPE_IMAGE = 1
        private const val ITEM_TYPE_VIDEO = 2
        private const val ITEM_TYPE_MATHML = 3
        private const val ITEM_TYPE_TEXT = 4
    }

    class NotebookHighlightAdapter :
        ListAdapter<Content, RecyclerView.ViewHolder>(
            MojoNoteHighlightView.diffCallback
        ) {
        /**
         * Both are read on each image bind; setting them does not rebind existing rows.
         */
        var mediaCallback: KeyValueStore? = null
        var clickAction: (() -> Unit)? = null

        /**
         * The highlighted image type wins over the content type, so an item of type paragraph with
         * a Video image maps to ITEM_TYPE_VIDEO. With a null highlightedImage the nullable equals
         * returns false, so the item falls through to the paragraph check and then to
         * ITEM_TYPE_STRING.
         */
        override fun getItemViewType(position: Int): Int = when {
            getItem(position).highlightedImage?.type.equals(
                "Image", ignoreCase = true
            ) -> ITEM_TYPE_IMAGE
            getItem(position).highlightedImage?.type.equals(
                "Video", ignoreCase = true
            ) -> ITEM_TYPE_VIDEO
            getItem(position).highlightedImage?.type.equals(
                "mathml", ignoreCase = true
            ) -> ITEM_TYPE_MATHML
            getItem(position).type.equals("paragraph", ignoreCase = true) -> ITEM_TYPE_TEXT
            else -> ITEM_TYPE_STRING
        }

        /**
         * Text and string rows inflate the same layout; only the holder class differs, and that
         * class alone decides in onBindViewHolder whether plain text or the highlighted
         * contentList is shown.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                ITEM_TYPE_IMAGE, ITEM_TYPE_VIDEO, ITEM_TYPE_MATHML -> ImageViewHolder.FACTORY.create(parent)
                ITEM_TYPE_TEXT -> ParagraphViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.dratetia.ada.notebook.R.layout.view_note_highlight_text,
                            parent,
                            false) as HighlightTextView
                )
                else -> TextViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.dratetia.ada.notebook.R.layout.view_note_highlight_text,
                            parent,
                            false) as HighlightTextView
                )
            }


        /**
         * Dispatches on holder class rather than view type, so the three media view types share
         * ImageViewHolder and bind the same way.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is TextViewHolder -> holder.textView.text = getItem(position).text
                is ParagraphViewHolder -> holder.textView.buildHighlightedText(getItem(position).contentList)
                is ImageViewHolder -> holder.bind(getItem(position), mediaCallback, clickAction)
            }
        }


    }

    /**
     * Holder for ITEM_TYPE_STRING rows, bound with the item's plain text.
     */
    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: HighlightTextView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.note)
    }

    /**
     * Holder for paragraph rows, built from the item's contentList.
     */
    class ParagraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: HighlightTextView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.note)
    }

    /**
     * Holder shared by image, video and mathml rows; bind decides which media views are visible.
     */
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Replaced on every bind, so the touch listeners report to the callback of the most recent
         * bind.
         */
        private var mediaCallback: KeyValueStore? = null
        private val titleView: HighlightTextView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.imageTitle)
        private val labelView: HighlightTextView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.imageLabel)
        private val captionView: HighlightTextView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.imageCaption)
        private val creditView: HighlightTextView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.imageCredit)
        private val imageView: AppCompatImageView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.highlightImage)
        private val mathmlView: AppCompatImageView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.highlightedMathMLImage)
        private val videoPlayIcon: ImageView =
            itemView.findViewById(com.dratetia.ada.notebook.R.id.video_play)
        /**
         * Holds the media type and source reported on tap. Each bind resets them to "Undefined" and
         * null until it finds a thumbnail with a src.
         */
        private var type: String? = "Undefined"
        private var src: String? = null

        init{
            // A release inside the view reports the media to the callback; the touch is always consumed
            imageView.setOnTouchListener { v, event ->
                when {
                    // Only the release reports; comparing x and y with the view size skips
                    // releases beyond the right or bottom edge.
                    event.action == MotionEvent.ACTION_UP -> {
                        val x: Float = event.x
                        val y: Float = event.y

                        if (x <= v.width && y <= v.height) {
                            mediaCallback?.save(type, src)
                            // The click is fired by hand because the listener consumes every
                            // touch, so normal click handling would not run.
                            imageView.performClick()
                        }
                    }
                }
                true
            }
            // Handled like the image view and reports the same type and src.
            mathmlView.setOnTouchListener { v, event ->
                when {
                    event.action == MotionEvent.ACTION_UP -> {
                        val x: Float = event.x
                        val y: Float = event.y

                        if (x <= v.width && y <= v.height) {
                            mediaCallback?.save(type, src)
                            mathmlView.performClick()
                        }
                    }
                }
                true
            }
        }
        fun bind(content: Content, mediaCallback: KeyValueStore?, clickAction: (() -> Unit)?) {
            this.mediaCallback = mediaCallback
            // Reset first because the holder is recycled; without this a previous row's media
            // views or play icon could stay visible.
            imageView.isVisible = false
            mathmlView.isVisible = false
            videoPlayIcon.isVisible = false
            type = "Undefined"
            src = null
            // With no display title, the label, title, caption and credit are set as plain text.
            // Otherwise titleView is filled from the paragraph and mathml entries, and the
            // other three views are cleared.
            content.highlightedImage?.let { image ->
                if (image.displayTitle == null || image.displayTitle.isEmpty()) {
                    labelView.text = image.label
                    titleView.text = image.title
                        captionView.text = image.caption
                        creditView.text = image.credit
                } else {
                    // Cleared so a recycled holder does not keep an earlier row's label, caption
                    // and credit.
                    labelView.text = null
                    captionView.text = null
                    creditView.text = null
                for (c:Content in image.displayTitle) {
                        if (c.type.equals("paragraph")) {
                            titleView.buildHighlightedText(c.contentList)
                        }
                        if (c.type.equals("mathml")) {
                            titleView.setContent(c)
                        }
                    }
                }
                // The image view and the MathML view below both load from the same thumbnail src.
                // The MathML view is used only for mathml items.
                image.thumbnail?.let { thumbnail ->
                    thumbnail.src?.let { url ->
                        imageView.setImageUrl(
                            url,
                            R.drawable.bg_notebook_thumbnail,
                            headers = mediaCallback?.load(url)
                        )
                        // Compared case-sensitively here, so only an exact Video type shows the
                        // play icon and the video description.
                        if (image.type == "Video") {
                            imageView.contentDescription =
                                if (thumbnail.alt.isNullOrEmpty()) imageView.resources.getString(
                                    R.string.ally_highlighted_video
                                )
                                else thumbnail.alt
                            videoPlayIcon.contentDescription =
                                imageView.resources.getString(R.string.ally_video_play_icon)
                            videoPlayIcon.isVisible = true
                        } else {
                            imageView.contentDescription =
                                if (thumbnail.alt.isNullOrEmpty()) imageView.resources.getString(
                                    R.string.ally_highlighted_image
                                )
                                else thumbnail.alt
                            videoPlayIcon.isVisible = false
                        }
                        imageView.isVisible = true
                        // The reported type and src come from the image itself, not from the
                        // thumbnail whose src was just loaded.
                        type = image.type
                        src = image.src
                    }
                }
                // For a mathml item with a thumbnail src, imageView was already made visible
                // above, so both views are shown with the same url.
                image.thumbnail?.takeIf { image.type.equals("mathml", ignoreCase = true) }?.let { mathmlthumbnail ->
                    mathmlthumbnail.src?.let { url ->
                        mathmlView.setImageUrl(
                            url,
                            R.drawable.bg_notebook_thumbnail,
                            headers = mediaCallback?.load(url)
                        )
                        mathmlView.contentDescription =
                            if (mathmlthumbnail.alt.isNullOrEmpty()) mathmlView.resources.getString(
                                R.string.ally_highlighted_mathmlimage
                            )
                            else mathmlthumbnail.alt
                        mathmlView.isVisible = true
                        type = image.type
                        src = image.src
                    }
                }
            }
        }

        companion object FACTORY {
            /**
             * attachToRoot is false because RecyclerView attaches the row itself; the cast needs
             * the layout's root to be a LinearLayout.
             */
            fun create(parent: ViewGroup) = ImageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        com.dratetia.ada.notebook.R.layout.view_note_highlight_image,
                        parent,
                        false
                    ) as LinearLayout
            )
        }
    }
}

/*
 * Shows a list of highlighted note content in a vertical RecyclerView inflated into this
 * FrameLayout, and picks one of three row kinds for each item: plain text, a paragraph built from
 * a content list, or a media row for image, video and MathML items. Callers pass data through
 * showContent and the setters. These store the highlight color, click action and media callback on
 * the adapter, which hands them to each holder when it binds. Media rows get image request headers
 * from the media callback and report a tapped thumbnail back to it. DIFF_CALLBACK compares rows by
 * type and content to decide which ones to rebind.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.ui.widget.HighlightImageView
import com.dratetia.ada.common.view.setImageUrl
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.ui.KeyValueStore

class NoteHighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created on first access, which happens in init when the RecyclerView is wired up, so every
     * setter below works on that same instance.
     */
    private val notebookHighlightAdapter: NotebookHighlightAdapter by lazy {
        NotebookHighlightAdapter()
    }

    init {
        // With attachToRoot set to true, the layout's children join this view directly, so the
        // findViewById below can find the list.
        LayoutInflater.from(context).inflate(R.layout.view_note_highlight, this, true)

        findViewById<RecyclerView>(R.id.highlightContents).apply {
            // Tells the RecyclerView that adapter changes never change its own size, so item
            // changes do not force it to lay itself out again.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = notebookHighlightAdapter
        }
    }

    /**
     * Text rows read the action at click time, but media rows copy it when they are bound, so set
     * it before showContent for media rows to get it. The action takes no arguments, so it does
     * not say which row was clicked.
     */
    fun setItemClickAction(action: () -> Unit) {
        notebookHighlightAdapter.clickAction = action
    }

    /**
     * The color is stored before submitList so that rows bound from the new list read it.
     * submitList diffs the lists with DIFF_CALLBACK and rebinds only the rows it reports as new or
     * changed.
     */
    fun showContent(content: List<Content>, highlightColor: Int) {
        notebookHighlightAdapter.highlightColor = highlightColor
        notebookHighlightAdapter.submitList(content)
    }

    /**
     * Keeps no value of its own and delegates to the adapter; media rows receive the current value
     * when they are bound.
     */
    var mediaCallback: KeyValueStore?
        get() = notebookHighlightAdapter.mediaCallback
        set(value) {
            notebookHighlightAdapter.mediaCallback = value
        }

    /**
     * Maps each Content to a view type, creates the matching holder and binds it with the shared
     * color, click action and media callback held in the fields below.
     */
    class NotebookHighlightAdapter : ListAdapter<Content, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

        /**
         * The checks run in order, so the highlighted image's type wins over the item's own type:
         * an item whose highlightedImage type is "VIDEO" maps to 2 even if its own type is
         * "paragraph". A null highlightedImage makes the first three checks false, so that item
         * maps to 4 when its type is "paragraph" in any case, and to 0 otherwise.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                getItem(position).highlightedImage?.type.equals("Image", ignoreCase = true) -> 1
                getItem(position).highlightedImage?.type.equals("Video", ignoreCase = true) -> 2
                getItem(position).highlightedImage?.type.equals("mathml", ignoreCase = true) -> 3
                getItem(position).type.equals("paragraph", ignoreCase = true) -> 4
                else -> 0
            }
        }

        /**
         * Null means leave the holders' current colors as they are, because each bind applies the
         * color only when it is set.
         */
        var highlightColor: Int? = null
        var mediaCallback: KeyValueStore? = null
            set(value) {
                field = value
            }

        /**
         * Text rows read this when clicked; media rows copy it when bound.
         */
        var clickAction: (() -> Unit)? = null

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when (holder) {
                is TextHolder -> {
                    holder.note.text = getItem(position).text
                    highlightColor?.let { holder.note.textHighlightColor = it }
                    // The listener is set again on every bind, so a recycled text holder does not
                    // keep the previous row's listener.
                    holder.itemView.setOnClickListener {
                        clickAction?.invoke()
                    }
                }
                is ParagraphHolder -> {
                    // This branch sets no click listener, so paragraph rows do not invoke
                    // clickAction.
                    holder.note.buildHighlightedText(getItem(position).contentList)
                    highlightColor?.let { holder.note.textHighlightColor = it }
                }
                is ImageHolder -> holder.bind(
                    getItem(position),
                    highlightColor,
                    mediaCallback,
                    clickAction
                )
            }
        }

        /**
         * View types 1 to 3 share one media layout. Type 4 and any other value share the text
         * layout, whose root is cast to HighlightTextView; the cast throws ClassCastException if
         * the root is another type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                1 -> ImageHolder.Factory.create(parent)
                2 -> ImageHolder.Factory.create(parent)
                3 -> ImageHolder.Factory.create(parent)
                4 -> ParagraphHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_text, parent, false) as HighlightTextView
                )
                else -> TextHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_text, parent, false) as HighlightTextView
                )
            }

    }

    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val note: HighlightTextView = itemView.findViewById(R.id.note)
    }

    /**
     * Same shape as TextHolder; being a separate class lets onBindViewHolder's when pick the
     * paragraph path.
     */
    class ParagraphHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val note: HighlightTextView = itemView.findViewById(R.id.note)
    }

    /**
     * Binds one media item to four text fields, an image view for image and video thumbnails, a
     * MathML image view and a play icon. The listeners set at construction read mediaCallback,
     * clickAction and source when they fire, so each bind's values take effect without registering
     * the listeners again.
     */
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Copied from the adapter on each bind.
         */
        private var mediaCallback: KeyValueStore? = null
        private var clickAction: (() -> Unit)? = null
        /**
         * Holds the item's src from the last bind that showed a thumbnail; it is passed with type
         * to mediaCallback.save on tap, and is null after a bind that showed no image thumbnail.
         */
        private var source: String? = null
        private val highlightNote: HighlightTextView =
            view.findViewById<HighlightTextView>(R.id.imageTitle).apply {
                setOnClickListener { clickAction?.invoke() }
            }
        private val highlightLabel: HighlightTextView =
            view.findViewById<HighlightTextView>(R.id.imageLabel).apply {
                setOnClickListener { clickAction?.invoke() }
            }
        private val highlightCaption: HighlightTextView =
            view.findViewById<HighlightTextView>(R.id.imageCaption).apply {
                setOnClickListener { clickAction?.invoke() }
            }
        private val highlightCredit: HighlightTextView =
            view.findViewById<HighlightTextView>(R.id.imageCredit).apply {
                setOnClickListener { clickAction?.invoke() }
            }
        // On release inside the view, the tapped media is reported before the click is forwarded
        private val imageView: HighlightImageView =
            view.findViewById<HighlightImageView>(R.id.highlightImage).apply {
                setOnClickListener { clickAction?.invoke() }
                setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        // A release with x past the width or y past the height is ignored, so
                        // sliding off to the right or bottom before lifting cancels the tap.
                        if (event.x <= v.width && event.y <= v.height) {
                            mediaCallback?.save(type, source)
                            performClick()
                        }
                    }
                    // Returning true consumes every event, so the view's click listener runs only
                    // through performClick above.
                    true
                }
            }
        /**
         * Unlike imageView, this view gets no click listener here; its touch handler still reports
         * the tapped media to mediaCallback on release.
         */
        private val mathMlImageView: HighlightMathMLImageView =
            view.findViewById<HighlightMathMLImageView>(R.id.highlightedMathMLImage).apply {
                setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (event.x <= v.width && event.y <= v.height) {
                            mediaCallback?.save(type, source)
                            performClick()
                        }
                    }
                    true
                }
            }
        /**
         * Visible only when the bound item's type is exactly "Video" and the item has a thumbnail
         * that is not MathML.
         */
        private val videoPlay: ImageView = view.findViewById(R.id.video_play)
        /**
         * Set to the item's type on a bind that shows a thumbnail, and otherwise reset to this
         * value with a null source.
         */
        private var type: String? = "Undefined"
        /**
         * Must run on every bind because holders are recycled, and it overwrites the text fields,
         * visibility, type and source left by the previous item. If item.highlightedImage is null,
         * only the highlight colors below are applied.
         */
        fun bind(
            item: Content,
            highlightColor: Int?,
            mediaCallback: KeyValueStore?,
            clickAction: (() -> Unit)?
        ) {
            // Stored before the views are updated so that the touch and click listeners use this
            // item's values.
            this.mediaCallback = mediaCallback
            this.clickAction = clickAction

            item.highlightedImage?.let {

                // A non-empty displayTitle takes precedence over the plain fields. In that branch,
                // label, caption and credit are cleared.
                if (!it.displayTitle.isNullOrEmpty()) {
                    highlightLabel.text = null
                    highlightCaption.text = null
                    highlightCredit.text = null
                    for (content in it.displayTitle) {
                        // These matches are case-sensitive, unlike getItemViewType, and entries of
                        // any other type are skipped.
                        if (content.type == "paragraph") {
                            highlightNote.buildHighlightedText(content.contentList)
                        }
                        if (content.type == "mathml") {
                            highlightNote.setContent(content)
                        }
                    }
                } else {
                    // Any of these may be null, which clears that field.
                    highlightLabel.text = it.label
                    highlightNote.text = it.title
                    highlightCaption.text = it.caption
                    highlightCredit.text = it.credit
                }

                // Ignores case, so "MathML" and "mathml" both send the thumbnail to
                // mathMlImageView.
                val isMathMl = it.type.equals("mathml", ignoreCase = true)
                imageView.apply {
                    // Without a thumbnail src, or for a MathML item, the view is hidden and type
                    // and source are reset.
                    it.thumbnail?.src?.takeIf { _ -> !isMathMl }?.let { src ->
                        setImageUrl(
                            src,
                            R.drawable.bg_notebook_thumbnail,
                            headers = mediaCallback?.load(src)
                        )
                        // This is an exact, case-sensitive match, so an item typed "video" gets
                        // the image description and no play icon, although getItemViewType still
                        // sends it to this holder.
                        if (it.type == "Video") {
                            // A non-empty thumbnail alt text is used as is; otherwise a generic
                            // string resource describes the video.
                            contentDescription = if (it.thumbnail?.alt.isNullOrEmpty()) {
                                this.resources.getString(R.string.ally_highlighted_video)
                            } else {
                                it.thumbnail?.alt
                            }
                            videoPlay.contentDescription =
                                this.resources.getString(R.string.ally_video_play_icon)
                            videoPlay.visibility = View.VISIBLE
                        } else {
                            contentDescription = if (it.thumbnail?.alt.isNullOrEmpty()) {
                                this.resources.getString(R.string.ally_highlighted_image)
                            } else {
                                it.thumbnail?.alt
                            }
                            videoPlay.visibility = View.GONE
                        }
                        visibility = View.VISIBLE
                        type = it.type
                        // Stores the item's src, not the thumbnail src loaded above; this src is
                        // what a tap reports.
                        source = it.src
                    } ?: run {
                        // Also hides the play icon, so a recycled video row does not show it for
                        // an item without an image thumbnail.
                        visibility = View.GONE
                        videoPlay.visibility = View.GONE
                        type = "Undefined"
                        source = null
                    }
                }

                // Fed by the same thumbnail as imageView, but shown only for a MathML item and
                // hidden otherwise.
                mathMlImageView.apply {
                    it.thumbnail?.src?.takeIf { _ -> isMathMl }?.let { src ->
                        setImageUrl(
                            src,
                            R.drawable.bg_notebook_thumbnail,
                            headers = mediaCallback?.load(src)
                        )
                        contentDescription = if (it.thumbnail?.alt.isNullOrEmpty()) {
                            this.resources.getString(R.string.ally_highlighted_mathmlimage)
                        } else {
                            it.thumbnail?.alt
                        }
                        visibility = View.VISIBLE
                        type = it.type
                        source = it.src
                    } ?: run {
                        visibility = View.GONE
                    }
                }

                // Set only when highlightedImage is present, and the listener reads
                // this.clickAction at click time.
                itemView.setOnClickListener {
                    this.clickAction?.invoke()
                }

            }

            // Applied to all six views. When the color is null, each view keeps the color from its
            // previous bind.
            highlightColor?.let {
                mathMlImageView.mathMLImageHighlightColor = it
                imageView.imageHighlightColor = it
                highlightNote.textHighlightColor = it
                highlightLabel.textHighlightColor = it
                highlightCaption.textHighlightColor = it
                highlightCredit.textHighlightColor = it
            }
        }

        /**
         * Inflates the media layout, whose root must be a LinearLayout or the cast throws
         * ClassCastException.
         */
        companion object Factory {
            fun create(parent: ViewGroup): ImageHolder =
                ImageHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_image, parent, false) as LinearLayout
                )
        }
    }

    companion object {

        @JvmStatic
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Content> =
            object : DiffUtil.ItemCallback<Content>() {
                // Identity is the type alone: two "paragraph" items at different positions count
                // as the same item, and areContentsTheSame then decides whether the row is
                // rebound.
                override fun areItemsTheSame(
                    oldItem: Content,
                    newItem: Content
                ): Boolean =
                    oldItem.type == newItem.type

                // Text and paragraph content are compared along with the type and highlighted
                // image.
                override fun areContentsTheSame(
                    oldItem: Content,
                    newItem: Content
                ): Boolean =
                    oldItem.type == newItem.type &&
                        oldItem.highlightedImage == newItem.highlightedImage &&
                        oldItem.text == newItem.text &&
                        oldItem.contentList == newItem.contentList
            }
    }
}

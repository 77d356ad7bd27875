/*
 * Binds a SlideShowElement into the inflated slideshow row: up to two header texts, either an
 * image or a video thumbnail, a caption and a credit line. Text is turned into spannable HTML with
 * links through ViewUtils and then passed to the CitationViewHolder renderer for list-item
 * binding. bindSlide stores the renderer, slide, spacing and highlight flag that setHeaderText,
 * bindPageNumber, applyTextScale, applyHighlight, element and onClick read later, so it must run
 * first. Thumbnail and overlay clicks go to the renderer's asset lookup; clicks on text go to the
 * text selection listener.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.SlideShowElement
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.page_row_slideshow.view.*

class SlideShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Set only when bindSlide receives a non-null slide, and read through the element getter and
    // onClick.
    private var slide: SlideShowElement? = null
    private var renderer: CitationViewHolder? = null
    // The value -1 means nothing is stored yet; applyTextScale scales only when this is greater
    // than -1, so it does nothing before bindSlide.
    private var lineSpacing: Float = -1F
    private var showHighlight: Boolean = false
    private var textSelectionListener: TextSelectionListener? = null
    private var applyLineSpacing = false
    // Read by bindSlide when it configures header1, header2 and caption, so a change only reaches
    // those views on the next bindSlide.
    private var designType = DesignVariant.DESIGN_1

    init {
        inflate(context, R.layout.page_row_slideshow, this)
    }

    // Does nothing when header is null or when no renderer is stored yet; otherwise it asks the
    // renderer to highlight matches of the string in both headers and the caption.
    fun setHeaderText(header: String?) {
        header?.let {
            renderer?.highlightMatches(header1, it)
            renderer?.highlightMatches(header2, it)
            renderer?.highlightMatches(caption, it)
        }

    }

    // The renderer decides from the slide's description, classNames and the urn what goes into
    // tv_page_number. bindSlide sets that view to GONE on every bind, so a later bindSlide resets
    // whatever this call showed.
    fun bindPageNumber(urn: ContentUrnReference?) {
        urn?.let {
            renderer?.setTextIfMatches(slide?.getDescription(), slide?.classNames, it, tv_page_number)
        }
    }

    // A null element hides the view. A non-Text element still gets text, link handling and the
    // tag, but its visibility is left unchanged. For a Text element, whitespace-only text such as
    // "  " hides the view, while null or non-blank text shows it and binds it through the
    // renderer.
    private fun bindTextElement(renderer: CitationViewHolder?, element: BaseElement?, view: MathMlTextView?) {
        if (element != null) {
            val html = element as? Text
            val innerHTMLWithLinks = ViewUtils.replaceFootnoteSups(
                html?.text,
                renderer?.imageResolver
            )
            val html1 =
                ViewUtils.fromHtmlWithLinks(
                    context,
                    innerHTMLWithLinks,
                    null,
                    renderer?.assetLookup,
                    renderer?.themeMode ?: 0,
                    renderer?.designTheme
                )
            view?.apply {
                setLinkTextColor(0)
                // Without LinkMovementMethod the link spans from fromHtmlWithLinks would not
                // respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
                setText(html1, TextView.BufferType.SPANNABLE)
                (element as? Text)?.let { textElement ->
                    val text = textElement.text
                    if (text != null && text.isBlank()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        renderer?.bindListItem(null, this, textElement, "TextViewHolder")
                    }
                }
            }
            view?.setTag(R.string.tag_element, element)

        } else {
            view?.visibility = View.GONE
        }
    }

    // Builds one accessibility label shared by all four thumbnail and overlay views, whichever of
    // them is visible. The gallery prefix is chosen case-insensitively from the slideshow type,
    // and then the non-blank text of the first two Text headers is appended, each after a space.
    // For example, an IMAGE_SLIDESHOW with headers "Title" and "  " gives the image gallery
    // string, a space, then "Title". An unknown type gives " Title", with a leading space.
    private fun bindThumbnails(videoList: List<BaseElement>?, videoOrImage: String) {
        val builder = StringBuilder()
        if ("IMAGE_SLIDESHOW".equals(videoOrImage, true)) {
            builder.append(context.getString(R.string.cite_accessibility_image_gallery))
        } else if ("VIDEO_SLIDESHOW".equals(videoOrImage, true)) {
            builder.append(context.getString(R.string.cite_accessibility_video_gallery))
        }
        if (videoList != null && videoList.isNotEmpty()) {
            if (videoList[0] is Text && !(videoList[0] as Text).text
                    .isNullOrBlank()
            ) {
                builder.append(" ")
                builder.append((videoList[0] as Text).text)
            }
            if (videoList.size > 1 && videoList[1] is Text && !(videoList[1] as Text).text
                    .isNullOrBlank()
            ) {
                builder.append(" ")
                builder.append((videoList[1] as Text).text)
            }
        }
        val label = builder.toString()
        renderer?.setAccessibilityLabel(thumbnail, label)
        renderer?.setAccessibilityLabel(iv_interactive_overlay, label)
        renderer?.setAccessibilityLabel(videoThumbnail, label)
        renderer?.setAccessibilityLabel(iv_interactive_overlay_video, label)
    }

    //Binds headers, thumbnails and caption of the slideshow
    fun bindSlide(
        renderer: CitationViewHolder?,
        slide: SlideShowElement?,
        lineSpacing: Float,
        applyLineSpacing: Boolean,
        showHighlight: Boolean
    ) {
        // The renderer is replaced even when slide is null; in that case the previously stored
        // slide, spacing and flags stay as they were.
        this.renderer = renderer
        slide?.let {
            this.slide = it
            this.lineSpacing = lineSpacing
            this.showHighlight = showHighlight
            this.applyLineSpacing = applyLineSpacing
            //Show header text
            if (it.headers?.size ?: 0 > 0) {
                val headerTextElement = it.headers?.get(0) as? Text
                if (headerTextElement != null && !headerTextElement.text.isNullOrBlank()) {
                    // Trims the header text in the model element itself, so the later
                    // accessibility label and any other reader see the trimmed text.
                    headerTextElement.text = headerTextElement.text?.trim()
                    header1.visibility = View.VISIBLE
                    val innerHTMLWithLinks = ViewUtils.replaceFootnoteSups(
                        headerTextElement.text,
                        renderer?.imageResolver
                    )
                    val html
                            = ViewUtils.fromHtmlWithLinks(
                        context,
                        innerHTMLWithLinks,
                        null,
                        renderer?.assetLookup,
                        renderer?.themeMode ?: 0,
                        renderer?.designTheme
                    )
                    header1.setLinkTextColor(0)
                    header1.movementMethod = LinkMovementMethod.getInstance()
                    header1.setText(html, TextView.BufferType.SPANNABLE)
                    //highlight text elements
                    renderer?.bindListItem(null, header1, headerTextElement, "TextViewHolder")
                    header1?.setTag(R.string.tag_element, headerTextElement)
                } else {
                    header1.visibility = View.GONE
                }
            } else {
                header1.visibility = View.GONE
            }

            // Unlike the first header, the second is not trimmed or checked for blank text. It is
            // shown whenever there are two or more headers, even if its text is blank or the
            // element is not a Text. Binding and tagging happen only when it is a Text.
            if (it.headers?.size ?: 0 > 1) {
                val head = it.headers?.get(1) as? Text
                val innerHTMLWithLinks =
                    ViewUtils.replaceFootnoteSups(head?.text, renderer?.imageResolver)
                val html = ViewUtils.fromHtmlWithLinks(
                    context, innerHTMLWithLinks, null,
                    renderer?.assetLookup, renderer?.themeMode ?: 0, renderer?.designTheme
                )
                header2.setLinkTextColor(0)
                header2.movementMethod = LinkMovementMethod.getInstance()
                header2.setText(html, TextView.BufferType.SPANNABLE)
                header2.visibility = View.VISIBLE
                val headerTextElement2 = it.headers?.get(1) as? Text
                headerTextElement2?.also {
                    renderer?.bindListItem(null, header2, it, "TextViewHolder")
                    header2?.setTag(R.string.tag_element, it)
                }
            } else {
                header2.visibility = View.GONE
            }

            //Show image if image present
            if ("IMAGE_SLIDESHOW".equals(it.slideshowType, true)) {
                thumbnail?.setTag(R.string.tag_element, it)
                if (!it.thumbnailPath.isNullOrEmpty()) {
                    //load the thumbnail from its path
                    val path = it.thumbnailPath
                    val requestCreator = Picasso.with(context).load(path)
                    // Picasso shows the placeholder while the load is in progress.
                    requestCreator.placeholder(R.drawable.img_placeholder_thumbnail)
                    requestCreator.into(thumbnail)
                    // The img_src tag records the path actually loaded, whether it came from the
                    // model or from the asset lookup.
                    thumbnail?.setTag(R.string.img_src, path)
                } else {
                    val localPath = renderer?.assetLookup?.onElementSerialized(it)
                    if (!localPath.isNullOrBlank()) {
                        it.thumbnailPath = localPath
                        val requestCreator = Picasso.with(context).load(localPath)
                        requestCreator.placeholder(R.drawable.img_placeholder_thumbnail)
                        requestCreator.into(thumbnail)
                        thumbnail?.setTag(R.string.img_src, localPath)
                    } else {
                        thumbnail.setImageResource(R.drawable.img_placeholder_thumbnail)
                    }
                }
                thumbnailContainer.visibility = View.VISIBLE
            } else {
                thumbnailContainer.visibility = View.GONE
            }

            //Show thumbnail if video present
            if ("VIDEO_SLIDESHOW".equals(it.slideshowType, true)) {
                videoThumbnail?.setTag(R.string.tag_element, it)
                if (!it.thumbnailPath.isNullOrEmpty()) {
                    //load the thumbnail from its path
                    val path = it.thumbnailPath
                    val requestCreator = Picasso.with(context).load(path)
                    requestCreator.placeholder(R.drawable.img_placeholder_thumbnail)
                    requestCreator.into(videoThumbnail)
                    videoThumbnail?.setTag(R.string.img_src, path)
                } else {
                    val localPath = renderer?.assetLookup?.onElementSerialized(it)
                    if (!localPath.isNullOrBlank()) {
                        it.thumbnailPath = localPath
                        val requestCreator = Picasso.with(context).load(localPath)
                        requestCreator.placeholder(R.drawable.img_placeholder_thumbnail)
                        requestCreator.into(videoThumbnail)
                        videoThumbnail?.setTag(R.string.img_src, localPath)
                    } else {
                        videoThumbnail.setImageResource(R.drawable.img_placeholder_thumbnail)
                    }
                }
                videoThumbnailContainer.visibility = View.VISIBLE
            } else {
                videoThumbnailContainer.visibility = View.GONE
            }

            // Runs after the header trim above, so the label uses the trimmed first header.
            bindThumbnails(it.headers, it.slideshowType)

            //thumbnail and overlay clicks
            thumbnail.setOnClickListener(this)
            videoThumbnail.setOnClickListener(this)

            iv_interactive_overlay.setOnClickListener(this)
            iv_interactive_overlay_video.setOnClickListener(this)

            //Show caption if caption
            bindTextElement(renderer, it.captionElement, caption)
            //show caption attribution if caption attribution
            bindTextElement(renderer, it.creditSourceElement, txtCreditSource)
            // The page number always starts hidden; only bindPageNumber can fill it through the
            // renderer.
            tv_page_number.visibility = View.GONE
            renderer?.applyStyleToView(slideShowContainer, it)

            this.header1.setOnClickListener(this)
            // Uses whatever designType was last given to setAppDesignType, so that call must come
            // before bindSlide to affect these views.
            this.header1.setAppDesignType(designType)
            this.header2.setOnClickListener(this)
            this.header2.setAppDesignType(designType)
            this.caption.setOnClickListener(this)
            this.caption.setAppDesignType(designType)
        }
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun applyTextScale() {
        // Applies the spacing and flag stored by bindSlide to both headers, the caption and the
        // page number. txtCreditSource is not included.
        if (lineSpacing > -1) {
            ViewUtils.scaleViewText(header1, lineSpacing, applyLineSpacing)
            ViewUtils.scaleViewText(header2, lineSpacing, applyLineSpacing)
            ViewUtils.scaleViewText(caption, lineSpacing, applyLineSpacing)
            ViewUtils.scaleViewText(tv_page_number, lineSpacing, applyLineSpacing)
        }
    }

    // Applies the given spacing to both headers and the caption only. It does not update the
    // stored lineSpacing that applyTextScale uses.
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.applyLineSpacing(context, header1, lineSpacing)
        ViewUtils.applyLineSpacing(context, header2, lineSpacing)
        ViewUtils.applyLineSpacing(context, caption, lineSpacing)
    }

    // Throws a NullPointerException if read before bindSlide has received a non-null slide.
    val element: BaseElement
        get() = slide!!

    fun setTextSelectionListener(textSelectionListerner: TextSelectionListener) {
        textSelectionListener = textSelectionListerner
    }

    // Text selection is always reported as disabled. The highlight methods below either do nothing
    // or return null.
    fun isSelectionEnabled(): Boolean = false

    val defaultSelectionColor: Int
        get() = 0

    fun clearSelection() {}

    fun addHighlight(highlight: CITHighlight) {}

    fun removeHighlight(highlight: CITHighlight) {}

    fun getHighlightInfo(id: Int): HighlightInfo? {
        return null
    }

    fun createHighlightView(
        id: String?,
        color: Int?,
        startIndex: Int?,
        endIndex: Int?
    ): View? {
        return null
    }

    fun applyHighlight() {
        // The stored showHighlight flag turns all-caps on or off recursively for the headers,
        // caption and page number.
        ViewUtils.setAllCapsRecursive(header1, showHighlight)
        ViewUtils.setAllCapsRecursive(header2, showHighlight)
        ViewUtils.setAllCapsRecursive(caption, showHighlight)
        ViewUtils.setAllCapsRecursive(tv_page_number, showHighlight)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // For thumbnail and overlay ids, the stored slide, which may be null, is passed to the
            // asset lookup. For any other view, which here means header1, header2 or caption, the
            // selection listener is told to disable the cursor.
            thumbnail.id, videoThumbnail.id, videoThumbnailContainer.id, thumbnailContainer.id,
            iv_interactive_overlay.id, iv_interactive_overlay_video.id ->
                renderer?.assetLookup?.onElementRemoved(slide)
            else -> textSelectionListener?.onCursorEnabledChanged(false)
        }
    }

}

/*
 * Builds one list row for an embedded assessment. bindElement takes an element of type 1037 and
 * reads its child PageElement, then fills two headers, a figure image, a caption, and either an
 * inline EmbeddedAssessmentWrapperView or a launcher button. The child's style type string
 * (subheading first, then dataType) becomes a label through getTypeLabel, and that label picks the
 * path; the inline path runs bindAssessment, which loads the wrapper with saved or fresh
 * EmbeddedAssessmentData. The wrapper answers through onAssessmentLoaded, which stores results and
 * forwards user input to readerSettings, and onAssessmentFailed. setTheme and setAppDesignType
 * only take effect on the next bindElement, which reads them.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.loader.PageListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement
import com.dratetia.altair.sdk.model.PageElement
import com.dratetia.altair.sdk.model.TextBlockElement
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView
import com.dratetia.assessment.listener.EmbeddedAssessmentListener
import com.dratetia.assessment.utils.ProgramType
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import logging.core.Log2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * AssessmentRowView
 * <p>
 * Renders an assessment element with its figure, headers, caption and
 * embedded assessment view.
 */

class AssessmentRowView(context: Context,
                        bookId: String,
                        elementViewHolder: CitationViewHolder,
                        elementListener: PageListener?,
                        platformType: ProgramType?) : LinearLayout(context),
        EmbeddedAssessmentListener {
    private val elementViewHolder: CitationViewHolder

    /**
     * Set only in bindElement; reading it earlier, for example from a wrapper callback, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var assessmentDivElement: EmbeddedAssessmentElement
    private val bookId: String

    private lateinit var citeEmbeddedWrapper: EmbeddedAssessmentWrapperView
    /**
     * Declared non-null, so the nullable constructor argument must not be null.
     */
    private val elementListener: PageListener
    /**
     * When null, bindAssessment falls back to ProgramType.GLP.
     */
    var platformType: ProgramType? = null

    private var parentLayout: LinearLayout? = null
    private var pageNumberView: MathMlTextView? = null
    private var header1View: TextView? = null
    private var header2View: MathMlTextView? = null
    private var figureView: ImageView? = null
    private var launcherButton: TextView? = null
    private var captionView: MathMlTextView? = null
    private var embeddedHolderView: FrameLayout? = null
    /**
     * The child of assessmentDivElement, also set only in bindElement; element and
     * updatePageNumber read it and throw if no bind has happened.
     */
    private lateinit var figureElement: PageElement
    /**
     * Defaults to DESIGN_1 until setAppDesignType is called.
     */
    private var designType = DesignVariant.DESIGN_1

    init {
        this.elementViewHolder = elementViewHolder
        this.bookId = bookId
        // The !! makes a non-null listener a precondition; passing null throws
        // NullPointerException during construction.
        this.elementListener = elementListener!!
        this.platformType = platformType
        // Runs last so that every view field and the wrapper exist before any bind call.
        initViews()
    }

    private fun attachEmbeddedWrapper() {
        // The same wrapper instance is re-added on every bind; clearing the holder first avoids
        // the ViewGroup error for adding a child that already has a parent.
        embeddedHolderView?.removeAllViews()
        embeddedHolderView?.addView(citeEmbeddedWrapper)
    }

    /**
     * Maps a raw type string to a display label by exact, case-sensitive match; null or unknown
     * input yields the quiz string. Example: "MCQ" gives "Answer Multiple Choice Question", while
     * "mcq" gives the quiz label. bindElement and bindAssessment compare against these literal
     * labels, so the strings must stay in sync.
     */
    private fun getTypeLabel(context: Context, contentType: String?): String {
        var label = context.getString(R.string.quiz)
        val type = contentType
        if (type != null) {
            when (type) {
                "tdxAssessmentItem" -> label = "Tdx Assessment Item"
                "journal" -> label = "Write Journal"
                "MCQ" -> label = "Answer Multiple Choice Question"
                "assessmentItem" -> label = "Assessment Item"
                "SharedWriting" -> label = context.getString(R.string.shared_writing)
            }
        }
        return label
    }

    private fun initViews() {
        val context = context
        // One wrapper per row, reused across binds; registering this view routes load and failure
        // callbacks back here.
        citeEmbeddedWrapper = EmbeddedAssessmentWrapperView(context)

        citeEmbeddedWrapper.setEmbeddedAssessmentDataListener(this)

        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.assessment_row_item, this, true)

        parentLayout = this.findViewById(R.id.linParentLayout)
        pageNumberView = this.findViewById(R.id.tv_page_number)
        header1View = this.findViewById(R.id.header1)
        header2View = this.findViewById(R.id.header2)
        figureView = this.findViewById(R.id.assessment_figure_view)
        launcherButton = this.findViewById(R.id.btn_assessment_launcher)
        embeddedHolderView = this.findViewById(R.id.embeddedHolderView)
        captionView = this.findViewById(R.id.caption)
    }

    /**
     * GIF links go through Glide; every other link goes through Picasso, from the cache first,
     * with PicassoImageCallback retrying from the network when that fails.
     */
    private fun loadFigureImage(context: Context,
                                imageView: ImageView?,
                                figure: PageElement) {
        // Hide the image view when the figure has no image.
        if (figure.link == null
                || figure.link.isBlank() == true) {
            imageView?.visibility = View.GONE
        } else {
            imageView?.visibility = View.VISIBLE

            // The suffix test is case-sensitive, so a link ending in ".GIF" takes the Picasso
            // path.
            if (figure.link != null && figure.link.endsWith(".gif")) {
                // GIF images.
                val request = Glide.with(context).load(figure.link)
                request.fitCenter()
                request.listener(ImageLoadListener(figure))
                // SOURCE keeps the original downloaded data on disk rather than a resized copy.
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                request.placeholder(R.drawable.book_placeholder)
                request.into(imageView)

            } else {
                // Load from the offline cache first; the callback retries online on failure.
                val requestCreator = Picasso.with(context)
                        .load(figure.link)
                requestCreator.placeholder(R.drawable.book_placeholder)
                // OFFLINE restricts this first attempt to cached data; a cache miss lands in
                // PicassoImageCallback.onError.
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE)
                requestCreator.into(imageView,
                        PicassoImageCallback(figure, context, imageView))
            }
        }
    }

    /**
     * Copies title and url from the style onto the element, looks up any stored data by that
     * title, and loads the wrapper only for the four inline labels; any other label does nothing.
     */
    private fun bindAssessment(type: String, index: Int) {
        val assessmentElement = assessmentDivElement

        assessmentElement.let {
            it.title = figureElement.style.title
            it.url = figureElement.style.url
            // Null when no result for this title has been stored yet by onAssessmentLoaded; a
            // fresh EmbeddedAssessmentData is built in that case.
            assessmentElement.assessments[it.title].let { assessment ->
                when (type) {
                    "Assessment Item", "Write Journal",
                    "Tdx Assessment Item",
                    "Answer Multiple Choice Question" -> {
                        val citeModel = elementViewHolder.imageResolver.getCiteModel(
                                assessmentElement.title)
                        // Falls back to an empty string when the resolver has no cite model for
                        // the title.
                        val sharePopupText = if (citeModel != null) citeModel.text else ""

                        citeEmbeddedWrapper.let {

                            val data = assessment ?: EmbeddedAssessmentData(null,
                                    null, sharePopupText, assessmentElement.title, null, backgroundColor)
                            // Stored data is reused, but its userInput and background colour are
                            // overwritten with the current values on every bind.
                            data.userInput = sharePopupText
                            data.assessmentBackgroundColor = backgroundColor

                            val contentType: ProgramType =
                                    platformType ?: ProgramType.GLP
                            // The account-table URL is null when readerSettings is null; textColor
                            // comes from updateThemeColor, which bindElement calls before this.
                            citeEmbeddedWrapper.loadEmbeddedAssessment(assessmentElement.url,
                                    assessmentElement.title, data,
                                    bookId, contentType,
                                    elementViewHolder.readerSettings?.resolveAccountTableUrl(assessmentElement.url),
                                    index, textColor)
                        }
                    }
                    else -> {

                    }
                }

            }
        }
    }

    /**
     * Case-insensitive mapping from raw type to ContentType2 metadata; unmatched strings leave the
     * metadata unchanged. It also accepts "assessment" and "tdxAssessment", which getTypeLabel
     * maps to the quiz label.
     */
    private fun setAssessmentType(embeddedAssessmentElement: EmbeddedAssessmentElement?,
                                  assessmentType: String?) {
        embeddedAssessmentElement?.let {
            if ("MCQ".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.MCQ_ASSESSMENTITEM)
            } else if ("SharedWriting".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.SHAREDWRITING_ASSESSMENT)
            } else if ("assessment".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.MCQ_ASSESSMENT)
            } else if ("tdxAssessment".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.TDX_ASSESSMENT)
            } else if ("journal".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.JOURNAL_ASSESSMENT)
            } else if ("tdxAssessmentItem".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.TDX_ASSESSMENTITEM)
            } else if ("assessmentItem".equals(assessmentType, ignoreCase = true)) {
                it.setMetadata(ContentType2.ASSESSMENT_ITEM)
            }
        }

    }

    /**
     * Acts only when the data and readerSettings are both present. Storing is skipped once while
     * the element is interactive with an empty map, and the flag is then cleared. Example: the
     * first callback for such an element is not stored, and the next one is stored under its
     * assessmentId.
     */
    override fun onAssessmentLoaded(assessment: EmbeddedAssessmentData?) {
        val assessmentElement = assessmentDivElement
        if (assessment != null) {
            if (elementViewHolder.readerSettings != null) {
                if (!(assessmentElement.isInteractive && assessmentElement.assessments.isEmpty())) {
                    assessmentElement.assessments[assessment.assessmentId] = assessment
                    val userInput = assessment.userInput
                    if (userInput != null) {
                        // User input is wrapped in a PageTextHolder keyed by the assessment id
                        // before being passed to readerSettings.
                        val data = PageTextHolder()
                        data.text = userInput
                        data.onTextChanged(assessment.assessmentId)
                        elementViewHolder.readerSettings!!.onAccountTableSelected(data)
                    }
                }
                assessmentElement.isInteractive = false
            }
        }

    }

    override fun onAssessmentFailed() {
        // Reports this row's current adapter position to the page listener.
        elementListener.onPageChanged(elementViewHolder.getAdapterPosition())
    }

    /**
     * Exposes the child PageElement, not the assessment element passed to bindElement.
     */
    val element: BaseElement
        get() = figureElement

    /**
     * Highlights matches only in the two headers and the caption; the page number is not searched.
     */
    fun applyHighlight(textToHighlight: String) {
        elementViewHolder.highlightMatches(header1View, textToHighlight)
        elementViewHolder.highlightMatches(header2View, textToHighlight)
        elementViewHolder.highlightMatches(captionView, textToHighlight)
    }

    fun updatePageNumber(citPageNumber: ContentUrnReference) {
        // Passes the figure's description and class names with the reference, leaving the matching
        // to the holder.
        elementViewHolder.setTextIfMatches(figureElement!!.description,
                figureElement!!.classNames, citPageNumber, pageNumberView)
    }

    /**
     * Binds the provided assessment element to the view.
     *
     * @param element the element to bind; only elements of type 1037 are shown
     */
    fun bindElement(element: BaseElement, index: Int) {
        // Only assessment elements are bound.
        if (element.elementType == 1037) {

            // Runs first so that textColor is ready when bindAssessment uses it later in this
            // call.
            updateThemeColor()

            // Any element with type 1037 must be an EmbeddedAssessmentElement whose child is a
            // PageElement, otherwise these casts throw ClassCastException.
            assessmentDivElement = element as EmbeddedAssessmentElement
            figureElement = assessmentDivElement!!.child as PageElement

            // Apply style
            elementViewHolder.applyStyleToView(parentLayout, assessmentDivElement)

            // Children are cast to TextElement2. Example: children [blank, "B"] hide header 1 and
            // show "B" in header 2; a single child hides header 2.
            val childElement = figureElement!!.getChildren()
            // With no children both headers are hidden. With exactly one child, header 2 is
            // hidden.
            if (childElement == null || childElement.size <= 0) {
                header1View?.visibility = View.GONE
                header2View?.visibility = View.GONE
            } else {

                // Load header 1.
                if ((childElement[0] as TextElement2).text == null
                        || (childElement[0] as TextElement2).text.isBlank()) {

                    header1View?.visibility = View.GONE

                } else {
                    header1View?.visibility = View.VISIBLE
                    elementViewHolder.applyHtmlText(header1View,
                            childElement[0] as TextElement2)
                }
                // Load Header 2
                if (childElement.size > 1) {
                    header2View?.visibility = View.VISIBLE
                    header2View?.setContent(childElement[1] as TextElement2, elementViewHolder.assetLookup)
                    header2View?.setAppDesignType(designType)
                } else {
                    header2View?.visibility = View.GONE
                }
            }

            // Load figure image.

            if (figureElement!!.link != null) {
                // A non-null but blank link still lands here; loadFigureImage then hides the
                // figure, so the launcher stays hidden unless the style branch below shows it.
                figureView?.visibility = View.VISIBLE
                launcherButton?.visibility = View.GONE
                if (figureElement!!.subtitle == null
                    || figureElement!!.subtitle.isBlank()) {
                    // Falls back to a generic accessibility description when the figure has no
                    // subtitle.
                    figureView?.contentDescription = context.resources
                            .getString(R.string.a11y_figure_image)
                } else {
                    figureView?.contentDescription = figureElement!!.subtitle
                }
                loadFigureImage(context, figureView, figureElement!!)
                // Tapping the figure hands the whole assessment element to assetLookup, and only
                // when assetLookup is set.
                figureView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (elementViewHolder.assetLookup != null) {
                            elementViewHolder.assetLookup!!.onElementRemoved(assessmentDivElement)
                        }
                    }

                })
            } else {
                figureView?.visibility = View.GONE
                launcherButton?.visibility = View.VISIBLE
            }

            // Load assessment type from the style.
            val style: TextBlockElement = figureElement!!.getStyle()
            // Subheading takes precedence over dataType; with neither set, the launcher and holder
            // keep the visibility chosen in the figure branch. Example: "journal" yields "Write
            // Journal" and the inline path, while "SharedWriting" shows the launcher with its
            // string.
            if (figureElement!!.getStyle().getSubheading() != null) {
                val title = getTypeLabel(context,
                        figureElement!!.getStyle().getSubheading())
                // Metadata is set before the wrapper is attached and loaded.
                setAssessmentType(assessmentDivElement, style.subheading)
                attachEmbeddedWrapper()
                if (title.equals("Write Journal", ignoreCase = true)
                        || title.equals("Assessment Item", ignoreCase = true)
                        || title.equals("Answer Multiple Choice Question", ignoreCase = true)
                        || title.equals("Tdx Assessment Item", ignoreCase = true)) {
                    launcherButton?.visibility = View.GONE
                    embeddedHolderView?.visibility = View.VISIBLE
                    bindAssessment(title, index)
                } else {
                    embeddedHolderView?.visibility = View.GONE
                    launcherButton?.visibility = View.VISIBLE
                    launcherButton?.text = title
                }


            } else if (style.dataType != null) {
                // Inline display needs two checks: a case-insensitive dataType test, then an
                // exact-case label match. Example: "AssessmentItem" passes the first check, but
                // getTypeLabel returns the quiz label for it, so the row shows the launcher.
                val title = getTypeLabel(context,
                        figureElement!!.getStyle().getDataType())
                setAssessmentType(assessmentDivElement, style.dataType)

                attachEmbeddedWrapper()

                if ("tdxAssessmentItem".equals(style.dataType, ignoreCase = true)
                        || "assessmentItem".equals(style.dataType, ignoreCase = true)) {
                    if (title.equals("Write Journal", ignoreCase = true)
                            || title.equals("Assessment Item", ignoreCase = true)
                            || title.equals("Answer Multiple Choice Question", ignoreCase = true)
                            || title.equals("Tdx Assessment Item", ignoreCase = true)) {
                        launcherButton?.visibility = View.GONE
                        embeddedHolderView?.visibility = View.VISIBLE
                        bindAssessment(title, index)
                    } else {
                        embeddedHolderView?.visibility = View.GONE
                        launcherButton?.visibility = View.VISIBLE
                        launcherButton?.text = title
                    }
                } else {
                    // Only the text changes here; the launcher's visibility stays as the figure
                    // branch left it.
                    launcherButton?.setText(context.getString(R.string.quiz))
                    embeddedHolderView?.visibility = View.GONE
                }

            }
            // The listener is replaced on each bind; like bindAssessment, it copies title and url
            // from the style before handing the element to assetLookup.
            launcherButton?.setOnClickListener {
                if (elementViewHolder.assetLookup != null) {
                    // Launch assessment.
                    assessmentDivElement.title = figureElement!!.getStyle().getTitle()
                    assessmentDivElement.url = figureElement!!.getStyle().getUrl()
                    elementViewHolder.assetLookup!!.onElementRemoved(assessmentDivElement)
                }
            }

            // Update caption.
            captionView?.setContent(figureElement!!.footer, elementViewHolder.assetLookup)
            // The caption follows the current design variant, and the page number starts hidden on
            // each bind.
            captionView?.setAppDesignType(designType)
            pageNumberView?.visibility = View.GONE
        }

    }

    fun setAppDesignType(designVariant: DesignVariant) {
        // Stored only; header 2, the caption and the text colour pick it up on the next
        // bindElement.
        this.designType = designVariant
    }

    /**
     * Stays -1 until updateThemeColor matches theme 1, 2 or 3; any other theme keeps the previous
     * value.
     */
    private var textColor = -1                                         //color passed to the embedded assessment
    private var theme: Int? = -1
    private var backgroundColor = -1

    fun setTheme(theme: Int?) {
        // The same value becomes the background colour passed to the embedded assessment; a null
        // theme throws NullPointerException here.
        this.backgroundColor = theme!!
        this.theme = theme
    }


    /**
     * Picks textColor from the design and theme. Examples: DESIGN_1 with theme 3 gives dark teal;
     * DESIGN_2 with theme 1 gives the sepia glossary colour; another variant with theme 2 gives
     * light teal.
     */
    private fun updateThemeColor() {

        if (designType == DesignVariant.DESIGN_1) {
            if (theme != null && theme == 3) {
                textColor = ContextCompat.getColor(context, R.color.cite_global_dark_teal)
            } else if (theme != null && theme == 1 || theme != null && theme == 2) {
                textColor = ContextCompat.getColor(context, R.color.cite_global_light_teal)
            }
        } else {

            if (theme != null && theme == 3) {
                textColor = if (designType === DesignVariant.DESIGN_2) {
                    ContextCompat.getColor(context, R.color.cite_mojo_night_glossary)
                } else {
                    ContextCompat.getColor(context, R.color.cite_global_dark_teal)
                }
            } else if (theme != null && theme == 1 || theme != null && theme == 2) {
                textColor = if (designType === DesignVariant.DESIGN_2) {
                    ContextCompat.getColor(context, R.color.cite_mojo_sepia_glossary)
                } else {
                    ContextCompat.getColor(context, R.color.cite_global_light_teal)
                }
            }
        }

    }


    /**
     * Returning false from both methods lets Glide go on with its default handling; a ready
     * resource also marks the element expanded.
     */
    private class ImageLoadListener(private val pageElement: PageElement) : RequestListener<String, GlideDrawable> {

        override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
            pageElement.isExpanded = true
            return false
        }

    }

    /**
     * Shared by the offline attempt: success marks the element expanded, and failure starts one
     * network retry.
     */
    private class PicassoImageCallback(private val pageElement: PageElement, private val context: Context, private val imageView: ImageView?) : Callback {

        // Offline load failed: retry from the network.
        override fun onError() {
            // The retry's callback only logs on failure, so at most one retry is made.
            val callback = object : Callback {
                override fun onError() {
                    Log2.log("Picasso", "Could not fetch image")
                }

                override fun onSuccess() {
                    pageElement.isExpanded = true
                }
            }
            // No network policy is set on this request, so Picasso may fetch from the network.
            val requestCreator = Picasso.with(context)
                    .load(pageElement.link)
            requestCreator.placeholder(R.drawable.book_placeholder)
            requestCreator.into(imageView, callback)
        }

        override fun onSuccess() {
            pageElement.isExpanded = true
        }

    }
}

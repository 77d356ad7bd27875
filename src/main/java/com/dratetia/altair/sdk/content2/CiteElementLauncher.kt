/*
 * Routes a tapped reader element to the screen that shows it. launchElement switches on the
 * element's numeric type, and openFigure picks a path for figure-like page elements from their
 * class name. Most launch helpers follow one pattern: they stamp the element with a ContentType2
 * metadata value and a urn, pass it to CiteInteractionListener.onInteractiveTapped, cast the
 * returned object to the data set that screen expects, and start the activity only if that result
 * is non-null. Several paths check connectivity first and show an offline dialog instead of
 * launching. A few screens get their data through EventBus or an intent extra rather than through
 * intent-factory arguments.
 */
package com.dratetia.altair.sdk.content2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.altair.mmi.sdk.interactives.CiteHotspotActivity
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.base.EventBus
import com.dratetia.altair.sdk.cite.callbacks.CiteInteractionListener
import com.dratetia.altair.sdk.interactive.view.external.BrowserActivity
import com.dratetia.altair.sdk.interactive.view.external.CiteMetroDigiBrowserActivity
import com.dratetia.altair.sdk.interactive.view.fillintheblank.FillInTheBlankActivity
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl
import com.dratetia.altair.sdk.interactive.view.gallery.videogallery.VideoGalleryActivity
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity
import com.dratetia.altair.sdk.interactive.view.guidedexample.GuidedExampleActivityImpl
import com.dratetia.altair.sdk.interactive.view.imageidentifier.ImageIdentifierActivityImpl
import com.dratetia.altair.sdk.interactive.view.matchinggame.MatchingGameActivity
import com.dratetia.altair.sdk.interactive.view.mcq.McqActivityImpl
import com.dratetia.altair.sdk.interactive.view.media.ImageLightboxActivity
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity
import com.dratetia.altair.sdk.interactive.view.textinput.TextInputActivity
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity
import com.dratetia.altair.sdk.interactive.view.tinyquiz.TinyQuizActivity
import com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl
import com.dratetia.altair.sdk.interactive.view.videomcq.VideoMcqActivityImpl
import com.dratetia.altair.sdk.model.AssetItem
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ConceptWidget
import com.dratetia.altair.sdk.model.ContainerElement
import com.dratetia.altair.sdk.model.ContentItem2
import com.dratetia.altair.sdk.model.FibElement
import com.dratetia.altair.sdk.model.FigureItem
import com.dratetia.altair.sdk.model.LinkElement
import com.dratetia.altair.sdk.model.MediaElement
import com.dratetia.altair.sdk.model.PageElement
import com.dratetia.altair.sdk.model.PairElement
import com.dratetia.altair.sdk.model.SectionItem
import com.dratetia.altair.sdk.model.SlideShowElement
import com.dratetia.altair.sdk.model.SplitElement
import com.dratetia.altair.sdk.model.SurveyElement
import com.dratetia.altair.sdk.model.TextContainerElement
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.model.TextInputItem
import com.dratetia.altair.sdk.model.TimelineItem
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.altair.sdk.util.HtmlTagHandler
import com.dratetia.altair.sdk.util.MathmlParser
import com.dratetia.study.network.NetworkUtils
import com.dratetia.altair.sdk.util.ReaderHelpers
import com.dratetia.altair.sdk.view.ContentViewActivity
import com.dratetia.altair.sdk.view.HtmlTableActivity
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet
import com.dratetia.aquila.quiz.mcq.data.McqDataSet
import com.dratetia.aquila.quiz.video.data.VideoQuiz
import logging.core.Log2
import java.util.regex.Pattern

/**
 * Stateless holder: every member lives in the companion object, so callers use
 * CiteElementLauncher.launchElement or CiteElementLauncher.openFigure without creating an
 * instance.
 */
class CiteElementLauncher {
    /**
     * Button handler for the offline dialog; it holds the dialog it was attached to and cancels
     * that dialog, not the DialogInterface passed to onClick.
     */
    private class DialogCancelListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            dialog.cancel()
        }
    }

    /**
     * The helpers here only read their arguments and mutate the elements passed in (metadata and
     * urn), so calls from different taps share no state.
     */
    companion object {
        /**
         * Goes through showAlertDialog, which checks connectivity again, so the dialog appears
         * only if the device is still offline when this runs.
         */
        private fun showOfflineMessage(context: Context) {
            showAlertDialog(context,
                    context.resources.getString(R.string.offline_network_message),
                    context.resources.getString(R.string.download_book_no_network_message))
        }

        /**
         * The dialog is built and shown only while NetworkUtils reports no network; with a
         * connection, nothing happens, whatever title and message are passed.
         */
        private fun showAlertDialog(context: Context, title: String, message: String) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                val dialog = AlertDialog.Builder(context).create()
                dialog.setTitle(title)
                dialog.setMessage(message)
                // The dialog needs to exist before its OK button can reference it, which is why
                // create() comes before setButton.
                dialog.setButton(context.resources.getString(R.string.ok), CiteElementLauncher.DialogCancelListener(dialog))
                dialog.show()
            }
        }

        /**
         * Maps the integer reader theme to a FlashcardTheme, e.g. 2 gives SEPIA and 3 gives DARK;
         * 0, negative or any unlisted value falls back to LIGHT.
         */
        private fun toReaderTheme(theme: Int): FlashcardTheme {
            return when (theme) {
                1 -> FlashcardTheme.LIGHT
                2 -> FlashcardTheme.SEPIA
                3 -> FlashcardTheme.DARK
                else -> FlashcardTheme.LIGHT
            }
        }

        private fun isImageFile(imageSrc: String): Boolean {
            // matches() needs the whole string to fit: a run of non-whitespace followed by an
            // image extension at the very end, case-insensitive. "img/fig1.PNG" matches; "my
            // fig.png" (space) and "fig.png?w=2" (text after the extension) do not.
            val pattern = Pattern.compile("([^\\s]+(\\.(?i)(bmp|jpg|jpeg|gif|png))$)")
            val matcher = pattern.matcher(imageSrc)
            return matcher.matches()
        }


        /**
         * Returns true when online; otherwise shows the offline dialog and returns false, so
         * callers can write `if (!ensureNetwork(context)) return`.
         */
        private fun ensureNetwork(context: Context): Boolean {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showOfflineMessage(context)
                return false
            } else {
                return true
            }
        }

        /**
         * ContentViewActivity gets the element itself through its intent factory; no listener call
         * or network check happens on this path.
         */
        private fun startContentView(context: Context, bookId: String, elem: BaseElement) {
            context.startActivity(ContentViewActivity.createIntent(context, bookId, elem))
        }

        /**
         * With a null listener nothing happens at all. When a listener is present the element must
         * be non-null or the `!!` throws.
         */
        private fun launchFillInBlank(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: FibElement?) {
            if (listener != null) {
                element!!.metadata = ContentType2.FILL_IN_THE_BLANK
                element.urn = element.getValue()
                // The listener's result is cast with `as FillInBlank?`: null means no launch, and
                // an object of another type throws ClassCastException.
                val fillInBlankDataSet = listener.onInteractiveTapped(element) as FillInBlank?
                if (fillInBlankDataSet != null) {
                    // Book and page are optional here; their id, title, label and page title are
                    // passed as null when missing.
                    context.startActivity(FillInTheBlankActivity.createIntent(
                            context, null, book?.getId(), book?.getTitle(),
                            page?.getLabel(), page?.getTitle(), fillInBlankDataSet))
                }
            }
        }

        /**
         * The design variant picks the flashcard style. DESIGN_2 is a study deck, DESIGN_3 a
         * lesson card, and any other variant gets a null theme, so the chosen theme only applies
         * to those two styles.
         */
        private fun launchFlashcard(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: ConceptWidget?, designVariant: DesignVariant, theme: FlashcardTheme) {
            if (listener != null) {
                element!!.urn = element.getValue()
                element.metadata = ContentType2.FLASHCARD

                // The urn must be set from getValue() before this call, since the listener
                // resolves the data set from the element's urn and metadata.
                val dataSet = listener.onInteractiveTapped(element) as TermDefSet?
                if (dataSet != null) {
                    val isStudyDeck = designVariant === DesignVariant.DESIGN_2
                    val isLessonCard = designVariant === DesignVariant.DESIGN_3
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    // Unlike fill-in-the-blank, the page is dereferenced with `!!`, so a non-null
                    // data set with a null page throws here.
                    context.startActivity(FlashcardActivity.createIntent(
                            context, null, bookId, bookTitle, page!!.getLabel(), page.getTitle(),
                            dataSet, isStudyDeck, isLessonCard, if (!isStudyDeck && !isLessonCard) null else theme))
                }
            }
        }

        /**
         * Launches the graph viewer for a container whose type is "graph".
         */
        private fun launchGraph(
                context: Context,
                book: CITBook?,
                page: CITBookPage?,
                listener: CiteInteractionListener?,
                element: ContainerElement?
        ) {
            if (listener != null) {
                element!!.metadata = ContentType2.GRAPH
                element.setUrn(element.getValue())
                // A null listener result skips the launch; the cast fails on any other type.
                val graphDataSet = listener.onInteractiveTapped(element) as Graph?
                var title = ""

                // The passed title is the data set's title only when the element's own title is
                // empty (a null title does not count as empty here). In every other case the
                // viewer gets "".
                if ("".equals(element.getTitle(), ignoreCase = true) && graphDataSet != null && graphDataSet.title != null) {
                    title = graphDataSet.title
                }
                if (graphDataSet != null) {
                    val id = element.getId()
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    context.startActivity(GraphViewerActivity.newIntent(context,
                            title,
                            id,
                            bookId,
                            bookTitle,
                            page!!.getLabel(),
                            page.getTitle(),
                            graphDataSet))
                }
            }
        }

        /**
         * The guided example's urn comes from the element's uri rather than getValue().
         */
        private fun launchGuidedExample(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: SectionItem?) {
            if (listener != null) {
                element!!.urn = element.uri
                element.metadata = ContentType2.GUIDED_EXAMPLE
                val dataSet = listener.onInteractiveTapped(element) as GuidedExample?
                if (dataSet != null) {
                    // GuidedExampleActivityImpl.newIntent takes only the context, so the data set
                    // reaches it through EventBus. It is posted before the activity starts so that
                    // it is already there when the screen opens.
                    EventBus.post(dataSet)
                    context.startActivity(GuidedExampleActivityImpl.newIntent(context))
                }
            }
        }

        /**
         * No listener is involved. A null element, or one whose name is null, is ignored.
         */
        private fun launchHtmlTable(context: Context, element: AssetItem?) {
            if (element?.name == null) {
                return
            }
            val launchIntent = HtmlTableActivity.createIntent(context)
            // Assigning flags replaces any others and sets NEW_TASK, which allows the start from a
            // non-Activity context.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // As with guided examples, the table element reaches HtmlTableActivity through
            // EventBus, posted before the start.
            EventBus.post(element)
            context.startActivity(launchIntent)
        }

        /**
         * The element must be non-null even when the listener is null, because `!!` runs before
         * the listener check.
         */
        private fun launchImageIdentifier(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: FigureItem?) {
            // The element always gets this fixed manifestation urn.
            element!!.setUrn("urn:pearson:manifestation:1ac58f3f-3a75-4c00-9fcc-5ed1d0a8fd77")

            if (listener != null) {
                // With a listener present, the fixed urn set above is replaced by the element's
                // content id before the lookup; only a listener-less call keeps it.
                element.urn = element.getContentId()
                element.metadata = ContentType2.IMAGEIDENTIFIER

                val dataSet = listener.onInteractiveTapped(element) as ImageIdDataSet?
                if (dataSet != null) {
                    // The content id doubles as the title shown by the image identifier screen.
                    val title: String? = element.getContentId()
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    context.startActivity(ImageIdentifierActivityImpl.newIntent(context, title,
                            bookId, bookTitle, page!!.getLabel(), page.getTitle(), dataSet))
                }
            }
        }

        /**
         * The title comes from the text of the first child and is replaced by the second child's
         * text when there are two or more, e.g. children ["Check", "Which cell part...?"] give
         * "Which cell part...?". The children read must be TextElement2 or the cast throws.
         */
        private fun launchMcq(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: TextContainerElement?) {
            var title: String
            val children = element!!.children
            title = ""
            if (children != null && !children.isEmpty()) {
                title = (children[0] as TextElement2).text
            }
            if (children!!.size > 1) {
                title = (children[1] as TextElement2).text
            }

            if (listener != null) {
                // getAltText4() serves as both the lookup urn and the contentId handed to
                // McqActivityImpl.
                element.urn = element.getAltText4()
                element.metadata = ContentType2.MCQ
                val mcqDataSet = listener.onInteractiveTapped(element) as McqDataSet?
                if (mcqDataSet != null) {
                    val contentId = element.getAltText4()
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    context.startActivity(McqActivityImpl.createIntent(
                            context, contentId, title, bookId, bookTitle, page!!.getLabel(), page.getTitle(), mcqDataSet))
                }
            }
        }

        /**
         * The matching game is keyed by getValue(), used both as urn for the lookup and as the id
         * passed to the activity.
         */
        private fun launchMatchingGame(context: Context, listener: CiteInteractionListener?, element: SplitElement?) {
            if (listener != null) {
                element!!.urn = element.getValue()
                element.metadata = ContentType2.MATCHING_GAME

                val dataSet = listener.onInteractiveTapped(element) as TermDefSet?
                if (dataSet != null) {
                    context.startActivity(MatchingGameActivity.createIntent(context, element.getValue(), dataSet))
                }
            }
        }

        private fun launchVideoOrImageGallery(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: SlideShowElement?) {
            // Connectivity is checked before the listener is called, so an offline tap shows the
            // dialog and does not notify the listener.
            if (!ensureNetwork(context)) {
                return
            }
            // Only a slideshowType equal to "VIDEO_SLIDESHOW" (any case) opens the video gallery.
            // Any other value, including null, goes to the image gallery branch.
            if ("VIDEO_SLIDESHOW".equals(element!!.slideshowType, ignoreCase = true)) {
                if (listener != null) {
                    element.urn = element.assetId
                    element.metadata = ContentType2.VIDEO_SLIDESHOW
                    // Both branches key the lookup on assetId; they differ in the metadata sent
                    // and in the item type of the Gallery that comes back.
                    val dataSet = listener.onInteractiveTapped(element) as Gallery<VideoItem>?
                    if (dataSet != null) {
                        val id = element.getId()
                        val title = element.getTitle()
                        val descriptionAssetId = element.assetId
                        val bookId = book?.getId()
                        val bookTitle = book?.getTitle()
                        // The video gallery gets the book and page objects as well as their id,
                        // title and label fields.
                        context.startActivity(VideoGalleryActivity.createIntent(
                                context,
                                id,
                                title,
                                descriptionAssetId,
                                book,
                                page,
                                bookId,
                                bookTitle,
                                page!!.getLabel(),
                                page.getTitle(),
                                dataSet))
                    }
                }
            } else {
                if (listener != null) {
                    element.urn = element.assetId
                    element.metadata = ContentType2.IMAGE_SLIDESHOW
                    // The image gallery receives assetId as its description asset id and, unlike
                    // the video gallery, no element id or title.
                    val dataSet = listener.onInteractiveTapped(element) as Gallery<ImageItem>?
                    if (dataSet != null) {
                        val descriptionAssetId = element.assetId
                        val bookId = book?.getId()
                        val bookTitle = book?.getTitle()
                        context.startActivity(ImageGalleryActivityImpl.createIntent(
                                context, descriptionAssetId, bookId, bookTitle,
                                page!!.getLabel(), page.getTitle(), dataSet))
                    }
                }
            }
        }

        /**
         * Two listener lookups on the same element are needed: the survey itself and then its
         * question list. The screen opens only if both are non-null.
         */
        private fun launchSurvey(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: SurveyElement?) {
            if (listener != null) {
                element!!.urn = element.getValue()
                element.metadata = ContentType2.SURVEY
                val surveyDataSet = listener.onInteractiveTapped(element) as Survey?
                element.metadata = ContentType2.SURVEY_QUESTION
                // The metadata changes to SURVEY_QUESTION just before this second call, so the
                // same urn yields the question list. The element keeps that metadata afterwards.
                val surveyQuestionList = listener.onInteractiveTapped(element) as ArrayList<Question>?

                if (surveyDataSet != null && surveyQuestionList != null) {
                    // The survey screen always gets this fixed title; the element's own title is
                    // not used.
                    val title = "User Survey"
                    context.startActivity(SurveyViewerActivity.createIntent(context, title, element.getValue(), surveyDataSet,
                            book?.getId(), book?.getTitle(), page?.getLabel(), page?.getTitle(), surveyQuestionList))
                }
            }
        }

        /**
         * Title rule as in launchMcq, applied to the titles list: the first entry, replaced by the
         * second when there are two or more.
         */
        private fun launchTextInput(context: Context, listener: CiteInteractionListener?, element: TextInputItem?) {
            var title: String
            val titles = element!!.titles
            title = ""
            if (titles != null && !titles.isEmpty()) {
                title = (titles[0] as TextElement2).text
            }

            if (titles!!.size > 1) {
                title = (titles[1] as TextElement2).text
            }

            if (listener != null) {
                // The content id is used as urn and also passed to TextInputActivity as the item's
                // id.
                element.urn = element.getContentId()
                element.metadata = ContentType2.TEXTINPUT
                val termDefSet = listener.onInteractiveTapped(element) as TermDefSet?
                if (termDefSet != null) {
                    context.startActivity(TextInputActivity.createIntent(context, element.getContentId(), title, termDefSet))
                }
            }
        }

        /**
         * Opens the timeline for a TimelineItem keyed by getValue(); like most helpers it does
         * nothing without a listener.
         */
        private fun launchTimeline(
            context: Context,
            book: CITBook?,
            page: CITBookPage?,
            listener: CiteInteractionListener?,
            element: TimelineItem?
        ) {
            if (listener != null) {
                element!!.urn = element.getValue()
                element.metadata = ContentType2.TIMELINE
                val timelineDataSet = listener.onInteractiveTapped(element) as Timeline?
                if (timelineDataSet != null) {
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    context.startActivity(TimelineActivity.createIntent(
                            context, null, bookId, bookTitle, page!!.getLabel(), page.getTitle(), timelineDataSet))
                }
            }
        }

        /**
         * Unlike most helpers, the tiny quiz is keyed by getId(), used both as urn and as the id
         * given to TinyQuizActivity.
         */
        private fun launchTinyQuiz(context: Context, listener: CiteInteractionListener?, element: ContainerElement?) {
            if (listener != null) {
                element!!.urn = element.getId()
                element.metadata = ContentType2.TINYQUIZ
                val tinyQuizDataSet = listener.onInteractiveTapped(element) as TermDefSet?
                if (tinyQuizDataSet != null) {
                    context.startActivity(TinyQuizActivity.createIntent(context, element.getId(), tinyQuizDataSet))
                }
            }
        }

        /**
         * The animation's asset id is getValue(), used both as urn and as the asset id for the
         * activity.
         */
        private fun launchUserControlAnimation(
            context: Context,
            book: CITBook?,
            page: CITBookPage?,
            listener: CiteInteractionListener?,
            element: PairElement?
        ) {
            if (listener != null) {
                element!!.metadata = ContentType2.UCA
                element.urn = element.getValue()
                val dataSet = listener.onInteractiveTapped(element) as UserControlAnimationData?
                if (dataSet != null) {
                    val assetId = element.getValue()
                    // The screen always gets this fixed title.
                    val title = "User Controlled Animation"
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    context.startActivity(UserControlAnimationActivityImpl.createIntent(context, assetId, title,
                            bookId, bookTitle, page!!.getLabel(), page.getTitle(), dataSet))
                }
            }
        }

        /**
         * Video elements with class "divWidgetVideoMcq" are handed to launchVideoMcq. All others
         * are reported to the listener and played in VideoPlayerActivity, which plays the URL in
         * altText2, not data returned by the listener.
         */
        private fun launchVideo(context: Context, book: CITBook?, page: CITBookPage?, listener: CiteInteractionListener?, element: MediaElement?) {
            if (element == null) {
                return
            }
            val className = element.getClassName()
            if ("divWidgetVideoMcq".equals(className, ignoreCase = true)) {
                launchVideoMcq(context, listener, element)
                return
            }
            // This notification happens before the network check and its result is ignored, so the
            // tap is reported even when offline.
            if (listener != null) {
                element.metadata = ContentType2.VIDEO
                element.urn = element.altText2
                listener.onInteractiveTapped(element)
            }
            if (!ensureNetwork(context)) {
                return
            }
            // A non-blank caption2 marks a chapterized video. The element is then re-stamped with
            // VIDEO_CHAPTERING and the caption element's uri for a second lookup.
            val chapterized = element.caption2
            var chapters: VideoChapter? = null
            if (chapterized != null && !chapterized.isBlank()) {
                element.metadata = ContentType2.VIDEO_CHAPTERING
                val captionElement = element.captionElement
                element.urn = captionElement.uri
                val chapterDataSet: Any? = if (listener != null) listener.onInteractiveTapped(element) else null
                // A safe cast: a null or non-VideoChapter result just leaves chapters null, and
                // the video still plays without chapters.
                chapters = chapterDataSet as? VideoChapter
            }
            var description: String? = null
            // The description comes from children, or from sources if there are no children. In
            // either list it is the second entry when there are two or more, else the first, e.g.
            // [title, body] gives body.
            val children = element.children
            val sources = element.sources
            if (children != null && !children.isEmpty()) {
                val textElement = if (children.size > 1) children[1] as TextElement2 else children[0] as TextElement2
                description = textElement.text
            } else if (sources != null && !sources.isEmpty()) {
                val textElement = if (sources.size > 1) sources[1] as TextElement2 else sources[0] as TextElement2
                description = textElement.text
            }
            var descriptionSpanned: Spanned? = null

            if (description != null) {
                // Html.fromHtml with flags exists only from API 24 (N); older devices use the
                // two-argument overload. Both use HtmlTagHandler for custom tags.
                descriptionSpanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY, null, HtmlTagHandler())
                } else {
                    Html.fromHtml(description, null, HtmlTagHandler())
                }
            }
            // The player receives the description as plain text: any markup is parsed away and
            // only the characters of the Spanned remain.
            var descriptionAssetId = if (descriptionSpanned != null) descriptionSpanned.toString() else ""
            val src = element.altText2

            // A null or blank altText2 means there is nothing to play, so only a warning is
            // logged.
            if (!src.isNullOrBlank()) {
                val posterImage = element.source2
                val resId = element.id
                val startTime = element.startTime
                val captions = element.audioDescriptions
                // An empty description becomes a single space before Content.from, whose result is
                // then asserted non-null with `!!`.
                if (TextUtils.isEmpty(descriptionAssetId)) {
                    descriptionAssetId = " "
                }
                val captionElement = element.captionElement
                val credit = captionElement?.credit2
                val text = captionElement?.text
                val transcript = captionElement?.altText3
                // From an AppCompatActivity the player is started for a result with request code
                // 200, so that activity's onActivityResult can react when the player closes. Other
                // contexts just start it.
                if (context is AppCompatActivity) {
                    context.startActivityForResult(
                        VideoPlayerActivity.createIntent(context, src.trim(), Content.from(descriptionAssetId)!!,
                            resId, posterImage, book, page, credit, text, transcript, startTime, captions, chapters,
                            false
                        ), 200
                    )
                } else {
                    context.startActivity(
                        VideoPlayerActivity.createIntent(context, src.trim(), Content.from(descriptionAssetId)!!,
                            resId, posterImage, book, page, credit, text, transcript, startTime, captions, chapters,
                            false
                        )
                    )
                }
            } else {
                Log2.w(context.getString(R.string.warning_invalid_media))
            }
        }

        /**
         * Requires a network. The element must be non-null, since `!!` runs even without a
         * listener.
         */
        private fun launchVideoMcq(context: Context, listener: CiteInteractionListener?, element: MediaElement?) {
            if (!ensureNetwork(context)) {
                return
            }
            element!!.metadata = ContentType2.VIDEOMCQ
            element.urn = element.altText2
            // Safe cast: a null listener, a null result or a result of another type all leave the
            // data set null.
            val videoMcqDataSet = (if (listener != null) listener.onInteractiveTapped(element) else null) as? VideoQuiz
            // The screen always opens. With a VideoQuiz it gets the data set and a null source;
            // otherwise it gets the altText2 source and null data.
            if (videoMcqDataSet != null) {
                context.startActivity(VideoMcqActivityImpl.createIntent(context, null, videoMcqDataSet))
            } else {
                context.startActivity(VideoMcqActivityImpl.createIntent(context, element.altText2, null))
            }
        }

        /**
         * contentType tells BrowserActivity what kind of link this is; callers pass the link's
         * url4, "ewl" or "sl".
         */
        private fun launchExternalLink(
            context: Context,
            book: CITBook?,
            page: CITBookPage?,
            listener: CiteInteractionListener?,
            id: String,
            title: String,
            data: String?,
            contentUrn: String?,
            contentType: String
        ) {
            // Nothing happens without a listener. With one, the tap is reported as an
            // EXTERNALLINKS item keyed by id before connectivity is checked, so it is reported
            // even offline.
            if (listener != null) {
                listener.onInteractiveTapped(ContentItem2(id, ContentType2.EXTERNALLINKS))
                if (ensureNetwork(context)) {
                    val bookId = book?.getId()
                    val bookTitle = book?.getTitle()
                    context.startActivity(BrowserActivity.createIntent(context, id, title, contentType,
                            bookId, bookTitle, page?.getLabel(), page?.getTitle(), data, contentUrn))
                }
            }
        }

        /**
         * Opens the MDI browser for MDI and 3PI widgets, with the frame size read from the
         * element's style.
         */
        private fun launchMdiBrowser(
            context: Context,
            book: CITBook?,
            page: CITBookPage?,
            listener: CiteInteractionListener?,
            id: String,
            title: String,
            data: String?,
            contentUrn: String?,
            element: PageElement
        ) {
            if (listener != null) {
                listener?.onInteractiveTapped(ContentItem2(id, ContentType2.EXTERNALLINKS))
                // The tap is already reported at this point, whether or not the network check
                // passes.
                if (ensureNetwork(context)) {
                    var width = 0
                    var height = 0
                    // Width comes from the style's caption4 and height from its heading; null
                    // values give 0. A parse failure is logged, and whatever was parsed before it
                    // stays, e.g. caption4 "640" and heading "auto" give width 640, height 0.
                    try {
                        width = element.getStyle()?.caption4?.toInt() ?: 0
                        height = element.getStyle()?.heading?.toInt() ?: 0
                    } catch (e: NumberFormatException) {
                        Log2.e(e)
                    }
                    // The content type passed to the browser is always "mdi", including for 3PI
                    // widgets.
                    context.startActivity(CiteMetroDigiBrowserActivity.createIntent(context, title, id, "mdi", width,
                        height, data, contentUrn, book, page))
                }
            }
        }

        /**
         * Hotspots are looked up by href with the element's data string as metadata. The screen
         * opens only if the listener returns a Hotspot.
         */
        private fun launchHotspot(context: Context, listener: CiteInteractionListener?, href: String, title: String, image: String, metadata: String?) {
            if (listener != null) {
                val hotspot = listener.onInteractiveTapped(ContentItem2(href, ContentType2.HOTSPOT, metadata)) as Hotspot?
                if (hotspot != null) {
                    val intent = Intent(context, CiteHotspotActivity::class.java)
                    // CiteHotspotActivity reads the hotspot from this extra, so the key here must
                    // match the one used there.
                    intent.putExtra("HotSpot-Data", hotspot)
                    context.startActivity(intent)
                }
            }
        }

        /**
         * Builds a figure title from the first two entries; later entries are ignored. ["Figure
         * 2", "Cells"] gives "Figure 2 Cells", [null text, "Cells"] gives "Cells", ["Figure 2",
         * null text] gives "Figure 2". The list must be non-empty and its first two entries must
         * be TextElement2 or the casts throw.
         */
        private fun extractTitle(elements: List<BaseElement?>): String {
            var header = ""
            val title: String
            if (elements.size > 1) {
                if ((elements[0] as TextElement2).text != null) {
                    header = (elements[0] as TextElement2).text
                }
                if ((elements[1] as TextElement2).text == null) {
                    return header
                }
                title = if (header.isEmpty()) {
                    (elements[1] as TextElement2).text
                } else header + " " + (elements[1] as TextElement2).text
            } else {
                // With a single entry, its text is the title; a null text returns the empty
                // header, i.e. "".
                title = (elements[0] as TextElement2).text ?: return header
            }
            header = title
            return header
        }

        /**
         * Public entry point. It dispatches on getElementType(); codes not listed here, and
         * matched codes whose sub-type or label is not recognised, do nothing. The element must be
         * of the class each branch casts to, or a ClassCastException is thrown.
         */
        fun launchElement(
            context: Context,
            listener: CiteInteractionListener?,
            element: BaseElement,
            book: CITBook?,
            page: CITBookPage?,
            appDesignTypes: DesignVariant,
            flashcardTheme: Int
        ) {
            when (element.getElementType()) {
                1003 -> openFigure(context, listener, element as PageElement, book, page)
                // Containers of any other type than "tinyquiz" or "graph" are ignored.
                1019 -> {
                    val containerElement = element as ContainerElement
                    // A tiny quiz row hands over its question container, whose type is "tinyquiz".
                    if ("tinyquiz".equals(containerElement.type, ignoreCase = true)) {
                        launchTinyQuiz(context, listener, containerElement)
                    } else if ("graph".equals(containerElement.type, ignoreCase = true)) {
                        launchGraph(context, book, page, listener, containerElement)
                    }
                }
                1005 -> launchVideo(context, book, page, listener, element as MediaElement)
                1040 -> launchFillInBlank(context, book, page, listener, element as FibElement)
                1051 -> launchHtmlTable(context, element as AssetItem)
                1030 -> {
                    val linkElement = element as LinkElement
                    // label5 is compared case-sensitively. An external link opens the browser, a
                    // pop-up and a glossary footnote are only reported to the listener, and any
                    // other label does nothing.
                    if (linkElement.label5 == "EXTERNAL_LINK") {
                        launchExternalLink(context,
                                book,
                                page,
                                listener,
                                linkElement.id4,
                                linkElement.title4,
                                linkElement.getData(),
                                linkElement.getContentUrn(),
                                linkElement.url4)
                    } else if (linkElement.label5 == "POP_UP") {
                        // Pop-ups open no screen here; the listener gets the link with POP_UP
                        // metadata and id4 as urn and decides what to show.
                        if (listener != null) {
                            element.metadata = ContentType2.POP_UP
                            linkElement.urn = linkElement.id4
                            listener.onInteractiveTapped(element)
                        }
                    } else if (linkElement.label5 == "GLOSSARY_FOOTNOTE") {
                        // Glossary footnotes go through onGlossaryTapped instead of
                        // onInteractiveTapped, keyed by id4, and are not given any metadata value.
                        if (listener != null) {
                            linkElement.urn = linkElement.id4
                            listener.onGlossaryTapped(linkElement)
                        }
                    }
                }
                1029 -> launchMatchingGame(context, listener, element as SplitElement)
                1053 -> launchGuidedExample(context, book, page, listener, element as SectionItem)
                1010 -> launchTextInput(context, listener, element as TextInputItem)
                1009 -> launchMcq(context, book, page, listener, element as TextContainerElement)
                1015 -> launchSurvey(context, book, page, listener, element as SurveyElement)
                1011 -> launchImageIdentifier(context, book, page, listener, element as FigureItem)
                1016 -> launchUserControlAnimation(context, book, page, listener, element as PairElement)
                1008 -> launchVideoOrImageGallery(context, book, page, listener, element as SlideShowElement)
                1006 -> launchFlashcard(context, book, page, listener, element as ConceptWidget, appDesignTypes, toReaderTheme(flashcardTheme))
                1007 -> launchTimeline(context, book, page, listener, element as TimelineItem)
            }
        }

        /**
         * Public entry for figure elements, dispatching on getClassName() compared
         * case-insensitively. Text and code-snippet figures open ContentViewActivity; hotspots,
         * MDI/3PI and external-link widgets get their own screens; everything else ends up in the
         * image lightbox.
         */
        fun openFigure(
            context: Context,
            listener: CiteInteractionListener?,
            item: PageElement,
            book: CITBook?,
            page: CITBookPage?
        ) {
            // Text and code figures open even offline. Other figures are blocked offline unless
            // the item is locked or its class is "figureWidgetHotspot"; "divWidgetHotspot" is
            // still blocked.
            if ("divTextFigure".equals(item.getClassName(), ignoreCase = true)
                    || "divCodeSnippetFigure".equals(item.getClassName(), ignoreCase = true)) {
                startContentView(context, book?.getId() ?: "", item)
                return
            } else if (!item.isLocked() && !"figureWidgetHotspot".equals(item.getClassName(), ignoreCase = true)
                    && !NetworkUtils.isNetworkAvailable(context)) {
                showOfflineMessage(context)
                return
            }

            // The title comes from elements if that list is non-empty, else from children, else it
            // stays "".
            val elements = item.elements
            val children = item.children
            var title = ""
            if (elements != null && !elements.isEmpty()) {
                title = extractTitle(elements)
            } else if (children != null && !children.isEmpty()) {
                title = extractTitle(children)
            }

            // Both hotspot classes go to launchHotspot with the image URL as href and the item's
            // data as metadata.
            if ("figureWidgetHotspot".equals(item.getClassName(), ignoreCase = true)
                    || "divWidgetHotspot".equals(item.getClassName(), ignoreCase = true)) {
                val imageUrl = item.getImageUrl()
                val flashcardHotspotUrn = item.getCaption5()
                launchHotspot(context, listener, imageUrl, title, flashcardHotspotUrn, item.getData())
                return
            } else if ("figureWidget3PI".equals(item.getClassName(), ignoreCase = true)
                    || "divWidget3PI".equals(item.getClassName(), ignoreCase = true)) {
                val pearsonIntegration = item.getStyle()
                // A 3PI widget whose style footer matches this value (any case) only shows an
                // alert and is not opened; any other 3PI widget continues to the MDI browser
                // below.
                if ("Wonda".equals(pearsonIntegration.getFooter(), ignoreCase = true)) {
                    ReaderHelpers.showAlert(context,
                            context.resources.getString(R.string.cite_wonda_vr_alert_label),
                            context.resources.getString(R.string.cite_wonda_vr_alert))
                    return
                }
            }

            // MDI and 3PI widgets share launchMdiBrowser, which reports the tap to the listener
            // and is a no-op without one.
            if ("figureWidgetMDI".equals(item.getClassName(), ignoreCase = true)
                    || "divWidgetMDI".equals(item.getClassName(), ignoreCase = true)
                    || "figureWidget3PI".equals(item.getClassName(), ignoreCase = true)
                    || "divWidget3PI".equals(item.getClassName(), ignoreCase = true)) {
                launchMdiBrowser(context, book, page, listener, item.getImageUrl(), title, item.getData(), item.getContentUrn(), item)
            } else if ("figureWidgetEWL".equals(item.getClassName(), ignoreCase = true)
                    || "divWidgetEWL".equals(item.getClassName(), ignoreCase = true)) {
                // Easy-web-link widgets open in BrowserActivity with content type "ewl".
                launchExternalLink(context, book, page, listener, item.getImageUrl(), title, item.getData(), item.getContentUrn(), "ewl")
            } else if (("figureWidgetTableSL".equals(item.getClassName(), ignoreCase = true)
                            || "divWidgetTableSL".equals(item.getClassName(), ignoreCase = true))
                    && !isImageFile(item.getImageUrl())) {
                // A TableSL widget whose URL is not an image file opens as an "sl" link; when the
                // URL is an image file it falls through to the lightbox.
                launchExternalLink(context, book, page, listener, item.getImageUrl(), title, item.getData(), item.getContentUrn(), "sl")
            } else {
                // The lightbox opens whether or not a listener is present; the listener is only
                // told about the view, keyed by caption5 with IMAGE metadata.
                if (listener != null) {
                    item.metadata = ContentType2.IMAGE
                    item.setUrn(item.getCaption5())
                    listener.onInteractiveTapped(item)
                }
                val caption: List<Content>?
                val captionContentElement = item.header
                // The caption comes from the header, or from the footer if there is no header,
                // split into math and text parts by MathmlParser. Either one must be a
                // TextElement2 or the cast throws.
                caption = if (captionContentElement != null) {
                    val captionElem = captionContentElement as TextElement2
                    MathmlParser.splitMathContent(captionElem.text)
                } else if (item.footer != null) {
                    val footerElem = item.footer as TextElement2
                    MathmlParser.splitMathContent(footerElem.text)
                } else {
                    null
                }
                val displayTitle: MutableList<Content>?
                displayTitle = if (!TextUtils.isEmpty(title)) {
                    // displayTitle stays null for an empty title, so the lightbox gets no split
                    // title in that case.
                    MathmlParser.splitMathContent(title)
                } else {
                    null
                }
                val imageItem = ImageItem()
                // Only the "figureWidgetTableSL" class gets a bare item holding just the image
                // URL. "divWidgetTableSL" takes the full branch, where the source is caption5.
                if (item.className.equals("figureWidgetTableSL", ignoreCase = true)) {
                    imageItem.src = item.imageUrl
                } else {
                    imageItem.title = title
                    imageItem.displayTitle = displayTitle
                    imageItem.caption = caption
                    imageItem.src = item.caption5
                    imageItem.alt = item.subtitle
                    imageItem.longDescription = item.longDescription
                    val pearsonIntegration = item.getStyle()
                    // A non-blank altText6 in the style adds a scale marker image, with x from
                    // link and y from credit3. A value that does not parse gives 0, e.g. link "12"
                    // and credit3 "n/a" give x 12, y 0.
                    if (pearsonIntegration.getAltText6() != null && !pearsonIntegration.getAltText6().isBlank()) {
                        val x = pearsonIntegration.getLink()?.toIntOrNull() ?: 0
                        val y = pearsonIntegration.getCredit3()?.toIntOrNull() ?: 0
                        imageItem.scaleImage = ScaleMarkerImageItem("", pearsonIntegration.getImageUrl(),
                                pearsonIntegration.getAltText6(), x, y)
                    }
                }
                // The lightbox gets a one-item list, opened at index 0.
                val items = ArrayList<ImageItem>()
                items.add(imageItem)
                val intent = ImageLightboxActivity.createIntent(context, items, 0, book, page)
                // NEW_TASK lets the lightbox start when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}

/*
 * Turns reader content such as PDFs, hotspots, timelines, flashcards, graphs, galleries,
 * animations and surveys into activity launches. Each method builds an Intent, mostly through the
 * target activity's factory method, passing the content object and empty strings or nulls for the
 * other arguments, then starts it on the given context. The methods share no state and can be
 * called in any order. Most skip null data, but openHotspot launches even when the hotspot is
 * null. openSurvey also converts the survey's content list into Question objects before launching.
 */
package app.reader.hotspot

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dratetia.altair.mmi.sdk.interactives.CiteHotspotActivity
import com.dratetia.altair.sdk.interactive.view.external.BrowserActivity
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl
import com.dratetia.altair.sdk.interactive.view.gallery.videogallery.VideoGalleryActivity
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity
import com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.survey.data.SurveyContent
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

/**
 * A stateless singleton: callers use it directly, and the methods are independent of each other.
 */
object HotspotLauncher {

    fun openPdf(context: Context, pdfUrl: String?, title: String?) {
        // A null or empty URL starts nothing.
        if (!TextUtils.isEmpty(pdfUrl)) {
            // The type argument depends only on a case-sensitive suffix check. For example,
            // "x/a.pdf" gives "pdf", while "x/a.PDF" or "x/a.pdf?v=2" gives "". The !! is needed
            // because TextUtils.isEmpty does not smart-cast the nullable parameter.
            val intent = BrowserActivity.createIntent(
                context, pdfUrl!!, title, if (pdfUrl.endsWith(".pdf")) {
                    "pdf"
                } else {
                    ""
                }, "", "", "", "", "", ""
            )
            context.startActivity(intent)
        }
    }

    fun openHotspot(context: Context, hotspot: Hotspot?) {
        // This method does no null check, so a null hotspot is stored as the extra and the
        // activity still starts.
        val intent = Intent(context, CiteHotspotActivity::class.java)
        // The extra key must match the one CiteHotspotActivity reads.
        intent.putExtra("HotSpot-Data", hotspot)
        context.startActivity(intent)
    }

    fun openTimeline(context: Context, timeline: Timeline?) {
        // Each open method does nothing when its data is null, so no activity starts.
        timeline?.let {
            // Apart from the context, the timeline is the only meaningful argument; the other
            // slots get null or empty strings.
            val intent = TimelineActivity.createIntent(
                context,
                null,
                "",
                "",
                "",
                "",
                timeline
            )
            context.startActivity(intent)
        }
    }

    fun openFlashcards(context: Context, termDefSet: TermDefSet?, flashcardTheme: FlashcardTheme) {
        termDefSet?.let {
            // The two true flags and the caller's theme are passed through unchanged; only the
            // term set is null-checked.
            val intent = FlashcardActivity.createIntent(
                context,
                null,
                "",
                "",
                "",
                "",
                termDefSet,
                true,
                true,
                flashcardTheme
            )
            context.startActivity(intent)
        }
    }

    fun openGraph(context: Context, graphData: Graph?) {
        graphData?.let {
            // The graph's own title is the only text passed; the other string slots stay empty.
            val intent = GraphViewerActivity.newIntent(
                context,
                graphData.title,
                "",
                "",
                "",
                "",
                "",
                graphData
            )
            context.startActivity(intent)
        }
    }

    fun openImageGallery(context: Context, gallery: Gallery<ImageItem>?) {
        gallery?.let {
            val imageGalleryIntent = ImageGalleryActivityImpl.createIntent(
                context,
                "",
                "",
                "",
                "",
                "",
                gallery
            )
            context.startActivity(imageGalleryIntent)
        }
    }

    fun openVideoGallery(context: Context, gallery: Gallery<VideoItem>?) {
        gallery?.let {
            // The title comes from the gallery, and it refers to the same gallery object passed in
            // as the final argument.
            val imageGalleryIntent = VideoGalleryActivity.createIntent(
                context,
                gallery.title,
                "",
                "",
                null,
                null,
                "",
                "",
                "",
                "",
                it
            )
            context.startActivity(imageGalleryIntent)
        }
    }

    fun openUserControlAnimation(
        context: Context,
        userControlAnimationData: UserControlAnimationData?
    ) {
        userControlAnimationData?.let {
            // The only non-empty text is the fixed label "User Controlled Animation"; every other
            // string slot is empty.
            val intent = UserControlAnimationActivityImpl.createIntent(
                context,
                "",
                "User Controlled Animation",
                "",
                "",
                "",
                "",
                userControlAnimationData
            )
            context.startActivity(intent)
        }

    }

    /**
     * The survey parameter is typed Any?. The is-check below smart-casts it to Survey, both for
     * the intent and for survey.questions(). bookId, isbn, pageId and interactiveId are forwarded
     * even when null.
     */
    fun openSurvey(context: Context, bookId: String?, isbn: String?, survey: Any?, pageId: String?, interactiveId: String?) {
        // Anything other than a Survey, including null, is ignored.
        if (survey is Survey) {
            // The survey object and its converted question list are both passed, so the activity
            // receives the questions already in Question form.
            val intent = SurveyViewerActivity.createIntent(
                context,
                bookId,
                isbn,
                survey,
                pageId,
                interactiveId,
                "",
                "",
                toQuestions(survey.questions())
            )
            context.startActivity(intent)
        }
    }

    /**
     * Always returns a list, which is empty when the input is null or empty.
     */
    private fun toQuestions(sc: List<SurveyContent>?): ArrayList<Question> {
        // A new list is made on every call, so no question list is shared between launches.
        val q = ArrayList<Question>()

        sc?.let {
            if (it.isNotEmpty()) {
                for (s in it) {
                    // The fields are copied one by one into a Question.
                    val question = Question().apply {
                        id = s.id
                        title = s.title
                        type = s.type
                        banner = s.banner
                        prompt = s.prompt
                        authoredFeedback = s.authoredFeedback
                        surveyResults = s.surveyResults
                        maxChoices = s.maxChoices
                        choices = s.choices
                    }
                    // The order is kept: the question at index i comes from the content item at
                    // index i, and duplicates in the input stay duplicated.
                    q.add(question)
                }
            }
        }

        return q
    }

}

/*
 * Supplies static helpers that turn assessment question content into styled text. They find which
 * interaction type a question holds, download or decode images and append them (or text fallbacks)
 * to a RichTextBuilder as spans, and choose theme-dependent colors, styles and drawables. Image
 * work runs on RxJava's io scheduler, but every fetch*Sync call blocks its caller until a Bitmap
 * or an ErrorStatus arrives, so the append* methods run synchronously. Downloaded images are
 * scaled in downloadScaledBitmap and then capped to the screen in fetchScaledBitmapSync. Many
 * helpers read the shared AssessmentSdk instance for its context and auth token, so that instance
 * must be set up first.
 */
package com.dratetia.assessment.display.items

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.Base64
import android.util.TypedValue

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.ErrorStatus
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingChoiceContent
import com.dratetia.assessment.models.MatchingChoiceContentDeserializer
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter
import com.dratetia.assessment.utils.AssessmentTextRenderer
import com.dratetia.assessment.utils.BitmapUtils
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.InlineImageSpan
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.aquila.common.format.LineNumberedText

import io.reactivex.Observable
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.Date

import javax.net.ssl.HttpsURLConnection

object ContentSpanHelper {
    /**
     * Tag passed to every DebugLog.logError call in this object.
     */
    private const val TAG = "a"

    /**
     * getAppNameSuffix matches appName exactly and case-sensitively against the application label
     * from the package manager, then uses appCode as the suffix.
     */
    enum class AssessmentApp(val appName: String, val appCode: String) {
            REVEL_APP("REVEL", "AMEDA"),
            ATIRA_APP ("Atira" ,  "ATIRA"),
            ALTAIR_APP("Cypress Preview", "ALTAIR"),
            ETEXT_APP ("eText" ,  "ETEXT")
    }


    /**
     * Checks only the top-level items of the list, not nested content. It returns the first type
     * that matches one of the input names below, ignoring case but keeping the casing as written
     * in the content. It returns null for a null list or when nothing matches.
     */
    private fun findPufInteractionType( contents: List<out PufCiteContent>?): String? {
        if (contents != null) {
            for (content in contents) {
                val typeName = content.type

                if (typeName != null) {
                    if ("multipleChoiceInput".equals(typeName, true) ||
                            "inlineChoiceInput".equals(typeName, true) ||
                            "textEntryInput".equals(typeName, true) ||
                            "sorting".equals(typeName, true) ||
                            "matching".equals(typeName, true) ||
                            "journalInteraction".equals(typeName, true) ||
                            "codeInput".equals(typeName, true)||
                            "codeCompile".equals(typeName, true)||
                            "vocabulary".equals(typeName, true)||
                            "simpleTextEntryInput".equals(typeName, true)||
                            "sharedWritingInteraction".equals(typeName, true)
                            ) {
                        return typeName
                    }
                }
            }
        }
        return null
    }

     /**
      * Searches each entry's inlineContents in list order and returns at the first match. A
      * matched type is always one of the non-empty names in findPufInteractionType, so the method
      * returns null whenever nothing matched.
      */
     @JvmStatic
     fun findPufInteractionTypeInContents(contents: List<PufAssessmentQuestionContentList>?): String? {
         var interactionType: String ?= null

         if (contents != null) {
             for(inlineContent in contents){
                 if(inlineContent.inlineContents != null) {
                     interactionType = findPufInteractionType(inlineContent.inlineContents)
                     if(interactionType != null && interactionType.isNotEmpty()){
                         return interactionType
                     }
                 }
             }
         }
         return interactionType
     }

    /**
     * Fits the bitmap inside maxWidth x maxHeight and keeps its aspect ratio. Example: a 400x200
     * image (ratio 2) into 300x300 (ratio 1) takes the else branch, so height becomes 300 / 2 =
     * 150 and the result is 300x150. A 100x50 image in the same box also becomes 300x150, so this
     * can upscale. A non-positive bound, or any exception, returns the input bitmap unchanged.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var newBitmap = bitmap
        if (maxHeight > 0 && maxWidth > 0) {
            try {
                val ratioBitmap = bitmap.width.toFloat() / bitmap.height.toFloat()
                val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

                var finalWidth = maxWidth
                var finalHeight = maxHeight
                when {
                    // When the box is relatively wider than the image, height fills the box and
                    // width shrinks. Example: a 100x200 image (ratio 0.5) into 300x300 becomes
                    // 150x300.
                    ratioMax > ratioBitmap -> finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
                    else -> finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
                }
                newBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true)

            } catch (ex: Exception) {
                DebugLog.logError(TAG, ex.toString())
            }



        }
        return newBitmap

    }

    private fun getAppLabel(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * Returns the matching appCode followed by "-", or an empty string when the label matches no
     * AssessmentApp entry or reading it throws. Callers can therefore prepend the result without
     * checking it.
     */
    @JvmStatic
    fun getAppNameSuffix(): String {
        var appCode = ""

        try {

            val context = AssessmentSdk.getInstance().context
            val appName = getAppLabel(context)

            when {
                appName == AssessmentApp.REVEL_APP.appName -> appCode = AssessmentApp.REVEL_APP.appCode
                appName == AssessmentApp.ATIRA_APP.appName -> appCode = AssessmentApp.ATIRA_APP.appCode
                appName == AssessmentApp.ALTAIR_APP.appName -> appCode = AssessmentApp.ALTAIR_APP.appCode
                appName == AssessmentApp.ETEXT_APP.appName -> appCode = AssessmentApp.ETEXT_APP.appCode
            }
        } catch (ex: Exception) {
            DebugLog.logError(TAG, ex.toString())
        }

        return when {
            !TextUtils.isEmpty(appCode) -> "$appCode-"
            else -> appCode
        }

    }

    /**
     * Reads versionName for this app's own package. A NameNotFoundException is logged and leaves
     * the result as an empty string.
     */
    private fun getAppVersionName(): String {
        var versionName = ""
        try {
            val pInfo = AssessmentSdk.getInstance().context.packageManager.getPackageInfo(AssessmentSdk.getInstance().context.packageName, 0)
            versionName = pInfo.versionName
        } catch (ex: PackageManager.NameNotFoundException) {
            DebugLog.logError(TAG, ex.toString())
        }

        return versionName
    }

    /**
     * Builds "packageName/versionName". For example, package p with version 2.1 gives "p/2.1". If
     * any exception occurs while reaching the SDK context, the stack trace is printed and an empty
     * string is returned.
     */
    @JvmStatic
    fun getPackageVersionTag(): String {
         try {  val context = AssessmentSdk.getInstance().context
             val packageName = context.packageName
             return "$packageName/" + getAppVersionName()
         } catch (e :Exception){
             e.printStackTrace()
         }
        return ""

    }

    /**
     * Copies text in runs over which the set of CharacterStyle spans does not change. Example:
     * "abcdef" with bold over 2..4 is appended as "ab" plain, "cd" with the bold span, and "ef"
     * plain. Only CharacterStyle spans are carried over; other span kinds are dropped.
     */
    @JvmStatic
    fun copySpansToBuilder( spannedText: Spanned, spanBuilder: RichTextBuilder) {
        var selectionStart = 0
        while (selectionStart < spannedText.length) {
            // nextSpanTransition returns the next index where any CharacterStyle starts or ends,
            // or the text length. The loop therefore always moves forward and stops at the end of
            // the text.
            val selectionEnd = spannedText.nextSpanTransition(selectionStart, spannedText.length, CharacterStyle::class.java)
            val characterStyles = spannedText.getSpans(selectionStart, selectionEnd, CharacterStyle::class.java)

            for (span in characterStyles) {

            }
            if (characterStyles.isNotEmpty()) {
                // Each run's characters are taken from the plain string, and the styles are
                // re-attached by appendText, so the original span objects are reused on the new
                // text.
                val part = spannedText.toString().substring(selectionStart, selectionEnd)
                spanBuilder.appendText(part, *characterStyles)
            } else {
                val part = spannedText.toString().substring(selectionStart, selectionEnd)
                spanBuilder.appendText(part)

            }
            selectionStart = selectionEnd
        }

    }

    /**
     * Returns true only when the JSON path assessmentItem.body.steps is present. Gson throws if
     * the root is not a JSON object or if either intermediate member exists but is not an object.
     */
    @JvmStatic
    fun hasSteps(jsonElement: JsonElement): Boolean {
        val root = jsonElement.asJsonObject

        if (root != null) {

            val assessmentItem = root.getAsJsonObject("assessmentItem")


            if (assessmentItem != null) {

                val body = assessmentItem.getAsJsonObject("body")

                // Only the presence of the key is tested. An explicit "steps": null yields a
                // JsonNull rather than Kotlin null, so it still counts as having steps.
                if (body != null && body.get("steps") != null) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Compares Build.MANUFACTURER with "samsung", ignoring case.
     */
    @JvmStatic
    fun isSamsungDevice(): Boolean  {
        val manufacturer = Build.MANUFACTURER
        if (manufacturer.equals("samsung", ignoreCase = true)) {
            return true
        }
        return false
    }

    /**
     * fromCallable defers the download until subscription. In RxJava 2 a null return from the
     * callable is signalled as an error, not as an item.
     */
    private fun fetchBitmapObservable(imageUrl: String?): Observable<Any?> {

        return Observable.fromCallable<Any?> { downloadBitmap(imageUrl) }

    }

    /**
     * Same deferral as above. A null result from downloadScaledBitmap becomes an error for the
     * sync caller to replace.
     */
    private fun fetchScaledBitmapObservable(imageUrl: String?, width: Int, height: Int): Observable<Any?> {

        return Observable.fromCallable<Any?> { downloadScaledBitmap(imageUrl, width, height) }

    }

    /**
     * Defers loading the tinted label bitmap until the Observable is subscribed.
     */
    private fun fetchEqLabelObservable(label: String?): Observable<Any?> {

        return Observable.fromCallable<Any?> { loadTintedBitmap(label) }

    }

    /**
     * Loads on the io scheduler but blocks the calling thread until the single result arrives.
     * Thrown errors and null bitmaps both come back as an ErrorStatus, so callers must test `is
     * Bitmap` rather than test for null.
     */
    @JvmStatic
    fun fetchEqLabelBitmapSync(label: String?): Any? {
        return fetchEqLabelObservable(label)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturnItem(ErrorStatus())
                .blockingFirst()
    }

    /**
     * Blocking variant for downloadBitmap. As above, failure or a null bitmap yields ErrorStatus,
     * never null.
     */
    @JvmStatic
    fun fetchBitmapSync(imageUrl: String?): Any? {
        return fetchBitmapObservable(imageUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturnItem(ErrorStatus())
                .blockingFirst()


    }

    /**
     * Downloads through downloadScaledBitmap, then limits the result to the screen. The limits are
     * the display width minus the content_padding dimension passed through dpToPx, and the full
     * display height. Only the axis that exceeds its limit is capped. When width is -1 and only
     * height is too big, -1 is passed as the width bound, and scaleBitmap then returns the bitmap
     * unchanged.
     */
    @JvmStatic
    fun fetchScaledBitmapSync(imageUrl: String?, width: Int, height: Int): Any? {
        var bitmap = fetchScaledBitmapObservable(imageUrl, width, height)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorReturnItem(ErrorStatus())
                .blockingFirst()

        if (bitmap is Bitmap) {
            val displayMetrics = AssessmentSdk.getInstance().context.resources.displayMetrics
            // keep the content padding free on the horizontal axis
            val maxWidth = displayMetrics.widthPixels - dpToPx(AssessmentSdk.getInstance().context.resources.getDimension(R.dimen.content_padding).toInt())
            val maxHeight = displayMetrics.heightPixels

            // The test compares the requested width and height with the screen, not the decoded
            // bitmap's pixel size. A missing dimension (-1) therefore never triggers capping.
            if (width > maxWidth || height > maxHeight) {
                bitmap = scaleBitmap(bitmap,
                        if (width > maxWidth) maxWidth else width,
                        if (height > maxHeight) maxHeight else height)


            }
        }

        return bitmap
    }

    /**
     * Renders the label with the current theme's primary text color and bypasses the cache. An
     * IOException is logged and gives null, which the sync caller turns into ErrorStatus.
     */
    private fun loadTintedBitmap(label: String?): Bitmap? {

        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapUtils.loadLabelBitmap(AssessmentSdk.getInstance().context, label, colorRes = getPrimaryTextColorRes(), useCache = false)
        } catch (ex: IOException) {
            DebugLog.logError(TAG, ex.toString())
        }

        return bitmap
    }

    /**
     * Returns the context itself if it is an AppCompatActivity. A ContextThemeWrapper is unwrapped
     * recursively through its base context. Any other context, and null, gives null.
     */
    @JvmStatic
    fun scanForActivity(context: Context?): AppCompatActivity? {
        if (context is AppCompatActivity)
            return context
        else if (context is ContextThemeWrapper)
            return scanForActivity(context.baseContext)

        return null
    }

    /**
     * Acts only on contents typed "link" or "contentLink" (case-insensitive), and uses only the
     * first extracted popup item. It appends nothing when no popup items are extracted, or, for
     * non-icon links, when the title or its content is null.
     */
    @JvmStatic
    fun appendLinkSpans(contentLink: ContentLink, tdxSpanBuilder: RichTextBuilder) {

        if("link".equals(contentLink.type, true) ||
            "contentLink".equals(contentLink.type, true)  ){
            val citePopupItemList: MutableList<PopupItem>? = PopupParser.extractCitePopupItems(contentLink)

            if(!citePopupItemList.isNullOrEmpty()) {
                val popupItem = citePopupItemList[0]

                val assessmentTextRenderer = AssessmentTextRenderer.getInstance()
                if ("icon".equals(popupItem.linkType, true)) {
                    // A line break goes before the icon only when the builder already holds text,
                    // so content never starts with a break.
                    if(tdxSpanBuilder.toString().isNotEmpty()){
                        tdxSpanBuilder.appendText("<br/>")
                    }
                    val context = AssessmentSdk.getInstance().context
                    val imageSpan = assessmentTextRenderer.buttonStyles( context, popupItem )

                    // The placeholder text "link:" is what the button style spans are attached to.
                    tdxSpanBuilder.appendText("link:", *imageSpan)
                }
                else {

                    // For non-icon links, the title content is rendered into the popup's text. The
                    // link's own content, if present, is rendered as the visible text.
                    val title = contentLink.title?: null

                    title?.let {
                        val contentItemList = it.content

                        contentItemList?.let {

                            val text = QuestionItemMapper.buildQuestionText(contentItemList, null).toString()
                            var tokenImage = contentLink.link?.content

                            // Stays "link:" when the link has no content of its own to render.
                            var linkText = "link:"

                            tokenImage?.let {
                                linkText = QuestionItemMapper.buildQuestionText(tokenImage, null).toString()
                            }
                            val context = AssessmentSdk.getInstance().context
                            // The popup text, popup display type and a fixed hint color resource
                            // are all folded into the spans attached to the visible link text.
                            val styles:Array<CharacterStyle> = assessmentTextRenderer.popupStyles( context, R.color.link_prob_stat_hint_color,  popupItem, contentLink.popup?.displayType, text )

                            tdxSpanBuilder.appendText(linkText, *styles)
                        }
                    }
                }
            }

        }


    }

    /**
     * Appends nothing when the value is null. Alphanumeric values are appended as plain text.
     * Other values are rendered to a bitmap by a blocking load and attached to the placeholder
     * "eqLabel"; if loading fails, the raw value is appended as text instead.
     */
    @JvmStatic
    fun appendEqLabel(eqLabelContent: EqLabelContent, questionBuilder: RichTextBuilder) {

        val assessmentTextRenderer = AssessmentTextRenderer.getInstance()

        if (eqLabelContent.value != null) {
            if (AssessmentTextRenderer.isAlphanumeric(eqLabelContent.value)) {

                questionBuilder.appendText(eqLabelContent.value)
            } else {
                var eqLabelBitmap = fetchEqLabelBitmapSync(eqLabelContent.value)

                if (eqLabelBitmap is Bitmap) {

                    val iconSpan = assessmentTextRenderer.bitmapIconStyles(eqLabelBitmap)

                    questionBuilder.appendText("eqLabel", *iconSpan)

                } else {
                    questionBuilder.appendText(eqLabelContent.value)
                }
            }
        }
    }

    /**
     * Acts only when src is non-empty. A missing width or height stays -1, so downloadScaledBitmap
     * keeps 0.8 times the decoded size on that axis. A non-numeric size string makes parseInt
     * throw NumberFormatException out of this method. When no bitmap arrives, the alt text padded
     * with spaces is used, or the word "mathML" when alt is empty.
     */
    @JvmStatic
    fun appendFallbackImage(fallbackImage: FallbackImage, questionBuilder: RichTextBuilder) {

        val renderer = AssessmentTextRenderer.getInstance()
        // image
        val mathMLUrl = fallbackImage.src
        val mathMLWidthStr = fallbackImage.width
        val mathMLHeightStr = fallbackImage.height
        val mathMLAlt = fallbackImage.alt

        if (!TextUtils.isEmpty(mathMLUrl)) {

            var width = -1
            var height = -1

            if (mathMLWidthStr != null)
                width = Integer.parseInt(mathMLWidthStr)

            if (mathMLHeightStr != null)
                height = Integer.parseInt(mathMLHeightStr)

            val mathMLBitmap = fetchScaledBitmapSync(mathMLUrl, width, height)

            if (mathMLBitmap is Bitmap) {

                val mathMLText = "mathML"


                // The break before the image is added only if the builder already has text, so a
                // question never begins with an empty line.
                if (!TextUtils.isEmpty(questionBuilder.toString()))
                    questionBuilder.appendText("<br/>")



                val builds = renderer.bitmapIconStyles(mathMLBitmap)
                           questionBuilder.appendText(mathMLText, *builds)

            } else if (!TextUtils.isEmpty(mathMLAlt)) {

                if (!TextUtils.isEmpty(questionBuilder.toString()))
                    questionBuilder.appendText(" ")

                questionBuilder.appendText(mathMLAlt)
                questionBuilder.appendText(" ")


            } else {

                if (!TextUtils.isEmpty(questionBuilder.toString()))
                    questionBuilder.appendText(" ")


                questionBuilder .appendText("mathML")

                questionBuilder.appendText(" ")

            }
        }
    }

    /**
     * Reads four content kinds into one set of fields. For images it uses src; for videos it
     * downloads the thumbnail and keeps the video's src apart. Any other content leaves the URL
     * null, so nothing is appended. In magnify mode, width and height are capped and the image's
     * url, type and caption are stored on a ChoiceItem or MatchingBins questionItem.
     */
    @JvmStatic
    fun appendImageOrVideo(content: Any, questionBuilder: RichTextBuilder, isMagnify: Boolean = false, questionItem: Any? = null) {

        val renderer = AssessmentTextRenderer.getInstance()

        // image
        val imageVideoType: String?
        var imageVideoUrl: String? = null
        val imageVideoWidthStr: String?
        val imageVideoHeightStr: String?
        val imageVideoCredits: String?
        val imageVideoAlt: String?
        var imageVideoCaption: String? = ""

        // Holds the video source for the video style calls. It stays null for every image kind.
        var mediaElementResource : String? = null

        if (content is ImageContent) {

            imageVideoType = content.type
            imageVideoUrl = content.src
            imageVideoWidthStr = content.width
            imageVideoHeightStr = content.height
            imageVideoCredits = content.credits
            imageVideoAlt = content.alt

            // setup for caption processing
            if (content.captionList != null) {
                // Process the captionList into a simple string.
                imageVideoCaption = QuestionItemMapper.buildStatementText( content.captionList!! ).toString()
                if (imageVideoCaption == null) {
                    // Fall back to the plain text caption
                    imageVideoCaption = content.txtCaption
                }
            } else {
                // No captionList. Use the plain text caption
                imageVideoCaption = content.txtCaption
            }

            mediaElementResource = null

        } else if(content is PufImageContent){

            imageVideoType = content.type
            imageVideoUrl = content.src
            imageVideoWidthStr = content.width
            imageVideoHeightStr = content.height
            imageVideoCredits = content.credits
            imageVideoAlt = content.alt

            // setup for caption processing
            if (content.captionList != null) {
                // Process the captionList into a simple string.
                imageVideoCaption = QuestionDisplayBuilder.buildText(content.captionList).toString()
                if (imageVideoCaption == null) {
                    // Fall back to the plain text caption
                    imageVideoCaption = content.txtCaption
                }
            } else {
                // No captionList. Use the plain text caption
                imageVideoCaption = content.txtCaption
            }

            mediaElementResource = null

        } else if (content is FallbackImage) {

            imageVideoType = content.type
            imageVideoUrl = content.src
            imageVideoWidthStr = content.width
            imageVideoHeightStr = content.height

            imageVideoCredits = null
            imageVideoAlt = content.alt

            mediaElementResource = null

        } else if (content is VideoContent) {

            imageVideoType = content.type
            mediaElementResource = content.src
            // Video size and URL come from its thumbnail. A video without a thumbnail src is
            // skipped entirely, including the no-bitmap fallback.
            imageVideoUrl = content.thumbnail?.src
            imageVideoWidthStr = content.thumbnail?.width

            imageVideoHeightStr = content.thumbnail?.height

            imageVideoCredits = null
            imageVideoAlt = null
        } else {

            // Unrecognised content clears every field, so the URL check below fails and the method
            // appends nothing.
            imageVideoType = null
            imageVideoUrl = null
            imageVideoWidthStr = null
            imageVideoHeightStr = null
            imageVideoCredits = null
            imageVideoAlt = null

            mediaElementResource = null
        }

        if (imageVideoUrl != null && !TextUtils.isEmpty(imageVideoUrl)) {
            var width = -1
            var height = -1

            if (imageVideoWidthStr != null && !TextUtils.isEmpty(imageVideoWidthStr)) {

                        val tempWidth = Integer.parseInt(imageVideoWidthStr)

                        // A non-positive width falls back to 240. In magnify mode any width above
                        // 140 is cut to 140. For example, "0" becomes 240 and then 140, while
                        // "100" stays 100. A missing width string stays -1 and is never clamped.
                        width = if (tempWidth > 0) tempWidth else 240

                        // restrict to max 140px or min 1px in magnify mode
                        val minWidthPx = 1
                        val maxWidthPx = 140
                       if (isMagnify && (minWidthPx > width || maxWidthPx < width)) {
                            width = maxWidthPx
                        }

            }

            if (imageVideoHeightStr != null && !TextUtils.isEmpty(imageVideoHeightStr)) {
                val tempHeight = Integer.parseInt(imageVideoHeightStr)

                // The height follows the same rule with a magnify cap of 120. For example, "300"
                // in magnify mode becomes 120, and "-5" becomes 240 (or 120 in magnify mode).
                height = if (tempHeight > 0) tempHeight else 240

                // restrict to max 120px or min 1px in magnify mode
                val minHeightPx = 1
                val maxHeightPx = 120
                if (isMagnify && (minHeightPx > height || maxHeightPx < height)) {
                    height = maxHeightPx
                }
            }

            // Blocks until the download finishes. A null or failed download arrives as ErrorStatus
            // and takes the text fallback branch below.
            val imageBitmap = fetchScaledBitmapSync(imageVideoUrl, width, height)

            if (imageBitmap is Bitmap) {

                if (!TextUtils.isEmpty(questionBuilder.toString()))
                    questionBuilder.appendText("<br/>")

                // The type is compared ignoring case. Any other type, including a null type, is
                // handled as a video.
                if (imageVideoType.equals("image", ignoreCase = true)) {

                    // Magnify mode attaches bitmap-only spans. Normal mode uses media spans that
                    // also carry the caption.
                    if (isMagnify)
                    {
                        val builds = renderer.bitmapOnlyStyles(imageBitmap, imageVideoUrl)
                        questionBuilder.appendText("image", *builds)
                        questionBuilder.appendText("<br/>")
                    } else {
                        val builds = renderer.mediaImageStyles(imageBitmap, imageVideoUrl, imageVideoCaption)
                        questionBuilder.appendText("image", *builds)
                        questionBuilder.appendText("<br/>")
                    }

                    //caption
                    if (!TextUtils.isEmpty(imageVideoCaption)) {
                        val builds = renderer.smallGrayStyles()
                        questionBuilder.appendText(imageVideoCaption, *builds)
                        questionBuilder.appendText("<br/>")
                    }

                    // Only ChoiceItem and MatchingBins receive the magnify data. For any other
                    // questionItem, including null, the image is shown but nothing is recorded.
                    if (isMagnify) {
                        val mediaImage = MatchingMagnifyImage()
                        when (questionItem) {
                            is ChoiceItem -> {
                                mediaImage.mediaType = imageVideoType
                                mediaImage.caption = imageVideoCaption
                                mediaImage.imageUrl = imageVideoUrl
                                questionItem.magnifyImage = mediaImage
                            }
                            is MatchingBins -> {
                                mediaImage.mediaType = imageVideoType
                                mediaImage.caption = imageVideoCaption
                                mediaImage.imageUrl = imageVideoUrl
                                questionItem.magnifyImage = mediaImage
                            }

                        }

                    } else {
                        // Outside magnify mode, a second "image" placeholder carrying link spans
                        // built from the URL and caption follows the picture.
                        questionBuilder.appendText("<br/>")
                        val builds = renderer.imageLinkStyles(imageVideoUrl, imageVideoCaption)
                        questionBuilder.appendText("image", *builds)
                    }

                    if (!isMagnify)
                        questionBuilder.appendText("<br/>")

                    if (!TextUtils.isEmpty(imageVideoCredits)) {
                        questionBuilder.appendText("<br/>")
                        questionBuilder.appendText("Image Credits: &#169;");
                        questionBuilder.appendText(imageVideoCredits)

                    }
                } else {
                    // For a video, the downloaded thumbnail is paired with the video source and
                    // placed on the "video" placeholder.
                    val imageSpan = renderer.videoBitmapStyles(imageBitmap, mediaElementResource)
                    questionBuilder.appendText("video", * imageSpan)
                    questionBuilder.appendText("<br/>")

                }


            } else {
                // The download failed. An image falls back to its alt text, or to the word
                // "image", padded with spaces. A video still gets its video spans, just without a
                // thumbnail.
                if (imageVideoType.equals("image", ignoreCase = true)) {

                    if (!TextUtils.isEmpty(imageVideoAlt)) {

                        if (!TextUtils.isEmpty(questionBuilder.toString()))
                            questionBuilder.appendText(" ")

                        questionBuilder.appendText(imageVideoAlt)
                        questionBuilder.appendText(" ")

                    } else {

                        if (!TextUtils.isEmpty(questionBuilder.toString()))
                            questionBuilder.appendText(" ")

                        questionBuilder  .appendText("image")

                        questionBuilder.appendText(" ")
                    }

                } else {
                    val imageSpan = renderer.videoStyles(mediaElementResource)
                    questionBuilder.appendText("video", * imageSpan)
                    questionBuilder.appendText("<br/>")
                }
            }
        }
    }

    /**
     * Opens the URL directly with no auth cookie and decodes the stream. The result is passed to
     * BitmapUtils.resizeBitmap with the arguments shown. An IOException is logged and returns
     * null.
     */
    private fun downloadBitmap(imageUrl: String?): Bitmap? {

        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapUtils.resizeBitmap(BitmapFactory.decodeStream(URL(imageUrl).openStream()), 166, true)
        } catch (ex: IOException) {
            DebugLog.logError(TAG, ex.toString())
        }

        return bitmap
    }

    /**
     * Returns null at once for an empty URL. The connection is cast to HttpsURLConnection, so a
     * non-HTTPS URL throws a ClassCastException. That exception is not caught here; when called
     * through fetchScaledBitmapSync it surfaces as ErrorStatus.
     */
    private fun downloadScaledBitmap(imageUrl: String?, width: Int, height:Int): Bitmap? {

        if (TextUtils.isEmpty(imageUrl))
            return null

        var  bitmap : Bitmap? = null
        var urlConnection: HttpsURLConnection? = null
        try {
            val url = URL(imageUrl)
            urlConnection = url.openConnection() as HttpsURLConnection
            // Sends the SDK auth token as a session cookie so that images requiring a signed-in
            // session can load.
            urlConnection.setRequestProperty("Cookie", "PearsonSSOSession=${AssessmentSdk.getInstance().authToken}")
            urlConnection.doInput = true
            urlConnection.connect()
            val inputStream = urlConnection.inputStream

            bitmap = BitmapFactory.decodeStream(inputStream)

            if ( bitmap != null) {

                // A known size is scaled by 0.8 and then converted from dp to pixels. For example,
                // width 100 gives 80 dp, which is 160 px at density 2.0. A size of -1 instead
                // takes 0.8 times the decoded pixels, so a 500-px-wide image becomes 400 px with
                // no density conversion.
                val scaleFactor = 0.8
               val newBitmap = Bitmap.createScaledBitmap(bitmap,
                       if (width != -1) dpToPx((width * scaleFactor).toInt()) else (bitmap.width * scaleFactor).toInt(),
                       if (height != -1) dpToPx((height * scaleFactor).toInt()) else (bitmap.height * scaleFactor).toInt(),
                       true)

                bitmap = newBitmap
            }

            // Closes the input stream on success. The finally block disconnects the connection
            // even when decoding or the request fails.
            inputStream?.close()
        } catch (ex: IOException) {
            DebugLog.logError(TAG, ex.toString())
        } finally {
            urlConnection?.disconnect()
        }

      return bitmap

    }

    /**
     * Uses the system display density, not the app context's, and truncates the result. For
     * example, 10 dp at density 2.75 gives 27 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int {
        val r = Resources.getSystem()
        val px = (dp * r.displayMetrics.density).toInt()

        return px
    }

    /**
     * Tints every InlineImageSpan drawable with colorRes, which defaults to the current theme's
     * primary text color. A null or empty builder does nothing. A null context skips the tint.
     * Exceptions are logged and stop the remaining spans.
     */
    @JvmStatic
    fun tintStickerSpans(spanBuilder: SpannableStringBuilder?, context: Context?, colorRes: Int = getPrimaryTextColorRes()) {
        if (spanBuilder != null && !TextUtils.isEmpty(spanBuilder)) {
            try {
                val end = spanBuilder.length
                val imageSpans = spanBuilder.getSpans(0, end, InlineImageSpan::class.java)

                if (imageSpans.isNotEmpty()) {
                    imageSpans.forEach { span ->
                        val spanStart = spanBuilder.getSpanStart(span)
                        val spanEnd = spanBuilder.getSpanEnd(span)
                        // The text under each span identifies the placeholders appended by
                        // appendImageOrVideo. Spans covering "image" or "video" keep their own
                        // colors, while icons such as "eqLabel" or "link:" are tinted.
                        val subs = SpannedString.valueOf(spanBuilder).subSequence(spanStart, spanEnd).toString()

                        // images and videos keep their own colors
                        if (!subs.equals("image", ignoreCase = true) && !subs.equals("video", ignoreCase = true)) {
                            val drawable = span.drawable
                            context?.let {
                                drawable.colorFilter = createTintFilter(it, colorRes)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                DebugLog.logError(TAG, ex.toString())
            }
        }
    }

    /**
     * SRC_ATOP paints the color over only the drawable's non-transparent pixels, so icon shapes
     * keep their alpha.
     */
    @JvmStatic
    fun createTintFilter(context: Context, colorRes: Int): PorterDuffColorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP)

    /**
     * Resolves a theme attribute to a color int. If the attribute points to a color resource, that
     * resource is loaded. If it holds an inline color (resourceId 0), the raw data is returned as
     * the color.
     */
    @JvmStatic
    fun getAssessmentsColorRes(context: Context, attrColorResId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrColorResId, typedValue, true)
        return if (typedValue.resourceId == 0) typedValue.data else ContextCompat.getColor(context, typedValue.resourceId)
    }

    /**
     * Joins the lines, adding "\n" after each and replacing an empty line with one space so it
     * still takes a line. For example, ["a", "", "b"] gives "a\n \nb\n". "C#" and "C++" become
     * "cs" and "cpp". Numbering defaults to off and starting from 1. An empty language returns
     * null even when there are lines.
     */
    @JvmStatic
    fun buildPreFormattedText(preFormattedTextContent: PreFormattedTextContent): Spanned? {
        val isNumbered = preFormattedTextContent.numbered
        val startFrom = preFormattedTextContent.startValue
        var language = preFormattedTextContent.programLanguage

        var linesText = ""
        preFormattedTextContent.lines?.let {
            if (it.isNotEmpty()) {
                for (line in it) {
                    val lineText = if (TextUtils.isEmpty(line)) " " else line
                    linesText = linesText + lineText + "\n"
                }
            }
        }

        if (!TextUtils.isEmpty(language)) {
            if (language.equals("C#", ignoreCase = true)) {
                language = "cs"
            } else if (language.equals("C++", ignoreCase = true)) {
                language = "cpp"
            }


            return LineNumberedText.buildLineNumberedText(AssessmentSdk.getInstance().context, linesText, language!!, isNumbered
                    ?: false, startFrom ?: 1)

        }

        return null
    }

    /**
     * Same steps as buildPreFormattedText for the other content model. The two methods must stay
     * in step if the language mapping changes.
     */
    @JvmStatic
    fun buildPufPreFormattedText(pufPreFormattedTextContent: PufPreFormattedTextContent): Spanned? {
        val isNumbered = pufPreFormattedTextContent.numbered
        val startFrom = pufPreFormattedTextContent.startValue
        var language = pufPreFormattedTextContent.programLanguage

        var linesText = ""
        pufPreFormattedTextContent.lines?.let {
            if (it.isNotEmpty()) {
                for (line in it) {
                    val lineText = if (TextUtils.isEmpty(line)) " " else line
                    linesText = linesText + lineText + "\n"
                }
            }
        }

        if (!TextUtils.isEmpty(language)) {
            if (language.equals("C#", ignoreCase = true)) {
                language = "cs"
            } else if (language.equals("C++", ignoreCase = true)) {
                language = "cpp"
            }


            return LineNumberedText.buildLineNumberedText(AssessmentSdk.getInstance().context, linesText, language!!, isNumbered
                    ?: false, startFrom ?: 1)

        }

        return null
    }

    /**
     * Checks paragraph children against the longer list of names and top-level items against the
     * shorter one. Unlike the search over inline contents, the scan never stops early, so the last
     * match wins. For example, a paragraph holding a textEntryInteraction followed by a top-level
     * "matching" item returns "matching".
     */
    @JvmStatic
    fun findInteractionType(contents: List<out CiteContent>?): String? {
        var interactionType: String? = null

        if (contents != null) {
            for (content in contents) {
                val typeName = content.type

                if (typeName != null) {

                    // paragraph
                    if ("paragraph".equals(typeName, true)) {

                        // Assumes any content typed "paragraph" was deserialized as
                        // ParagraphContent. Otherwise the cast throws ClassCastException.
                        val paraContents = (content as ParagraphContent).content

                        if (paraContents != null) {

                            for (subContent in paraContents) {

                                // interaction types
                                val subTypeName = subContent.type

                                if (subTypeName != null && ("inlineChoiceInteraction".equals(subTypeName, true) ||
                                                "textEntryInteraction".equals(subTypeName, true) ||
                                                "multipleChoiceInteraction".equals(subTypeName, true) ||
                                                "table".equals(subTypeName, true) ||
                                                "accountingTableInteraction".equals(subTypeName, true) ||
                                                "sdGrapherInteraction".equals(subTypeName, true) ||
                                                "xygraph".equals(subTypeName, true) ||
                                                "matching".equals(subTypeName, true) ||
                                                "sorting".equals(subTypeName, true) ||
                                                "journalInteraction".equals(subTypeName, true) ||
                                                "sharedWritingInteraction".equals(subTypeName, true))) {
                                    interactionType = subTypeName
                                }
                            }
                        }
                    }

                    // interaction types
                    if ("multipleChoiceInteraction".equals(typeName, true) ||
                            "matching".equals(typeName, true) ||
                            "sorting".equals(typeName, true) ||
                            "journalInteraction".equals(typeName, true) ||
                            "sharedWritingInteraction".equals(typeName, true)) {
                        interactionType = typeName
                    }
                }
            }
        }

        return interactionType
    }

    /**
     * Applies the same matching rules as findInteractionType to every part of assessmentItem.body.
     * The last match across all parts wins. A null anywhere along that path gives null.
     */
    @JvmStatic
    fun findInteractionTypeInResponse(response: AssessmentQuestionsResponse?): String? {
        var interactionType: String? = null

        response?.assessmentItem?.body?.let {
                it.parts?.let {
                    for (part in it) {
                        part.content?.let {
                            for (content in it) {
                                val typeName = content.type

                                if (typeName != null) {

                                    // paragraph
                                    if ("paragraph".equals(typeName, true)) {

                                        val paraContents = (content as ParagraphContent).content

                                        if (paraContents != null) {

                                            for (subContent in paraContents) {

                                                // interaction types
                                                val subTypeName = subContent.type

                                                if (subTypeName != null && ("inlineChoiceInteraction".equals(subTypeName, true) ||
                                                                "textEntryInteraction".equals(subTypeName, true) ||
                                                                "multipleChoiceInteraction".equals(subTypeName, true) ||
                                                                "table".equals(subTypeName, true) ||
                                                                "accountingTableInteraction".equals(subTypeName, true) ||
                                                                "sdGrapherInteraction".equals(subTypeName, true) ||
                                                                "xygraph".equals(subTypeName, true) ||
                                                                "matching".equals(subTypeName, true) ||
                                                                "sorting".equals(subTypeName, true) ||
                                                                "journalInteraction".equals(subTypeName, true) ||
                                                                "sharedWritingInteraction".equals(subTypeName, true))) {
                                                    interactionType = subTypeName
                                                }
                                            }
                                        }
                                    }

                                    // interaction types
                                    if ("multipleChoiceInteraction".equals(typeName, true) ||
                                            "matching".equals(typeName, true) ||
                                            "sorting".equals(typeName, true) ||
                                            "journalInteraction".equals(typeName, true) ||
                                            "sharedWritingInteraction".equals(typeName, true)) {
                                        interactionType = typeName
                                    }
                                }
                            }
                        }
                    }
                }
            }

        return interactionType
    }

    /**
     * Compares the stored theme name with ReaderTheme names. Any unknown or unset theme falls back
     * to the light color.
     */
    @JvmStatic
    fun getPrimaryTextColorRes(): Int {
        val curTheme = ThemeSettings.currentTheme
        return when {
            ReaderTheme.LIGHT.name == curTheme -> R.color.mojo_assessment_summary_text_primary_color
            ReaderTheme.DARK.name == curTheme -> R.color.mojo_assessment_summary_text_primary_color_dark
            else -> R.color.mojo_assessment_summary_text_primary_color
        }
    }

    /**
     * Follows the same theme rule as the primary color, with its own light and dark secondary
     * resources.
     */
    @JvmStatic
    fun getSecondaryTextColorRes(): Int {
        val curTheme = ThemeSettings.currentTheme
        return when {
            ReaderTheme.LIGHT.name == curTheme -> R.color.mojo_assessment_summary_text_secondary_color
            ReaderTheme.DARK.name == curTheme -> R.color.mojo_assessment_summary_text_secondary_color_dark
            else -> R.color.mojo_assessment_summary_text_secondary_color
        }

    }

    /**
     * Strips the PNG data-URI prefix, decodes the base64 data and fits the bitmap to a box. If
     * both sizes are under 48, the box is 48x48; for example, 20x30 is fitted into 48x48.
     * Otherwise the requested size is used, and a non-positive side leaves the bitmap unscaled.
     * Invalid data or an undecodable image is logged and returns null.
     */
    @JvmStatic
    fun decodeBase64Bitmap(encodedImage: String, width: Int, height: Int): Bitmap? {
        try {

            val str = if (encodedImage.startsWith("data:image/png;base64,")) encodedImage.replace("data:image/png;base64,", "") else encodedImage
            val pictureAsBytes = Base64.decode(str, 0)
            val bp = BitmapFactory.decodeByteArray(pictureAsBytes, 0, pictureAsBytes.size)

            if (width < 48 && height < 48) {

                return scaleBitmap(bp, 48, 48)
            } else {
                return scaleBitmap(bp, width, height)
            }
        } catch (ex: Exception) {
            DebugLog.logError(TAG, ex.toString())
        }

        return null
    }

    /**
     * Resolves a theme attribute to a drawable, using the resource id when one is set and
     * otherwise the raw data value as the id.
     */
    @JvmStatic
    fun getAssessmentDrawable(context: Context, attrDrawableResId: Int): Drawable? {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrDrawableResId, typedValue, true)
        return ContextCompat.getDrawable(context, if (typedValue.resourceId == 0) typedValue.data else typedValue.resourceId)
    }

    /**
     * Picks the light or dark assessments style by theme name. Unknown names get the light style.
     */
    @JvmStatic
    fun getAssessmentsStyle(theme: String): Int {
        return when {
            ReaderTheme.LIGHT.name == theme ->  R.style.AssessmentsView
            ReaderTheme.DARK.name == theme ->  R.style.AssessmentsViewDark
            else ->  R.style.AssessmentsView
        }
    }

    /**
     * Same theme rule for the summary view style.
     */
    @JvmStatic
    fun getSummaryViewStyle( theme: String): Int {
        return when {
            ReaderTheme.LIGHT.name == theme ->  R.style.AssessmentSummaryView
            ReaderTheme.DARK.name == theme ->  R.style.AssessmentSummaryViewDark
            else ->  R.style.AssessmentSummaryView
        }
    }

    /**
     * Matches the type exactly and case-sensitively. "guidedsolution" gets the help-me-solve
     * label, while "example" and "sampleproblem" share the view-example label. Anything else gives
     * an empty string.
     */
    @JvmStatic
    fun getLearningAidLabel(learningAid: LearningAid): String {

        val learningAidLabel: String

        when (learningAid.type) {
            "guidedsolution" -> {
                val context = AssessmentSdk.getInstance().context
                learningAidLabel = context.resources.getString(R.string.assessment_question_help_me_solve_this)
            }
            "example" , "sampleproblem"-> {
                val context = AssessmentSdk.getInstance().context
                learningAidLabel = context.resources.getString(R.string.assessment_question_help_view_example)
            }
            else -> learningAidLabel = ""
        }

        return learningAidLabel
    }

    /**
     * Decodes the poster's base64 data (with any PNG data-URI prefix removed) into a new temp file
     * under the cache directory and returns its path. Without a poster path, or if opening or
     * writing the file fails, it returns null. Invalid base64 and a createTempFile failure are not
     * caught here. The caller owns the file; nothing in this method deletes it.
     */
    @JvmStatic
    fun saveVideoPosterToFile(context: Context, videoContent: PufFigureVideoContent): String? {

        var imageVideoUrl = videoContent.posterImage?.resourcePath ?: return null

        if(imageVideoUrl != null && imageVideoUrl.startsWith("data:image/png;base64,")){
            imageVideoUrl = imageVideoUrl.replace("data:image/png;base64,", "")
        }


        val decodedString = Base64.decode(imageVideoUrl, Base64.DEFAULT)

        val imageFile = File.createTempFile("image", null, context.cacheDir)

        var out: FileOutputStream?

        try {
            out = FileOutputStream(imageFile)
        }
        catch (ex: FileNotFoundException) {
            DebugLog.logError(TAG, ex.toString())
            return null
        }

        val fout = BufferedOutputStream(out)

        try {
            fout.write(decodedString)
        } catch (ex: IOException) {
            DebugLog.logError(TAG, ex.toString())
            return null
        } finally {
            try {
                // Closing the buffered stream flushes it and closes the underlying
                // FileOutputStream. This runs even after a failed write.
                fout.close()
            } catch (ex: IOException) {
                DebugLog.logError(TAG, ex.toString())
            }


        }

        return imageFile.toString()

    }

    /**
     * A body with steps, or a flag of "puf" (ignoring case; null counts as no), selects the
     * step-based response model and its own content deserializer. Otherwise the older model is
     * used with the matching-choice deserializer. Each call builds its own GsonBuilder, so
     * adapters never carry over between branches. Callers must check which type they received.
     */
    @JvmStatic
    fun parseQuestionsResponse(response : JsonElement, isPufEpub: String?) : Any?{

        var pufOrTdxResponse  : Any? = null

        val builder = GsonBuilder()

        pufOrTdxResponse = if(hasSteps(response) || isPufEpub.equals("puf", true)) {
            builder.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            builder.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            builder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            builder.registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
            builder.create().fromJson(response, PufAssessmentQuestionsResponse::class.java)
        } else{
            builder.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            builder.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            builder.registerTypeAdapter(MatchingChoiceContent::class.java, MatchingChoiceContentDeserializer())
            builder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            builder.create().fromJson(response, AssessmentQuestionsResponse::class.java)
        }

        return pufOrTdxResponse
    }

    /**
     * Uses the same choice rule as parseQuestionsResponse, but produces answer models. The
     * non-step branch registers no MatchingChoiceContent adapter.
     */
    @JvmStatic
    fun parseAnswerResponse(response : JsonElement, isPufEpub: String?) : Any?{

        var pufOrTdxResponse  : Any? = null

        val builder = GsonBuilder()

        pufOrTdxResponse = if(hasSteps(response) || isPufEpub.equals("puf", true)) {
            builder.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            builder.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            builder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            builder.registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
            builder.create().fromJson(response, PufAnswerResponse::class.java)
        } else{
            builder.registerTypeAdapter(Date::class.java, EpochDateTypeAdapter())
            builder.registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
            builder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            builder.create().fromJson(response, AnswerResponse::class.java)
        }

        return pufOrTdxResponse
    }





}

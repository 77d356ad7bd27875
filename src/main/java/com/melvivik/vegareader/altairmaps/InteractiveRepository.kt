/*
 * Downloads interactive content and surveys through Retrofit on the RxJava io scheduler, writes
 * the response text to a destination file, and parses it into SDK model objects chosen by
 * ContentType2. downloadInteractive and fetchDataSet both run fetchInteractive inside
 * Observable.fromCallable. downloadInteractive delivers the result on the main thread through
 * InteractiveObserver, while fetchDataSet blocks its caller and turns the 0 sentinel into null.
 * downloadSurvey runs fetchSurvey the same way and reports through SurveyObserver. Each request
 * carries the product id from DataManager, formatted by SyncManager.formatProductId.
 */
package com.melvivik.vegareader.altairmaps

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.api.CiteInteractiveApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.Survey
import com.melvivik.vegareader.observer.Observer
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.fillBlankTitles
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.CustomTermDefSet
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Callable

class InteractiveRepository constructor(context: Context, serverPath: String) {

    /**
     * Two Retrofit stacks share one server path: a logging one behind interactiveApi for most
     * calls, and one on a cached HTTP client behind citePageApi, used only for pop-ups.
     */
    private val retrofit = BookDataHelper.createLoggingRetrofit(context, serverPath)
    private val citePageRetrofit = BookDataHelper.createRetrofit(serverPath, BookDataHelper.createCachedHttpClient(context))
    private var interactiveApi: CiteInteractiveApi = retrofit.create(CiteInteractiveApi::class.java)
    private var citePageApi: CiteInteractiveApi = citePageRetrofit.create(CiteInteractiveApi::class.java)

    //Fetch Interactives, transforming the model to the internal SDK model.
    //0 is returned when there is no result, since the Observable cannot emit null.
    private fun fetchInteractive(urn: String, destinationFilePath: String, contentType: ContentType2?): Any {

        // Stays null if the request below throws IOException, and the second block then returns 0
        // without parsing.
        var response: Response<*>? = null

        //Hotspot interactive
        try {
            // The hotspot endpoint is used only when the urn contains "interactive"; a HOTSPOT urn
            // without it goes to the generic endpoint, yet is still parsed with the hotspot token
            // below, because that choice looks at contentType alone.
            response = if (contentType == ContentType2.HOTSPOT && urn.contains("interactive")) {
                interactiveApi.fetchHotspotInteractive(SyncManager.formatProductId(DataManager.productId), urn).execute()

                //PoPup interactive
            } else if (contentType === ContentType2.POP_UP) {
                citePageApi.fetchPOPUP(SyncManager.formatProductId(DataManager.productId), urn).execute()
            } else {
                interactiveApi.fetchGenericInteractive(SyncManager.formatProductId(DataManager.productId), urn).execute()
            }

        } catch (e: IOException) {
            // The exception is only printed, so the observer gets 0 through onNext instead of an
            // onError call.
            e.printStackTrace()
        }

        try {
            if (response != null) {
                if (response.isSuccessful) {
                    val interactiveJsonData = response.body()
                    if (interactiveJsonData != null) {

                        // The body is turned into text with toString, and that string is what gets
                        // written to disk and parsed.
                        val data = interactiveJsonData.toString()

                        // Writing happens before parsing, so the file exists even when contentType
                        // is null, the type is unhandled or parsing yields nothing; the POP_UP
                        // branch returns only this path and depends on the write.
                        BookDataHelper.writeFile(destinationFilePath, data)

                        if (contentType != null) {
                            when (contentType) {
                                // Each elvis 0 keeps the no-result sentinel when the parser gives
                                // null, since the Observable cannot carry null.
                                ContentType2.HOTSPOT -> return BookDataHelper.parseJsonWithImageAdapters(data, HotspotTypeToken().type) ?: 0
                                ContentType2.FLASHCARD -> return BookDataHelper.parseJson<CustomTermDefSet>(data, CustomTermDefSet::class.java)?.transform() ?: 0
                                ContentType2.UCA -> return BookDataHelper.parseJson(data, UcaTypeToken().type) ?: 0
                                ContentType2.TIMELINE -> return BookDataHelper.parseJsonWithImageAdapters(data, Timeline::class.java) ?: 0
                                ContentType2.VIDEO_SLIDESHOW -> {
                                    val gal = BookDataHelper.parseJsonWithVideoAdapter<Gallery<VideoItem>>(data, GalleryVideoTypeToken().type)
                                    // A null gallery falls out of the when and ends at the final
                                    // return 0.
                                    if (gal != null) {
                                        fillBlankTitles(gal)
                                        return gal
                                    }
                                }
                                ContentType2.IMAGE_SLIDESHOW -> return BookDataHelper.parseJsonWithImageAdapters(data, GalleryImageTypeToken().type) ?: 0
                                //Popups return the path of the written file
                                ContentType2.POP_UP -> return destinationFilePath
                                // The kinds the CITE element launcher opens from the data set it is handed.
                                ContentType2.GRAPH -> return BookDataHelper.parseJson(data, Graph::class.java) ?: 0
                                ContentType2.FILL_IN_THE_BLANK -> return BookDataHelper.parseJson(data, FillInBlank::class.java) ?: 0
                                ContentType2.MCQ -> return BookDataHelper.parseJson(data, McqDataSet::class.java) ?: 0
                                ContentType2.IMAGEIDENTIFIER -> return BookDataHelper.parseJson(data, ImageIdDataSet::class.java) ?: 0
                                ContentType2.GUIDED_EXAMPLE -> return BookDataHelper.parseJson(data, GuidedExample::class.java) ?: 0
                                ContentType2.MATCHING_GAME, ContentType2.TEXTINPUT, ContentType2.TINYQUIZ ->
                                    return BookDataHelper.parseJson(data, TermDefSet::class.java) ?: 0
                                ContentType2.VIDEOMCQ -> return BookDataHelper.parseJson(data, VideoQuiz::class.java) ?: 0
                                ContentType2.VIDEO_CHAPTERING -> return BookDataHelper.parseJson(data, VideoChapter::class.java) ?: 0
                                // A survey is asked for twice: as the survey, then as the questions it lists.
                                ContentType2.SURVEY -> return BookDataHelper.parseJson<Survey>(data, Survey::class.java)?.convertSurvey() ?: 0
                                // Each listed question that has a urn causes another synchronous
                                // fetch on the same io thread. Questions without a urn, or whose
                                // body is null, are dropped by mapNotNullTo, so the list can come
                                // back shorter or empty; an empty list is still returned, not 0.
                                // An IOException from any of these calls is caught below and ends
                                // in 0.
                                ContentType2.SURVEY_QUESTION -> return BookDataHelper.parseJson<Survey>(data, Survey::class.java)?.questions()?.mapNotNullTo(ArrayList()) { q ->
                                    q.urn?.let { interactiveApi.fetchSurveyQuestion(SyncManager.formatProductId(DataManager.productId), it).execute().body() } } ?: 0
                                else -> {}
                            }

                        }
                    }
                } else {
                    // A non-success status is handed to SyncManager, and the method then falls
                    // through to return 0.
                    SyncManager.handleErrorResponse(response.code(), response.message())
                }
            } else {
                return 0
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        // Reached on a failed status, a null body, a null contentType, a type with no branch, or a
        // caught IOException.
        return 0
    }

    //Fetch Surveys, transforming the model to the internal SDK model
    private fun fetchSurvey(urn: String, destinationFilePath: String, surveyFilePath: String, contentType: ContentType2?): Any {

        try {
            // Unlike fetchInteractive, the response text is not saved; the converted survey and
            // the question list are serialized to separate files. Any Exception is caught here,
            // not only IOException.
            val response = interactiveApi?.fetchSurvey(SyncManager.formatProductId(DataManager.productId), urn)?.execute()

            if (response != null && response.isSuccessful) {
                val surveyJsonData = response.body()
                if (surveyJsonData != null) {

                    //Get surveyContent from Survey
                    val surveyQuestions = surveyJsonData.questions()

                    // Saved before any question is fetched, so this file is written even when the
                    // question list is null or every question fetch fails.
                    BookDataHelper.saveAsJson(destinationFilePath, surveyJsonData.convertSurvey())

                    if (surveyQuestions != null) {
                        val questions = ArrayList<QuestionDetails>()
                        // Questions are fetched one at a time, in list order. A failed or empty
                        // response skips that question and does not stop the loop.
                        for (content in surveyQuestions) {

                            if (content.urn != null) {
                                val call = interactiveApi?.fetchSurveyQuestion(SyncManager.formatProductId(DataManager.productId), content.urn)

                                call?.let {
                                    val response = call.execute()
                                    if (response != null && response.isSuccessful && response.body() != null) {
                                        questions.add(QuestionDetails(content.urn, response.body()))
                                    }
                                }

                            }

                        }
                        // Each saved QuestionDetails pairs the question urn with its response
                        // body, which keeps the two linked once written.
                        BookDataHelper.saveAsJson(surveyFilePath, questions)

                        // The converted survey is returned only when contentType is non-null and
                        // the survey listed questions; otherwise 0 is returned even though both
                        // files may already be written.
                        if (contentType != null) {
                            return surveyJsonData.convertSurvey()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    //Download interactive
    fun downloadInteractive(interactiveName: String, destinationFilePath: String, observer: Observer<InteractiveDataType>?, contentType: ContentType2?) {

        // fromCallable emits the single value from fetchInteractive and completes; Callable<Any>
        // matches its Any return, which is never null.
        val o = Observable.fromCallable(Callable<Any> { fetchInteractive(interactiveName, destinationFilePath, contentType) })
                .subscribeOn(Schedulers.io())

        if (observer == null) {
            // With no observer the chain still runs for the file it writes. Nothing handles its
            // emitted value or errors.
            o.subscribe()
        } else {
            // observeOn moves delivery to the Android main thread, so the Observer callbacks may
            // touch UI.
            o.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InteractiveObserver(observer, contentType))
        }
    }

    /**
     * The interactive's data set, fetched on the io scheduler while the caller waits: the CITE element launcher takes
     * it as the answer of its tap. Null when there is none.
     */
    fun fetchDataSet(urn: String, destinationFilePath: String, contentType: ContentType2?): Any? =
        Observable.fromCallable(Callable<Any> { fetchInteractive(urn, destinationFilePath, contentType) })
            .subscribeOn(Schedulers.io())
            .blockingFirst()
            .takeIf { it != 0 }

    //download survey
    fun downloadSurvey(urn: String, destinationFilePath: String, questionPath: String, observer: Observer<InteractiveDataType>?, contentType: ContentType2?) {

        // Same pattern as downloadInteractive, running fetchSurvey with both file paths.
        val o = Observable.fromCallable(Callable<Any> { fetchSurvey(urn, destinationFilePath, questionPath, contentType) })
                .subscribeOn(Schedulers.io())

        if (observer == null) {
            o.subscribe()
        } else {
            o.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SurveyObserver(observer, contentType))
        }
    }

    /**
     * Wraps each emitted value with the contentType it was given. A 0 sentinel is passed on as
     * data, so the wrapped Observer has to check for it itself.
     */
    class SurveyObserver(private val observer: Observer<InteractiveDataType>, private val contentType: ContentType2?) :
            DisposableObserver<Any>() {

        override fun onNext(result: Any) {
            observer.onNext(InteractiveDataType(this.contentType, result))
        }

        override fun onError(e: Throwable) {
            observer.onError(e)
        }

        override fun onComplete() {
            observer.onComplete()
        }
    }

    /**
     * Behaves the same as SurveyObserver; it is used by downloadInteractive.
     */
    class InteractiveObserver(private val observer: Observer<InteractiveDataType>, private val contentType: ContentType2?) :
            DisposableObserver<Any>() {

        override fun onNext(result: Any) {
            observer.onNext(InteractiveDataType(this.contentType, result))
        }

        override fun onError(e: Throwable) {
            observer.onError(e)
        }

        override fun onComplete() {
            observer.onComplete()
        }
    }

    /**
     * data is non-null Any: a parsed model, a file path for pop-ups, a list of question bodies, or
     * 0 when nothing was produced.
     */
    data class InteractiveDataType(val type: ContentType2?, val data: Any)

    //region TypeToken<T> for Gson
    private class GalleryImageTypeToken : TypeToken<Gallery<ImageItem>>()
    /**
     * Subclassing TypeToken keeps the generic arguments, such as Gallery<ImageItem>, available at
     * runtime for Gson, which a plain class literal would lose.
     */
    private class UcaTypeToken : TypeToken<UserControlAnimationData>()
    private class HotspotTypeToken : TypeToken<Hotspot>()
    private class GalleryVideoTypeToken : TypeToken<Gallery<VideoItem>>()
    //endregion
}

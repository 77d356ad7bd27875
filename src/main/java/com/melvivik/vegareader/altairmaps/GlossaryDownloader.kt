/*
 * Fetches glossary and study-guide data for a book index in the background and writes each
 * non-empty response to a file at a path the caller gives. The two public entry points choose a
 * source by type code: 11 or 12 use the Cite endpoints, and 13 or 14 use the Pxe ones. Each source
 * is wrapped in an RxJava Single subscribed on the io scheduler. A source's subscribe only
 * enqueues one or two Retrofit calls, and the matching Callback class checks the body, writes it
 * as JSON and logs the outcome. The study-guide callbacks also tell the optional
 * AudioStateListener whether a file was written.
 */
package com.melvivik.vegareader.altairmaps

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melvivik.vegareader.api.GlossaryApi
import com.melvivik.vegareader.ReaderSdk.AudioStateListener
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.studytools.model.StudyGuideResponse
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.ServiceLocator
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GlossaryDownloader {

    private val TAG = "d"

    /**
     * Does nothing when ServiceLocator has no glossaryApi or when type is outside 11 to 14; the
     * Disposable returned by subscribe is not kept.
     */
    fun downloadGlossaries(indexId: String, type: Int, destPath: String) {
        val apiService = ServiceLocator.glossaryApi
        if (apiService != null) {
            when (type) {
                11, 12 -> {
                    // subscribeOn(io) moves only the enqueue step off the caller's thread, because
                    // the HTTP request itself runs asynchronously under Retrofit once enqueued.
                    Single.create<Int>(CiteGlossarySource(type, apiService, indexId, destPath))
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                }
                13, 14 -> {
                    Single.create<Int>(PxeGlossarySource(type, apiService, indexId, destPath))
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                }
            }
        }
    }

    /**
     * Either path may be empty to skip that download. When both are set, the glossary-ref or Pxe
     * study-guide request and the media request are enqueued back to back and may complete in any
     * order.
     */
    fun downloadStudyGuides(indexId: String,
                            type: Int, studyGuideDestPath: String,
                            studyGuideMediaDestPath: String,
                            listener: AudioStateListener?) {
        val apiService = ServiceLocator.glossaryApi
        if (apiService != null) {
            when (type) {
                11, 12 -> {
                    Single.create<Int>(CiteStudyGuideSource(type, studyGuideDestPath, apiService, indexId, listener, studyGuideMediaDestPath))
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                }
                13, 14 -> {
                    Single.create<Int>(PxeStudyGuideSource(type, studyGuideDestPath, apiService, indexId, listener, studyGuideMediaDestPath))
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                }
            }
        }
    }

    private class CiteGlossarySource(type: Int, private val api: GlossaryApi, private val indexId: String,
                                     private val destPath: String) : SingleOnSubscribe<Int> {
        /**
         * Runs once the Single is subscribed and only hands the request to enqueueCiteGlossary.
         */
        override fun subscribe(it: SingleEmitter<Int>) {
            enqueueCiteGlossary(api, indexId, destPath)
        }
    }

    private fun enqueueCiteGlossary(api: GlossaryApi, indexId: String, destPath: String): Int {
        // Every Cite glossary request sends the same fixed first argument; only indexId varies.
        val call: Call<Glossary> = api.getCiteGlossary("ISE-stg", indexId)
        // clone() gives a fresh Call, since a Retrofit Call can be executed or enqueued only once;
        // enqueue returns at once and the callback fires later.
        call.clone().enqueue(CiteGlossaryCallback(destPath))

        return 0
    }

    /**
     * Writes only for a 2xx response whose body has at least one item. A null body writes and logs
     * nothing, and an empty or null items list only logs, so no file is written to destPath.
     */
    class CiteGlossaryCallback(private val destPath: String) : Callback<Glossary> {
        override fun onResponse(call: Call<Glossary>, response: Response<Glossary>) {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (!it.items.isNullOrEmpty()) {

                        // Re-serializing with Gson writes the parsed Glossary model, so only the
                        // fields that model holds reach the file.
                        BookDataHelper.writeFile(destPath, Gson().toJson(it))
                        Log.d(TAG, "Written Cite glossary response")
                    } else {
                        Log.d(TAG, "Downloaded Cite glossary response has no items")
                    }
                }
            } else {
                Log.e(TAG, "Error in downloading cite glossary -- errCode: " + response.code() + " message:" + response.message())
            }
        }

        override fun onFailure(call: Call<Glossary>, t: Throwable) {

        }
    }

    /**
     * Pxe counterpart for types 13 and 14; its request takes only indexId and returns untyped JSON
     * instead of a model.
     */
    private class PxeGlossarySource(type: Int, private val api: GlossaryApi, private val indexId: String,
                                    private val destPath: String) : SingleOnSubscribe<Int> {
        override fun subscribe(it: SingleEmitter<Int>) {
            enqueuePxeGlossary(api, indexId, destPath)
        }
    }

    private fun enqueuePxeGlossary(api: GlossaryApi, indexId: String, destPath: String): Int {
        val call: Call<JsonObject> = api.getPxeGlossary(indexId)
        call.clone().enqueue(PxeGlossaryCallback(destPath))

        return 0
    }

    class PxeGlossaryCallback(private val destPath: String) : Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {

        }

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful()) {
                // The string template calls JsonObject.toString, which gives the body as JSON text
                // that is then written unchanged.
                val glossary = "${response.body()}"
                if (glossary != null && !TextUtils.isEmpty(glossary)) {
                    BookDataHelper.writeFile(destPath, glossary)
                    Log.d(TAG, "Written Pxe glossary response")
                } else {
                    Log.d(TAG, "Downloaded Pxe glossary response has no items")
                }
            } else {
                Log.e(TAG, "Error in downloading Pxe Glossary -- errCode: " + response.code() + " message:" + response.message())
            }
        }
    }

    /**
     * type is kept here because 11 selects the default glossary-ref request and 12 selects the one
     * with an explicit language.
     */
    private class CiteStudyGuideSource(private val type: Int,
                                       private val studyGuideDestPath: String,
                                       private val api: GlossaryApi, private val indexId: String,
                                       private val listener: AudioStateListener?,
                                       private val studyGuideMediaDestPath: String) : SingleOnSubscribe<Int> {
        override fun subscribe(it: SingleEmitter<Int>) {
            // Each download has its own guard, so an empty path skips only that one and the other
            // still runs.
            if (!TextUtils.isEmpty(studyGuideDestPath))
                enqueueGlossaryRef(api, indexId, studyGuideDestPath, listener, type == 11)
            if (!TextUtils.isEmpty(studyGuideMediaDestPath))
                enqueueCiteGlossaryMedia(api, indexId, studyGuideMediaDestPath)
        }
    }

    /**
     * Same flow as CiteStudyGuideSource, but the study guide comes from the Pxe endpoint; the
     * media list still comes from the Cite media request.
     */
    private class PxeStudyGuideSource(type: Int,
                                      private val studyGuideDestPath: String,
                                      private val api: GlossaryApi, private val indexId: String,
                                      private val listener: AudioStateListener?,
                                      private val studyGuideMediaDestPath: String) : SingleOnSubscribe<Int> {
        override fun subscribe(it: SingleEmitter<Int>) {
            if (!TextUtils.isEmpty(studyGuideDestPath))
                enqueuePxeStudyGuide(api, indexId, studyGuideDestPath, listener)
            if (!TextUtils.isEmpty(studyGuideMediaDestPath))
                enqueueCiteGlossaryMedia(api, indexId, studyGuideMediaDestPath)
        }
    }

    /**
     * useDefaults is true only for type 11, which calls the one-argument getGlossaryRef; type 12
     * sends "en".
     */
    @SuppressLint("CheckResult")
    private fun enqueueGlossaryRef(api: GlossaryApi, indexId: String, destPath: String,
                                   listener: AudioStateListener?, useDefaults: Boolean): Int {

        // Without defaults the language is requested explicitly
        val call: Call<StudyGuideResponse> = if (useDefaults) {
            api.getGlossaryRef(indexId)
        } else {
            api.getGlossaryRef(indexId, "en")
        }
        call.clone().enqueue(CiteStudyGuideCallback(listener, destPath))

        return 0
    }

    /**
     * The listener gets onToggle(true) only after a non-empty glossaryRef list has been written.
     * An empty or null list, or a network failure, gives onToggle(false).
     */
    class CiteStudyGuideCallback(private val listener: AudioStateListener?,
                                 private val destPath: String) : Callback<StudyGuideResponse> {
        override fun onFailure(call: Call<StudyGuideResponse>, t: Throwable) {
            listener?.onToggle(false)
        }

        override fun onResponse(call: Call<StudyGuideResponse>, response: Response<StudyGuideResponse>) {
            response.body()?.let {
                if (it.glossaryRef != null && it.glossaryRef!!.isNotEmpty()) {
                    // The whole StudyGuideResponse is written, not just glossaryRef, so readers of
                    // destPath see the full parsed model.
                    BookDataHelper.writeFile(destPath, Gson().toJson(it))
                    Log.d(TAG, "Written Cite Study guide response")
                    listener?.onToggle(true)
                } else {
                    Log.d(TAG, "Downloaded Cite Study guide response has no glossary refs")
                    listener?.onToggle(false)
                }
            }
        }
    }

    /**
     * Shared by both study-guide sources; the language is always "en", whatever the type.
     */
    private fun enqueueCiteGlossaryMedia(api: GlossaryApi, indexId: String, destPath: String) {

        val call: Call<MediaList> = api.getCiteGlossaryMedia(indexId, "en")
        call.clone().enqueue(CiteMediaCallback(destPath))
    }

    /**
     * Writes the media list only when mediaRef is non-empty. It reports nothing to a listener, so
     * callers hear only the study-guide outcome.
     */
    class CiteMediaCallback(private val destPath: String) : Callback<MediaList> {
        override fun onFailure(call: Call<MediaList>, t: Throwable) {

        }

        override fun onResponse(call: Call<MediaList>, response: Response<MediaList>) {
            response.body()?.let {
                if (it.mediaRef != null && it.mediaRef!!.isNotEmpty()) {
                    BookDataHelper.writeFile(destPath, Gson().toJson(it))
                    Log.d(TAG, "Written Study guide media ref count response")
                } else {
                    Log.d(TAG, "Downloaded Media data has no media refs")
                }
            }
        }
    }

    /**
     * The Pxe study guide takes no language argument. Its response parses into the same
     * StudyGuideResponse as the Cite glossary refs, so the same non-empty glossaryRef check
     * applies.
     */
    private fun enqueuePxeStudyGuide(api: GlossaryApi, indexId: String, destPath: String,
                                     listener: AudioStateListener?): Int {

        val call: Call<StudyGuideResponse> = api.getPxeStudyGuide(indexId)
        call.clone().enqueue(PxeStudyGuideCallback(listener, destPath))

        return 0
    }

    /**
     * Mirrors CiteStudyGuideCallback and differs only in its log text.
     */
    class PxeStudyGuideCallback(private val listener: AudioStateListener?,
                                private val destPath: String) : Callback<StudyGuideResponse> {

        override fun onResponse(call: Call<StudyGuideResponse>, response: Response<StudyGuideResponse>) {
            response.body()?.let {
                if (it.glossaryRef != null && it.glossaryRef!!.isNotEmpty()) {
                    BookDataHelper.writeFile(destPath, Gson().toJson(it))
                    Log.d(TAG, "Written PXE Study guide response")
                    listener?.onToggle(true)
                } else {
                    Log.d(TAG, "Download PXE Study guide response has no glossary refs")
                    listener?.onToggle(false)
                }
            }
        }

        override fun onFailure(call: Call<StudyGuideResponse>, t: Throwable) {
            // Reporting false on failure means the listener hears back even when no response
            // arrives.
            listener?.onToggle(false)
        }
    }

}

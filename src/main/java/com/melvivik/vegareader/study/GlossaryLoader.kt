/*
 * Builds study decks of term–definition pairs from a book's study guide and glossary files, with
 * locations taken from DataManager.productId. loadTermDefSetsAsync runs buildTermDefSets on the IO
 * scheduler through LoadTermDefsCallable. It then delivers the list on the main thread through
 * TermDefsObserver to a StudyLauncher. buildTermDefSets walks the study guide's glossaryRef
 * chapters and looks each lowercased key up under the glossary JSON's "glossary" object. It wraps
 * each meaning in a paragraph Content. getGlossaryTermDefSet is a separate synchronous path that
 * parses a glossary with Gson and converts one GlossaryItem through toTermDefSet.
 */
package com.melvivik.vegareader.study

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.GlossaryItem
import com.melvivik.vegareader.studytools.model.StudyGuideResponse
import com.melvivik.vegareader.studytools.model.toTermDefSet
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Loads the glossary terms referenced by the study guide
 * and converts them to TermDefSet objects.
 */
object GlossaryLoader {

    /**
     * onTermDefSetsLoaded runs on the main thread. It is not called when loading fails.
     */
    interface StudyLauncher {
        fun onTermDefSetsLoaded(termDefSets: List<TermDefSet>)
    }

    fun loadTermDefSetsAsync(context: Context, callback: StudyLauncher) {
        Observable.fromCallable(LoadTermDefsCallable(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TermDefsObserver(callback))
    }

    /**
     * Builds the TermDefSet for the given glossary item from the book's glossary file,
     * or returns an empty set when the glossary can't be read.
     */
    fun getGlossaryTermDefSet(glossaryItem: GlossaryItem): TermDefSet {
        val json = BookDataHelper.readFileText(
            BookDataHelper.getGlossaryPath(DataManager.productId)
        )
        // Unreadable file text leaves glossary null, so the method returns TermDefSet.EMPTY.
        val glossary = json?.let { Gson().fromJson<Glossary>(it, GlossaryTypeToken().type) }
        // glossaryItem.keys must be non-null, or `!!` throws. The book language is passed only for
        // bookType 11, otherwise null.
        return glossary?.toTermDefSet(
            StudyFragment.makeDeckId(DataManager.indexId, glossaryItem.chapterIndex.toString()),
            glossaryItem.chapterTitle,
            glossaryItem.keys!!,
            if (DataManager.bookType == 11) StudyFragment.locale else null
        )?.transform() ?: TermDefSet.EMPTY
    }

    /**
     * This returns one set per chapter reference and yields an empty list when either file is
     * missing or has no references.
     */
    private fun buildTermDefSets(context: Context): List<TermDefSet> {
        val termDefSets = mutableListOf<TermDefSet>()
        val studyGuide = readStudyGuide(context)
        val glossaryJsonStr = readGlossaryJson(context)

        // TextUtils.isEmpty treats null and "" alike, which makes the later `!!` on
        // glossaryJsonStr hold.
        if (studyGuide == null || TextUtils.isEmpty(glossaryJsonStr)) return termDefSets

        val glossaryRefs = studyGuide.glossaryRef
        if (glossaryRefs == null || glossaryRefs.isEmpty()) return termDefSets

        try {
            val glossaryRoot = JSONObject(glossaryJsonStr!!)

            for (ref in glossaryRefs) {
                // The deck id combines DataManager.indexId with the chapter index.
                val chapterKey = StudyFragment.makeDeckId(
                    DataManager.indexId, ref.chapterIndex.toString()
                )
                val keys = ref.keys

                // A chapter with no keys still gets an empty set. A chapter whose keys all fail to
                // resolve is dropped at the isNotEmpty check below.
                if (keys == null || keys.isEmpty()) {
                    termDefSets.add(
                        TermDefSet(chapterKey, ref.chapterTitle ?: "", "", null,
                            arrayListOf())
                    )
                    continue
                }

                val terms = arrayListOf<TermDef>()

                for (key in keys) {
                    // Empty keys are skipped, but blank ones such as " " are still looked up.
                    if (TextUtils.isEmpty(key)) continue

                    // Lookup uses the lowercased key, so "Atom" finds "atom". The TermDef keeps
                    // the original case. Lowercasing follows the device's default locale.
                    val termKey = key.lowercase(Locale.getDefault())
                    val entry = findGlossaryEntry(glossaryRoot, termKey)

                    if (entry != null) {
                        val termString = if (entry.has("term")) entry.getString("term") else null
                        val meaning = if (entry.has("meaning")) entry.getString("meaning") else null

                        // An entry lacking either a term or a meaning is skipped without notice.
                        if (!TextUtils.isEmpty(termString) && !TextUtils.isEmpty(meaning)) {
                            terms.add(
                                TermDef(key, Content.from(termString)!!, wrapMeaning(meaning!!),
                                    false, null, null, null)
                            )
                        }
                    }
                }

                val tds = TermDefSet(chapterKey, ref.chapterTitle ?: "", "", null, terms)
                if (tds.items.isNotEmpty()) {
                    termDefSets.add(tds)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return termDefSets
    }

    /**
     * This returns null when root is null, has no "glossary" object, or lacks the key.
     */
    private fun findGlossaryEntry(root: JSONObject?, termKey: String): JSONObject? {
        if (root == null || !root.has("glossary")) return null
        try {
            val glossaryObj = root.getJSONObject("glossary")
            if (glossaryObj.has(termKey)) {
                // getJSONObject throws if the value is not an object. That throw is caught and
                // gives null.
                return glossaryObj.getJSONObject(termKey)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    private fun readStudyGuide(context: Context): StudyGuideResponse? {
        val path = BookDataHelper.getStudyGuidePath(DataManager.productId, context)
        val json = BookDataHelper.readFileText(path)
        // A null file text returns null without calling Gson.
        return json?.let { Gson().fromJson<StudyGuideResponse>(it, StudyGuideTypeToken().type) }
    }

    private fun readGlossaryJson(context: Context): String? {
        val path = BookDataHelper.getGlossaryFilePath(DataManager.productId, context)
        return BookDataHelper.readFileText(path)
    }

    /**
     * Wraps the glossary meaning in a single paragraph block inside a root Content.
     */
    private fun wrapMeaning(meaning: String): Content {
        // The result nests as root → paragraph → the meaning's text content.
        val root = Content()
        val rootChildren = ArrayList<Content>()
        val paragraph = Content()
        paragraph.type = "paragraph"
        val paragraphChildren = ArrayList<Content>()
        paragraphChildren.add(Content.from(meaning)!!)
        root.content = rootChildren
        paragraph.content = paragraphChildren
        rootChildren.add(paragraph)
        return root
    }

    /**
     * This TypeToken subclass captures the generic type for Gson.
     */
    private class StudyGuideTypeToken : TypeToken<StudyGuideResponse>()

    private class GlossaryTypeToken : TypeToken<Glossary>()

    /**
     * Wraps buildTermDefSets so fromCallable runs it on the subscribing scheduler and emits its
     * single list.
     */
    private class LoadTermDefsCallable(private val context: Context) :
        Callable<List<TermDefSet>> {
        override fun call(): List<TermDefSet> {
            return buildTermDefSets(context)
        }
    }

    private class TermDefsObserver(private val callback: StudyLauncher) :
        DisposableObserver<List<TermDefSet>>() {
        /**
         * fromCallable emits once, so this runs once per load.
         */
        override fun onNext(termDefSetList: List<TermDefSet>) {
            callback.onTermDefSetsLoaded(termDefSetList)
        }

        override fun onError(e: Throwable) {
            // Errors are only printed, and the callback is never told of them.
            e.printStackTrace()
        }

        override fun onComplete() {
        }
    }
}

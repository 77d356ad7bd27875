/*
 * Builds a full-text search index for one book per queued intent and reports progress as numeric
 * index states. onHandleIntent reads the BookInfo extra and skips all work if a
 * "<bookId>.vr.indexed" marker exists in the book's content folder. Otherwise it picks indexPdf or
 * indexEpub, which cut each page's text into chunks and insert SearchData rows through the
 * repository. Between chunks and pages, handleCancellation checks the shared yieldTask flag and
 * the per-instance stopRequested flag. Every state change goes through postIndexState, which calls
 * the static listeners directly and posts an SDKBus event on the main looper. startIndexing must
 * run before indexing, because the disk-space and yield paths dereference the stored callback with
 * !!.
 */
package com.melvivik.vegareader.indexer

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.melvivik.android.gutenberg.R
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.epub.EpubExtractorService
import com.melvivik.android.gutenberg.epub.EpubParser
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.util.BookPageParser
import com.melvivik.android.gutenberg.util.DeviceUtil
import com.melvivik.android.gutenberg.util.PageChunk
import com.melvivik.android.gutenberg.util.PriorityIntentService
import com.melvivik.android.gutenberg.util.ResourceItem
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.repository.SearchRepository
import com.melvivik.vegareader.utils.RepositoryProvider
import app.reader.pdf.PdfPageLoader
import java.io.File
import java.lang.ref.WeakReference

/**
 * Each intent carries a "book_info" BookInfo and a "priority" of 1, both set by startIndexing.
 */
class SearchIndexService : PriorityIntentService("SearchIndexService") {

    companion object {
        private val TAG = "SearchIndexService"

        /**
         * Shared by all instances and called synchronously by notifyListeners on every state
         * change.
         */
        private val listeners: MutableList<SearchIndexListener> = mutableListOf()

        /**
         * Volatile because it is read by the indexing loop through handleCancellation; when true,
         * the current run posts state 100 and queues the same book again.
         */
        @Volatile
        private var yieldTask = false

        /**
         * PDF page text is cut into slices of at most this many characters; for example, a
         * 450-character page gives slices of 200, 200 and 50.
         */
        private const val CHUNK_SIZE = 200

        //Default callback for low on disk space
        private var lowDiskSpaceCallback: WeakReference<LowDiskSpaceCallback>? = null

        /**
         * Slices by character index, not by word boundary, so words can be split across chunks;
         * empty text gives an empty list, and chunkSize must be positive for i to advance. Each
         * chunk has a null selector.
         */
        fun splitIntoChunks(text: String, chunkSize: Int) : List<PageChunk> {
            val list = mutableListOf<PageChunk>()

            var i = 0

            while (i < text.length) {
                // Clamps the last slice; with length 450 and i = 400, endIndex is 450 rather than
                // 600.
                val endIndex: Int = Math.min(text.length, i + chunkSize)

                val line:String = text.substring(i, endIndex)

                val chunk = PageChunk(line, null)

                list.add(chunk)
                i += chunkSize
            }


            return list
        }

        /**
         * The path must match the one written at the end of onHandleIntent, or finished books are
         * indexed again.
         */
        fun isBookIndexed(bookFolder: File, bookInfo: BookInfo): Boolean {
            val file = File((bookFolder.toString())+ "/" + bookInfo.bookId + ".vr.indexed")
            return file.exists()
        }

        /**
         * The callback is stored before the service starts, because the indexing run reads it
         * later from the shared field.
         */
        fun startIndexing(bookInfo: BookInfo, context: Context, downloadCompletedCallback: LowDiskSpaceCallback){
            lowDiskSpaceCallback = WeakReference(downloadCompletedCallback)
            val intent: Intent = Intent(context, SearchIndexService::class.java)
            intent.putExtra("priority", 1)
            intent.putExtra("book_info", bookInfo)
            context.startService(intent)
        }
    }

    /**
     * Set by onDestroy and cleared at the start of each intent and by handleCancellation.
     */
    @Volatile
    private var stopRequested = false

    /**
     * Assigned at the start of onHandleIntent; indexEpub and indexPdf rely on that having
     * happened.
     */
    private lateinit var dataRepository: SearchRepository

    /**
     * Only sourceType ("index" or "page") and productId are set here; the populate methods fill in
     * the page fields.
     */
    private fun newSearchData(sourceType: String, book: BookInfo): SearchData {
        val data = SearchData()
        data.sourceType = sourceType
        data.productId = book.bookId
        return data
    }

    /**
     * Parses the epub into its content folder and walks every page. Resource rows go in as the
     * parser reports them, while text rows are buffered per page and inserted after a last
     * cancellation check. Returns false on low disk space or cancellation, and true only after
     * every page.
     */
    private fun indexEpub(book: BookInfo, handler: Handler): Boolean {
        val extractor = EpubParser()
        val epubFile = book.bookFile
        // Same folder path that onHandleIntent builds, so the parsed content sits beside the
        // marker file.
        val bookFolder = File(filesDir.toString() + EpubExtractorService.getSDKBookContentFolder(this) + book.bookId)
        val epub: Epub = extractor.parse(epubFile, bookFolder, BookCustomData::class.java)
        val pageCount = epub.pageCount
        for (i in 0 until pageCount) {
            //Check if device has enough disk space (500 MB)
            if(DeviceUtil.getFreeSpace() < 524288000){
                //Notify user of low disk space
                postIndexState(handler, book.bookId, 100)
                Log.e(TAG, "Out of disk space")
                // Indexing stops after this warning, so no marker file is written and the book is
                // indexed again on a later request.
                // The double !! throws if startIndexing was never called or the callback was
                // garbage collected.
                lowDiskSpaceCallback!!.get()!!.onLowDiskSpace()
                return false
            }

            // Checked before each page, so a yield or stop takes effect between pages; rows from
            // earlier pages stay in the repository.
            if (handleCancellation(book, handler)) {
                return false;
            }
            // Indices run from 0 to pageCount - 1, so the page is expected to exist.
            val page: Page = epub.getPage(i)!!
            Log.d(TAG, "Extracting file text for epub page: ${page.uri}")
            val searchChunks: ArrayList<PageChunk> = BookPageParser(
                page.uri,
                page.baseUrl,
            ).extractFileText(object: BookPageParser.ParseResourceListener {
                // These rows are inserted straight away, not through the per-page buffer, so the
                // cancellation checks below do not hold them back. Their sourceType, searchText
                // and pageTitle are empty.
                override fun parseResource(resources: List<ResourceItem>) {
                    for(resource in resources) {
                        val srch = SearchData()

                        srch.sourceType = ""
                        srch.sourceSubType = resource.sourceType
                        // getPageNumber is 0-based, so the first page is stored as 1.
                        srch.pageIndex = epub.getPageNumber(page) + 1
                        srch.searchText = ""
                        srch.pageTitle = ""
                        srch.path = resource.sourcePath
                        srch.sourceId = page.uri
                        srch.productId = book.bookId
                        dataRepository.insertSearchData(srch)
                    }
                }

            })

            Log.d(TAG, "Extracted search chunks of length: " + searchChunks.size)
            // Collects one page's rows so they can be dropped together if cancellation arrives
            // before the insert.
            val newSearchDatas: MutableList<SearchData> = ArrayList()
            val isEmpty = searchChunks.isEmpty()
            var createdIndex = false

            // A page with no text still gets one "index" row without searchText or path, so the
            // page is still recorded.
            if (isEmpty) {
                val data: SearchData = newSearchData("index", book)
                populateEpubPageData(data, epub, epub.getPageNumber(page), null)
                newSearchDatas.add(data)
                createdIndex = true
            }

            else {
                // Chunks that are empty, a single space or a single no-break space get no "page"
                // row. The first chunk also yields the page's single "index" row, even if its own
                // content was skipped. For example, chunks ["Intro", " ", "Body"] give two "page"
                // rows and one "index" row carrying "Intro".
                for (chunk in searchChunks) {
                    if (handleCancellation(book, handler)) {
                        return false;
                    }

                    if(!TextUtils.isEmpty(chunk.content) && chunk.content != " " && chunk.content != "\u00A0") {
                        val data: SearchData = newSearchData("page", book)
                        populateEpubPageData(data, epub, epub.getPageNumber(page), chunk)
                        newSearchDatas.add(data)
                    }
                    if (!createdIndex) {
                        val data: SearchData = newSearchData("index", book)
                        populateEpubPageData(data, epub, epub.getPageNumber(page), chunk)
                        newSearchDatas.add(data)
                        createdIndex = true
                    }
                }

            }

            // A cancellation here discards the whole buffered page, so a page is never half
            // written.
            if (handleCancellation(book, handler)) {
                return false;
            }


            for(newSearchData in newSearchDatas) {
                dataRepository.insertSearchData(newSearchData)

            }


        }

        return true
    }

    /**
     * Uses the same chunk and "index" rules as indexEpub, but splits the page text itself and
     * writes once per page inside the text branch. Any exception posts state 100 and returns
     * false.
     */
    private fun indexPdf(book: BookInfo, handler: Handler): Boolean {
        try {
            val pdf: Book = PDF()
            val pdfLoader = PdfPageLoader()
            pdf.filename = book.toString()
            pdfLoader.open(pdf.filename)
            val newSearchDatas: MutableList<SearchData> = ArrayList()

            Log.d(TAG, "Extracting pages, total count: " + pdfLoader.pageCount)

            for (i in 0 until pdfLoader.pageCount) {
                //Check if device has enough disk space (500 MB)
                if(DeviceUtil.getFreeSpace() < 524288000){
                    //Notify user of low disk space
                    postIndexState(handler, book.bookId, 100)
                    Log.e(TAG, "Out of disk space")
                    lowDiskSpaceCallback!!.get()!!.onLowDiskSpace()
                    return false
                }

                // Pages that parsePage rejects produce no rows at all.
                if (pdfLoader.parsePage(i)) {
                    val fullPageText = pdfLoader.getPageText(i)

                    // The "index" row for a blank page stays in the buffer and is written together
                    // with the rows of the next page whose text is not blank, because the insert
                    // loop runs only in the else branch.
                    if(fullPageText.isEmpty() || fullPageText.isBlank()) {
                        val data: SearchData = newSearchData("index", book)
                        populatePdfPageData(data, i, null)
                        newSearchDatas.add(data)
                    }else {
                        // PDF chunks have no selector, so the rows' path stays null.
                        val searchChunks: List<PageChunk> = splitIntoChunks(fullPageText, CHUNK_SIZE)
                        Log.d(TAG, "Extracted search chunks of length: " + searchChunks.size)
                        val isEmpty: Boolean = searchChunks.isEmpty()
                        var createdIndex = false
                        if (isEmpty) {
                            val data: SearchData = newSearchData("index", book)
                            populatePdfPageData(data, i, null)
                            newSearchDatas.add(data)
                        } else {
                            for (chunk in searchChunks) {

                                if (handleCancellation(book, handler)) {
                                    return false;
                                }

                                if(!TextUtils.isEmpty(chunk.content) &&  chunk.content != " " && chunk.content != "\u00A0") {
                                    val data: SearchData = newSearchData("page", book)
                                    populatePdfPageData(data, i, chunk)
                                    newSearchDatas.add(data)
                                }

                                // Same first-chunk rule as indexEpub: exactly one "index" row per
                                // page with text.
                                if (!createdIndex) {
                                    val data: SearchData = newSearchData("index", book)
                                    populatePdfPageData(data, i, chunk)
                                    newSearchDatas.add(data)
                                    createdIndex = true
                                }
                            }
                        }

                        // A cancellation here also discards buffered rows carried over from
                        // earlier blank pages.
                        if (handleCancellation(book, handler)) {
                            return false;
                        }
                        Log.d(TAG, "Saving : " + newSearchDatas.size + " chunks in db ")
                        for(newSearchData in newSearchDatas) {
                            dataRepository.insertSearchData(newSearchData)
                        }
                        // Cleared so the next page's insert does not repeat these rows.
                        newSearchDatas.clear()
                    }
                }
            }

            return true
        } catch (e: Exception) {
            Log.d(TAG, "error code: " + e.message)
            e.printStackTrace()
            postIndexState(handler, book.bookId, 100)
        }
        return false
    }

    /**
    returns `true` if the task has been cancelled by a yield or stop request
    Also executes yield/stop actions, if required, on task cancellation

    cases for task cancellation:
    1 yield requested -> indexing is queued again, yield=true
    2 stop requested -> service stops itself, stop=true
     */

    private fun handleCancellation(book: BookInfo, handler: Handler): Boolean {
        //check if task cancellation was requested
        if (!(yieldTask || stopRequested)) return false
        // From here the current run always ends: state 100 is posted, and then the task is either
        // requeued or the service stops.
        Log.d(TAG, "task cancelled: yieldTask = $yieldTask, stop = $stopRequested")

        //set book info to "not indexed" state
        postIndexState(handler, book.bookId, 100)

        //queue indexing of the book again
        if (yieldTask) {
            // yieldTask is shared by all instances, so it is cleared before requeueing; otherwise
            // the queued run would cancel itself at its first check.
            yieldTask = false
            // Queues the same book with the callback currently held; the !! throws if that
            // callback has been collected.
            startIndexing(book, applicationContext, lowDiskSpaceCallback!!.get()!!)
        }
        //stop task
        else if (stopRequested) {
            // Cleared before stopSelf; onDestroy sets it again when the service is torn down.
            stopRequested = false
            stopSelf()
        }
        return true;
    }

    /**
     * pageNumber is 0-based and the page is looked up again by that number. No-break spaces in the
     * text become ordinary spaces, so searches typed with normal spaces can match.
     */
    private fun populateEpubPageData(data: SearchData, epub: Epub, pageNumber: Int, chunk: PageChunk?): SearchData {
        val page = epub.getPage(pageNumber)
        data.pageIndex = pageNumber + 1
        data.pageTitle = page!!.title
        data.sourceId = page!!.uri
        if (chunk != null) {
            data.searchText = chunk.content.replace("\u00A0", " ")
            data.path = chunk.selector
        }
        return data
    }

    /**
     * sourceId keeps the 0-based page number while pageIndex is 1-based; for example, i = 4 gives
     * sourceId "4" and pageIndex 5. Every PDF row gets the same localized untitled page title.
     */
    private fun populatePdfPageData(data: SearchData, pageNumber: Int, chunk: PageChunk?): SearchData {
        data.pageIndex = pageNumber + 1
        data.pageTitle = this.resources.getString(R.string.untitled_page)
        data.sourceId = "$pageNumber"
        if (chunk != null) {
            data.searchText = chunk.content.replace("\u00A0", " ")
            data.path = chunk.selector
        }
        return data
    }

    /**
     * Builds a BookInfo holding only the id and state, and copies its fields into the bus event.
     * Listeners run synchronously on the calling thread, while the SDKBus post is deferred to the
     * main looper.
     */
    private fun postIndexState(handler: Handler, productId: String, state: Int) {
        val info = BookInfo()
        info.bookId = productId
        info.indexState = state
        val updateEvent = SearchIndexUpdate()
        updateEvent.state = info.state
        updateEvent.bookFile = info.bookFile
        updateEvent.bookTitle = info.bookTitle
        updateEvent.bookId = info.bookId
        updateEvent.password = info.password
        updateEvent.recordId = info.recordId
        updateEvent.indexState = info.indexState
        notifyListeners(info)
        handler.post(PostUpdateRunnable(updateEvent))
    }

    /**
     * The shared list is iterated directly, so a listener that registers or unregisters during
     * this callback would make the iteration throw.
     */
    private fun notifyListeners(info: BookInfo) {
        for (listener in listeners) {
            listener.onIndexStateChanged(info)
        }
    }

    /**
     * The flag is seen at the next handleCancellation, which posts state 100 and returns false
     * from the indexing loop.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy:")
        super.onDestroy()
        stopRequested = true
    }

    override fun onHandleIntent(intent: Intent) {

        // Created for each intent, before either indexing method touches it.
        dataRepository = RepositoryProvider.createHighlightStore(applicationContext)

        // Clears any stop left over from an earlier run so it does not cancel this book.
        stopRequested = false
        val book = intent.getParcelableExtra<BookInfo>("book_info")
        val handler = Handler(Looper.getMainLooper())
        val bookFolder = File(filesDir.toString() + EpubExtractorService.getSDKBookContentFolder(this) + book?.bookId)
        // Created up front so the marker file can be written into it later.
        if (!bookFolder.exists()) {
            bookFolder.mkdirs()
        }
        if (book != null) {
            try {

                //Check for the marker file created when indexing finished
                if (isBookIndexed(bookFolder, book)) {
                    Log.d(TAG, "Marker file found, book is already indexed, book=" + book.bookTitle)
                    postIndexState(handler, book.bookId, 102)
                } else {
                    Log.d(TAG, "Start indexing book " + book.bookTitle)
                    postIndexState(handler, book.bookId, 101)
                    var result: Boolean
                    // Only PDF books use PdfPageLoader; every other book goes through the epub
                    // parser.
                    result = if (book.isPDF) {
                        indexPdf(book, handler)
                    } else {
                        indexEpub(book, handler)
                    }
                    // A false result (cancellation, low disk space or a PDF error) writes no
                    // marker and posts no 102, so the book is indexed again on the next request.
                    if (!result) {
                        return
                    }

                    //Create marker file
                    try {
                        Log.d(TAG, "Indexing finished, creating marker file for book " + book.bookTitle)
                        // If creating the marker fails, the failure is only logged and state 102
                        // is still posted, but the next request will index the book again.
                        File((bookFolder.toString()) + "/" + book.bookId + ".vr.indexed").createNewFile()
                    } catch (ex: Exception) {
                        Log.e(TAG, "Error creating marker file")
                    }
                    Log.d(TAG, "Updating book to INDEXED " + book.bookTitle)
                    postIndexState(handler, book.bookId, 102)
                    //reset the flag used for cancellation detection
                    stopRequested = false
                }

            } catch (ex: Exception) {
                postIndexState(handler, book.bookId, 100)
                ex.printStackTrace()
            }
        }
    }

    /**
     * As an inner class, each event keeps a reference to the service instance while it waits in
     * the handler queue.
     */
    inner class SearchIndexUpdate : BookInfo()

    /**
     * Invoked on the indexing thread when free space drops below 524288000 bytes (500 × 1024 ×
     * 1024), just before indexing returns false.
     */
    interface LowDiskSpaceCallback{
        fun onLowDiskSpace()
    }

    /**
     * Called on the indexing thread, not the main thread, for every posted state.
     */
    interface SearchIndexListener {
        fun onIndexStateChanged(info: BookInfo)
    }
}

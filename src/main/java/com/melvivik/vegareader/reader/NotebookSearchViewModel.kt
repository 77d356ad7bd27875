/*
 * Backs the reader's search screen: it answers search and autocomplete requests and turns picked
 * results into navigation or media events, while also editing notes and their tag counts. init
 * must run before most other calls, because it sets the lateinit context and annotation store and
 * the book fields that search and navigation read. Autocomplete goes through provider(): it uses
 * local results when offline search is on, and otherwise searchOnline or searchCollection, chosen
 * by bookType. Selected items go to onItemSelected. Figures and videos are posted to
 * interactiveElement. Interactive items go to BookDataHelper.openInteractive with this object as
 * observer, and onNext then opens the data with the pageUrn saved at selection. Other results
 * become intents on navigationIntent, or a pageNotFoundEvent.
 */
package com.melvivik.vegareader.reader

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.altairmaps.InteractiveRepository
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.observer.Observer
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.repository.SearchRepository
import com.melvivik.vegareader.sync.model.AnnotationTagResponse
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.AppSettings
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.IdUtils
import com.melvivik.vegareader.utils.openInteractive
import com.melvivik.vegareader.utils.MediaUrlResolver
import com.melvivik.vegareader.utils.RepositoryProvider
import com.melvivik.vegareader.utils.ServiceLocator
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.search2.api.AutoCompleteApi
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewModel
import com.dratetia.ada.search2.ui.SearchSection
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.aquila.common.data.Content as MediaContent
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.video.source.ExtractorSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.ArrayList
import java.util.Locale

/**
 * Besides being a search view model, the class is the observer handed to
 * BookDataHelper.openInteractive, so interactive content loaded there comes back through onNext,
 * onError and onComplete.
 */
class NotebookSearchViewModel(app: Application, name: String, private val repository: SearchRepository) : SearchViewModel(app, name), Observer<InteractiveRepository.InteractiveDataType> {
    /**
     * Page labels from init. Local search treats index i as page i + 1: getSource reads pageIndex
     * - 1 and buildPageNumberSource reports pos + 1. The list is empty until init runs.
     */
    private var pageNumbers: List<String> = ArrayList()
    /**
     * Stays -1 until init. With -1, the online branch of fetchAutoComplete returns an error, and
     * the non-interactive branch of onItemSelected does nothing.
     */
    private var bookType = -1
    private var bookTitle: String = ""
    /**
     * Written when an Interactive item is selected and read later in onNext, so the page passed to
     * openInteractive is that of the most recently selected interactive item.
     */
    private var pageUrn: String = ""
    /**
     * Assigned only in init; deleteNote, saveNote, getAnnotation, findNote and updateTagCount
     * throw UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var dataRepository: AnnotationRepository
    /**
     * Assigned only in init; used to open interactive content in onItemSelected and onNext.
     */
    private lateinit var context: Context
    /**
     * Receives the intent built by openItem: one with a page_number extra, or one carrying a
     * custom note.
     */
    val navigationIntent = MutableLiveData<Intent>()
    /**
     * Posted with an empty string when openItem cannot resolve the selected item's page id to a
     * page.
     */
    val pageNotFoundEvent = MutableLiveData<String>()
    private var bookId: String = ""
    /**
     * Comes from init's contextId. When it is non-empty it takes the place of
     * DataManager.productId as the product id in searchOnline and searchCollection.
     */
    private var courseId: String = ""

    /**
     * Lowers the count of every tag on the stored annotation and then deletes the annotation. The
     * tags come from the stored row, not from the note argument.
     */
    fun deleteNote(note: Note) {
        // An id that is not numeric is caught and looked up as -1 instead of throwing.
        val noteId = try {
            note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
        val annotation = dataRepository.getAnnotationById(noteId)
        annotation?.let {
            // A null tag column is parsed as an empty string, so no counts change.
            val existingTags = BookDataHelper.parseTags(it.tag ?: "")
            existingTags.map { tag -> tag.tagName }.forEach { tag ->
                updateTagCount(tag, false)
            }
            dataRepository.deleteAnnotation(it.id.toString())
        }
    }

    /**
     * In interactive-only mode, figures and videos are posted to interactiveElement and
     * interactive items are opened through BookDataHelper. Any other item type is ignored.
     * Otherwise only book types 11, 12 and 13 navigate through openItem.
     */
    fun onItemSelected(item: SearchItemModel, toShowOnlyInteractive: Boolean) {
        if (toShowOnlyInteractive) {
            when (item) {
                is SearchItemModel.Figure -> {
                    val figure = ImageItem()
                    figure.id = item.id
                    figure.title = item.title
                    figure.src = item.src
                    figure.type = "image"
                    // Cookie headers are added only when the source is on the media server; any
                    // other URL gets null headers.
                    figure.requestHeaders = if (BookDataHelper.isMediaServerUrl(figure.src)) {
                        BookDataHelper.buildCookieHeader(AppSettings.cookieHeader, AppSettings.accessCheckUrl)
                    } else null
                    val caption = ArrayList<MediaContent>()
                    if (!org.apache.commons.collections4.CollectionUtils.isEmpty(figure.caption)) {
                        val captionContent = MediaContent.from(figure.caption)
                        captionContent?.let {
                            caption.add(it)
                            figure.caption = caption
                        }
                    }
                    // postValue lets this run off the main thread; observers receive only the
                    // latest value if several are posted quickly.
                    interactiveElement.postValue(InteractiveElement().apply {
                        // The displayed urn is the resolved form of the source, and a null title
                        // becomes an empty highlight text.
                        urn = MediaUrlResolver(getApp()).resolve(figure.src)
                        type = ContentType2.IMAGE
                        this.highlightText = figure.title ?: ""
                    })
                }
                is SearchItemModel.Video -> {
                    val video = ExtractorSource(
                        item.id,
                        MediaContent.from(item.title)!!,
                        Uri.parse(item.src)
                    )
                    interactiveElement.postValue(InteractiveElement().apply {
                        urn = video.uri.toString()
                        type = ContentType2.VIDEO
                        this.highlightText = video.content?.text ?: ""
                    })
                }
                is SearchItemModel.Interactive -> {
                    // Saved before opening because the result arrives later in onNext, which needs
                    // this page.
                    pageUrn = item.pageUrn
                    val interactive = InteractiveElement()

                    // figureType is compared with lowercased enum names, for example HOTSPOT gives
                    // "hotspot", or with fixed strings such as "flashcards". Hotspots take
                    // contentUri while the other types take uri. A figureType that matches nothing
                    // leaves the element with its default fields, and it is still passed to
                    // openInteractive.
                    when (item.figureType) {
                        ContentType2.HOTSPOT.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.HOTSPOT
                            interactive.urn = item.contentUri
                            interactive.highlightText = item.title
                        }
                        "flashcards" -> {
                            interactive.type = ContentType2.FLASHCARD
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        ContentType2.GRAPH.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.GRAPH
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        "imgSlideshow" -> {
                            interactive.type = ContentType2.IMAGE_SLIDESHOW
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        ContentType2.SURVEY.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.SURVEY
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        ContentType2.TIMELINE.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.TIMELINE
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        ContentType2.UCA.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.UCA
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        ContentType2.SLIDESHOW.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.SLIDESHOW
                            interactive.urn = item.uri
                            interactive.highlightText = item.title
                        }
                        "vidSlideshow" -> {
                            interactive.type = ContentType2.VIDEO_SLIDESHOW
                            interactive.highlightText = item.title
                            interactive.urn = item.uri
                        }
                        "tablesl", "ewl", "3pi" -> {
                            interactive.type = ContentType2.EXTERNALLINKS
                            interactive.urn = if (item.href.isNotEmpty()) {
                                item.href
                            } else {
                                item.uri
                            }
                            interactive.highlightText = item.title
                        }
                        ContentType2.PDF.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.EXTERNALLINKS
                            interactive.urn = if (item.href.isNotEmpty()) {
                                item.href
                            } else {
                                item.uri
                            }
                            interactive.highlightText = item.title
                        }
                        ContentType2.METRODIGI.name.lowercase(Locale.getDefault()) -> {
                            interactive.type = ContentType2.EXTERNALLINKS
                            interactive.urn = if (item.href.isNotEmpty()) {
                                item.href
                            } else {
                                item.uri
                            }
                            interactive.highlightText = item.title
                        }
                    }
                    // Passing this as the observer means the loaded data comes back through
                    // onNext.
                    BookDataHelper.openInteractive(interactive, context, DataManager.productId, InteractiveRepository(getApp(), DataManager.serverPath), this)
                }
                else -> {}
            }
        } else {
            // Book type 14 is searchable in fetchAutoComplete, but selecting its results here does
            // nothing.
            when (bookType) {
                11, 12, 13 -> openItem(item)
            }
        }
    }

    override fun onComplete() {
    }

    /**
     * Opens the delivered interactive data on the page saved in pageUrn by the last interactive
     * selection.
     */
    override fun onNext(interData: InteractiveRepository.InteractiveDataType) {
        openInteractive(context, interData, DataManager.productId, pageUrn)
    }

    override fun onError(e: Throwable) {
    }

    /**
     * Adapts the search UI's autocomplete calls to this view model. Every method returns an Rx
     * type, so nothing runs until the caller subscribes.
     */
    override fun provider(): AutoCompleteApi =
            object : AutoCompleteApi {

                // Asks for "10" history entries for the current index and user. The page argument
                // is not used. Without a search API the empty list is emitted.
                override fun getPopularQueries(page: Int): Single<List<String>> {
                    val popularList = arrayListOf<String>()
                    val api = ServiceLocator.searchApi
                    return api?.getSearchHistory("indexId:${DataManager.indexId}", DataManager.userId, "10", DataManager.searchAppId)
                            ?.map(SearchHistoryMapper(popularList))
                            ?: Single.just(popularList)
                }

                // Subscribing clears the user's whole search history and then emits true. A failed
                // clear is emitted as an error instead.
                override fun isFeatureEnabled(): Single<Boolean> = clearHistory2().toSingleDefault(true)

                // Removes the one history entry and emits true when that completes.
                override fun checkQuery(historyItem: String): Single<Boolean> =
                    clearHistoryItem2(historyItem)
                        .toSingleDefault(true)

                // Arguments are passed by position. searchOnline gets resultsPerProduct as
                // pageSize and productsPerPage as page, while searchCollection gets
                // productsPerPage as pageSize and resultsPerProduct as page.
                override fun fetchAutoComplete(query: String, resultsPerProduct: Int, productsPerPage: Int, filterType: SearchSection): Single<AutoCompleteResponse> =
                    if (DataManager.offlineSearchEnabled == true) {
                        Single.just(
                            buildSearchResponse(
                                repository.getLocalSearchResults(bookId, query),
                                query
                            )
                        )
                    } else {
                        // Book type 11 also loads the page labels into the repository before
                        // searching. Any type other than 11 to 14 ends in an error.
                        when (bookType) {
                            11 -> {
                                repository.setLabelList(pageNumbers.toMutableList())
                                if (DataManager.isCollectionType) {
                                    // searchCollection tests isCollectionType again, so from this
                                    // branch it takes the collection autocomplete path whenever
                                    // the API and network are available.
                                    searchCollection(productsPerPage, resultsPerProduct, query)
                                } else {
                                    searchOnline(resultsPerProduct, productsPerPage, query)
                                }
                            }
                            12 -> searchOnline(resultsPerProduct, productsPerPage, query)
                            13, 14 -> searchOnline(resultsPerProduct, productsPerPage, query)
                            else -> Single.error(NullPointerException("No search for book type $bookType"))
                        }
                    }
            }

    /**
     * Created in the init block below, so it is always set before any method can read it.
     */
    private lateinit var interactiveElement: MutableLiveData<InteractiveElement>

    /**
     * Returns the mutable instance itself, so callers can observe or post to the same LiveData.
     */
    fun getInteractiveElement(): MutableLiveData<InteractiveElement> {
        return interactiveElement
    }

    init {
        interactiveElement = MutableLiveData()
    }

    fun getAnnotation(id: Long): Annotations? {
        return dataRepository.getAnnotationById(id)
    }

    /**
     * Tag counts change before the annotation lookup, so they are adjusted even when no annotation
     * matches the id. The stored row is then overwritten with the note's fields and saved again,
     * and a tag analytics event is logged only for tag lists that are not empty.
     */
    fun saveNote(note: Note, addedTags: List<Tag>, removedTags: List<Tag>) {
        addedTags.map { tag -> tag.tagName }
            .forEach { tag ->
                updateTagCount(tag, true)
            }
        val removedTagNames = removedTags.map { it.tagName }
        removedTagNames.forEach { tag ->
                updateTagCount(tag, false)
            }
        // note.tags is serialized to JSON with the declared list type and stored in the
        // annotation's tag column.
        val tags = Gson().toJson(note.tags, object : TypeToken<ArrayList<AnnotationTagResponse>>() {}.type)

        val noteId = try {
            note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }

        dataRepository.getAnnotationById(noteId)?.let {
            it.colorName = note.color
            it.chapterName = note.title ?: ""
            it.tag = tags
            it.noteText = note.note ?: ""
            // Marking the row unsynced and stamping the modification time lets it be seen as a
            // local change.
            it.synced = false
            it.dateModified = System.currentTimeMillis()
            // The label comes from DataManager.bookType, not from this view model's bookType: 10
            // gives EPUB, 11 PDF, 12 CITE, and anything else an empty string.
            it.bookType = when (DataManager.bookType) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                else -> ""
            }
            it.mainChapterName = note.chapterTitle
            it.chapterid = note.chapterId
            it.businessModelCode = DataManager.businessModelCode
            dataRepository.insertAnnotationOrBookmark(it, true)
            if (addedTags.isNotEmpty()) {
                // The event carries the added tag names joined by BookDataHelper, along with the
                // highlight, colour and chapter.
                ReaderSdk.logEvent(ReaderSdk.EventType.NOTEBOOK_EVENT, AnalyticsTracker.buildAnnotationEvent(AnalyticsTracker.AnnotationEventActionType.ADDTAG, it.highlightText.toString(), it.colorName, BookDataHelper.joinTagNames(addedTags), it.chapterName, null))
            }
            if (removedTags.isNotEmpty()) {
                ReaderSdk.logEvent(ReaderSdk.EventType.NOTEBOOK_EVENT, AnalyticsTracker.buildAnnotationEvent(AnalyticsTracker.AnnotationEventActionType.REMOVETAG, it.highlightText.toString(), it.colorName, BookDataHelper.joinTagNames(removedTags), it.chapterName, null))

            }
        }
    }

    // Adjusts the usage count of a tag, creating it with a count of one on first use
    private fun updateTagCount(tagText: String, countIncrease: Boolean) {
        // The lookup uses the tag text exactly as given, within the current product.
        val annotationTag = dataRepository.getAnnotationTag(tagText, DataManager.productId)
        if (annotationTag != null) {
            annotationTag.count = if (countIncrease) {
                annotationTag.count + 1
            } else {
                annotationTag.count - 1
            }
            // The stored row is replaced with one carrying the adjusted count, for increments as
            // well as decrements. A count of 0 can go negative.
            dataRepository.removeAnnotationTag(annotationTag)
            dataRepository.insertAnnotationTag(annotationTag)
        } else {
            // This branch ignores countIncrease, so a decrement for a tag with no stored row also
            // creates it with count 1. The key column stores the lowercased text and the display
            // column the original text, so "Math" is stored as "math" and "Math". The course id
            // comes from DataManager, not from this view model.
            val tag = AnnotationTag(0L, DataManager.productId, DataManager.courseId,
                    tagText.toLowerCase(Locale.getDefault()), tagText, 1, false)
            dataRepository.insertAnnotationTag(tag)
        }
    }

    /**
     * Runs the remote search only when a search API exists and the network is connected, using
     * courseId when set and otherwise DataManager.productId. searchPxeCite receives page before
     * pageSize. In any other case a failure tagged "Offline" is tracked and a response with no
     * results is returned.
     */
    fun searchOnline(pageSize: Int, page: Int, query: String): Single<AutoCompleteResponse> {
        val api = ServiceLocator.searchApi
        api?.let {
            if (BookDataHelper.isNetworkConnected(getApp().applicationContext)) {
                val productId =
                        if (courseId.isNotEmpty()) courseId
                        else DataManager.productId
                return repository.searchPxeCite(
                    query,
                    productId,
                    DataManager.userId,
                    DataManager.indexId ?: "",
                    page,
                    pageSize,
                    it,
                    DataManager.searchAppId
                )
            }
        }
        AnalyticsTracker2.trackSearchFailure("Offline")
        val results = arrayListOf<AutoCompleteResponse.Result>()
        return Single.just(AutoCompleteResponse(null, results, null, 0, true))
    }

    /**
     * Looks the annotation up by its highlight id, not its row id, and converts it to a Note, or
     * returns null when none matches.
     */
    fun findNote(id: String): Note? {
        val annotation = dataRepository.findByHighlightId(id)
        return annotation?.let { toNote(it) }
    }

    /**
     * Builds a notebook Note from a stored annotation. Media JSON becomes the content list;
     * without media, the highlight text becomes a single "text" entry. A null creation date
     * becomes 0 and a null main chapter name becomes "No highlight".
     */
    private fun toNote(annotations: Annotations): Note {
        val media = annotations.media
        val contents = ArrayList<Content>()
        if (media != null && media.isNotEmpty()) {
            val serverContents: List<ServerAnnotation.Content>? =
                Gson().fromJson(media, object : TypeToken<List<ServerAnnotation.Content>>() {}.type)
            // Gson can return null, for example for the JSON literal null, in which case the
            // contents stay empty.
            if (serverContents != null) {
                BookDataHelper.toNotebookContents(serverContents)?.let { contents.addAll(it) }
            }
        } else {
            contents.add(Content(annotations.highlightText, "text"))
        }
        // Custom notes carry no highlighted content
        return Note(
            annotations.id.toString(),
            annotations.dateCreated ?: 0L,
            annotations.chapterid.toString(),
            annotations.mainChapterName ?: "No highlight",
            annotations.chapterName,
            if (annotations.annotationType == "CustomNote") null else contents,
            annotations.noteText,
            BookDataHelper.parseTags(annotations.tag ?: ""),
            annotations.colorName,
            true,
            annotations.annotationType == "CustomNote",
            IdUtils.toIntId(annotations.id?.toString())
        )
    }

    /**
     * Must be called before searching, selecting or editing notes. The page label list is stored
     * as the same object that was passed in, and a new annotation store is created on every call.
     */
    fun init(context: Context, bookId: String, bookTitle: String, bookType: Int, pageLabelList: List<String>, contextId: String) {
        this.context = context
        this.bookId = bookId
        this.pageNumbers = pageLabelList
        this.bookTitle = bookTitle
        this.bookType = bookType
        this.courseId = contextId
        dataRepository = RepositoryProvider.createReadingStateStore(getApp())
    }

    /**
     * Records the search only when the search API exists and the network is connected; otherwise
     * the call has no effect.
     */
    fun logSearch(query: String, uuid: String, indexId: String, type: String) {
        val api = ServiceLocator.searchApi
        api?.let {
            if (BookDataHelper.isNetworkConnected(getApp().applicationContext)) {
                repository.recordSearch(
                    query,
                    uuid,
                    type,
                    indexId,
                    it
                )
            }
        }
    }

    /**
     * Logs a content search event with the number of hits and then builds the response. The query
     * is also tried as a page label, so a query equal to a label yields a jump-to-page result.
     */
    private fun buildSearchResponse(searchList: List<SearchData>, searchKeyword: String): AutoCompleteResponse {
        ReaderSdk.logEvent(ReaderSdk.EventType.BOOK_CONTENT_SEARCH_EVENT, AnalyticsEventBuilder.create(book_id = bookId, book_title = bookTitle, search_term = searchKeyword, total_search_result = searchList.size.toString()))
        return AutoCompleteResponse(null, buildResults(searchList, searchKeyword), null, 1, false)
    }

    /**
     * Worked example: with labels ["i", "ii", "1", "2"] and query "1", indexOfPageLabel returns 2.
     * A "pagenumber" result with count 1 is added first, and the local hits follow it under
     * "page".
     */
    private fun buildResults(searchList: List<SearchData>, pageNumber: String): List<AutoCompleteResponse.Result> {
        val results = arrayListOf<AutoCompleteResponse.Result>()
        val result = AutoCompleteResponse.Result(buildProducts(searchList), searchList.size, "page")
        if (indexOfPageLabel(pageNumber) != -1) {
            results.add(AutoCompleteResponse.Result(buildPageNumberProducts(pageNumber), 1, "pagenumber"))
        }
        results.add(result)
        return results
    }

    /**
     * Builds one product whose two ids are random numbers turned into strings. Both source slots
     * get separately built but equal page-number sources.
     */
    private fun buildPageNumberProducts(pageNumber: String): List<AutoCompleteResponse.Product> {
        val products = arrayListOf<AutoCompleteResponse.Product>()
        products.add(
            AutoCompleteResponse.Product(
                Math.random().toString(),
                null,
                0F,
                Math.random().toString(),
                buildPageNumberSource(pageNumber),
                buildPageNumberSource(pageNumber)
            )
        )
        return products
    }

    private fun buildPageNumberSource(pageNumber: String): AutoCompleteResponse.Source {
        // Only reached after indexOfPageLabel returned a real index, so pos is never -1 here.
        // pageNumber is 1-based, e.g. a label at position 4 gives pageNumber 5.
        val pos = indexOfPageLabel(pageNumber)
        // pageNo and pageUrl keep the query text as typed, and label takes the stored label, which
        // may differ in case because the match ignores case.
        return AutoCompleteResponse.Source(
            pageNo = pageNumber,
            pageUrl = pageNumber,
            label = pageNumbers[pos],
            pageNumber = pos + 1
        )
    }

    // Local search hit, shown as "<page label> : <matched text>"
    private fun getSource(searchData: SearchData): AutoCompleteResponse.Source {
        // pageIndex is read as 1-based: pageIndex 3 shows pageNumbers[2]. A pageIndex of 0, or one
        // greater than the label count, makes this lookup throw IndexOutOfBoundsException.
        return AutoCompleteResponse.Source(
            null,
            searchData.sourceType,
            pageNumbers[searchData.pageIndex - 1] + " : " + searchData.searchText,
            null,
            null,
            pageNumbers[searchData.pageIndex - 1] + " : " + searchData.searchText,
            null,
            null,
            null,
            null,
            pageNumbers[searchData.pageIndex - 1] + " : " + searchData.searchText,
            null,
            searchData.pageIndex.toString(),
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null
        )
    }

    /**
     * Returns the first index whose label equals pageNumber, ignoring case and skipping empty
     * labels, or -1 when none matches. For example, labels ["iv", "V"] and query "v" give 1.
     */
    private fun indexOfPageLabel(pageNumber: String): Int {
        pageNumbers.forEachIndexed { index, pageLabel ->
            if (!pageLabel.isNullOrEmpty()) {
                if (pageLabel.equals(pageNumber, true)) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Makes one product per local hit, in the order of the hits, each with random string ids and
     * the same source in both slots.
     */
    private fun buildProducts(searchList: List<SearchData>): List<AutoCompleteResponse.Product> {
        val products = arrayListOf<AutoCompleteResponse.Product>()
        searchList.forEach { source ->
            products.add(
                AutoCompleteResponse.Product(
                    Math.random().toString(),
                    null,
                    0F,
                    Math.random().toString(),
                    getSource(source),
                    getSource(source)
                )
            )
        }
        return products
    }

    /**
     * When online with a search API, collection books use the collection autocomplete, which takes
     * no page, and other books use searchBook with courseId or the product id. Otherwise it falls
     * back to searching the page labels locally, not to an empty response as searchOnline does.
     */
    fun searchCollection(pageSize: Int, page: Int, query: String): Single<AutoCompleteResponse> {
        val api = ServiceLocator.searchApi
        api?.let {
            if (BookDataHelper.isNetworkConnected(getApp().applicationContext)) {
                return if (DataManager.isCollectionType) {
                    repository.getCollectionAutocomplete(
                        query,
                        DataManager.indexId ?: "",
                        pageSize,
                        it
                    )
                } else {
                    val productId = if (courseId.isEmpty()) {
                        DataManager.productId
                    } else {
                        courseId
                    }

                    repository.searchBook(
                        query,
                        productId,
                        DataManager.userId,
                        DataManager.indexId ?: "",
                        pageSize,
                        page,
                        it,
                        DataManager.searchAppId
                    )
                }
            }
        }
        return repository.searchLocalPages(query, pageNumbers.toMutableList())
    }

    /**
     * Without a search API this completes at once without doing anything.
     */
    fun clearHistory2(): Completable =
        ServiceLocator.searchApi?.clearSearchHistory("indexId:${DataManager.indexId}", DataManager.userId, DataManager.searchAppId)
                ?: Completable.complete()

    /**
     * Without a search API this completes at once; otherwise only the one history item is removed.
     */
    fun clearHistoryItem2(historyItem: String): Completable =
        ServiceLocator.searchApi?.clearSearchHistoryItem("indexId:${DataManager.indexId}", historyItem, DataManager.searchAppId)
                ?: Completable.complete()

    // Collects the query terms of the ten most recent history entries
    private inner class SearchHistoryMapper(private val popularList: ArrayList<String>) : Function<SearchHistoryResponse, List<String>> {
        // The annotation lets Java callers see the checked Exception that RxJava's Function.apply
        // declares.
        @Throws(Exception::class)
        override fun apply(t: SearchHistoryResponse): List<String> {
            // A null result list leaves the list empty. At most the first ten entries are added,
            // appended to the list created for the call in getPopularQueries.
            t.searchResults?.take(10)?.forEach { searchResult ->
                popularList.add(searchResult.source?.Search_Query_Terms!!)
            }
            return popularList
        }
    }

    /**
     * Builds a navigation intent from a search result's page id and resolves that id to a page
     * number. Glossary entries also carry their item id, and notes and highlights carry the
     * highlight id when it is found.
     */
    private fun openItem(selectedItem: SearchItemModel) {
        val goToIntent = Intent()
        val pageId: String = when (selectedItem) {
            is SearchItemModel.Chapter -> selectedItem.pageUrn
            is SearchItemModel.Content -> selectedItem.pageUrn
            is SearchItemModel.Page -> selectedItem.pageUrn
            is SearchItemModel.Video -> selectedItem.pageUrn
            is SearchItemModel.Figure -> selectedItem.pageUrn
            is SearchItemModel.Interactive -> selectedItem.pageUrn
            is SearchItemModel.Glossary -> {
                goToIntent.putExtra(AppSettings.glossaryIdKey, selectedItem.itemId)
                selectedItem.glossaryUrn
            }
            is SearchItemModel.Note -> {
                // Only "Note" and "Highlight" go to the result's page. Every other annotation type
                // is treated as a custom note.
                when (selectedItem.annotationType) {
                    "Note", "Highlight" -> {
                        val note = findNote(selectedItem.annotationId)
                        goToIntent.apply {
                            if (note != null) putExtra("Highlight_Id",
                                note.id)
                        }
                        selectedItem.pageUrn
                    }
                    else -> {
                        // The flag is set before the lookup, so when the note is not found the
                        // intent still carries it and goes on with an empty page id.
                        goToIntent.putExtra("has_custom_note", true)
                        val note = findNote(selectedItem.annotationId)
                        note?.let {
                            goToIntent.apply { putExtra("custom_note", note) }
                            navigationIntent.postValue(goToIntent)
                            // Returns from openItem itself, because let is inline: a found custom
                            // note is posted directly and the page lookup is skipped.
                            return
                        }
                        ""
                    }
                }
            }
            else -> ""
        }

        // A null page number means the page id did not resolve, and the screen is told through
        // pageNotFoundEvent instead of navigating.
        val pageNumber = BookDataHelper.getPageUriById(pageId)
        if (pageNumber != null) {
            goToIntent.putExtra("page_number", pageNumber)
            navigationIntent.postValue(goToIntent)
        } else {
            pageNotFoundEvent.postValue("")
        }
    }

    /**
     * Exposes the search repository given to the constructor.
     */
    fun getRepository() = repository
}

/*
 * Backs the bookshelf screen. It fetches the user's bookshelf from the network, merges it into the
 * local book repository, and turns the stored books into card items and status values that screens
 * observe through LiveData. Opening a book goes from openBook or openDownloadedBook into
 * openIfBookDownloaded and then launchVegaReader, which decrypts what the book needs up front,
 * builds a ReaderConfiguration and posts it on readerConfig. The reader SDK singleton is wired to
 * this view model through listeners for analytics, hotspots, page loading and book data; page and
 * link paths pass through resolveDecryptedPath, which decrypts files on demand with the per-book
 * key kept in AppPreferences. Reading locations are fetched after a successful bookshelf merge and
 * saved in the location repository, and scheduled-reading notifications are cancelled and rebuilt
 * per course from the stored books.
 */
package com.dratetia.aqua.assessment.url

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.webkit.URLUtil
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import timber.log.Timber
import com.apptentive.android.sdk.Apptentive
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker2.EventCategory
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.Location
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.model.UserLastLocation
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ScreenViewName
import com.dratetia.aqua.analytics.ServiceName
import com.dratetia.aqua.annotationsync.AnnotationSyncManager
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.repo.UserProfileRepo
import com.dratetia.aqua.alert.DownloadStateEvent
import com.dratetia.aqua.bookShelf.model.BookIds
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.model.UserLocationData
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.bookShelf.repo.BookShelfRepository
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import com.dratetia.aqua.bookShelf.repo.DownloadCapRepository
import com.dratetia.aqua.bookShelf.repo.MultimediaRepository
import com.dratetia.aqua.bookShelf.repo.UserLocationApi
import com.dratetia.aqua.bookShelf.repo.UserLocationRepository
import com.dratetia.aqua.multimedia.MultimediaDownloader
import com.dratetia.aqua.analytics2.AnalyticsEvents
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.network.NetworkState2
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.notification.NotificationScheduler
import com.dratetia.aqua.notification.model.ScheduledNotification
import com.dratetia.aqua.preferences.repo.PreferenceRepository
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.scheduledreading.repo.ScheduledReadingRepository
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BookFileLocator
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.BusinessModel
import com.dratetia.aqua.util.CourseTypeMapper
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.aqua.util.Functionality
import com.dratetia.aqua.util.PageDecryptor
import com.dratetia.aqua.util.SingleEventLiveData
import com.dratetia.aqua.util.isTablet
import com.dratetia.aqua.util.logoutUser
import com.dratetia.auth.AccountSession
import com.dratetia.etext2he.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor
import app.reader.callbacks.PageDecryptionListener
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.URI
import java.util.Locale

/**
 * Extends DataViewModel, which supplies appContext, errorEvents, networkEvents, progress maps and
 * helpers such as loadToc and preDownload used below. Every repository is created in init from the
 * Application passed in.
 */
class BookshelfViewModel(app: Application) : DataViewModel(app) {

    /**
     * Application context for repositories, preferences and string resources; exposed read-only as
     * app.
     */
    private val application: Application
    /**
     * Repository for stored bookshelf rows; bookShelfRepo returns this same instance, so both
     * names reach one object.
     */
    private val bookShelfDao: BookShelfRepository

    /**
     * Writes the location entries downloaded by fetchUserLocationDetails; other methods build
     * their own UserLocationRepository for single reads and updates.
     */
    private val userLocationDao: UserLocationRepository
    /**
     * Declared by DataViewModel and assigned in init; sendFeedback reads its download-cap flag.
     */
    override val bookShelfCapRepo: DownloadCapRepository
    /**
     * Declared by DataViewModel; holds scheduled notifications per course and is cleared per
     * course in resetDownloadState.
     */
    override val scheduledReadingRepo: ScheduledReadingRepository
    private val authRepo: UserProfileRepo

    private val preferenceRepo: PreferenceRepository

    /**
     * Filled by requestBookshelf when a stored profile exists; exposed as the mutable userProfile.
     */
    private val userProfileLiveData = MutableLiveData<UserProfileEntity>()

    /**
     * Cards shown on the shelf, built by getAllBooks and rebuilt by updateUserLocationData.
     * Whether it is empty also decides if getAllBooks hits the network and whether a failed
     * bookshelf call is hidden behind a success status.
     */
    private val cardItemsLiveData = MutableLiveData<List<CardItem>>()

    /**
     * Mirror of the stored book list, fed from bookShelfDao.observeBooks in getBooksLiveData.
     */
    private val booksLiveData = MutableLiveData<List<BookShelfEntity>>()

    /**
     * Bookshelf load state: running while a request is pending, then success, noData, noNetwork or
     * failed.
     */
    private val statusLiveData = MutableLiveData<NetworkState2>()

    /**
     * Gets false once logoutUser has run in logoutAsync.
     */
    private val logoutLiveData = MutableLiveData<Boolean>()

    /**
     * Exposed as the mutable downloadingLiveDataValue, so outside code both reads and writes this
     * one instance.
     */
    private val downloadingLiveData = MutableLiveData<Boolean>()

    /**
     * Last listener handed to ReaderSdk by registerAnalyticsCallback; kept so
     * unregisterAnalyticsCallback can remove that same instance.
     */
    private var analyticsCallback: ReaderSdk.AnalyticsListener? = null

    /**
     * Plain flag, read and written only through getReadyFlag and setReadyFlag.
     */
    private var readyFlag: Boolean = false

    /**
     * Receives the finished ReaderConfiguration from launchVegaReader. buildBookData also reads
     * its business model code to form the book's row id, so that lookup depends on the last
     * configuration posted.
     */
    private val readerConfigLiveData = SingleEventLiveData<ReaderConfiguration>()

    /**
     * Book id (not the row id) of the last book given to launchVegaReader. It is set before the
     * file check, so it holds even when opening stops there.
     */
    var currentBookId: String? = null

    // Book id whose folder the dashboard deletes when the reader (request 333) returns.
    var pendingFilePath: String? = null
    /**
     * First and last name of the stored profile, joined by a space with null parts dropped; a
     * first name Ana and no last name gives Ana. Only requestBookshelf sets it.
     */
    var userFullName: String? = null
        private set

    // true when the system language is Italian and at least one title is active
    var allTitlesActive: Boolean = false

    val app: Application
        get() = application

    val status: LiveData<NetworkState2>
        get() = statusLiveData

    val logoutStatus: LiveData<Boolean>
        get() = logoutLiveData

    val readerConfig: LiveData<ReaderConfiguration>
        get() = readerConfigLiveData

    /**
     * Builds a new repository LiveData on every read, keyed by the current user identity; with no
     * identity stored, the lookup uses an empty key.
     */
    val preferenceLiveData: LiveData<PreferenceEntity>
        get() {
            val userIdentity = AppPreferences.getUserIdentity(application)
            return preferenceRepo.getPreferenceLiveData(userIdentity.orEmpty())
        }

    /**
     * Delegates to the repository's latestBook on every read, so the value is never cached here.
     */
    val lastBook: BookShelfEntity?
        get() = bookShelfDao.latestBook

    val downloadingLiveDataValue: MutableLiveData<Boolean>
        get() = downloadingLiveData

    val userProfile: MutableLiveData<UserProfileEntity>
        get() = userProfileLiveData

    /**
     * Exact file names that decryptBookFiles decrypts inside a book folder; any other file there
     * is left for resolveDecryptedPath.
     */
    private val systemFileNames = arrayListOf(
        "container.xml.bin",        // container.xml
        "custom.json.bin",          // custom.json
        "toc.xhtml.bin"             // toc.xhtml
    )

    /**
     * Each of the six repositories is built from the constructor's Application, so creating the
     * view model creates all of them at once.
     */
    init {
        application = app

        bookShelfCapRepo = DownloadCapRepository(app)
        bookShelfDao = BookShelfRepository(application)
        userLocationDao = UserLocationRepository(application)
        scheduledReadingRepo = ScheduledReadingRepository(application)
        authRepo = UserProfileRepo(application)
        preferenceRepo = PreferenceRepository(application)
    }

    /**
     * Base reader settings shared by every book. launchVegaReader then adds the book's ids and
     * overrides search, hotspot, audio and font options per course type. Double-page support
     * follows isTablet, so a phone gets single pages.
     */
    private fun createReaderConfiguration(): ReaderConfiguration {
        return ReaderConfiguration().apply {
            isSearchEnabled = true
            isMOEnabled = false
            isHighlightEnabled = true
            isHighlightHintEnabled = false
            isBookmarkEnabled = true
            isDoublePageSupportEnabled = isTablet(app)
            isSettingsEnabled = true
            isStudyToolsEnabled = true
            isHighlightCrossRefEnabled = true
            isAudioBookEnabled = AudioPlayerType.ON
            assessmentApiKey = ServiceUrls.getApiKey()
            enableTOCCoachMark = true
            enableSearchCoachMark = true
            enablePDFSettingsCoachMark = true
            enableFontSettingsCoachMark = true
            enableAudioPlayListCoachMark = true
            enableScheduledReadingCoachMark = true
            enableNotebookCoachMark = true
            enableStudyToolsCoachMark = true
            isHotspotEnabled = false
            isHighlightEnabled = true
            enableScrubberCoachMark = true
            isFontOptionEnabled = true
            isFontCharacterCaseEnabled = true
            isLineSpaceEnabled = true
            isGlobalApp = true
        }
    }

    /**
     * Parses the given file and collects the files it links to.
     */
    internal fun collectLinkedFiles(path: String): List<String> {
        val list = ArrayList<String>()
        val file = File(path)
        // The file's parent folder is passed as the base URI for relative links, and the charset
        // is fixed to UTF-8.
        val document = Jsoup.parse(file, "utf-8", file.parent)
        // Visits every node depth-first; only head does work, so each element is recorded once, in
        // document order.
        NodeTraversor.traverse(object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                // Resolves each linked resource against the parsed file's folder.
                if (node is Element && node.hasAttr("src")) {
                    // For /books/a/toc.xhtml with src="img/p1.png" this adds /books/a/img/p1.png.
                    list.add(File(file.parentFile, node.attr("src")).path)
                }
            }

            override fun tail(node: Node, depth: Int) {}
        }, document)
        return list
    }

    /**
     * Reads the stored location entry for the key given, decodes its JSON list of Location and
     * copies id and lastActivity across. It returns null when nothing is stored, the JSON field is
     * null, or reading or parsing throws; the exception is only logged.
     */
    private fun getUserLastLocation(userIdentity: String): UserLastLocation? {
        try {
            val userLocationRepository = UserLocationRepository(application)
            val userLocations = userLocationRepository.getUserLocation(userIdentity)
            userLocations?.let {
                val locationJson = userLocations.locations
                locationJson?.let {
                    // TypeToken keeps the generic element type, so Gson builds Location objects
                    // rather than maps.
                    val listType: Type = object : TypeToken<List<Location?>?>() {}.type
                    val locaion: List<Location> =
                        Gson().fromJson<List<Location>>(locationJson, listType).toMutableList()

                    return UserLastLocation().also {
                        it.id = userLocations.id
                        it.lastActivity = userLocations.lastActivity
                        it.locations = locaion
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag("UserLocation").e(e)
        }
        return null
    }

    /**
     * Acts only when the stored download state is 2 and the extra-content folder exists, or when
     * the state is -1. State 2 with no folder changes nothing, while state -1 always resets. A
     * reset deletes the folder and queues the book's multimedia again.
     */
    private fun clearBookAndRequeueMedia(it: BookShelfEntity) {
        val downloadState = bookShelfDao.getBookDownloadState(it.id)
        val extraDirectory = BookFileLocator().getExtraContentDirectory(appContext, it.bookId)
        if ((downloadState == 2 && extraDirectory.exists()) || downloadState == -1) {
            // The state becomes -1 before the folder is deleted, so a later call for the same book
            // always takes this branch again.
            bookShelfDao.setDownloadStatus(it.id, -1)
            FileDeleter().deleteRecursive(extraDirectory)

            // Inside filter, it is the multimedia group, not the book; only groups with a positive
            // count are queued.
            val repoBooks = collectMultimedia(it).filter { it.count > 0 }
            if (repoBooks.isNotEmpty()) {
                // An empty message is stored under the row id before the download starts, in the
                // map that toCardItems also passes on.
                extraContentMessages[it.id] = ""
                // The view model's scope and the shared extraContentJobs map go to the downloader;
                // no callbacks are given, so only those maps carry its state back.
                MultimediaDownloader(appContext, null, null)
                    .startDownload(
                        viewModelScope,
                        it.id,
                        it.bookId,
                        repoBooks,
                        extraContentJobs
                    )
            }
        }
    }

    /**
     * True only when the course type supports scheduled reading and the repository already holds
     * notifications for this course id. launchVegaReader uses the result to replace its default of
     * true.
     */
    private fun isScheduledReading(courseId: String, courseType: String): Boolean {
        val readingEnabled = CourseTypeMapper.isFunctionalityEnabled(
            courseType,
            Functionality.SCHEDULED_READING
        )
        val isMasterAccount = scheduledReadingRepo.hasScheduledNotifications(courseId)
        return readingEnabled && isMasterAccount
    }

    /**
     * A book has a usable table of contents when its stored tocChapters parse through loadToc to a
     * non-blank id. A null book or null chapters give false, and openIfBookDownloaded then takes
     * the update path.
     */
    private fun hasValidToc(book: BookShelfEntity?): Boolean {
        if (book == null) {
            return false
        }
        val tocChapters = book.tocChapters ?: return false
        return !loadToc(tocChapters).id.isNullOrBlank()
    }

    /**
     * Null values are stored as empty strings, so opening a book without a course still overwrites
     * the courseId key left by the previous book.
     */
    private fun setCrashlyticsKeys(bookId: String?, courseId: String?, productType: String?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("bookid", bookId ?: "")
        crashlytics.setCustomKey("courseId", courseId ?: "")
        crashlytics.setCustomKey("productType", productType ?: "")
    }

    /**
     * Analytics callback
     */
    private fun registerAnalyticsCallback(book: BookShelfEntity) {
        // Each call builds a new listener bound to this book and replaces the field; ReaderSdk
        // receives it at the end through setAnalyticsListener.
        analyticsCallback =
            object : ReaderSdk.AnalyticsListener { override fun onEvent(eventCategory: EventCategory, eventInfoOrNull: HashMap<String, String>?) {
                // A null info map becomes an empty one, so the lookups below return null instead
                // of throwing.
                val eventInfo = eventInfoOrNull ?: HashMap()
                Timber.d("Telemetry Event callback ")
                // Every event goes to the tracker together with the book. The when below then adds
                // at most one named app event, since each branch tests a single value per key.
                AnalyticsTracker.trackCategorizedEvent(eventCategory, eventInfo, book)
                // Branches compare enum names; a category without a branch is only tracked above.
                when (eventCategory.name) {
                    EventCategory.TOC_CONTENT.name -> {
                        app.let {
                            AnalyticsEvents.sendEvent(app, AnalyticsEvents.viewToc)
                        }
                    }

                    EventCategory.NOTEBOOK.name -> {
                        // The nullable equals ignores case and returns false for a missing key; a
                        // null event_name therefore sends no createNote.
                        if (eventInfo["event_name"]
                                .equals("notebookevent", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.createNote
                                )
                            }
                        }
                    }

                    EventCategory.STUDY.name -> {
                        if (eventInfo["event_category"]
                                .equals("Study", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.useStudyTools
                                )
                            }
                        }
                        // Both the category and the action must match, ignoring case, for
                        // studyPracticeLaunch; a Study category never reaches it.
                        if (eventInfo["event_category"]
                                .equals("Studytools - Practice", true) && eventInfo["event_action"]
                                .equals("Launch Practice", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.studyPracticeLaunch
                                )
                            }
                        }
                    }

                    EventCategory.TOC_BOOKMARK.name -> {
                        if (eventInfo["event_action"]
                                .equals("Add Bookmark", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.createBookmark
                                )
                            }
                        }
                    }

                    EventCategory.AUDIO_BOOK.name -> {
                        if (eventInfo["event_action"]
                                .equals("Open Playlist", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.audioplayerLaunched
                                )
                            }
                        }
                    }

                    EventCategory.VIDEO_PLAYER.name -> {
                        if (eventInfo["event_action"]
                                .equals("Open Video Player", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.watchVideo
                                )
                            }
                        }
                    }

                    EventCategory.SELECTSEARCHRESULT.name -> {
                        // A search counts only when its result category is Content; other result
                        // categories send nothing.
                        if (eventInfo["event_category"]
                                .equals("Content Search", true)
                            && eventInfo["result_category"]
                                .equals("Content", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.contentSearch
                                )
                            }
                        }
                    }

                    EventCategory.ANNOTATION.name -> {
                        if (eventInfo["event_action"]
                                .equals("Create Highlight", true)
                        ) {
                            app.let {
                                AnalyticsEvents.sendEvent(
                                    app,
                                    AnalyticsEvents.createHighlight
                                )
                            }
                        }
                    }
                }
            } }
        // The field was assigned just above, so the cast to the non-null listener type succeeds.
        ReaderSdk.getInstance()
            .setAnalyticsListener(analyticsCallback as ReaderSdk.AnalyticsListener)
    }

    /**
     * Loads the book's hotspot list once, at registration, and the listener closes over that list.
     * Each call replaces the SDK's hotspot listener with one bound to this book id.
     */
    private fun registerHotspotLoader(bookid: String) {
        val shelfUtility = BookShelfUtility()
        val hotspots = shelfUtility.loadHotspots(app, bookid)
        ReaderSdk.getInstance().setHotSpotListener(object : ReaderSdk.HotSpotListener {
            override fun processHotSpot(customHotspotData: CustomBasketAndHotspot): CustomBasketAndHotspot {
                val networkUrl = customHotspotData.url
                if (networkUrl != null) {
                    val localUrlPath =
                        BookFileLocator().getChapterMultimediaFilePath(appContext, bookid, networkUrl)
                    if (!(localUrlPath == null || localUrlPath.isBlank())) {
                        if (FileDeleter().fileExists(localUrlPath)) {
                            customHotspotData.url = "file://$localUrlPath"
                            return customHotspotData
                        }
                    }
                    val headers = HashMap<String, String>()
                    // The pair is used as header name and value. A null in either leaves the map
                    // empty, but an empty map is still set as requestHeader.
                    val (first, second) = BookShelfUtility().readCdnCredentials(app)
                    if (second != null && first != null) {
                        headers[first] = second
                    }
                    customHotspotData.requestHeader = headers
                }
                // Hotspots with a null URL come back unchanged.
                return customHotspotData
            }

            // Uses the first hotspot whose pageNo equals the page label and turns each child into
            // an ExternalBitmap. No match, or no children, gives an empty list.
            override fun getExternalBitmaps(pageLabel: String): List<ExternalBitmap> {
                val externalBitmapList: MutableList<ExternalBitmap> = ArrayList()
                val folderPath = BookShelfUtility().getBookFolderPath(app, bookid)
                val pageLoadHotspot = hotspots?.firstOrNull { hotspot -> hotspot.pageNo == pageLabel }
                //convert hotspot item to external bit map items
                pageLoadHotspot?.children?.forEach { child ->
                    val externalBitmap = ExternalBitmap().apply {
                        // The image is read from the book folder under the file name guessed from
                        // the child's image URI; decodeFile returns null when that file is missing
                        // or cannot be decoded.
                        bitmapImage = BitmapFactory.decodeFile(
                            BookFileLocator().getHotspotFilePath(
                                folderPath,
                                URLUtil.guessFileName(child.imageUri, null, null)
                            )
                        )
                        // Only children with link type 3 get an audioURL: the local multimedia
                        // file when it exists, otherwise the child's link URI as given.
                        if (child.linkTypeId == 3) {
                            val localUrlPath =
                                BookFileLocator().getChapterMultimediaFilePath(appContext, bookid, child.linkUri)
                            if (!(localUrlPath == null || localUrlPath.isBlank())) {
                                if (FileDeleter().fileExists(localUrlPath)) {
                                    audioURL = "file://$localUrlPath"
                                } else {
                                    audioURL = child.linkUri
                                }
                            } else {
                                audioURL = child.linkUri
                            }
                        }

                        bitmapHeight = child.height
                        bitmapWidth = child.width
                        bitmapXPosition = child.x
                        bitmapYPosition = child.y
                        hotspotLink = child.linkUri
                        linkTypeID = child.linkTypeId
                        glossaryKey = child.glossaryTerm
                        glossaryValue = child.glossaryDefinition
                    }
                    externalBitmapList.add(externalBitmap)
                }
                return externalBitmapList
            }
        })
    }

    /**
     * Installs a ScheduledReadingListener that overrides no methods, replacing any listener the
     * SDK held; initScheduleReadingContents calls this before fetching.
     */
    private fun setEmptyMessageCallback() {
        ReaderSdk.getInstance().setScheduledReadingListener(object : ReaderSdk.ScheduledReadingListener {
        })
    }

    /**
     * Decrypts [path] into the same path without ".bin" and returns the decryptor's result.
     */
    internal fun decryptFile(path: String, secretKey: String): String {
        val stringToReplace = ".bin"
        val decryptedFile = PageDecryptor().decrypt(
            path,
            secretKey,
            File(path.replace(stringToReplace, ""))
        )
        Timber.v("decryptedFile--->$decryptedFile")
        return decryptedFile
    }

    /**
     * Blocks the calling thread until DecryptIfNeededJob finishes on the Default dispatcher, then
     * returns its string. resolveDecryptedPath calls it from the reader's page callbacks.
     */
    private fun decryptFileBlocking(file: File, key: String): String {
        val ret = Ref.ObjectRef<String>()
        ret.element = ""
        ret.element = runBlocking(Dispatchers.Default) { DecryptIfNeededJob(this@BookshelfViewModel, file, key).run() }
        return ret.element
    }

    /**
     * Maps a list result to statusLiveData. Null or empty data gives noData with the no-course
     * message, while data is saved and success posted. An IOException gives noNetwork, and any
     * other error gives failed with the API message.
     */
    private fun updateBookshelf(bookList: ApiResult<List<BookShelfEntity>>) {
        if (bookList is ApiResult.Success) {
            val it = bookList.data
            viewModelScope.launch {
                if (it.isNullOrEmpty()) {
                    statusLiveData.postValue(
                        NetworkState2.noData(app.getString(R.string.no_course_available))
                    )
                } else {
                    // The save runs in a child coroutine that is not awaited, so success may be
                    // posted before the save ends.
                    async {
                        bookShelfDao.saveBooks(it as MutableList<BookShelfEntity>)
                    }
                    statusLiveData.postValue(NetworkState2.success())
                }
            }
        } else if (bookList is ApiResult.Error) {
            when (bookList.throwable) {
                is IOException -> statusLiveData.postValue(
                    NetworkState2.noNetwork(app.getString(R.string.network_connection_error))
                )
                else -> statusLiveData.postValue(NetworkState2.failed(bookList.message))
            }
            Timber.tag("Bookshelf Failure").e(bookList.message)
        }
    }

    /**
     * Returns true without work when the book has no stored key, no file path, or a plain .pdf
     * path. For .pdf.bin it decrypts beside the encrypted file, so /x/b.pdf.bin gives /x/b.pdf,
     * and returns false after an error event when the result is empty. Other formats decrypt the
     * book folder's system files. networkEvents goes true before decryption and false on both
     * exits.
     */
    private fun ensureBookFileAvailable(book: BookShelfEntity): Boolean {
        val key = AppPreferences.getString(appContext, book.bookId)
        return when {
            // Empty here means AppPreferences holds no string for this book id.
            key.isEmpty() ||
                    book.filePath == null ||
                    book.filePath!!.endsWith(".pdf") -> true

            else -> {
                networkEvents.postValue(true)
                when {
                    book.filePath!!.endsWith(".pdf.bin") -> {
                        val decryptedFileName = book.filePath!!.replace(".bin", "")
                        val outputFile = File(decryptedFileName)
                        val decryptedFile = PageDecryptor().decrypt(book.filePath!!, key, outputFile)
                        if (decryptedFile.isEmpty()) {
                            networkEvents.postValue(false)
                            errorEvents.postValue(
                                DownloadStateEvent.errorMessage("Downloaded book does not exist")
                            )
                            return false
                        }
                    }

                    else -> {
                        val shelfUtility = BookShelfUtility()
                        val bookDirectory = shelfUtility.getBookFolderPathSlash(application, book.bookId)
                        // Only names in systemFileNames are decrypted here; other pages are
                        // handled later through resolveDecryptedPath.
                        decryptBookFiles(File(bookDirectory), key)
                    }
                }
                networkEvents.postValue(false)
                true
            }
        }
    }

    /**
     * On success it merges the server list with the stored books on the IO dispatcher. A non-empty
     * merge starts the location fetch, saves the books and posts success. An empty merge tracks
     * API error 100002 with the response JSON and posts noData. On error, existing cards get a
     * success status; with no cards the error is tracked and mapped to noNetwork or failed.
     */
    private fun updateExistingBookshelf(result: ApiResult<List<BookShelfModel>>, fromLogin: Boolean) {
        if (result is ApiResult.Success) {
            viewModelScope.launch(Dispatchers.IO) {
                val books = result.data?.let {
                    val userIdentity = AccountSession.getUserIdentityId() ?: ""
                    // Searches the text of all response headers for x-bookshelf-error, so a match
                    // in a name or a value counts; null headers give false.
                    val isError = result.headers?.toString()?.contains("x-bookshelf-error") ?: false
                    val shelfUtility = BookShelfUtility()
                    shelfUtility.mergeBookShelf(it, userIdentity, isError, application, fromLogin)
                }

                if (books.isNullOrEmpty()) {
                    val bookshelfJson = Gson().toJson(result.data)
                    AnalyticsTracker.trackApiError("100002", bookshelfJson ?: "Empty Bookshelf", ServiceName.BOOKSHELF, ScreenName.BOOKSHELF.name)
                    statusLiveData.postValue(NetworkState2.noData(app.getString(R.string.no_course_available)))
                } else {
                    // fetchUserLocationDetails launches its own coroutine and reads the user's
                    // stored books itself, so it runs alongside the save below.
                    fetchUserLocationDetails()
                    bookShelfDao.saveBooks(books)
                    // When no cards exist yet, this thread pauses one second before success is
                    // posted.
                    if (cardItemsLiveData.value == null) {
                        Thread.sleep(1000)
                    }
                    statusLiveData.postValue(NetworkState2.success())
                }
            }
        } else if (result is ApiResult.Error) {
            Timber.tag("Bookshelf Failure").e(result.message)
            if (!cardItemsLiveData.value.isNullOrEmpty()) {
                statusLiveData.postValue(NetworkState2.success())
            } else {
                AnalyticsTracker.trackApiError(result.code.toString(), result.message ?: "Bookshelf Failure", ServiceName.BOOKSHELF, ScreenName.BOOKSHELF.name)
                when (result.throwable) {
                    is IOException -> statusLiveData.postValue(
                        NetworkState2.noNetwork(app.getString(R.string.network_connection_error))
                    )
                    else -> statusLiveData.postValue(NetworkState2.failed(result.message))
                }
            }
        }
    }

    /**
     * Ignores data whose lastActivity or locations are null or empty. Otherwise it saves them,
     * with locations as JSON and an empty string for a null bookId. It then rebuilds the cards
     * from the user's active books, so the shelf shows the new position.
     */
    internal fun updateUserLocationData(h: UserLastLocation) {
        try {
            viewModelScope.launch(Dispatchers.Default) {
                if (!(h.lastActivity.isNullOrEmpty() || h.locations.isNullOrEmpty())) {
                    val userLocationValue = UserLocationRepository(app)
                    userLocationValue.saveLocationData(
                        h.lastActivity ?: "",
                        Gson().toJson(h.locations),
                        h.bookId ?: ""
                    )
                    val identityId = AppPreferences.getUserIdentity(app)
                    identityId?.let {
                        val bookShelfRepository = BookShelfRepository(app)
                        cardItemsLiveData.postValue(toCardItems(bookShelfRepository.getActiveBooks(it)))
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag("UserLocation").e(e)
        }
    }

    /**
     * Sends the book ids of all the current user's stored books in one request, with an empty
     * second BookIds field and the primary product id. Success is saved through
     * saveUserLocationData and failure is only logged. No stored books means no request, and any
     * exception is logged.
     */
    private fun fetchUserLocationDetails() {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val identityId = AppPreferences.getUserIdentity(app)
                val userBooks = bookShelfDao.getBooksForUser(identityId.orEmpty())
                if (userBooks.isNullOrEmpty()) {
                    return@launch
                }
                val userBookIds = ArrayList<String>()
                userBooks.forEach {
                    userBookIds.add(it.bookId)
                }
                val userLocationApi =
                    ApiClientFactory.get(app).getService(UserLocationApi::class.java)
                val userLocationResult =
                    userLocationApi.getUserLocation(ServiceUrls.locationSearchUrl, BookIds(userBookIds, ""), ServiceUrls.getPrimaryProductId())
                if (userLocationResult is ApiResult.Success) {
                    Timber.i("User LocationDetails getting Successfully")
                    saveUserLocationData(userLocationResult.data)
                } else if (userLocationResult is ApiResult.Error) {
                    Timber.i("User LocationDetails getting Failed")
                }
            } catch (e: Exception) {
                Timber.tag("UserLocation").e(e)
            }
        }
    }

    /**
     * Turns each returned location into a UserLocationEntity, with its locations as JSON, and
     * saves them in one batch. A null payload, a null list or an empty list writes nothing.
     */
    private fun saveUserLocationData(userLocationData: UserLocationData?) {
        userLocationData?.let { userLocationData ->
            val updatedAsSet = ArrayList<UserLocationEntity>()
            userLocationData.userLocation?.forEach {
                val bookId = it.bookId
                val userLocale = it.id
                val lastActivityTime = it.lastActivity
                val userLocations = it.locations
                updatedAsSet.add(UserLocationEntity
                (userLocale, lastActivityTime, bookId, Gson().toJson(userLocations)))
            }
            if (!updatedAsSet.isEmpty()) {
                userLocationDao.saveUserLocations(updatedAsSet)
            }
        }
    }

    /**
     * Walks the folder tree depth-first and decrypts each file whose exact name is listed, so
     * book/OEBPS/toc.xhtml.bin becomes book/OEBPS/toc.xhtml. listFiles gives null for a missing or
     * unreadable folder, which ends that branch.
     */
    private fun decryptBookFiles(dir: File, key: String) {
        dir.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                decryptBookFiles(file, key)
            } else {
                if (systemFileNames.contains(file.name)) {
                    decryptFile(file.path, key)
                }
            }
        }
    }

    /**
     * Builds the reader's book data for the given user and book.
     * @return null when the downloaded book file is missing.
     */
    internal fun buildBookData(
        userIdentity: String,
        bookId: String
    ): BookData? {
        // The row is found by a composite id from BookShelfUtility that includes the business
        // model code of the last posted configuration; that code is null before any book was
        // launched.
        val book =
            bookShelfRepo?.findBook(
                BookShelfUtility()
                    .getId(userIdentity, bookId, readerConfigLiveData.value?.businessModelCode)
            )
        // A BookData is returned even when no row matches, with its fields left at their defaults.
        val bookData = BookData()
        if (book != null) {
            bookData.apply {
                userId = book.userIdentity ?: ""
                this.bookId = book.bookId
                layout = 1
                // The last location is looked up by the user identity passed in, not by the book
                // id.
                val bookLastLocation: UserLastLocation? = getUserLastLocation(userIdentity)
                userLastLocation = bookLastLocation

                // The course id stays unset for the two renewal business models.
                if (BusinessModel.DIRECT_TO_LEARNER_RENEWAL.code != book.businessModelCode && BusinessModel.CG_RENEWALS.code != book.businessModelCode) {
                    courseId = book.courseId ?: ""
                }
                // A null or blank index id falls back to the book id.
                indexId = book.indexId?.takeIf { it.isNotBlank() } ?: book.bookId

                bookType = mapCourseTypeToBookType(book.courseType)

                bookTitle = book.title ?: ""
                thumbnailUrl = book.coverImageUrl ?: ""
                authorName = book.author ?: ""

                // Each listed course type returns null, after an error event, when no file path is
                // stored. A course type not listed keeps the values set so far and gets no file
                // path.
                when (book.courseType) {
                    "ETEXT2_CITE" -> {
                        if (book.filePath.isNullOrEmpty()) {
                            errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                            return null
                        }
                        // CITE books keep the path as stored and also carry the manifest path
                        // taken from bookUri.
                        filePath = book.filePath
                        val bookToc =
                            if (book.tocChapters != null) loadToc(book.tocChapters!!) else null
                        this.bookToc = bookToc
                        citeBookManifestPath = book.bookUri ?: ""
                    }

                    "ET1",
                    "ETEXT1_PDF",
                    "ETEXT_PDF" -> {
                        if (book.filePath.isNullOrEmpty()) {
                            errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                            return null
                        }
                        // PDF types point at the path with every .bin removed, so /x/b.pdf.bin
                        // gives /x/b.pdf, the file ensureBookFileAvailable writes.
                        filePath = book.filePath!!.replace(".bin", "")
                        if (book.tocChapters != null) {
                            bookToc = loadToc(book.tocChapters!!)
                        }
                    }

                    "ETEXT_EPUB_STANDARD",
                    "ETEXT2_PXE",
                    "ETEXT_EPUB_BRONTE" -> {
                        if (book.filePath.isNullOrEmpty()) {
                            errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                            return null
                        }
                        filePath = book.filePath
                        if (book.tocChapters != null) {
                            bookToc = loadToc(book.tocChapters!!)
                        }
                    }

                    "CUSTOM_COLLECTIONS" -> {
                        if (book.filePath.isNullOrEmpty()) {
                            errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                            return null
                        }
                        // Collections also use the path without .bin and are the only type marked
                        // isCollectionType.
                        filePath = book.filePath!!.replace(".bin", "")
                        if (book.tocChapters != null) {
                            bookToc = loadToc(book.tocChapters!!)
                        }
                        this.isCollectionType = true
                    }
                }
            }
        }

        return bookData
    }

    /**
     * Numeric book type passed to the reader. A null or unknown course type gets the same value as
     * ETEXT2_CITE; for example, ETEXT_PDF gives 11 and ETEXT2_PXE gives 13.
     */
    private fun mapCourseTypeToBookType(courseType: String?): Int {
        return when (courseType) {
            "ET1", "CUSTOM_COLLECTIONS", "ETEXT1_PDF", "ETEXT_PDF" -> 11
            "ETEXT_EPUB_STANDARD", "ETEXT2_PXE" -> 13
            "ETEXT_EPUB_BRONTE" -> 14
            "ETEXT2_CITE" -> 12
            else -> 12
        }
    }

    /**
     * Hands the books to BookShelfUtility together with the shared extraContentJobs,
     * extraContentMessages and progressByBookId maps, which it uses to build the cards.
     */
    private fun toCardItems(books: List<BookShelfEntity>): List<CardItem> {
        return BookShelfUtility().toCardItems(application, books, app, extraContentJobs, extraContentMessages, progressByBookId)
    }

    /**
     * A null path gives an empty string, which loadPage reports as an error. With no stored key,
     * or when the decoded path already exists, the path returns unchanged; otherwise the file is
     * decrypted first, blocking the caller. Every non-null branch returns the input path as given.
     */
    private fun resolveDecryptedPath(bookId: String, path: String?): String {
        if (path == null) {
            return ""
        }
        val decryptedFilesPassPhrase = AppPreferences.getString(appContext, bookId)
        if (decryptedFilesPassPhrase.isEmpty()) {
            return path
        }

        val uri = URI.create(path)
        val file = File(uri.path)
        if (file.exists()) {
            return path
        }
        decryptFileBlocking(file, decryptedFilesPassPhrase)
        return path
    }

    /**
     * On a call with no books yet, it tracks the screen view, requests the bookshelf and attaches
     * the repository observer once the status is no longer running. When books are already held,
     * the observer is attached at once. Either way the same booksLiveData is returned.
     */
    fun getBooksLiveData(activity: LifecycleOwner): LiveData<List<BookShelfEntity>> {
        if (booksLiveData.value.isNullOrEmpty()) {
            AnalyticsTracker.trackScreenView(ScreenName.BOOKSHELF.label, ScreenViewName.BOOKSHELF.label, null)
            requestBookshelf()
            statusLiveData.observe(activity, Observer { if (it != NetworkState2.running()) {
                bookShelfDao.observeBooks.observe(activity, Observer {
                        entities -> booksLiveData.postValue(entities)
                })
            }})
        } else {
            bookShelfDao.observeBooks.observe(activity, Observer {
                    entities -> booksLiveData.postValue(entities)
            })
        }

        return booksLiveData
    }

    /**
     * A book counts as downloaded only when its flag is exactly 1, a file path is stored and that
     * file exists; a null book gives false.
     */
    override fun isDownloaded(book: BookShelfEntity?) : Boolean {
        val bookId = book ?: return false
        val bookDownloadStatus = bookId.isBookDownloaded
        return bookDownloadStatus != null && bookDownloadStatus == 1 && bookId.filePath != null && File(bookId.filePath!!).exists()
    }

    /**
     * Asks the network only while no cards exist. Then, each time the stored books change, it
     * rebuilds the cards on the Default dispatcher, updates the flags and analytics, and posts the
     * cards.
     */
    fun getAllBooks(activity: LifecycleOwner): LiveData<List<CardItem>> {
        if (cardItemsLiveData.value.isNullOrEmpty()) {
            AnalyticsTracker.trackScreenView(ScreenName.BOOKSHELF.label, ScreenViewName.BOOKSHELF.label, null)
            requestBookshelf()
        }
        bookShelfDao.observeBooks.observe(activity, Observer { list: List<BookShelfEntity> ->
            viewModelScope.launch(Dispatchers.Default) {
                val cardItems = toCardItems(list)

                // Exactly one active card sets initialized to true; two active cards, or none,
                // give false.
                val hasSingleActiveTitle = cardItems.count { it.state == CardItemState.ACTIVE } == 1

                this@BookshelfViewModel.initialized = hasSingleActiveTitle
                // A book whose role is instructor or educator, in any case, sends both the plain
                // and the counted instructor event, with Courses_count set to the number of cards.
                val IS_INSTRUCTOR = list.any {
                    "instructor".equals(it.role, true) || "educator".equals(it.role, true)
                }

                if (IS_INSTRUCTOR) {
                    app.let {
                        AnalyticsEvents.sendEvent(app, AnalyticsEvents.instructorUser)
                        val params: MutableMap<String, Any> = HashMap()
                        params["Courses_count"] = cardItems.size
                        AnalyticsEvents.sendEventWithData(
                            app, AnalyticsEvents.instructorUser,
                            params
                        )
                    }
                }
                // Reads the device's system locale, not the app's resources, so an in-app language
                // change is not seen here.
                val systemLocale: Locale =
                    ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
                var italianWithActiveTitle = false
                // Case is ignored, so a locale language of it matches.
                if ("IT".equals(systemLocale.language, ignoreCase = true)) {
                    app.let {
                        AnalyticsEvents.sendEvent(app, AnalyticsEvents.bookshelfItaly)
                        Timber.d("Italian BookShelf")
                        italianWithActiveTitle =
                            cardItems.any { it.state == CardItemState.ACTIVE }
                    }
                }
                allTitlesActive = italianWithActiveTitle
                AnnotationSyncManager.updateCourseIds(list)
                // An empty shelf also triggers trackSession.
                if (cardItems.isEmpty()) {
                    AnalyticsTracker.trackSession()
                }
                cardItemsLiveData.postValue(cardItems)
                // Progress already held is posted again only from 0 to 98 inclusive: 50 is
                // re-posted, 99 and -1 are not.
                val progress = progressLiveData.value
                if (progress != null) {
                    if (progress.progress >= 0L && progress.progress <= 98) {
                        progressLiveData.postValue(progress)
                    }
                }
                // Success is posted only for a non-empty shelf; an empty shelf leaves the status
                // to the bookshelf request.
                if (cardItems.isNotEmpty()) statusLiveData.postValue(NetworkState2.success())
            }
        })
        return cardItemsLiveData
    }

    /**
     * Returns bookShelfDao, the member DataViewModel declares, so both names share one repository.
     */
    override val bookShelfRepo: BookShelfRepository
        get() = bookShelfDao

    /**
     * Runs logoutUser on the main thread, then posts false to logoutStatus.
     */
    fun logoutAsync(activity: Activity) {
        viewModelScope.launch(Dispatchers.Main) {
            logoutUser(activity)
            logoutLiveData.postValue(false)
        }
    }

    /**
     * Drops a call made within one second of the last accepted one, timed with elapsedRealtime;
     * calls at 10.0 s and 10.5 s keep only the first, while one at 11.2 s proceeds. Books outside
     * the direct-to-consumer subscription model open at once. Subscription books run
     * SaveLastActivityJob when an impersonation token exists or needsSubscriptionCheck is true;
     * otherwise the paywall event fires.
     */
    fun openDownloadedBook(id: String, lastActivity: LastActivity) {
        try {
            if (SystemClock.elapsedRealtime() - lastActionTime < 1000) return else lastActionTime =
                SystemClock.elapsedRealtime()
            val book = bookShelfRepo?.findBook(id)
            if (book != null) {
                if (!isDirectToConsumerSubscription(book.businessModelCode)) {
                    openBook(book)
                    return
                }
                val shouldOpen =
                    !AppPreferences.getImpersonateToken(appContext).isNullOrEmpty() || needsSubscriptionCheck(book.businessModelCode)
                if (shouldOpen) {
                    viewModelScope.launch(Dispatchers.Main) { SaveLastActivityJob(book, this@BookshelfViewModel, lastActivity).run() }
                } else {
                    paywallEvents.postValue(true)
                }
            }
        } catch (e: Exception) {
            Timber.tag("openDownloadedBook").e(e)
        }
    }

    /**
     * Returns false only when the book is not downloaded; otherwise true, even when the update
     * fails. With a valid table of contents the reader opens first and preDownload follows;
     * without one, an updating message shows and the reader opens only after preDownload succeeds.
     * PostDownloadCoroutine runs on IO whenever the reader was opened.
     */
    internal suspend fun openIfBookDownloaded(
        book: BookShelfEntity,
        keepLastLocation: Boolean
    ): Boolean {
        if (!isDownloaded(book)) return false
        bookShelfDao.updateLastAccess(book.id)
        // Resets the extra content of the book and requeues its multimedia downloads when needed.
        clearBookAndRequeueMedia(book)
        if (hasValidToc(book)) {
            launchVegaReader(book.id, keepLastLocation)
            preDownload(book, true)
            withContext(Dispatchers.IO) { PostDownloadCoroutine(this@BookshelfViewModel, book).run(this) }
            return true
        }
        postProgressMessage(book.id, application.getString(R.string.updating))
        // preDownload must return a non-null pair here; its first value decides whether the reader
        // opens.
        val (success, _) = preDownload(book, false)!!
        if (success) {
            launchVegaReader(book.id, keepLastLocation)
            withContext(Dispatchers.IO) { PostDownloadCoroutine(this@BookshelfViewModel, book).run(this) }
        }
        return true
    }

    /**
     * Looks up the row by id on the Default dispatcher and opens it with the last location kept;
     * an unknown id posts a Failed to open book error.
     */
    fun openIfNotificationClicked(
        id: String,
        notificationId: Long?
    ) {
        notificationId?.toLong()
        viewModelScope.launch(Dispatchers.Default) {
            val findBook = bookShelfDao.findBook(id)
            if (findBook != null) {
                openIfBookDownloaded(findBook, true)
            } else {
                errorEvents.postValue(DownloadStateEvent.errorMessage("Failed to open book"))
            }
        }
    }

    /**
     * Unregister call back for [ReaderSdk.AnalyticsListener]
     */
    fun unregisterAnalyticsCallback() {
        // Does nothing when no listener was registered; the field keeps its reference after
        // removal.
        analyticsCallback?.let {
            ReaderSdk.getInstance().removeAnalyticsListener(it)
        }
    }

    /**
     * A login-triggered call does not post running, so the current status stays; other calls post
     * running first. In the background it refreshes the profile and full name from the stored
     * profile, then calls the bookshelf API and passes the result and the same flag to
     * updateExistingBookshelf.
     */
    fun requestBookshelf(fromLogin: Boolean = false) {
        if (!fromLogin) {
            statusLiveData.postValue(NetworkState2.running())
        }
        viewModelScope.launch(Dispatchers.Default) {
            val currentProfile = authRepo.getCurrentProfile()
            if (currentProfile != null) {
                userFullName = listOfNotNull(currentProfile.firstName, currentProfile.lastName).joinToString(" ")
                userProfile.postValue(currentProfile)
            }
            val api =
                ApiClientFactory.get(application).getService(BookshelfApi::class.java)
            val bookshelf = api.getBooksNew(ServiceUrls.getBookshelfUrl())
            updateExistingBookshelf(bookshelf, fromLogin)
        }
    }

    /**
     * Null books are ignored; others open with keepLastLocation false on the Default dispatcher.
     */
    override fun openBook(book: BookShelfEntity?) {
        viewModelScope.launch(Dispatchers.Default) {
            if (book != null) {
                openIfBookDownloaded(book, false)
            }
        }
    }

    /**
     * Removes a book's local content while keeping its shelf row. It deletes the folder and
     * records the book through addDownloadedBook with false and empty strings. It then calls
     * markAsDownloaded and deleteMultimedia, sets progress to -1, cancels and deletes the course's
     * scheduled notifications, and tracks a remove action. An unknown id does nothing.
     */
    fun resetDownloadState(id: String) {
        viewModelScope.launch(Dispatchers.Default) {

            val bookEntity = bookShelfDao.findBook(id)
            if (bookEntity != null) {
                val shelfUtility = BookShelfUtility()
                shelfUtility.deleteBookFolder(this@BookshelfViewModel.application, bookEntity.bookId)
                bookShelfDao.addDownloadedBook(bookEntity.bookId, bookEntity.id, false, "", "")
                val multimediaRepository = MultimediaRepository(
                    this@BookshelfViewModel.appContext
                )
                multimediaRepository.markAsDownloaded(bookEntity.bookId, bookEntity.courseId ?: "")
                multimediaRepository.deleteMultimedia(bookEntity.bookId, bookEntity.courseId ?: "")
                updateProgress(id, -1L, true)
                bookEntity.courseId?.let {
                    val courseNotifications: List<ScheduledNotification>? =
                        scheduledReadingRepo.getNotificationsForCourse(it)

                    NotificationScheduler().cancelNotifications(
                        application,
                        courseNotifications
                    )
                    scheduledReadingRepo.deleteForCourse(it)
                }

                AnalyticsTracker.trackBookAction(bookEntity, "remove")
            }
        }
    }

    /**
     * Asks Apptentive whether the message center can be shown and only then gathers account and
     * shelf figures in the background and opens it with them.
     */
    fun sendFeedback() {
        try {
            Apptentive.canShowMessageCenter { canShow ->
                if (canShow) {
                    Timber.i("ShowMessageCenter is true")
                    viewModelScope.launch(Dispatchers.Default) {
                        // A missing profile ends the coroutine here. The surrounding try
                        // only covers the code that registers the callback.
                        val currentUser = authRepo.getCurrentProfile() ?: return@launch
                        val optionalData = HashMap<String, Any?>()
                        val listBooks: List<BookShelfEntity> =
                            BookShelfRepository(app).getActiveBooks(currentUser.identityId)
                        // partition splits the list on isActive equal to 1; any other value counts
                        // as inactive.
                        val (activeBooks, inActiveBooks) = listBooks.partition { it.isActive == 1 }

                        // Counts the user's books with business model code
                        // directToConsumerSubscription, using a second repository query.
                        val purchaseBooks =
                            BookShelfRepository(app).getActiveBooks(currentUser.identityId).filter {
                                it.businessModelCode == "directToConsumerSubscription"
                            }.size

                        optionalData["AccountId"] = currentUser.identityId
                        optionalData["User_name"] = currentUser.userName.orEmpty()
                        optionalData["Pearson_Plus_Subscription"] = currentUser.isMojoUser ?: false
                        optionalData["Subscription_Type"] = currentUser.entitlementTier.orEmpty()
                        optionalData["Subscription_Status"] = currentUser.status.orEmpty()
                        optionalData["Subscription_ID"] = currentUser.subscriptionId.orEmpty()
                        optionalData["No_of_Pearson_Plus_titles"] = purchaseBooks
                        optionalData["Title_download_cap_reached"] =
                            bookShelfCapRepo?.hasReachedLimit(currentUser.identityId) ?: false
                        // Both title counts are sent as strings, while the subscription title
                        // count above is an Int.
                        optionalData["Active_Titles"] = activeBooks.size.toString()
                        optionalData["Inactive_Titles"] = inActiveBooks.size.toString()

                        Apptentive.showMessageCenter(appContext, optionalData)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag("sendFeedback").e(e)
        }
    }

    /**
     * Replaces the SDK's book data and page load listeners. Every page or link path the reader
     * asks for goes through resolveDecryptedPath, which decrypts the file when needed and returns
     * the same path.
     */
    fun registerPageCallbacks() {
        ReaderSdk.getInstance().setBookDataListener(BookshelfBookDataListener(this))
        ReaderSdk.getInstance().setPageLoadListener(object : ReaderSdk.PageLoadListener {
            override fun loadPage(
                bookId: String,
                encryptedFilePath: String,
                pageLoadHandler: PageDecryptionListener
            ) {
                val path = resolveDecryptedPath(bookId, encryptedFilePath)
                // An empty result, which here only comes from an empty input path, reports an
                // error; otherwise the original path is passed as both arguments.
                if (path.isEmpty()) {
                    pageLoadHandler.onPageDecryptionError(encryptedFilePath)
                } else {
                    pageLoadHandler.onPageDecrypted(encryptedFilePath, encryptedFilePath)
                }
            }

            override fun getPageUrl(bookId: String, uri: String): String {
                return resolveDecryptedPath(bookId, uri)
            }

            override fun getLinkUrl(bookId: String, encryptedFilePath: String): String {
                val url = resolveDecryptedPath(bookId, encryptedFilePath)
                return url
            }
        })
    }

    fun registerEventListener() {
        // Installs a new AssessmentUrlBuilder as the SDK's assessment URL provider on each call.
        ReaderSdk.getInstance().setAssessmentUrlProvider(AssessmentUrlBuilder())
    }

    fun getReadyFlag(): Boolean {
        return readyFlag
    }

    fun setReadyFlag(readyFlag: Boolean) {
        this.readyFlag = readyFlag
    }

    /**
     * Fetches and activates remote config when a client exists. WriteReviewStateListener receives
     * the config and this view model once the task completes, whether it succeeded or failed.
     */
    fun fetchRemoteConfig() {
        val firebaseRemoteConfig = RemoteConfigManager.getRemoteConfig()
        firebaseRemoteConfig?.fetchAndActivate()
            ?.addOnCompleteListener(WriteReviewStateListener(firebaseRemoteConfig, this))
    }


    fun fetchDownloadedCourseIds() {
        viewModelScope.launch(Dispatchers.Default) {
            // Hands the stored book list to AnnotationSyncManager from the Default dispatcher.
            val books = bookShelfDao.allBooks
            AnnotationSyncManager.updateCourseIds(books)
        }
    }

    /**
     * Any exception is swallowed and reported as false, so callers learn only success or failure.
     */
    internal suspend fun updateLastActivity(bookId: String, lastActivity: String): Boolean {
        return try {
            UserLocationRepository(application).updateLastActivity(lastActivity, bookId)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Cancels every stored course notification first. Then, for each book with a book id, a course
     * id and a course type that supports scheduled reading, it fetches the schedule and passes
     * each non-null response to handleScheduledReadingResponse. The preferences are read once,
     * before the loop, and shared by all books.
     */
    fun fetchScheduleReadingContentForBooks() {
        viewModelScope.launch(Dispatchers.Default) {
            val books = bookShelfDao.allBooks

            // Cancels the previously scheduled notifications of every course.
            val notifications = scheduledReadingRepo.getCourseNotifications()
            for (entry in notifications) {
                val notificationItems = entry.second
                NotificationScheduler().cancelNotifications(
                    application,
                    notificationItems
                )
            }
            val notificationRepository = preferenceRepo
            val userIdentity = AppPreferences.getUserIdentity(application).orEmpty()
            val preferences =
                notificationRepository.getPreferences(userIdentity)
            for (book: BookShelfEntity in books) {
                if (book.bookId.isEmpty()) {
                    continue
                }
                if (book.courseId.isNullOrEmpty()) {
                    continue
                }

                // Scheduled reading support flag based on course
                val readingEnabled = CourseTypeMapper.isFunctionalityEnabled(book.courseType, Functionality.SCHEDULED_READING)

                if (readingEnabled) {
                    val response = fetchScheduledReading(book.courseId ?: "", book.courseType)
                    if (response != null) {
                        handleScheduledReadingResponse(response, book, preferences)
                    }
                }
            }
        }
    }

    /**
     * Reads the preference row fresh on each access, keyed by the current identity.
     */
    override val preferences: PreferenceEntity?
        get() {
            val userIdentity = AppPreferences.getUserIdentity(application).orEmpty()
            return preferenceRepo.getPreferences(userIdentity)
        }

    /**
     * Installs the empty scheduled-reading listener, then fetches schedules only when no
     * preference row exists for the user yet; a stored row skips the fetch.
     */
    fun initScheduleReadingContents() {
        setEmptyMessageCallback()
        viewModelScope.launch(Dispatchers.Default) {
            val userIdentity = AppPreferences.getUserIdentity(application).orEmpty()
            if (preferenceRepo.getPreferences(userIdentity) == null) {
                fetchScheduleReadingContentForBooks()
            }
        }
    }

    /**
     * Does nothing when no user identity is stored; otherwise it runs SendFeedbackEmailJob on the
     * IO dispatcher with the identity and the given context.
     */
    fun prefetchUserAssets(context: Context) {
        AppPreferences.getUserIdentity(application)?.let {
            viewModelScope.launch(Dispatchers.IO) { SendFeedbackEmailJob(it, this@BookshelfViewModel, context).run() }
        }
    }

    /**
     * Book to read
     */
    fun launchVegaReader(
        id: String,
        keepPreviousLocation: Boolean,
        showCoachMark: Boolean = false
    ) {
        // An unknown id ends without posting anything. For a known book, the last access is
        // updated, the base configuration gets the book's ids, business model, entitlement source
        // and audio setting, and each course type sets its search app id, hotspots and font
        // options. The analytics listener and crash keys are set before the configuration is
        // posted.
        val book: BookShelfEntity? = bookShelfRepo?.findBook(id)

        if (book != null) {
            bookShelfDao.updateLastAccess(book.id)
            currentBookId = book.bookId
            // When decrypting a .pdf.bin fails, the launch ends here after an error event, with
            // currentBookId already set.
            if (!ensureBookFileAvailable(book)) {
                return
            }
            AnalyticsEvents.sendEvent(application, AnalyticsEvents.bookOpened)
            val configuration = createReaderConfiguration()
            configuration.bookId = book.bookId
            book.courseId?.let { configuration.courseId = it }
            configuration.isPageDecryptionRequired = true
            configuration.businessModelCode = book.businessModelCode
            configuration.entitlementSource = book.entitlementSource ?: ""
            configuration.isScheduledReadingEnabled = true
            configuration.showCoachMark = showCoachMark
            configuration.isIllustrationEnabled = false
            val audioBookSupported = book.audioBookSupported?.toLowerCase(Locale.ROOT)
            // Only off, in any case, turns audio off; null or any other value, such as false,
            // turns it on.
            configuration.isAudioBookEnabled =
                if (audioBookSupported == "off") AudioPlayerType.OFF else AudioPlayerType.ON
            // Outside the learner-renewal model, isScheduledReading narrows the default true set
            // above; within it, true stays.
            if (BusinessModel.DIRECT_TO_LEARNER_RENEWAL.code != book.businessModelCode) {
                book.courseId?.let { courseId ->
                    configuration.isScheduledReadingEnabled = isScheduledReading(courseId, book.courseType ?: "")
                    configuration.courseId = book.courseId
                }
            }
            // A course type not listed gets no searchAppId and no empty-path check.
            when (book.courseType) {
                "ETEXT2_CITE",
                "ETEXT_EPUB_STANDARD",
                "ETEXT2_PXE" -> {
                    if (book.filePath.isNullOrEmpty()) {
                        errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                        return
                    }
                    configuration.searchAppId = "ise"
                }

                "ETEXT_PDF",
                "ET1",
                "ETEXT1_PDF" -> {
                    if (book.filePath.isNullOrEmpty()) {
                        errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                        return
                    }
                    configuration.searchAppId = "etext1"
                    // Hotspots are enabled only when the book has at least one stored hotspot, but
                    // the listener is registered either way.
                    configuration.isHotspotEnabled = !BookShelfUtility().loadHotspots(application, book.bookId).isNullOrEmpty()
                    registerHotspotLoader(book.bookId)
                }

                "CUSTOM_COLLECTIONS" -> {
                    if (book.filePath.isNullOrEmpty()) {
                        errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                        return
                    }
                    configuration.searchAppId = "citeCollection"
                    // Collections register the hotspot listener but keep isHotspotEnabled false
                    // from the base configuration.
                    registerHotspotLoader(book.bookId)
                }

                "ETEXT_EPUB_BRONTE" -> {
                    if (book.filePath.isNullOrEmpty()) {
                        errorEvents.postValue(DownloadStateEvent.errorMessage("Downloaded book does not exist"))
                        return
                    }
                    configuration.searchAppId = "ise"
                    // Bronte books turn off the three font controls that the base configuration
                    // enables.
                    configuration.isFontCharacterCaseEnabled = false
                    configuration.isFontOptionEnabled = false
                    configuration.isLineSpaceEnabled = false
                }
            }
            registerAnalyticsCallback(book)
            setCrashlyticsKeys(book.bookId, book.courseId, book.courseType)
            // Posting comes last, so observers get a configuration only after every listener for
            // this book is in place.
            readerConfigLiveData.postValue(configuration)
        }
    }
}

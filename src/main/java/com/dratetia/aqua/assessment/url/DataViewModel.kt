package com.dratetia.aqua.assessment.url

import com.dratetia.aqua.util.formatCurrentTime

import timber.log.Timber

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.text.format.Formatter
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melvivik.android.vegareader.model.BookToc
import com.dratetia.aqua.analytics.AnalyticsEvent
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ServiceName
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.alert.DownloadErrorType
import com.dratetia.aqua.alert.DownloadStateEvent
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.DeviceDDKResponse
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity
import com.dratetia.aqua.bookShelf.model.ExtraContentStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.repo.BookShelfRepository
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import com.dratetia.aqua.bookShelf.repo.DownloadCapRepository
import com.dratetia.aqua.bookShelf.repo.MultimediaRepository
import com.dratetia.aqua.hotspot.model.GlossaryData
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.hotspot.repo.HotspotAPI
import com.dratetia.aqua.multimedia.MultimediaDownloader
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.notification.NotificationScheduler
import com.dratetia.aqua.notification.model.ScheduledNotification
import com.dratetia.aqua.scheduledreading.model.ScheduledReading
import com.dratetia.aqua.scheduledreading.repo.ScheduledReadingAPI
import com.dratetia.aqua.scheduledreading.repo.ScheduledReadingRepository
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.toc.repo.TocApi
import com.dratetia.aqua.toc.repo.model.TocResponse
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BookFileLocator
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.CourseTypeMapper
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.aqua.util.NetworkType
import com.dratetia.aqua.util.SingleEventLiveData
import com.dratetia.etext2he.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.WeakHashMap

/***********************************************************************************************************************
 * Base API call, local storage table handler and file download for content books
 *
 */
abstract class DataViewModel(context: Application) : AndroidViewModel(context) {
  /**
   * This context object holds application context
   */
  val appContext: Application = context

  /**
   * Download task holder to allow download cancellation for the content book
   */
  private val downloadJobs = WeakHashMap<String, Job>()
  /**
   * Time of the last download click, used to skip repeated clicks
   */
  protected var lastActionTime = 0L

  /**
   * Cache progress details along with download task to restore status
   */
  protected val progressByBookId = WeakHashMap<String, Progress?>()

  /**
   * Download task holder to allow download cancellation for the extra content
   */
  protected val extraContentJobs = WeakHashMap<String, Job>()

  /**
   * Cache in-progress action messages against the extra content objects
   */
  protected val extraContentMessages = WeakHashMap<String, String>()

  /**
   * Pubish signal for any errors with the content book and extra content downloads
   */
  protected val errorEvents = SingleEventLiveData<DownloadStateEvent>()

  /**
   * Observable errors with the content book and extra content downloads
   */
  val downloadStateEvents: LiveData<DownloadStateEvent> get() = errorEvents

  /**
   * Observable status of a content book download.
   */
  protected val progressLiveData = MutableLiveData<Progress>()

  /**
   * Publish current book download progress details
   */
  val progress: LiveData<Progress> get() = progressLiveData

  /**
   * Publish current extra content details
   */
  val extraContentStatus: LiveData<ExtraContentStatus> = MutableLiveData()

  /**
   * Extra content downloader
   */
  private val contentDownloader = MultimediaDownloader(appContext, errorEvents, progressLiveData)

  /**
   * Signal paywall blocking events and show an alter for the same
   */
  protected val paywallEvents = SingleEventLiveData<Boolean>()

  /**
   * Paywall blocking events for the UI
   */
  val paywallEvent: SingleEventLiveData<Boolean> get() = paywallEvents

  /**
   * Signal network check events
   */
  protected val networkEvents = SingleEventLiveData<Boolean>()

  /**
   * Observable network check events
   */
  val networkEvent: LiveData<Boolean> get() = networkEvents

  /**
   * Get access to book shelf repository to lookup the download books
   */
  abstract val bookShelfRepo: BookShelfRepository?
  /**
   * Get access to the scheduled reading repository for reading plans if any
   */
  internal abstract val scheduledReadingRepo: ScheduledReadingRepository?
  /**
   * Get access to the book download cap check repository
   */
  abstract val bookShelfCapRepo: DownloadCapRepository?
  /**
   * Get access to the cached preferences entity from DB to check various settings like, user action alerts
   * and reading plan switch etc.
   */
  abstract val preferences: PreferenceEntity?

  protected var initialized = false

  /**
   * Check whether the given book counts as downloaded in the sub-classed containers
   */
  abstract fun isDownloaded(book: BookShelfEntity?): Boolean

  /**
   * Get access to post cached book record in the sub-classed containers
   */
  abstract fun openBook(book: BookShelfEntity?)

  init {
    // The total-memory call is guarded because it may throw. The available-memory call below is
    // not guarded.
    try {
      Formatter.formatFileSize(appContext, CourseTypeMapper.getExternalStorageCapacity())
    } catch (ex: Exception) {
    }
    Formatter.formatFileSize(appContext, CourseTypeMapper.getAvailableDataSpace())
  }

  /**
   * Fetch TOC for download book.
   *
   * @param bookShelfEntity book record from db
   * @param silent skip publishing failure signals to the UI
   * @return list of values with download availability, toc path and isEtext2Cite
   */
  protected suspend fun preDownload(
    bookShelfEntity: BookShelfEntity?,
    silent: Boolean = false,
  ): Triple<Boolean, String, Boolean>? {
    // A missing book or blank book id is reported as not downloadable, and isEtext2Cite is forced
    // to false.
    if (bookShelfEntity == null || bookShelfEntity.bookId.isNullOrBlank()) {
      return Triple(false, "", false)
    }

    val isEtext2Cite = bookShelfEntity.courseType == "ETEXT2_CITE"
    // Passport entitlements fetch the TOC by the book's code, falling back to bookId when code is
    // null. All others use bookId.
    val code = if (!bookShelfEntity.entitlementSource.isNullOrEmpty() &&
      bookShelfEntity.entitlementSource?.contains("PASSPORT", true) == true
    ) {
      bookShelfEntity.code ?: bookShelfEntity.bookId
    } else {
      bookShelfEntity.bookId
    }
    val tocResponse = fetchToc(bookShelfEntity.courseId, code)

    // A null or blank path means the TOC failed. Any error signal was already posted by
    // handleTocResponse unless silent is set.
    val tocPath = handleTocResponse(bookShelfEntity, tocResponse, silent)
    if (tocPath.isNullOrBlank()) {
      return Triple(false, "", isEtext2Cite)
    }
    return Triple(true, tocPath, isEtext2Cite)
  }

  /**
   * Un subscribe the task. cancelled: True indicates the Book download is cancelled
   * otherwise failed during processing
   */
  private fun removeDownloadTask(rawBookId: String, cancelled: Boolean = false) {
    // Only a user cancel posts the -1 error progress. Failures are expected to have posted their
    // own error already.
    if (cancelled) {
      updateProgress(rawBookId, -1, true)
    }
    val bookShelfRepository = bookShelfRepo
    bookShelfRepository?.setBookSyncFlag(rawBookId, false)
    clearDownloadState(rawBookId)
  }

  /**
   * Remove older version of the selected extra content from cache and from file system
   */
  private fun removeExtraContent(cardItemId: String, list: List<MultimediaEntity>) {
    val entity = bookShelfRepo?.findBook(cardItemId) ?: return
    AnalyticsTracker.trackBookAction(entity, "remove_extra_content")
    contentDownloader.resetDownloads(list)
  }

  /**
   * Start download selected extra contents and update status accordingly
   */
  private fun downloadExtraContent(cardItemId: String, list: List<MultimediaEntity>, message: String) {
    val entity = bookShelfRepo?.findBook(cardItemId) ?: return
    AnalyticsTracker.trackBookAction(entity, "download_extra_content")
    //Download Extra content
    extraContentMessages[cardItemId] = message
    contentDownloader.startDownload(viewModelScope, cardItemId, entity.bookId, list, extraContentJobs)
  }

  /**
   * Download the images of all hotspot children into the book's hotspot folder
   */
  internal fun downloadHotspotImages(bookId: String, hotspots: List<Hotspot>?) {
    // Null or empty hotspot lists skip the CDN credential read and launch no work.
    if (hotspots == null || hotspots.isEmpty()) {
      return
    }

    val bookShelfUtility = BookShelfUtility()
    val tokens = bookShelfUtility.readCdnCredentials(appContext.applicationContext)
    val token = tokens.second
    val headers = LazyHeaders.Builder().addHeader("etext-cdn-token", token).build()

    viewModelScope.launch {
      // A set is used so an image shared by several children is only requested once.
      val uniqueImageUrls = hashSetOf<String>()
      hotspots.forEach { hotspot ->
        hotspot.children?.forEach { child ->
          child.imageUri?.let(uniqueImageUrls::add)
        }
      }

      uniqueImageUrls.forEach { rawImageUrl ->
        val imageUrl = BookFileLocator().normalizeUrl(rawImageUrl)
        // URLs that normalize to empty are skipped, so no file is created for them.
        if (imageUrl.isEmpty()) return@forEach

        val fileName = BookFileLocator().generateFileName(imageUrl, null, null)
        val filePath = BookFileLocator().getHotspotFilePath(bookId, fileName)

        Glide.with(appContext.applicationContext)
          .load(GlideUrl(imageUrl, headers))
          .asBitmap()
          .into(ImageLoadCallback(filePath))
      }
    }
  }

  private fun sendDownloadBookEvent(bookId: String) {
    viewModelScope.launch(Dispatchers.Main) {
      if (bookShelfRepo?.findBook(bookId) != null) {
        ErrorInfo(null, "Download cancelled by user on tapping cancel icon!!!", null)
      }
    }
  }

  private fun handleDownloadResult(
    scope: CoroutineScope,
    result: ApiResult<ResponseBody>,
    bookEntity: BookShelfEntity,
    withPdf: Boolean,
    downloadCapStartMillis: Long,
    downloadCapAccessRole: String,
    isET1WithGlossary: Boolean
  ): String {
    return when (result) {
    is ApiResult.Success -> {
      val bookLocationPath = BookShelfUtility().getBookFolderPathSlash(appContext, bookEntity.bookId)

      val zipName: String
      val isZip: Boolean
      val documentPath = if (withPdf) {
        // PDF books keep the downloaded file as the document. ET1 books with glossary get
        // ".pdf.bin", so "123" becomes "123.pdf.bin".
        zipName = bookEntity.bookId + ".pdf" + (if (isET1WithGlossary) ".bin" else "")
        isZip = false
        bookLocationPath + zipName
      } else {
        // Non-PDF downloads are written as "<bookId>.zip" and extracted into the book folder.
        zipName = String.format("%s.zip", bookEntity.bookId)
        isZip = true
        bookLocationPath + zipName
      }

      val responseWriteToFile = writeResponseToFile(
        scope,
        result.data, documentPath, bookEntity, downloadCapStartMillis, downloadCapAccessRole
      )
      if (responseWriteToFile) {
        if (isZip) {
          // The zip is deleted in finally, both after a good extract and after a failure. A failed
          // extract returns "" to signal no content.
          try {
            BookShelfUtility().extract(documentPath, bookLocationPath)
          } catch (e: Exception) {
            ErrorInfo("0", "Failed to extract", e.message ?: "Failed to extract")
            errorEvents.postValue(DownloadStateEvent.errorMessage("Download failed: E1\n Please try again later"))
            return ""
          } finally {
            //Delete zip after extracting content
            val fileDeleter = FileDeleter()
            fileDeleter.deleteRecursive(File(documentPath))
          }
          AnalyticsTracker.trackLabeledAction("Download", bookEntity.title)
          bookLocationPath
        } else {
          AnalyticsTracker.trackLabeledAction("Download", bookEntity.title)
          // here we treat file as a document type
          documentPath
        }
      } else {
        // A false write result already posted its own error event. Here only the failed progress
        // is published.
        updateProgress(bookEntity.id, -1, true)
        ""
      }
    }
    is ApiResult.Error -> {
      Timber.tag("updateDownload").e(result.message)
      updateProgress(bookEntity.id, -1, true)
      // 401 and 404 get specific messages. Any other code, including no connection, shows the
      // generic network error.
      when (result.code) {
        401 -> {
          errorEvents.postValue(DownloadStateEvent.error(DownloadErrorType.UNAUTHORIZED))
        }
        404 -> {
          errorEvents.postValue(
            DownloadStateEvent.errorMessage(appContext.getString(R.string.this_title_is_not_available))
          )
        }
        else -> {
          errorEvents.postValue(
            DownloadStateEvent.errorMessage(appContext.getString(R.string.network_connection_error))
          )
        }
      }
      ""
    }
  }
  }

  private fun recordDownloadCap(bookShelfEntity: BookShelfEntity) {
    // The cap record is only kept for direct-to-consumer books. Its key is userIdentity followed
    // by bookId, and userIdentity must be non-null.
    if (isDirectToConsumerSubscription(bookShelfEntity.businessModelCode)) {
      bookShelfCapRepo?.saveDownloadCap(
        DownloadCapEntity(
          bookShelfEntity.userIdentity + bookShelfEntity.bookId,
          bookShelfEntity.userIdentity!!,
          bookShelfEntity.bookId, formatCurrentTime()
        )
      )
    }
  }

  /**
   * Post download progress details to the UI.
   */
  fun updateProgress(
    bookId: String, exception: Long, hasError: Boolean = false
  ) {
    Progress(bookId, exception, hasError).also {
      progressLiveData.postValue(it)
      // The cache only updates ids that already have an entry. Progress for books never started
      // through startDownload is not cached.
      if (progressByBookId.containsKey(bookId)) {
        progressByBookId[bookId] = it
      }
    }
  }

  /**
   * Glossary data required for ET2 content books
   */
  internal suspend fun fetchGlossaryData(id: String): GlossaryData? {
    val response = ApiClientFactory.get(appContext)
      .getService(HotspotAPI::class.java)
      .fetchGlossaryData(ServiceUrls.glossaryUrl, id, "en_us")
    return when (response) {
      is ApiResult.Success -> {
        Timber.tag("Glossary response").d(response.data.toString())
        response.data
      }
      is ApiResult.Error -> {
        Timber.tag("Glossary response").e(response.message)
        return null
      }
    }
  }

  /**
   * Fetch hotspot data required for ET2 content books
   */
  internal suspend fun fetchHotspot(id: String, excludePages: String = ""): List<Hotspot>? {
    val response = ApiClientFactory.get(appContext)
      .getService(HotspotAPI::class.java)
      .fetchPrismHotspot(ServiceUrls.hotspotUrl, id, excludePages)
    return when (response) {
      is ApiResult.Success -> {
        Timber.tag("PrismHotspot response").d("PrismHotspot ${response.data}")
        response.data
      }
      is ApiResult.Error -> {
        Timber.tag("PrismHotspot response").e(response.message)
        return null
      }
    }
  }

  /**
   * Process scheduled reading plans if any and schedule notifications from the current date
   * to the book due date.
   */
  internal fun handleScheduledReadingResponse(
    response: ApiResult<List<ScheduledReading>>, bookShelfEntity: BookShelfEntity?,
    preferenceEntity: PreferenceEntity?
  ) {
    when (response) {
      is ApiResult.Success -> {
        Timber.tag("ScheduledReading").d(response.data.toString())
        val scheduledReadings = response.data
        if (scheduledReadings != null) {
          // Notifications default to on when there are no preferences. Alert offsets default to 1
          // and 2.
          val notificationOnOff = preferenceEntity?.notificationOnOff ?: true
          var scheduledNotifications: ArrayList<ScheduledNotification> = ArrayList()
          if (notificationOnOff) {
            scheduledNotifications = NotificationScheduler().createNotifications(
              appContext,
              bookShelfEntity?.id ?: "",
              scheduledReadings,
              preferenceEntity?.notificationAlertOne ?: 1,
              preferenceEntity?.notificationAlertTwo ?: 2
            )
          }
          // Readings are only persisted when the book has a course id. Notifications built above
          // are dropped otherwise.
          bookShelfEntity?.courseId?.let {
            scheduledReadingRepo?.saveScheduledReadings(it, scheduledReadings, scheduledNotifications)
          }
        }
      }
      is ApiResult.Error -> {
        Timber.tag("ScheduledReading").e(response.message.toString())
        bookShelfEntity?.let {
          AnalyticsTracker.trackApiError(
            response.code.toString(), response.message
              ?: "Schedule Reading api failed!!!",
            ServiceName.SCHEDULE_READING_API, ScreenName.BOOKSHELF.name
          )
        }
      }
    }
  }

  /**
   * Process TOC response and filter out access denied chapters if any, correct the audio urls in
   * TOC chunks and write the updated TOC data to internal file system to share TOC accross all
   * the content book activity screens.
   */
  private fun handleTocResponse(
    bookShelfEntity: BookShelfEntity,
    result: ApiResult<TocResponse>,
    silent: Boolean
  ): String? {
    return when (result) {
    is ApiResult.Success -> {
      // A success with no body is treated as a failure and posts the error even when silent is
      // set.
      val tocResponse = result.data ?: run {
        errorEvents.postValue(DownloadStateEvent.errorMessage("Failed to download: #A1001"))
        return null
      }
      if (bookShelfEntity.bookId.isNullOrBlank()) {
        return null
      }

      // The TOC path is stored on the record before the file is written. A failed write still
      // leaves the path recorded.
      val tocFilePath = getTocFilePath(bookShelfEntity)
      bookShelfRepo?.setTocDataPath(bookShelfEntity.id, tocFilePath)
      val courseType = bookShelfEntity.courseType
      // Only ET1 and PDF course types have chapters filtered by the user's role. Other types keep
      // the full TOC.
      if (courseType == "ET1" || courseType == "ETEXT1_PDF" || courseType == "ETEXT_PDF") {
        BookFileLocator().filterTocResponse(tocResponse, bookShelfEntity.role)
      }

      // fix audio urls
      BookFileLocator().resolveTocAudioUrls(tocResponse, courseType)

      val fileDeleter = FileDeleter()
      fileDeleter.writeToFile(tocFilePath, Gson().toJson(tocResponse))
      tocFilePath
    }
    is ApiResult.Error -> {
      // A positive code means the server answered with an error. Zero or below is treated as no
      // connection.
      if (result.code > 0) {
        AnalyticsTracker.trackBookSelection(bookShelfEntity)
        if (!silent)
          errorEvents.postValue(DownloadStateEvent.errorMessage("Failed to download: #A1001"))
      } else {
        // No Internet connection
        if (!silent) errorEvents.postValue(DownloadStateEvent.error(DownloadErrorType.NO_NETWORK))
      }
      null
    }
  }
  }

  /**
   * Write the downloaded content to the file system.
   * Publish signal to the UI if any download/storage errors issues during the network download.
   */
  @SuppressLint("LogNotTimber")
  private fun writeResponseToFile(
    scope: CoroutineScope,
    body: ResponseBody?,
    path: String,
    bookShelfEntity: BookShelfEntity,
    downloadCapStartMillis: Long,
    downloadCapAccessRole: String
  ): Boolean {
    // A missing body is reported as a failed write without posting any error event.
    if (body == null) {
      return false
    }
    var errorCode = AnalyticsEvent.DOWNLOAD_FAILURE
    var exception: Exception? = null
    // The Content-Length string is built up front so it can go into the error info if the write
    // fails.
    val contentLength = String.format("Content-Length: %s", body.contentLength())

    try {
      val inputStream: InputStream? = body.byteStream()
      val outputStream = FileOutputStream(path)
      try {
        val fileReader = ByteArray(4096)

        //stop download operation if we really fall short of space to finish the download
        while (scope.isActive && errorCode != AnalyticsEvent.INSUFFICIENT_STORAGE) {
          val read = inputStream!!.read(fileReader)

          if (read == -1) {
            break
          }

          try {
            outputStream.write(fileReader, 0, read)
          } catch (ieException: Exception) {
            exception = ieException
            errorCode = AnalyticsEvent.INSUFFICIENT_STORAGE
          }
        }

        outputStream.flush()

        // Only a full copy that was neither cancelled nor short of storage counts as success. A
        // cancel returns false with no exception, so no error is posted.
        if (scope.isActive && errorCode != AnalyticsEvent.INSUFFICIENT_STORAGE) {
          return true
        }
      } catch (e: Exception) {
        exception = e
        Timber.tag("writeResponseBodyToDisk").d(e)
      } finally {
        // If the stream was null, the loop's !! threw first and this close throws again. That is
        // caught by the outer handler.
        inputStream!!.close()
        outputStream.close()
      }
    } catch (e: Exception) {
      exception = e
      Timber.tag("writeResponseBodyToDisk").d(e)
    }
    // A silent cancel sets no exception and posts nothing. Storage failures and I/O failures map
    // to different UI errors.
    if (exception != null) {
      ErrorInfo(contentLength, "writeResponseBodyToDisk", exception.message)
      if (errorCode == AnalyticsEvent.INSUFFICIENT_STORAGE) {
        errorEvents.postValue(DownloadStateEvent.error(DownloadErrorType.INSUFFICIENT_STORAGE))
      } else {
        errorEvents.postValue(
          DownloadStateEvent.errorMessage(
            String.format("ERR_CONN_INTERRUPTED: %s", appContext.getString(R.string.network_connection_error))
          )
        )
      }
    }
    return false
  }

  /**
   * Fetch scheduled reading plans with the pre-configured reading plan endpoint.
   * @param courseId marin course id
   * @param planType reading plan type
   * @return return the list of reading plans
   */
  internal suspend fun fetchScheduledReading(courseId: String?, planType: String?)
      : ApiResult<List<ScheduledReading>> {
    val api = ApiClientFactory.get(appContext).getService(ScheduledReadingAPI::class.java)
    return api.fetchScheduledReadingData(ServiceUrls.marinApiBaseUrl + "courses/$courseId/assignments?expand=true")
  }

  /**
   * Fetch content book TOC
   */
  internal suspend fun fetchToc(courseId: String?, code: String?): ApiResult<TocResponse> {
    Timber.d("Fetching TOC")
    val api = ApiClientFactory.get(appContext).getService(TocApi::class.java)
    return api.getToc(ServiceUrls.contentTocUrl, courseId, code)
  }

  /**
   * Keep only the hotspot children available for the given role and attach the matching
   * glossary definitions
   */
  internal fun attachGlossary(
    hotspots: List<Hotspot>?,
    glossary: GlossaryData?,
    role: String
  ): List<Hotspot>? {

    // Children the role may not see are removed in place. This changes the caller's hotspot
    // objects.
    hotspots?.forEach {
      val children = it.children?.let { list ->
        list.filter {
          CourseTypeMapper.hasRole(it.roleTypeId, role)
        }
      }
      it.children = children
    }

    if (glossary != null && !glossary.items.isNullOrEmpty()) {
      hotspots?.forEach {
        it.children?.forEach { hotspot ->
          val glossMatchedItem = glossary.items?.firstOrNull { glossItem -> glossItem?.itemid == hotspot.glossary }
          glossMatchedItem?.let {
            hotspot.glossaryDefinition = it.definition?.text
            hotspot.glossaryTerm = hotspot.linkUri
            hotspot.linkUri = BookFileLocator().normalizeUrl(it.audio?.completeUrl)
          }
        }
      }
    }
    return hotspots
  }

  /**
   * Get file path for the current toc book shelf entity to
   * to read the current TOC book data
   */
  private fun getTocFilePath(bookShelfEntity: BookShelfEntity): String {
    val bookFolderPathSlash = BookShelfUtility().getBookFolderPath(appContext, bookShelfEntity.bookId)
    val currentBookCourseId = bookShelfEntity.courseId
    // Course id characters other than letters, digits, '.' and '-' become '_'. For example, "ab/12
    // 3" gives "TOC_ab_12_3.json", and with no course id the name is "toc.json".
    val tocFilePath = if (currentBookCourseId.isNullOrEmpty()) {
      "$bookFolderPathSlash/toc.json"
    } else {
      "$bookFolderPathSlash/TOC_${currentBookCourseId.replace("[^a-zA-Z0-9.-]".toRegex(), "_")}.json"
    }
    return tocFilePath
  }


  /**
   * Store the multimedia records and their urls, returning the ids of the stored records
   */
  private fun saveMultimediaUrls(it: List<MultimediaEntity>): List<Long> {
    Log.i("multimedia", "$it")
    val multimediaRepository = MultimediaRepository(appContext)
    it.forEach {
      if (it.urlList != null) {
        multimediaRepository.insertMultimediaUrls(it.urlList!!)
      }
    }

    return multimediaRepository.insertMultimedia(it)
  }

  /**
   * Cancel the download task on user action and remove it from DB for reloading
   */
  fun cancelDownload(id: String) {
    // Ids with no registered job are ignored, so a cancel for an unknown or finished book posts
    // nothing.
    if (downloadJobs.containsKey(id)) {
      downloadJobs[id]?.cancel()
      removeDownloadTask(id, true)
      sendDownloadBookEvent(id)
    }
  }

  /**
   * Network check before proceeding with the requested action like book download or areas update
   */
  private fun checkNetworkAvailable(): Boolean {
    val networkType = AnalyticsTracker.fetchNetworkType(appContext)

    return when {
      NetworkType.DISCONNECTED.name == networkType -> {
        errorEvents.postValue(DownloadStateEvent.error(DownloadErrorType.NO_NETWORK))
        false
      }
      else -> true
    }
  }

  /**
   * If just clicked or the download is already running skip the click
   */
  fun startDownload(id: String) {
    // Repeated taps within 1000 ms of the last accepted one are ignored. The time is from
    // SystemClock.elapsedRealtime, so clock changes can't defeat the debounce.
    if (SystemClock.elapsedRealtime() - lastActionTime < 1000) {
      return
    }
    lastActionTime = SystemClock.elapsedRealtime()

    val entity = bookShelfRepo?.findBook(id)
    val impersonateToken = AppPreferences.getImpersonateToken(appContext)
    // With no impersonation token, a direct-to-consumer book on an unregistered device raises the
    // paywall and stops here. Every other business model passes needsSubscriptionCheck.
    if (impersonateToken.isNullOrEmpty() && !needsSubscriptionCheck(entity?.businessModelCode)) {
      paywallEvents.postValue(true)
      return
    }
    // This comes after the paywall check, so a blocked tap never registers a job. A second tap
    // while the job is in the map is dropped.
    if (downloadJobs.containsKey(id)) {
      return
    }

    val job = viewModelScope.launch(Dispatchers.IO) {
      // Fetch the TOC first and drop the task when the book can't be downloaded
      val tocResult = preDownload(entity)
      if (tocResult?.first != true) {
        removeDownloadTask(id)
      } else {
        downloadBook(this, entity!!, tocResult.second)
      }
    }
    // The job is stored after launch, so a very fast job may call removeDownloadTask before this
    // line. That leaves this entry in the map.
    downloadJobs[id] = job
    // This caches whatever progress was last posted for any book, so updateProgress can keep it
    // current for this id.
    progressByBookId[id] = progressLiveData.value
  }

  /**
   * Download the book file from the book's bookUri with the stored CDN token, store it through
   * handleDownloadResult and record the book as downloaded. PDF course types keep the file as the
   * document (".pdf.bin" when a decryption key is stored for the book); the others arrive as a zip
   * that is extracted into the book folder. Any failure drops the task.
   */
  private suspend fun downloadBook(scope: CoroutineScope, entity: BookShelfEntity, tocPath: String) {
    val bookUrl = entity.bookUri
    if (bookUrl.isNullOrBlank()) {
      errorEvents.postValue(DownloadStateEvent.errorMessage(appContext.getString(R.string.this_title_is_not_available)))
      removeDownloadTask(entity.id)
      return
    }
    val downloadStartMillis = System.currentTimeMillis()
    val token = BookShelfUtility().readCdnCredentials(appContext).second ?: ""
    val result = ApiClientFactory.get(appContext)
      .getProgressService(DownloadBookApi::class.java, progressLiveData, entity.id, entity.bookId)
      .downloadBook(token, Uri.parse(bookUrl))
    val withPdf = entity.courseType == "ET1" || entity.courseType == "ETEXT1_PDF" || entity.courseType == "ETEXT_PDF"
    val encrypted = withPdf && AppPreferences.getString(appContext, entity.bookId).isNotEmpty()
    val filePath = handleDownloadResult(
      scope, result, entity, withPdf, downloadStartMillis, entity.role ?: "", encrypted
    )
    if (filePath.isEmpty()) {
      removeDownloadTask(entity.id)
      return
    }
    bookShelfRepo?.addDownloadedBook(entity.bookId, entity.id, true, filePath, tocPath)
    recordDownloadCap(entity)
    updateProgress(entity.id, 100)
    removeDownloadTask(entity.id)
    PostDownloadCoroutine(this, entity).run(scope)
  }

  /**
   * Unsubscribe download task on user action
   */
  protected fun clearDownloadState(bookId: String) {
    downloadJobs.remove(bookId)
    progressByBookId.remove(bookId)
  }

  /**
   * Post an in-progress message for the book to the UI
   */
  fun postProgressMessage(bookId: String, progressMsg: String) {
    Progress(bookId, -1, false, true, progressMsg).also {
      progressLiveData.postValue(it)
    }
  }

  /**
   * Direct to consumer subscription books need a registered device
   * @param businessModelCode to validate the book category
   */
  fun needsSubscriptionCheck(businessModelCode: String?): Boolean =
    if (isDirectToConsumerSubscription(businessModelCode)) {
      AppPreferences.isDeviceRegistered(appContext) == true
    } else {
      true
    }

  /**
   * Compare Business model code with D2C subscription type or not
   * @param businessModelCode
   */
  fun isDirectToConsumerSubscription(businessModelCode: String?): Boolean =
    businessModelCode == "directToConsumerSubscription"

  /**
   * Save the book record within a child coroutine scope
   * @param bookShelfEntity book record to save
   */
  protected suspend fun saveBookInScope(bookShelfEntity: BookShelfEntity) {
    // coroutineScope makes this call wait until anything the save launches in that scope has
    // finished.
    coroutineScope {
      openBook(bookShelfEntity)
    }
  }

  /**
   * Fetch the DDK details of the given device
   */
  internal suspend fun getDeviceDDk(deviceId: String): DeviceDDKResponse? {
    val deviceIDUrl = ServiceUrls.deviceUrl
    val formattedURL = String.format(deviceIDUrl, deviceId)

    val response = ApiClientFactory.get(appContext)
      .getService(BookshelfApi::class.java)
      .getDeviceDDK(formattedURL)
    return when (response) {
      is ApiResult.Success -> {
        response.data
      }
      is ApiResult.Error -> {
        Timber.tag("device ddk:Failed").e(response.message)
        null
      }
    }
  }

  /**
   * Fetch the product details with the given request headers
   */
  internal suspend fun getProductInfo(businessModelCode: String, headerMap: HashMap<String, String>): ProductResponse? {
    val response = ApiClientFactory.get(appContext)
      .getService(BookshelfApi::class.java)
      .getProductInfo(ServiceUrls.productUrl, businessModelCode, headerMap)
    return when (response) {
      is ApiResult.Success -> {
        response.data
      }
      is ApiResult.Error -> {
        Timber.tag("package info:Failed").e(response.message)
        null
      }
    }
  }

  override fun onCleared() {
    super.onCleared()

    // Pending book downloads are cancelled with the ViewModel. Extra-content jobs are not touched
    // here.
    downloadJobs.forEach {
      it.value.cancel()
    }
  }

  protected fun loadToc(tocPath: String): BookToc {
    // A TOC that is unreadable or not parseable yields an empty BookToc instead of an exception.
    return try {
      val tocContent = FileDeleter().readFile(tocPath)
      Gson().fromJson(tocContent, BookToc::class.java)
    } catch (e: Exception) {
      BookToc()
    }
  }

  fun updateExtraContent(
    cardItemId: String, updatableList: List<MultimediaEntity>?, deletableList: List<MultimediaEntity>?
  ) {
    // Downloads need the network, so a pure delete still goes ahead offline.
    if (!updatableList.isNullOrEmpty() && !checkNetworkAvailable()) {
      return
    }

    val message: String
    when {
      // "Downloading" is shown only when there is something to add and nothing to delete. Every
      // other mix is labelled as updating.
      !updatableList.isNullOrEmpty() && deletableList.isNullOrEmpty() -> {
        message = appContext.getString(R.string.downloading)
        Progress(
          cardItemId, -1, false, true, appContext.getString(R.string.downloading_more)
        ).also {
          progressLiveData.postValue(it)
        }
      }
      else -> {
        message = appContext.getString(R.string.updating)
        Progress(
          cardItemId, -1, false, true, appContext.getString(R.string.updating_more)
        ).also {
          progressLiveData.postValue(it)
        }
        if (!deletableList.isNullOrEmpty()) {
          removeExtraContent(cardItemId, deletableList)

          // When the change only deletes, the status is refreshed from the first deleted item's
          // book and course. This relies on all items sharing them.
          if (updatableList.isNullOrEmpty()) {
            val multimediaEntity = deletableList[0]
            contentDownloader.updateDownloadStatus(multimediaEntity.bookId, multimediaEntity.courseId)
          }
        }
      }
    }

    if (!updatableList.isNullOrEmpty()) {
      downloadExtraContent(cardItemId, updatableList, message)
    }
  }

  fun refreshExtraContent(id: String) {
    if (!checkNetworkAvailable()) {
      return
    }

    val entity = bookShelfRepo?.findBook(id) ?: return
    Progress(
      id, -1, false, true, appContext.getString(R.string.downloading_more)
    ).also {
      progressLiveData.postValue(it)
    }
    // Only entries with a positive count are downloaded again.
    val neededList = collectMultimedia(entity).filter { it.count > 0 }
    if (neededList.isNotEmpty()) {
      // Download Extra content
      downloadExtraContent(id, neededList, appContext.getString(R.string.downloading))
    } else {
      // Nothing left to download, refresh the download status of the book
      contentDownloader.updateDownloadStatus(entity.bookId, entity.courseId ?: "")
    }
  }

  fun collectMultimedia(book: BookShelfEntity): MutableList<MultimediaEntity> {
    val multimediaRepository = MultimediaRepository(appContext)
    return multimediaRepository.getMultimedia(book.bookId, book.courseId ?: "").toMutableList().apply {
      // When nothing is stored yet, the list is built from hotspots and the TOC, saved, and given
      // the new row ids. This relies on insertMultimedia returning ids in list order.
      if (isEmpty()) {
        val hotspots = BookShelfUtility().loadHotspots(appContext, book.bookId)
        val tocResponse = BookShelfUtility().loadTocResponse(book.tocChapters)
        addAll(BookFileLocator().createHotspotMultimedia(book.bookId, book.courseId ?: "", hotspots, tocResponse))
        addAll(BookFileLocator().createCustomBasketMultimedia(tocResponse?.children, book.courseId ?: "", book.bookId))
        saveMultimediaUrls(this).forEachIndexed { index, i ->
          this[index].id = i.toInt()
        }
      }
    }
  }
}

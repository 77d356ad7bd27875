package com.dratetia.aqua.multimedia

import timber.log.Timber

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadableInfo
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.repo.BookShelfRepository
import com.dratetia.aqua.bookShelf.repo.MultimediaRepository
import com.dratetia.aqua.alert.DownloadErrorType
import com.dratetia.aqua.alert.DownloadStateEvent
import com.dratetia.aqua.util.BookFileLocator
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.aqua.util.SingleEventLiveData
import com.dratetia.etext2he.R
import java.io.File
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every public method depends on application: when it is null, startDownload, resetDownloads and
 * updateDownloadStatus do nothing and getStatusLabels returns null.
 */
class MultimediaDownloader(
    private val application: Application? = null,
    private val eventSource: SingleEventLiveData<DownloadStateEvent>? = null,
    progress: MutableLiveData<Progress>? = null
) {

    /**
     * Clears the flag of every URL and writes MULTIMEDIA_NOT_DOWNLOADED for the entity even when
     * the list is empty; resetDownloads calls it once per page, so the same status is written
     * repeatedly.
     */
    private fun resetUrls(
        multimediaRepository: MultimediaRepository,
        multimediaId: Int,
        chapterMultimediaDirectory: String,
        multimediaUrls: List<MultimediaUrlsEntity>
    ) {
        multimediaUrls.forEach { multimedia ->
            multimediaRepository.setMultimediaFlag(multimedia.id, false)
            // Local files are removed only when the repository reports status 0 for the URL;
            // otherwise the file stays on disk with its flag cleared.
            if (multimediaRepository.getUrlStatus(multimedia.url) == 0) {
                val filePath = BookFileLocator().buildLocalFilePath(
                    multimedia.url,
                    chapterMultimediaDirectory
                )
                FileDeleter().deleteRecursive(File(filePath))
                FileDeleter().deleteRecursive(File("$filePath.err"))
            }
        }
        multimediaRepository.updateDownloadStatus(
            multimediaId,
            MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
        )
    }

    private fun buildHeaders(context: Context): HashMap<String, String> {
        val tokenPair = BookShelfUtility().readCdnCredentials(context)
        val cdnToken = tokenPair.first
        val cdnTokenValue = tokenPair.second
        return HashMap<String, String>().apply {
            put("Accept-Encoding", "*")
            put("Connection", "close")
            // The token header is added only when a credential value is stored; the other two
            // headers are always sent.
            cdnTokenValue?.let { put("etext-cdn-token", it) }
        }
    }

    /**
     * Returns only URLs that still need fetching; custom baskets query with an empty page, other
     * types query once per page parsed from pageList.
     */
    private fun collectUrls(
        repository: MultimediaRepository,
        entity: MultimediaEntity,
        directory: String
    ): ArrayList<MultimediaDownloadableInfo> {
            var urls = arrayListOf<MultimediaDownloadableInfo>()

            if (entity.type == MultimediaType.CUSTOM_BASKET.value) {
                val multimediaUrlList = repository.getMultimediaUrls(entity.bookId, entity.courseId, entity.chapterId, "")
                urls = toDownloadableInfos(repository, multimediaUrlList, directory)
            } else {
                //no need to check the check custom basket

                (Gson().fromJson(entity.pageList, List::class.java) as List<String>?)
                    ?.forEach { page ->
                        val multimediaUrlList = repository.getMultimediaUrls(entity.bookId, entity.courseId, entity.chapterId, page)
                        urls.addAll(toDownloadableInfos(repository, multimediaUrlList, directory))
                    }
            }
            return urls
        }

    private fun toDownloadableInfos(
        repository: MultimediaRepository,
        multimediaUrls: List<MultimediaUrlsEntity>,
        directory: String
    ) = multimediaUrls.map { multimedia ->
            val filePath = BookFileLocator().buildLocalFilePath(multimedia.url, directory)
            // A real file or an ".err" marker both count as done: the URL is flagged true and left
            // out of the download list.
            if (FileDeleter().fileExists(filePath) || FileDeleter().fileExists("$filePath.err")) {
                repository.setMultimediaFlag(multimedia.id, true)
                null
            } else{
                MultimediaDownloadableInfo(
                        id = multimedia.id,
                        url = multimedia.url,
                        filePath = filePath
                    )
            }
        }.filterNotNull().toHashSet().let { ArrayList(it) }

    fun startDownload(
        scope: CoroutineScope,
        id: String,
        bookId: String,
        multimedia: List<MultimediaEntity>,
        job: WeakHashMap<String, Job>
    ) {
        // The Job is stored under id so callers can find or cancel it; the entry is removed only
        // at the end of the coroutine body.
        application?.let { context ->
            job[id] = scope.launch(Dispatchers.IO) {
                val multimediaRepository = MultimediaRepository(context)
                // multimedia must be non-empty: the first entity supplies the book directory here
                // and the book and course ids at the end.
                val chapterMultimediaDirectory = BookFileLocator().getChapterMultimediaDirectory(context, multimedia[0].bookId)
                // Shared across all entities of this call, so a storage failure in one entity also
                // affects the status check of later ones.
                var sizeLessThanExpected = false
                val headers = buildHeaders(context)

                multimedia.forEach { multimedia ->
                    val multimediaUrls = collectUrls(multimediaRepository, multimedia, chapterMultimediaDirectory)
                    var networkErrorCount = 0
                    var serverErrorCount = 0
                    var networkError = false
                    run {
                        // Each entity's download is awaited at once, so entities are processed one
                        // after another inside the IO coroutine.
                        val downLoadJob = async {
                            DownloadManager(context, multimediaUrls, headers, bookId).download(onResult = { multimediaDownloadInfo, isSuccess, downloadStatusCode ->
                                Timber.i("Download Completed......." + isSuccess + "........" + downloadStatusCode.getLabel() + " " + multimediaDownloadInfo.url)
                                when (downloadStatusCode) {

                                    DownloadResult.SUCCESS -> {
                                        //mark the url as downloaded
                                        multimediaRepository.setMultimediaFlag(multimediaDownloadInfo.id, true)
                                        // networkErrorCount is incremented only here, on SUCCESS,
                                        // and is logged as the success count.
                                        networkErrorCount++
                                    }

                                    DownloadResult.INSUFFICIENT_STORAGE-> {
                                        FileDeleter().deleteRecursive(File(multimediaDownloadInfo.filePath))
                                        sizeLessThanExpected = true
                                    }

                                    DownloadResult.UNKNOWN_HOST_EXCEPTION -> {
                                        networkError = true
                                    }
                                    else -> {
                                        // Any other result leaves an empty ".err" marker next to
                                        // the target path, creating parent directories first, so
                                        // later runs skip this URL.
                                        val file = File("${multimediaDownloadInfo.filePath}.err")
                                        file.parentFile?.let{
                                            if (!it.exists()) it.mkdirs()
                                            if (!file.exists()) file.createNewFile()
                                        }
                                        serverErrorCount++
                                    }
                                }})
                            }
                        downLoadJob.await()
                        Timber.i("All download completed")
                        Timber.i("Total size: ${multimediaUrls.size}    success count = $networkErrorCount   server error: ${serverErrorCount}  network error: $networkError")

                        // Checks the supplied scope, not the launched job; when that scope is no
                        // longer active the entity status is left unchanged.
                        if (scope.isActive) {
                            //set update status for multimedia entity
                            if (serverErrorCount == multimediaUrls.size || networkErrorCount == multimediaUrls.size || (serverErrorCount> 0 && !networkError && !sizeLessThanExpected)) {
                                multimediaRepository.updateDownloadStatus(multimedia.id, MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value)
                            }
                        }
                    }
                }

                Log.i("multimedia","all chapter completed")
                if (sizeLessThanExpected) {
                    // LiveData.setValue has to be called on the main thread, hence the switch from
                    // IO.
                    withContext(Dispatchers.Main) {
                        eventSource?.setValue(DownloadStateEvent.error(DownloadErrorType.INSUFFICIENT_STORAGE_EXTRA_CONTENT))
                    }

                }

                // The book-level status is recomputed once after all entities, from whatever
                // entity statuses were written above.
                updateDownloadStatus(multimedia[0].bookId, multimedia[0].courseId)
                job.remove(id)
            }
        }
    }

    /**
     * Maps an entity status to a pair of action label and access label; not-downloaded has no
     * access label, and unknown or null statuses give null.
     */
    fun getStatusLabels(status: Int?): Pair<String, String?>? {
        application?.let { context ->
            return when(status) {
                MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value -> Pair(context.getString(R.string.manage_multimedia), context.getString(R.string.partial_access))
                MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value -> Pair(context.getString(R.string.manage_multimedia), context.getString(R.string.full_access))
                MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value -> Pair(context.getString(R.string.add_multimedia), null)
                else -> null
            }
        }
        return  null
    }

    //It updates the status as MULTIMEDIA_NOT_DOWNLOADED
    fun resetDownloads(multimediaList: List<MultimediaEntity>) {
        // Runs synchronously on the caller's thread and reads multimediaList[0], so the list must
        // be non-empty.
        application?.let { context ->
            val chapterMultimediaDirectory = BookFileLocator().getChapterMultimediaDirectory(context, multimediaList[0].bookId)
            val multimediaRepository = MultimediaRepository(context)
            multimediaList.forEach { multimedia ->
                if (multimedia.type == MultimediaType.CUSTOM_BASKET.value) {
                    //custom basket
                    resetUrls(multimediaRepository, multimedia.id, chapterMultimediaDirectory, multimediaRepository.getMultimediaUrls(multimedia.bookId, multimedia.courseId, multimedia.chapterId, ""))
                } else {
                    //no need to check the check custom basket
                    (Gson().fromJson(multimedia.pageList, List::class.java) as List<String>?)
                        ?.forEach { page ->
                            resetUrls(multimediaRepository, multimedia.id, chapterMultimediaDirectory, multimediaRepository.getMultimediaUrls(multimedia.bookId, multimedia.courseId, multimedia.chapterId, page))
                        }
                }
            }
        }
    }

    //check status of all multimedia entities of book and updates status of book shelf entity
    fun updateDownloadStatus(bookId: String, courseId: String) {
        application?.let { context ->
            val multimediaRepository = MultimediaRepository(context)
            // The value from getMultimediaStatus is compared with the count of entities in
            // MULTIMEDIA_DOWNLOADED for the same book and course.
            val bookMultimediaStatus = multimediaRepository.getMultimediaStatus(bookId, courseId)
            val partialDownloads = multimediaRepository.countMultimedia(bookId, courseId, MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value)
            val status = when {
                // Example: 5 and 5 gives downloaded, 5 and 2 gives partial, 5 and 0 gives not
                // downloaded; 0 and 0 are equal and also give downloaded.
                bookMultimediaStatus == partialDownloads -> MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
                partialDownloads > 0 -> MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value
                else -> MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
            }
            // The book-shelf row is addressed by the combined id that BookShelfUtility builds from
            // bookId and courseId.
            BookShelfRepository(context).setDownloadStatus(BookShelfUtility().getId(bookId, courseId), status)
        }
    }
}

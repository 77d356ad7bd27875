/*
 * Downloads each listed file at the same time through a token-authorised API and writes every
 * response body to its filePath. download starts one child coroutine per file, handleResponse
 * turns each API result into a DownloadResult, and writeResponseBodyToDisk does the copying while
 * watching its coroutine for cancellation. Each file's outcome is passed to the caller's callback.
 */
package com.dratetia.aqua.multimedia

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri

import com.dratetia.aqua.bookShelf.model.MultimediaDownloadableInfo
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.network.ApiResult

import java.io.FileOutputStream
import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking

import okhttp3.ResponseBody

import timber.log.Timber

class DownloadManager(
    private val application: Application,
    private val downloadFileInfoList: ArrayList<MultimediaDownloadableInfo>,
    private val headers: Map<String, String>,
    private val bookId: String

) {

    /**
     * A successful response is copied to disk. An error code is mapped to a specific result, e.g.
     * 404 gives HTTP_NOT_FOUND, while a code such as 500 falls through to FAILURE.
     */
    private fun handleResponse(scope: CoroutineScope, filePath: String, result: ApiResult<ResponseBody>): DownloadResult {
        return when (result) {
            is ApiResult.Success -> {
                writeResponseBodyToDisk(
                    scope,
                    filePath,
                    result.data
                )
            }
            is ApiResult.Error -> {
                Timber.e("Download response code ${result.code}")
                when (result.code) {
                    401 -> DownloadResult.HTTP_UNAUTHORIZED
                    404 -> DownloadResult.HTTP_NOT_FOUND
                    // app-specific codes for SSL handshake and unknown host failures
                    1001 -> DownloadResult.SSL_HAND_SHAKE_EXCEPTION
                    1002 -> DownloadResult.UNKNOWN_HOST_EXCEPTION
                    else -> DownloadResult.FAILURE
                }
            }
        }
    }

    /**
     * Copies the body in 4096-byte chunks. Any exception from a write is recorded as
     * INSUFFICIENT_STORAGE, whatever its cause, and the next loop pass stops the copy.
     */
    @SuppressLint("LogNotTimber")
    private fun writeResponseBodyToDisk(scope: CoroutineScope, filePath: String, body: ResponseBody?): DownloadResult {

        // Starting at FAILURE means a null body, a failed open, a read error or cancellation all
        // return FAILURE unless a write failure has already been recorded.
        var downloadResult = DownloadResult.FAILURE
        if (body == null) return downloadResult

        try {

            val inputStream = body.byteStream()
            val outputStream = FileOutputStream(filePath)
            try {
                val fileReader = ByteArray(4096)
                while (true) {
                    // stop copying once the scope is cancelled or a write has failed
                    if (!scope.isActive || downloadResult == DownloadResult.INSUFFICIENT_STORAGE)
                        break
                    val read = inputStream.read(fileReader)
                    if (read == -1)
                        break
                    try {
                        outputStream.write(fileReader, 0, read)
                    } catch (e: Exception) {
                        downloadResult = DownloadResult.INSUFFICIENT_STORAGE
                    }
                }

                outputStream.flush()

                // If the scope was cancelled mid-copy, the result stays FAILURE even though the
                // loop ended normally.
                if (scope.isActive && downloadResult != DownloadResult.INSUFFICIENT_STORAGE) {
                    downloadResult = DownloadResult.SUCCESS
                }

                return downloadResult
            } catch (e: Exception) {
                // A read or flush exception lands here; the finally block still closes both
                // streams, and the method then returns whatever result was last set.
                Timber.tag("writeResponseBodyToDisk").d(e)
            } finally {
                inputStream.close()
                outputStream.close()
            }
        } catch (e: Exception) {
            Timber.tag("writeResponseBodyToDisk").d(e)
        }

        return downloadResult

    }

    /**
     * The Boolean in the callback only says whether the HTTP call succeeded, not whether the write
     * did. A successful response whose write fails is reported as (info, true,
     * INSUFFICIENT_STORAGE). The caller's context must hold a Job, or the !! below throws.
     */
    suspend fun download(onResult: (MultimediaDownloadableInfo, Boolean, DownloadResult) -> Unit) {
        // One API client, tied to bookId, is shared by every file's download.
        val api = ApiClientFactory.get(application).getTokenService(DownloadBookApi::class.java, bookId)
        val deferredList = ArrayList<Deferred<Unit>>()
        // runBlocking blocks the calling thread until every child download finishes, even though
        // this function suspends. It runs as a child of the caller's job, so cancelling the caller
        // cancels the downloads and stops their copy loops.
        runBlocking(coroutineContext[Job]!!) {
            // With an empty list no child starts, onResult is never called, and the function
            // returns at once.
            downloadFileInfoList.forEach {
                deferredList.add(async {
                    Timber.e("before download ${it.filePath}")
                    val uri = Uri.parse(it.url)
                    val result = api.download(headers, uri)
                    // The child's own scope is passed so that cancelling this download stops its
                    // copy loop.
                    val downloadResult = handleResponse(this, it.filePath, result)
                    onResult(it, result is ApiResult.Success, downloadResult)
                })
            }

            // Awaiting every child keeps runBlocking open until all downloads finish; a child that
            // throws fails runBlocking, and its sibling downloads are cancelled.
            deferredList.forEach {
                it.await()
            }
        }
    }
}

package com.dratetia.aqua.network

import androidx.lifecycle.MutableLiveData
import com.dratetia.aqua.bookShelf.model.Progress
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Response body that reports how much of a download has been read: each time the percentage of
 * [body] read so far grows, Progress(id, percent) is posted to [update]. A body of unknown length
 * reports nothing.
 */
class ProgressResponseBody(
    private val body: ResponseBody?,
    private val id: String,
    private val update: MutableLiveData<Progress>
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = body?.contentType()

    /**
     * A missing body reports length 0. Like an unknown length (-1), this turns progress reporting
     * off.
     */
    override fun contentLength(): Long = body?.contentLength() ?: 0L

    override fun source(): BufferedSource {
        val current = bufferedSource
        if (current != null) return current
        // Built once and reused so every read goes through one counter. body must not be null
        // here.
        val created = Okio.buffer(countingSource(body!!.source()))
        bufferedSource = created
        return created
    }

    private fun countingSource(source: Source): Source = object : ForwardingSource(source) {
        private var totalRead = 0L
        private var lastPercent = -1L

        override fun read(sink: Buffer, byteCount: Long): Long {
            val read = super.read(sink, byteCount)
            // -1 marks the end of the stream and is not added to the total.
            if (read != -1L) totalRead += read
            val length = contentLength()
            if (length > 0) {
                // Integer division rounds down, e.g. 512 of 2048 bytes read gives 25.
                val percent = totalRead * 100 / length
                // Posts only when the whole percent changes. postValue may merge posts made before
                // the main thread runs.
                if (percent != lastPercent) {
                    lastPercent = percent
                    update.postValue(Progress(id, percent))
                }
            }
            return read
        }
    }
}

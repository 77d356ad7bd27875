/*
 * OkHttp request body that streams a whole file into the sink in chunks of up to 4096 bytes and
 * reports cumulative progress to an optional listener after each chunk. Counting starts from an
 * already-uploaded byte count given to the constructor, but the file itself is read from its first
 * byte. The listener is cleared when a write ends, so a later write of the same body reports
 * nothing.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload.interfaces;

import com.dratetia.assessment.utils.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okhttp3.MediaType;

import okio.Source;
import okio.BufferedSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    public static final String TAG = "ProgressRequestBody";
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final String MEDIA_CONTENT_TYPE = "multipart/form-data";
    private File requestFile;
    private long currentProgress;
    private ProgressListener progressListener;
    private long totalFileSize;
    private long totalUploadedFileSize;

    public ProgressRequestBody(File file, ProgressListener progressListener, long fileSize, long uploadedFileSize) {
        requestFile = file;
        this.progressListener = progressListener;
        totalFileSize = fileSize;
        totalUploadedFileSize = uploadedFileSize;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(MEDIA_CONTENT_TYPE);
    }

    @Override
    public void writeTo(BufferedSink sink) {

        Source source = null;
        try {
            source = Okio.source(requestFile);
            FileInputStream fis = new FileInputStream(requestFile);
            // Reset to the offset on each write. Example: with an offset of 1000 and a 10000-byte
            // file, the first full chunk reports 5096 and the end reports 11000, measured against
            // the totalFileSize passed in.
            currentProgress = totalUploadedFileSize;
            for (long readCount; (readCount = source.read(sink.buffer(), DEFAULT_BUFFER_SIZE)) != -1; ) {
                currentProgress = currentProgress + readCount;
                // Flushing each chunk pushes the bytes past the sink's buffer before progress is
                // reported, so the count tracks data handed downstream rather than data still held
                // in the buffer.
                sink.flush();
                if (progressListener != null) {
                    progressListener.transferred(currentProgress, totalFileSize);
                }
            }
            fis.close();
        } catch (IOException e) {
            // I/O failures are logged and passed on to the caller, so an incomplete body is not
            // taken as a finished one.
            DebugLog.logError(TAG, e.getMessage());
            ProgressRequestBody.<RuntimeException>rethrow(e);
        } finally {
            // Runs whether or not the write succeeded, and the source is closed without raising
            // further errors.
            progressListener = null;
            Util.closeQuietly(source);
        }
    }

    /**
     * The cast to the inferred type parameter lets writeTo, which declares no checked exceptions,
     * throw the IOException unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

/*
 * Records microphone audio into numbered segment files and joins them with mp4parser into one
 * file. startRecording prepares a fresh MediaRecorder that writes to the segment file for the
 * current index, and resumeRecording raises the index so each take gets a new file. Each
 * stopRecording merges the segment list into a per-index target-track file, which then becomes the
 * list's only entry, so every stop folds the newest segment into the previous result.
 * mergeAllSegments writes the final merge to targetFile and then empties the temp directory and
 * resets segment state. Merges run on the io scheduler, and their results reach the
 * AudioRecorderListener on the main thread.
 */
package com.dratetia.assessment.audio.recorder

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.text.TextUtils
import com.coremedia.iso.boxes.Container
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import com.dratetia.assessment.utils.DebugLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.LinkedList

class AudioRecorder(context: Context,
                    private val targetFile: String,
                    private val userId: String,
                    private val assessmentId: String,
                    private val listener: AudioRecorderListener) {
    /**
     * This is the base directory for segment files. createTempDir narrows it to a per-user,
     * per-assessment Temp subfolder, and deleteTempFiles empties whichever directory it holds.
     */
    private var tempDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
    private var mediaRecorder: MediaRecorder? = null
    /**
     * For example, index 2 gives AudioTrack2.mp3 for the raw take and AudioTargetTrack2.mp3 for
     * its stop-time merge.
     */
    private var segmentIndex = 0
    private var isRecording = false
    private val segmentFiles: ArrayList<String> = ArrayList()
    private var currentSegment: String = ""
    /**
     * Holds the path of the latest stop-time merge; while it is empty, outputFile falls back to
     * targetFile.
     */
    private var mergedPath: String = ""

    val outputFile: File
        get() = if (TextUtils.isEmpty(mergedPath)) File(targetFile) else File(mergedPath)

    /**
     * Gives the peak amplitude since the previous read, or 0 when not recording or when no
     * recorder exists.
     */
    val amplitude: Int
        get() = if (isRecording) mediaRecorder?.maxAmplitude ?: 0 else 0

    private fun tempTrackPath(): String {
        return File(tempDir, "AudioTargetTrack$segmentIndex.mp3").absolutePath
    }

    private fun deleteTrackFiles(index: Int) {
        File(tempDir, "AudioTrack$index.mp3").delete()
        File(tempDir, "AudioTargetTrack$index.mp3").delete()
    }

    private fun currentSegmentPath(): String {
        // Also stores the path in currentSegment, so stopRecording and mergeAllSegments know which
        // file to add to the list.
        return File(tempDir, "AudioTrack$segmentIndex.mp3").absolutePath.also { currentSegment = it }
    }

    // Appends the tracks of all segment files into a single file at outputPath
    private fun mergeSegments(segments: ArrayList<String>, outputPath: String): Boolean {
        var success = false
        try {
            val movies = ArrayList<Movie>()
            // Any IOException from parsing, building or writing makes the method return false.
            segments.forEach { movies.add(MovieCreator.build(it)) }
            val concatenatedTracks = LinkedList<Track>()
            movies.forEach { m -> m.tracks.forEach { concatenatedTracks.add(it) } }
            val finalMovie = Movie()
            // The tracks of all segments are appended in list order into a single track.
            if (!concatenatedTracks.isEmpty()) finalMovie.addTrack(AppendTrack(*concatenatedTracks.toTypedArray()))
            val container: Container? = DefaultMp4Builder().build(finalMovie)
            // Mode "rw" does not truncate, so the channel is cut to zero length before writing.
            val channel = RandomAccessFile(String.format(outputPath), "rw").channel
            channel.truncate(0)
            container?.writeContainer(channel)
            channel.close()
            success = true
        } catch (ex: IOException) {
            DebugLog.logError("AudioRecorder", "Error merging media files. exception: ${ex.message}")
        }
        return success
    }

    private fun prepareRecorder(): Boolean {
        try {
            // A recorder is built only when none exists; otherwise this returns false, and
            // startRecording then releases the existing one.
            if (mediaRecorder == null) {
                mediaRecorder = MediaRecorder()
                mediaRecorder?.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    // MediaRecorder requires the output file to be set after the format and
                    // encoder and before prepare().
                    setOutputFile(currentSegmentPath())
                    prepare()
                }
                return true
            }
        } catch (e: IllegalStateException) {
            DebugLog.logDebug("AudioRecorder", "IllegalStateException preparing MediaRecorder:  ${e.message}")
        } catch (e: IOException) {
            DebugLog.logDebug("AudioRecorder", "IOException preparing MediaRecorder:  ${e.message}")
        }
        return false
    }

    fun startRecording(isFirstStart: Boolean) {
        isRecording = prepareRecorder()
        if (isRecording) {
            mediaRecorder?.start()
            if (isFirstStart) listener.onRecordingStarted()
            else listener.onRecordingResumed()
        } else releaseRecorder()
    }

    fun stopRecording() {
        if (isRecording) {
            listener.onRecordingStopping()
            // Adds the live segment to the list, then merges the whole list into the target-track
            // path for the current index.
            if (!TextUtils.isEmpty(currentSegment)) {
                segmentFiles.add(currentSegment)
                mergedPath = tempTrackPath()
                mergeAndNotify(segmentFiles, mergedPath, true)
            }
        } else releaseRecorder()
    }

    fun releaseRecorder() {
        try {
            mediaRecorder?.apply {
                // stop() throws when nothing was recorded; reset, release and clearing the field
                // still follow.
                try {
                    stop()
                } catch (e: RuntimeException) {
                    // Nothing was recorded into the current segment
                }
                reset()
                release()
                isRecording = false
                mediaRecorder = null
            }
        } catch (e: RuntimeException) {
            // Failures while releasing the recorder are ignored
        }
    }

    // Merges the segments off the main thread and reports the result on the main thread
    private fun mergeAndNotify(segments: ArrayList<String>, path: String, isStopRecording: Boolean) {
        Observable.create<Boolean> {
            // The release runs on the io thread before merging, so the recorder has stopped and
            // closed the segment file before it is read.
            releaseRecorder()
            it.onNext(mergeSegments(segments, path))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isSuccess ->
                    if (isSuccess) {
                        if (isStopRecording) {
                            // The merged file replaces all earlier entries, so the next stop
                            // merges it with only the new segment.
                            segmentFiles.clear()
                            segmentFiles.add(mergedPath)
                            // Deletes the previous index's raw and merged files, whose audio the
                            // new merged file now contains.
                            if (this@AudioRecorder.segmentIndex > 0) {
                                deleteTrackFiles(this@AudioRecorder.segmentIndex - 1)
                            }
                            currentSegment = ""
                        } else {
                            // After the final merge into targetFile, all temp files and segment
                            // bookkeeping are cleared.
                            deleteTempFiles()
                            resetSegments()
                        }
                        listener.onMergeResult(isSuccess = true, isStopRecording = isStopRecording)
                    } else listener.onMergeResult(isSuccess = false, isStopRecording = isStopRecording)
                }
    }

    fun resumeRecording() {
        if (!isRecording) {
            // A new index gives the resumed take its own file, so earlier segments are not
            // overwritten.
            this.segmentIndex += 1
            startRecording(false)
        }
    }

    fun mergeAllSegments() {
        // Adds a segment that no stop has folded in yet; the contains check keeps it from being
        // listed twice.
        if (!TextUtils.isEmpty(currentSegment) && !segmentFiles.contains(currentSegment))
            segmentFiles.add(currentSegment)
        // Clearing this makes outputFile point at targetFile.
        mergedPath = ""
        mergeAndNotify(segmentFiles, targetFile, false)
    }

    fun deleteTempFiles() {
        tempDir?.listFiles()?.forEach { it.delete() }
    }

    fun resetSegments() {
        segmentFiles.clear()
        currentSegment = ""
        segmentIndex = 0
        mergedPath = ""
    }

    fun createTempDir() {
        // mkdirs creates the userId and assessmentId folders together with Temp.
        tempDir = File(tempDir?.path + File.separator + userId + File.separator + assessmentId + File.separator + "Temp")
        if (tempDir?.exists() == false) {
            tempDir?.mkdirs()
        }
    }
}

/*
 * Records audio for one assessment and user, lets the user play back the take, and keeps a list of
 * saved recordings in a per-user, per-assessment folder. The record button starts an
 * AudioRecorder, which reports back through the AudioRecorderListener callbacks, and those
 * callbacks drive the shared state. The shared state is the recording and recordingPaused flags,
 * two 100 ms tickers on one Handler, and the waveform models. Saving runs in a fixed order: Save
 * stops the session and opens a naming dialog, the dialog asks the recorder to merge its segments,
 * and onMergeResult then moves the file and adds it to the list. Playback of a paused take replays
 * the captured waveform through an AudioPlayer, while list rows call back through RecordListener
 * to upload or delete a saved file.
 */
package com.dratetia.assessment.audio

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.activity.BaseFinishableActivity
import com.dratetia.assessment.audio.format.AudioDurationUtil
import com.dratetia.assessment.audio.model.AudioVisualiserModel
import com.dratetia.assessment.audio.model.RecordInfo
import com.dratetia.assessment.audio.player.AudioPlayer
import com.dratetia.assessment.audio.player.PlaybackListener
import com.dratetia.assessment.audio.recordlist.RecordAdapter
import com.dratetia.assessment.audio.recordlist.RecordListener
import com.dratetia.assessment.audio.recorder.AudioRecorder
import com.dratetia.assessment.audio.recorder.AudioRecorderListener
import com.dratetia.assessment.audio.widget.AudioVisualiser
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment
import com.dratetia.assessment.submissions.MediaUploadFragment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity is its own click listener and the listener for the recorder, the player and the
 * list adapter, so every callback works on the fields below on the activity's thread.
 */
class AudioRecorderActivity : BaseFinishableActivity(), View.OnClickListener, AudioRecorderListener, PlaybackListener, RecordListener {

    companion object{
        /**
         * Builds the launch intent; the two extra keys must match the ones read back in onCreate,
         * or assessment and userId stay null and no recorder is ever created.
         */
        @JvmStatic
        fun createIntent(context: Context, mediaShareAssessment: MediaShareAssessment, userId: String): Intent {
            val intent = Intent(context, AudioRecorderActivity::class.java)
            val myExtras = Bundle()
            myExtras.putParcelable("ASSESSMENT_DATA", mediaShareAssessment)
            myExtras.putString("USER_ID_DATA", userId)
            intent.putExtras(myExtras)
            return intent
        }
    }

    /**
     * Suffix for the next default name: 1 gives "New Recording", 2 gives "New Recording 2". It is
     * raised past existing files by loadExistingRecordings and raised again on each save that uses
     * the default name.
     */
    private var newRecordingCount = 1
    private var recordingName : String = ""
    /**
     * Posted on handler while recording runs and removed on pause, stop and destroy, so that only
     * one copy is scheduled at a time.
     */
    private val recordTicker = RecordTicker()

    /**
     * Absolute path of the current take's file. It is first set by createRecordFile, and
     * preparePlayer and onMergeResult overwrite it with the recorder's output file.
     */
    private var recordPath: String? = null
    private var recordFile: File? = null
    private var recording: Boolean = false    // true while recording session

    /**
     * Wall-clock base for the record timer; on resume it is moved back by recordElapsed so the
     * timer continues instead of restarting at zero.
     */
    private var recordStartTime: Long = 0
    private var recordElapsed: Long = 0
    private var recordingPaused = false

    /**
     * Same scheme as the record timer, used by resumePlayback to continue from the paused
     * position.
     */
    private var playbackStartTime: Long = 0
    private var playbackElapsed: Long = 0
    private val playbackTicker = PlaybackTicker()
    private var playbackAvailable = false   // true if there is a recording available to play
    private var playbackPaused = false       // true if playback is paused
    private var playerReady = false          // true if player is prepared for playback

    private var userId:String? = null
    private var assessment: MediaShareAssessment? = null
    /**
     * Runs both tickers and the delayed re-enable of the record button; all of them are Runnables
     * posted to this one handler.
     */
    private val handler: Handler = Handler()

    private var recorder: AudioRecorder? = null
    private var player: AudioPlayer? = null
    private var adapter: RecordAdapter? = null
    /**
     * Saved recordings shown by the adapter; its size drives the limit of 3 that shows the warning
     * and disables recording.
     */
    private val recordings: ArrayList<RecordInfo> = arrayListOf()
    /**
     * Amplitude and time-label pairs captured from the visualiser, so playback can redraw the
     * waveform point by point; they are cleared when a session stops.
     */
    private val waveformModels: MutableList<AudioVisualiserModel> = mutableListOf()

    /**
     * Does not call the base toolbar setup; it hides the shared toolbar parts and shows the audio
     * toolbar, whose speaker and back icons are handled in onClick.
     */
    @SuppressLint("MissingSuperCall")
    override fun setupToolbar() {
        val previousPage = findViewById<ImageView>(R.id.prev_page)
        previousPage.visibility = View.GONE
        val againstBackGroup = findViewById<RelativeLayout>(R.id.assessment_toolbar_title_holder)
        againstBackGroup.visibility = View.GONE
        val audioTextToolbar = findViewById<RelativeLayout>(R.id.assessment_custom_options)
        audioTextToolbar.visibility = View.GONE
        val audioToolbar = findViewById<RelativeLayout>(R.id.media_audio_toolbar)
        audioToolbar.visibility = View.VISIBLE
        val toolbarTitle = findViewById<TextView>(R.id.media_audio_title)
        toolbarTitle.visibility = View.VISIBLE
        toolbarTitle.text = getString(R.string.record)

        val speakerIcon = findViewById<ImageView>(R.id.media_speaker_icon)
        speakerIcon.visibility = View.VISIBLE

        val backIcon = findViewById<ImageView>(R.id.media_back_button)
        backIcon.visibility = View.VISIBLE
        speakerIcon.setOnClickListener(this)
        backIcon.setOnClickListener(this)
    }

    /**
     * Exact, case-sensitive match against list names, which carry no extension; an empty name
     * always returns false.
     */
    private fun hasRecordingNamed(name : String) : Boolean {
        if(!TextUtils.isEmpty(name)){
            recordings.forEach {
                if(it.fileName == name){
                    return true
                }
            }
        }
        return  false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_recorder)
        setupToolbar()
        if(intent != null){
            assessment = intent.extras?.getParcelable("ASSESSMENT_DATA")
            userId = intent.extras?.getString("USER_ID_DATA")
        }

        findViewById<AudioVisualiser>(R.id.visualizer).maxProgress = 34100

        findViewById<ImageButton>(R.id.recordButton).setOnClickListener(this)
        findViewById<ImageButton>(R.id.recordButton).contentDescription = applicationContext.getString(R.string.accessibility_audio_record_button)
        findViewById<ImageButton>(R.id.playButton).setOnClickListener(this)
        findViewById<TextView>(R.id.save).setOnClickListener(this)

        // Starts with the short 80dp visualiser, since nothing is being recorded yet.
        setVisualiserHeight(true)
        findViewById<AudioVisualiser>(R.id.visualizer).setHorizontalScroller(findViewById<HorizontalScrollView>(R.id.visualiserScroller))
        findViewById<AudioVisualiser>(R.id.visualizer).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        setupRecordingList()
        // Must run after setupRecordingList, because it pushes the loaded list into the adapter.
        loadExistingRecordings()

    }

    /**
     * Releases native resources and stops both tickers when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(recordTicker)
        // A recorder is still held only for a take that was neither saved nor deleted, so its temp
        // files and output file are removed here; saved takes have recorder set to null first.
        recorder?.let {
            it.releaseRecorder()
            it.deleteTempFiles()
            deleteFileAt(recordPath)
            recorder = null
        }
        stopPlaybackAndRelease()
        recordings.clear()
    }

    /**
     * Answers the RECORD_AUDIO request made with code 100 in handleRecordButtonClicks; a denial or
     * a cancelled request, which gives an empty array, closes the screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording()
            } else {
                finish()
            }
        }
    }

    /**
     * Each branch compares the clicked view with a fresh findViewById lookup instead of using view
     * IDs.
     */
    override fun onClick(view: View?) {
        if(view == findViewById<ImageButton>(R.id.recordButton)) {
            handleRecordButtonClicks()
        } else if(view == findViewById<TextView>(R.id.save)) {
            // Save only acts during a session; any playback is stopped first so the player is
            // released before the dialog and the merge run.
            if(recording){
                if(playerReady){
                    stopPlaybackAndRelease()
                }
                stopRecording()
                showSaveDialog()
            }
        } else if(view == findViewById<ImageButton>(R.id.playButton)) {
            // Only once onPrepared has set playerReady does the button toggle pause and resume;
            // before that, a finished merge starts playback, otherwise the spinner is shown and
            // onMergeResult with autoPlay starts playback once it clears.
            if (playerReady) {
                if (playbackPaused) {
                    resumePlayback()
                } else {
                    pausePlayback()
                }
            } else if (playbackAvailable) {
                startPlayback()
            } else {
                // still recording and will autoplay when recording is finished
                findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
            }
        } else if(view == findViewById<ImageView>(R.id.media_speaker_icon)) {
            val intent = Intent(Settings.ACTION_SOUND_SETTINGS)
            startActivity(intent)
        } else if(view == findViewById<ImageView>(R.id.media_back_button)) {
            onBackPressed()
        }

    }

    @SuppressLint("InflateParams")
    private fun showSaveDialog() {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_save_audio, null)
        val editText : AppCompatEditText = view.findViewById(R.id.editText)
        editText.append(defaultRecordingName())
        val dialog = AlertDialog.Builder(this)
        dialog.setView(view)
        dialog.setMessage(fromHtmlText("<b>" + resources.getString(R.string.save_recording) + "</b>"))
        // A null handler here would still let the dialog close itself, so the real Save handler is
        // set in onShow and the dialog stays open when the name is taken.
        dialog.setPositiveButton(R.string.save_button, null)
        // Discards the take: it drops the recorder and its temp files, deletes the output file and
        // puts the visualiser and timer back in their idle state.
        dialog.setNegativeButton(R.string.delete_button) { thisDialog, which ->
            recorder?.let {
                it.deleteTempFiles()
                it.releaseRecorder()
                recorder = null
            }
            deleteFileAt(recordPath)
            //Hide soundwave and current record timer
            findViewById<ImageView>(R.id.waveFormIndicator).visibility = View.GONE
            findViewById<AudioVisualiser>(R.id.visualizer).stopRecording()
            findViewById<TextView>(R.id.recordTimerText).text = getString(R.string.default_start_time)
            findViewById<TextView>(R.id.recordTimerText).visibility = View.GONE
            setVisualiserHeight(true)
            thisDialog.dismiss()
        }
        val myDialog = dialog.create()
        // Buttons exist only once the dialog is shown, which is why colours and the Save handler
        // are set in the show listener.
        myDialog.setOnShowListener(SaveDialogShowListener(myDialog, editText))
        myDialog.setCancelable(false)
        myDialog.show()
    }

    /**
     * Asks before deleting a saved recording, then removes its file and list entry and clears the
     * adapter selection.
     */
    private fun showDeleteDialog(info: RecordInfo) {
        val builder = AlertDialog.Builder(androidx.appcompat.view.ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle))
        builder.setTitle(R.string.delete_record_title)
        builder.setMessage(resources.getString(R.string.record_delete_message))
        builder.setPositiveButton(R.string.delete_button) { dialogInterface, _ ->
            dialogInterface.dismiss()
            deleteFileAt(info.filePath)
            // At exactly 3 entries the limit warning is showing, so it is hidden before the count
            // drops to 2.
            if(recordings.size == 3) {
                hideRecordingLimitWarning()
            }
            if(recordings.contains(info)) {
                recordings.remove(info)
            }
            // Clears the selection and re-enables the record button, because a selected row had
            // disabled it in onRecordSelectionChanged.
            adapter?.setSelectedPosition(-1)
            adapter?.notifyDataSetChanged()
            enableView(findViewById(R.id.recordButton))
        }
        builder.setNegativeButton("Cancel", null)
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Deletes the file only if it exists; a path that is not there is a no-op.
     */
    private fun deleteFileAt(pathName : String?) {
        val file = File(pathName)
        if(file.exists()) {
            file.delete()
        }
    }

    private fun disableView(view: View) {
        view.alpha = 0.3f
        view.isEnabled = false
        view.isClickable = false
    }

    private fun enableView(view: View) {
        view.alpha = 1f
        view.isEnabled = true
        view.isClickable = true
    }

    private fun fromHtmlText(htmlText: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.text.Html.fromHtml(htmlText, android.text.Html.FROM_HTML_MODE_LEGACY) // for 24 api and more
        } else {
            android.text.Html.fromHtml(htmlText)
        }
    }

    /**
     * Blocks double taps while the recorder switches between pause and resume; only isEnabled
     * changes, so the button keeps full opacity, and it comes back after 1000 ms.
     */
    private fun disableRecordButtonBriefly() {
        findViewById<ImageButton>(R.id.recordButton).isEnabled = false
        handler.postDelayed({
            findViewById<ImageButton>(R.id.recordButton).isEnabled = true
        }, 1000)
    }

    /**
     * Within a session the button toggles pause and resume; outside one it starts a new take,
     * asking for the microphone permission first if needed.
     */
    private fun handleRecordButtonClicks() {
        if (recording) { // toggle pause/resume
            if (!recordingPaused) {
                // pause recording
                handler.removeCallbacks(recordTicker)
                // The recorder confirms through onRecordingStopping, which sets recordingPaused
                // and enables Play.
                recorder?.stopRecording()
            } else {
                // resume recording
                playbackAvailable = false
                restoreWaveform()
                recorder?.resumeRecording()
                stopPlaybackAndRelease()
            }
        } else {
            val permission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.RECORD_AUDIO)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                startRecording()
            } else {
                // The answer arrives in onRequestPermissionsResult, which calls startRecording on
                // a grant.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 100)
            }
        }
    }

    /**
     * Sets up the recording UI, then creates a time-stamped file and a recorder for it; the
     * recording flag is set only when the recorder calls onRecordingStarted.
     */
    private fun startRecording() {
        if (!recording) {
            adapter?.clearSelection()
            findViewById<AudioVisualiser>(R.id.visualizer).recordStarted = true

            //Show soundwave and current record timer
            findViewById<ImageView>(R.id.waveFormIndicator).visibility = View.VISIBLE
            findViewById<AudioVisualiser>(R.id.visualizer).addDummyTimeLines()

            findViewById<TextView>(R.id.save).visibility = View.VISIBLE
            findViewById<TextView>(R.id.save).isEnabled = true

            findViewById<ImageButton>(R.id.playButton).visibility = View.VISIBLE
            disableView(findViewById<ImageButton>(R.id.playButton))
            //Set pause icon as recording is running
            findViewById<ImageButton>(R.id.recordButton).setBackgroundResource(R.drawable.audio_pause_icon)
            findViewById<ImageButton>(R.id.recordButton).contentDescription = applicationContext.getString(R.string.accessibility_audio_pause_button)
            findViewById<TextView>(R.id.recordTimerText).visibility = View.VISIBLE
            setVisualiserHeight(false)
            try {
                val currentUserId = userId
                // With no userId no recorder is created, so no start callback arrives and the
                // screen stays out of a session.
                if(currentUserId != null) {
                    recordFile = createRecordFile()
                    recorder = AudioRecorder(applicationContext, recordFile?.absolutePath.toString(), assessment?.assessmentId.toString(), currentUserId, this)
                    recorder?.startRecording(true)
                }
            } catch (e: IOException) {
                // recording is not started
            }
        }
    }

    /**
     * isZero true gives the 80dp idle height and false the 200dp recording height, both converted
     * from dp to pixels for the scroller.
     */
    private fun setVisualiserHeight(isZero: Boolean) {
        val heightInPixels : Float = if(isZero) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80f,
                resources.displayMetrics)
        } else {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                200f,
                resources.displayMetrics)
        }
        val params = findViewById<HorizontalScrollView>(R.id.visualiserScroller).layoutParams as FrameLayout.LayoutParams
        params.height = heightInPixels.toInt()
        findViewById<HorizontalScrollView>(R.id.visualiserScroller).layoutParams = params
        var waveIcon = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        waveIcon.gravity = Gravity.CENTER
        // The indicator's top margin is in raw pixels, 100 while recording and 10 when idle, with
        // no dp conversion.
        val px = 100
        if(!isZero) {
            waveIcon.setMargins(0,px,0,0)
        } else {
            waveIcon.setMargins(0,10,0,0)
        }
        findViewById<ImageView>(R.id.waveFormIndicator).layoutParams = waveIcon
    }

    /**
     * Ends the session in this activity's state only, without a call to the recorder itself. It
     * resets both flags, stops the record ticker, unlocks list clicks and restores the idle record
     * button. It also hides Save and Play and drops the waveform models.
     */
    private fun stopRecording() {
        recording = false
        adapter?.setClickLocked(false)
        recordingPaused = false
        handler.removeCallbacks(recordTicker)
        findViewById<ImageButton>(R.id.recordButton).setBackgroundResource(R.drawable.audio_record_icon)
        findViewById<ImageButton>(R.id.recordButton).contentDescription = applicationContext.getString(R.string.accessibility_audio_start_button)
        findViewById<ImageButton>(R.id.recordButton).setImageResource(0)
        findViewById<TextView>(R.id.save).isEnabled = false
        findViewById<TextView>(R.id.save).visibility = View.INVISIBLE
        hidePlayButton()
        waveformModels.clear()
    }

    @Throws(IOException::class)
    private fun createRecordFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val normalName = "AudioRecording$timeStamp"
        val file = File(getRecordingDirectory(), "$normalName.mp3")
        // save output file path
        recordPath = file.absolutePath
        return file
    }

    /**
     * Rebuilds the waveform from the visualiser's points, clears the visualiser, then replays the
     * points through PlaybackTicker while the player starts; the record button stays disabled
     * until playback pauses or stops.
     */
    private fun startPlayback() {
        disableView(findViewById<ImageButton>(R.id.recordButton))  // prevent clicks while playing
        // First playback of a take: every point is copied, and its time label is read 27 entries
        // further on, so timeLines must hold at least points.size + 27 entries.
        if(waveformModels.size == 0) {
            for (index in 0..(findViewById<AudioVisualiser>(R.id.visualizer).points.size - 1)) {
                val point = findViewById<AudioVisualiser>(R.id.visualizer).points[index].toInt()
                val lastIndex = index + 27
                waveformModels.add(AudioVisualiserModel(point, findViewById<AudioVisualiser>(R.id.visualizer).timeLines[lastIndex]))
            }
        } else {
            // Later playbacks append only the points drawn after restoreWaveform, which starts at
            // playbackIndex, and use the same index for the time label.
            for (index in playbackTicker.playbackIndex..(findViewById<AudioVisualiser>(R.id.visualizer).points.size - 1)) {
                val point = findViewById<AudioVisualiser>(R.id.visualizer).points[index].toInt()
                waveformModels.add(AudioVisualiserModel(point, findViewById<AudioVisualiser>(R.id.visualizer).timeLines[index]))
            }
        }
        //Resetting playback index as waveform being rebuilt for playback
        playbackTicker.playbackIndex = 0
        findViewById<AudioVisualiser>(R.id.visualizer).reset()
        findViewById<AudioVisualiser>(R.id.visualizer).addDummyTimeLines()
        // The ticker counts from now, and preparePlayer starts the audio right after, so the two
        // stay roughly aligned.
        playbackStartTime = System.currentTimeMillis()
        handler.post(playbackTicker)
        preparePlayer()
    }

    private fun resumePlayback() {
        findViewById<ImageButton>(R.id.playButton).setImageResource(R.drawable.player_pause_icon)
        findViewById<ImageButton>(R.id.recordButton).isEnabled = false
        findViewById<ImageButton>(R.id.recordButton).alpha = 0.3f
        // If playback paused at 4200 ms, the start moves to now minus 4200, so the next tick shows
        // 4200 ms and more.
        playbackStartTime = System.currentTimeMillis() - playbackElapsed
        handler.post(playbackTicker)
        player?.resume()
        playbackPaused = false
    }

    /**
     * Pausing playback re-enables the record button, which is the only way recording can resume
     * while a player exists.
     */
    private fun pausePlayback() {
        findViewById<ImageButton>(R.id.playButton).setImageResource(R.drawable.audio_play_button)
        findViewById<ImageButton>(R.id.recordButton).isEnabled = true
        findViewById<ImageButton>(R.id.recordButton).alpha = 1f
        findViewById<ImageButton>(R.id.recordButton).isClickable = true
        handler.removeCallbacks(playbackTicker)
        player?.pause()
        playbackPaused = true
    }

    /**
     * Runs only when playback was paused: it redraws at most the last 40 models, for example
     * models 16 to 55 of 55, so the recorded waveform is on screen again before recording resumes.
     */
    private fun restoreWaveform(){
        if(playbackPaused) {
            // Restoring Waveforms
            findViewById<AudioVisualiser>(R.id.visualizer).reset()
            val models = if(waveformModels.size > 40) {
                waveformModels.takeLast(40)
            }else{
                waveformModels
            }
            models.forEach { model ->
                findViewById<AudioVisualiser>(R.id.visualizer).addPoint(model.amplitude, model.timeLine)
            }
            // The next startPlayback appends points from this index, skipping the ones just
            // redrawn.
            playbackTicker.playbackIndex = findViewById<AudioVisualiser>(R.id.visualizer).points.size
        }
    }

    /**
     * Safe to call with no player; it resets every playback flag so the next Play press starts
     * from the beginning.
     */
    private fun stopPlaybackAndRelease() {
        findViewById<ImageButton>(R.id.playButton).setImageResource(R.drawable.audio_play_button)
        enableView(findViewById<ImageButton>(R.id.recordButton))
        handler.removeCallbacks(playbackTicker)
        player?.stop()
        playbackPaused = false
        playerReady = false
        player = null
    }

    /**
     * Takes whole seconds, for example 125 gives "02:05".
     */
    private fun formatTime(time: Long): String {
        val minutes: String = String.format("%02d", time / 60)
        val seconds: String = String.format("%02d", time % 60)
        return "$minutes:$seconds"
    }

    /**
     * Builds the path from Music under app-specific external storage, then userId, then
     * assessmentId, and creates the folders if they are missing.
     */
    private fun getRecordingDirectory(): File {
        val dir = File(getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.path + File.separator + userId + File.separator + assessment?.assessmentId)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Plays the recorder's current output file; onPrepared later sets playerReady, which Play
     * clicks depend on.
     */
    private fun preparePlayer() {
        findViewById<ImageButton>(R.id.playButton).setImageResource(R.drawable.player_pause_icon)
        recordPath = recorder?.outputFile?.absolutePath
        if (!TextUtils.isEmpty(recordPath)) {
            player = AudioPlayer(applicationContext, recordPath, this)
            player?.load()
            player?.play()
        }
    }

    private fun setupRecordingList() {
        adapter = RecordAdapter(this, this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    /**
     * The counter's value is used without changing it; saveNewRecording decides when to advance
     * it.
     */
    private fun defaultRecordingName(): String {
        return if (newRecordingCount > 1) "New Recording $newRecordingCount" else "New Recording"
    }

    /**
     * Lists the files in the recording folder and raises newRecordingCount past any default-named
     * file. For example, files "New Recording" and "New Recording 3" give 2 and then 4, in either
     * order.
     */
    private fun loadExistingRecordings() {
        val fileList = getRecordingDirectory().listFiles()
        fileList?.let {
            val fileNames: MutableList<File> = mutableListOf()
            for (f in it) {
                if (f.isFile) {
                    fileNames.add(f)
                }
            }
            for (f in fileNames) {
                val fullName = f.name
                val end = f.name.indexOf(".")
                // The base name is the text before the first dot, and it becomes the displayed
                // name that hasRecordingNamed checks.
                val baseName = fullName.substring(0, end)
                val len = AudioDurationUtil.formatMinutesSeconds(AudioDurationUtil.getDuration(this, f.absolutePath))
                recordings.add(RecordInfo(baseName, len, f.absolutePath, false))
                // A third word that is not all digits counts as 1, so it only makes sure the
                // counter is at least 2.
                if (baseName.contains("New Recording")) {
                    val parts = baseName.split(" ")
                    var currCount = 1
                    newRecordingCount = if (parts.size > 2) {
                        if (TextUtils.isDigitsOnly(parts[2])) {
                            currCount = parts[2].toInt()
                        }
                        if (newRecordingCount <= currCount) currCount + 1 else newRecordingCount
                    } else {
                        if (newRecordingCount <= 1) newRecordingCount + 1 else newRecordingCount
                    }
                }
            }
        }

        // Also update the file list adapter data list
        refreshRecordingList()
        // Reaching 3 recordings shows the warning and disables the record button.
        if (recordings.size == 3) {
            showRecordingLimitWarning()
        }
    }

    private fun refreshRecordingList() {
        adapter?.let {
            it.setRecords(recordings)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Finalises a merged take: it picks the name, renames the file into the recording folder,
     * resets the visualiser and adds the entry with its measured length. If the name is empty or
     * equals the default, the counter moves on, so "New Recording 2" is followed by "New Recording
     * 3".
     */
    private fun saveNewRecording() {
        if (TextUtils.isEmpty(recordingName)) {
            recordingName = defaultRecordingName()
            newRecordingCount++
        } else if (recordingName == defaultRecordingName()) {
            newRecordingCount++
        }

        // Also move the recording file into place
        val dir = getRecordingDirectory()
        val newFile = File(dir, "$recordingName.mp3")
        // The list entry uses newFile's path whether or not the rename happened.
        recordFile?.let {
            if (it.exists()) it.renameTo(newFile)
        }

        //Hide soundwave and current record timer
        findViewById<ImageView>(R.id.waveFormIndicator).visibility = View.GONE
        findViewById<AudioVisualiser>(R.id.visualizer).stopRecording()
        findViewById<TextView>(R.id.recordTimerText).text = getString(R.string.default_start_time)
        findViewById<TextView>(R.id.recordTimerText).visibility = View.GONE
        setVisualiserHeight(true)
        recordings.add(RecordInfo(recordingName, AudioDurationUtil.formatMinutesSeconds(AudioDurationUtil.getDuration(this, newFile.absolutePath)), newFile.absolutePath, false))
        refreshRecordingList()
        // Below 3 the warning is hidden and recording re-enabled; at 3 or more both are reversed.
        if(recordings.size < 3) {
            hideRecordingLimitWarning()
        } else {
            showRecordingLimitWarning()
        }
    }

    private fun showRecordingLimitWarning() {
        findViewById<TextView>(R.id.warning_text).visibility = View.VISIBLE
        disableView(findViewById(R.id.recordButton))
    }

    private fun hidePlayButton() {
        findViewById<ImageButton>(R.id.playButton)?.apply {
            visibility = View.INVISIBLE
            isEnabled = false
        }
    }

    private fun hideRecordingLimitWarning() {
        findViewById<TextView>(R.id.warning_text).visibility = View.GONE
        enableView(findViewById(R.id.recordButton))
    }

    override fun onRecordUpload(info: RecordInfo?) {
        info?.let { openMediaActivity(it) }
    }

    /**
     * Selecting a row disables recording; deselecting re-enables it only when the limit warning is
     * hidden.
     */
    override fun onRecordSelectionChanged(selected: Boolean) {
        if(selected) {
            if(findViewById<ImageButton>(R.id.recordButton).visibility == View.VISIBLE) {
                disableView(findViewById(R.id.recordButton))
            }
        } else {
            if(findViewById<TextView>(R.id.warning_text).visibility == View.GONE) {
                enableView(findViewById(R.id.recordButton))
            }
        }
    }

    /**
     * Holds the dialog and its text field so the Save handler can check the name and close the
     * dialog itself.
     */
    private inner class SaveDialogShowListener(private val dialog: AlertDialog, private val text: AppCompatEditText) : DialogInterface.OnShowListener {

        override fun onShow(dialogInterface: DialogInterface) {
            val cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            cancelButton.setTextColor(ContextCompat.getColor(this@AudioRecorderActivity, R.color.app_dialog_button))
            val saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            saveButton.setTextColor(ContextCompat.getColor(this@AudioRecorderActivity, R.color.app_dialog_button))
            // Overrides the default Save behaviour so that a duplicate name shows an error instead
            // of closing.
            saveButton.setOnClickListener(SaveClickListener())
        }

        private inner class SaveClickListener : View.OnClickListener {

            override fun onClick(view: View) {
                // The trimmed name is stored in the activity field, since saveNewRecording reads
                // it after the merge finishes.
                recordingName = text.text.toString().trim()
                if (hasRecordingNamed(recordingName)) {
                    text.error = resources.getString(R.string.file_exists_message)
                } else {
                    dialog.dismiss()
                    findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
                    // Only asks the recorder to save. The file is moved and listed when
                    // onMergeResult reports success with autoPlay false.
                    recorder?.mergeAllSegments()  // save the recorded file
                }
            }
        }
    }

    /**
     * Runs every 100 ms. It adds the recorder's current amplitude to the visualiser if positive
     * and shows the elapsed time.
     */
    internal inner class RecordTicker : Runnable {

        override fun run() {
            recordElapsed = (System.currentTimeMillis() - recordStartTime)
            // The label is elapsed seconds plus 2, for example 63000 ms gives 63 and then "01:05".
            var waveFormTime : Long = recordElapsed / 1000
            val points = recorder?.amplitude
            points?.let {
                if (it > 0) {
                    runOnUiThread {
                        findViewById<AudioVisualiser>(R.id.visualizer).addPoint(it, formatTime(waveFormTime + 2))
                    }
                }
            }
            runOnUiThread { findViewById<TextView>(R.id.recordTimerText).text = AudioDurationUtil.formatMinutesSeconds(recordElapsed) }
            // Reschedules itself; only removeCallbacks stops it.
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Runs every 100 ms during playback and draws one stored model per tick, in order, from
     * playbackIndex.
     */
    internal inner class PlaybackTicker : Runnable {
        var playbackIndex : Int = 0
        override fun run() {
            playbackElapsed = (System.currentTimeMillis() - playbackStartTime)
            val waveFormTime : Long = playbackElapsed / 1000
            // Once every model is drawn, the index stops moving, but the timer keeps updating
            // until the ticker is removed.
            if(playbackIndex <= waveformModels.size - 1) {
                val waveformModel: AudioVisualiserModel = waveformModels[playbackIndex]
                if (waveformModel.amplitude > 0) {
                    runOnUiThread {
                        findViewById<AudioVisualiser>(R.id.visualizer).addPoint(
                            waveformModel.amplitude,
                            formatTime((waveFormTime + 2))
                        )
                    }
                }
                playbackIndex++
            }
            runOnUiThread { findViewById<TextView>(R.id.recordTimerText).text = AudioDurationUtil.formatMinutesSeconds(playbackElapsed) }
            handler.postDelayed(this, 100)
        }
    }

    override fun onRecordDelete(info: RecordInfo?) {
        info?.let { showDeleteDialog(it) }
    }

    /**
     * The only place the session begins: the timer base is set, the ticker starts and list clicks
     * are locked until stopRecording.
     */
    override fun onRecordingStarted() {
        recordStartTime = System.currentTimeMillis()
        handler.post(recordTicker)
        recording = true
        adapter?.setClickLocked(true)
    }

    fun onRecordingCancelled() {
        // do nothing
    }

    /**
     * Confirms a pause: it shows the record icon again, marks the session paused and allows
     * playback of the recorded part.
     */
    override fun onRecordingStopping() {
        disableRecordButtonBriefly()
        findViewById<ImageButton>(R.id.recordButton).setBackgroundResource(R.drawable.audio_record_icon)
        findViewById<ImageButton>(R.id.recordButton).setImageResource(0)
        recordingPaused = true
        enableView(findViewById(R.id.playButton))
    }

    /**
     * Confirms a resume: it continues the timer from recordElapsed and disables Play again.
     */
    override fun onRecordingResumed() {
        disableRecordButtonBriefly()
        findViewById<ImageButton>(R.id.recordButton).setBackgroundResource(R.drawable.audio_pause_icon)
        recordStartTime = System.currentTimeMillis() - recordElapsed
        handler.post(recordTicker)
        recordingPaused = false
        disableView(findViewById(R.id.playButton))
    }

    /**
     * Called when the recorder finishes merging segments; autoPlay true means the merge was for
     * playback, false means it was for saving.
     */
    override fun onMergeResult(success: Boolean, autoPlay: Boolean) {
        if (success) {
            playbackAvailable = true
            if(autoPlay) {
                // Play the recording
                if(findViewById<View>(R.id.progress_bar).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.progress_bar).visibility = View.GONE
                    startPlayback()
                }
            }
            else {
                // Save the recording
                findViewById<View>(R.id.progress_bar).visibility = View.GONE
                // Keeps the merged file's path and drops the recorder, so onDestroy will not
                // delete the saved file.
                recordPath = recorder?.outputFile?.absolutePath
                recorder = null  // a new one is created when the next recording starts
                saveNewRecording()
            }
        } else {
            playbackAvailable = false
        }
    }

    /**
     * Finishing releases the player, so the next Play press rebuilds the waveform and plays from
     * the start.
     */
    override fun onPlaybackCompleted() {
        stopPlaybackAndRelease()
    }

    /**
     * A pause reported by the player stops it, but playerReady is left unchanged.
     */
    override fun onPlaybackPaused() {
        player?.stop()
    }

    fun onPlaybackCancelled() {
        // do nothing
    }

    override fun onPlaybackStarted() {
    }

    override fun onPlaybackResumed() {
    }

    /**
     * Until this callback, Play presses take the startPlayback or spinner branch instead of pause
     * and resume.
     */
    override fun onPrepared() {
        playerReady = true
    }

    /**
     * Stops any recording playing from the list before the screen closes.
     */
    override fun onBackPressed() {
        adapter?.stopAudio()
        super.onBackPressed()
    }

    /**
     * Result of the upload screen opened with request code 1001; it is passed up with result code
     * 1002 and this screen closes. Results without data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data == null) return
        when(requestCode){
            1001 -> {
                setResult(1002, data)
                finish()
            }
        }
    }

    /**
     * Opens the upload screen for a saved recording only when it has a file path.
     */
    private fun openMediaActivity(recordInfo: RecordInfo) {
        if (!TextUtils.isEmpty(recordInfo.filePath)) {
            startActivityForResult(MediaActivity.createIntent(this, MediaUploadFragment.createAudioArguments(GalleryItem.MediaType.AUDIO, assessment, recordInfo.fileName, recordInfo.filePath, "New")), 1001)
        }
    }
}

/*
 * Records up to three audio clips for an assessment into a per-user, per-assessment folder, lets
 * the user replay the take in progress, name and save it, and hands a saved clip to the media
 * upload screen. A tap on record creates an AudioRecorder, and its onStarted2 callback starts the
 * progressUpdater loop; a second tap stops capture, and onStopRequested then marks the take as
 * paused so the play button works. Saving opens a naming dialog that calls finishRecording, and
 * onMergeFinished either saves the file into recordedList or, for a paused take, starts playback.
 * Playback replays the captured visualiser points through waveformUpdater on the shared
 * main-thread handler while AudioPlayer plays the recorder's output file. The flags
 * isRecordingActive, isRecordingPaused, isMerged, isRecording and isPlaybackPaused together decide
 * what each click in onClick does.
 */
package com.dratetia.assessment.audio

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import assessment.ui.FinishingAssessmentActivity
import assessment.ui2.AddLogger
import app.audio.recordlist.RecordActionListener
import app.audio.recordlist.RecordedAdapter
import app.audio3.AudioRecorder
import app.audio3.RecorderListener
import app.mivarex.MediaUploadFragment
import app.quiz.audio.AudioPlayer
import app.quiz.audio.PlayerListener
import briralix.BriraLixModel
import com.dratetia.assessment.R
import com.dratetia.assessment.audio.model.RecordInfo
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment
import media.duration.MediaDurations
import ui.binding.AudioRecorderBinding
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Serves as the click listener for its own buttons and as the listener for recorder, player and
 * list-row callbacks, so every state change runs through this one instance and its shared fields.
 */
class AudioRecorderActivity : FinishingAssessmentActivity(), View.OnClickListener, RecorderListener, PlayerListener, RecordActionListener {
    companion object {
        private val TAG: String = AudioRecorderActivity::class.java.simpleName

        /**
         * Request code for the upload screen; onActivityResult matches it and passes that screen's
         * data back to this activity's caller under IDPNT_RESULT_CODE.
         */
        const val IDPNT_REQUEST_CODE: Int = 1001
        const val IDPNT_RESULT_CODE: Int = 1002

        /**
         * Limit on saved recordings; loadRecordings and saveRecording show the warning and disable
         * the record button when the list reaches this size.
         */
        const val MAX_FILE_COUNT: Int = 3

        /**
         * Cap on how many stored waveform entries commitWaveform redraws when capture resumes
         * after a paused playback.
         */
        private const val MAX_VISUALISER_POINTS: Int = 40

        /**
         * Creates an intent to start the AudioRecorderActivity.
         *
         * @param context The context from which the activity is launched.
         * @param mediaShareAssessment The media share assessment related to this recording.
         * @param userId The ID of the user attempting the assessment.
         * @return An Intent to start the AudioRecorderActivity.
         */
        @JvmStatic
        fun createIntent(context: Context, mediaShareAssessment: MediaShareAssessment, userId: String): Intent {
            // These extra keys must match the ones read in onCreate; getRecordingDirectory asserts
            // that the user ID is non-null.
            val intent = Intent(context, AudioRecorderActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("ASSESSMENT_DATA", mediaShareAssessment)
            bundle.putString("USER_ID_DATA", userId)
            intent.putExtras(bundle)
            return intent
        }
    }

    private lateinit var binding: AudioRecorderBinding

    /**
     * Set by the player's onStarted and cleared by stopPlayback; onClick uses it to choose between
     * pausing or resuming a player session and starting a new one.
     */
    private var isRecording: Boolean = false
    /**
     * True from onStarted2 until stopRecording; while true the save button works and the record
     * button stops or resumes instead of starting a new take.
     */
    private var isRecordingActive: Boolean = false
    private var audioPlayer: AudioPlayer? = null
    private var recorder: AudioRecorder? = null
    /**
     * Set by onStopRequested and cleared by stopRecording and onStartFailed; when true, the record
     * button resumes capture.
     */
    private var isRecordingPaused: Boolean = false
    /**
     * Result of the last onMergeFinished; the play button starts playback only when true, and
     * otherwise shows the progress bar and leaves it to the merge callback.
     */
    private var isMerged: Boolean = false
    /**
     * Timestamped target of the current take; saveRecording renames it to the chosen name.
     */
    private var outputFile: File? = null
    /**
     * Path of the current take, replaced by the recorder's output path after a merge or when the
     * player starts, and removed by the dialog's delete button.
     */
    private var filePath: String? = null
    private var recordStartTime: Long = 0
    /**
     * Elapsed capture time; onStartFailed backdates recordStartTime by it so the timer carries on
     * from where it stopped.
     */
    private var recordDuration: Long = 0
    private var adapter: RecordedAdapter? = null
    private var assessment: MediaShareAssessment? = null
    private var playStartTime: Long = 0
    /**
     * Elapsed playback time, kept across a pause so resumePlayback can backdate playStartTime.
     */
    private var playDuration: Long = 0
    private var isPlaybackPaused: Boolean = false
    private var userId: String? = null

    /**
     * Main-looper handler shared by both updater loops and the delayed re-enable of the record
     * button; each loop reposts itself every 100 ms until removeCallbacks stops it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * In-memory list of the saved files shown by the adapter; its size is compared with
     * MAX_FILE_COUNT on load, save and delete.
     */
    private val recordedList = ArrayList<RecordInfo>()

    /**
     * Next suffix for the default name: 1 gives "New Recording" and 2 gives "New Recording 2".
     * loadRecordings raises it above any suffix on disk, and saveRecording increments it when the
     * default name is used.
     */
    private var newRecordingCount: Int = 1
    private var recordingName: String = ""

    /**
     * Amplitude and time-label pairs copied from the visualiser when playback starts, replayed one
     * per tick by waveformUpdater and cleared by stopRecording.
     */
    private val briraLixModels = ArrayList<BriraLixModel>()

    /**
     * Views are set up and the saved recordings are loaded before super.onCreate. The extras must
     * be read before loadRecordings, because getRecordingDirectory builds its path from the
     * assessment and the user ID.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = AudioRecorderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        if (intent != null && intent.extras != null) {
            val extras: Bundle? = intent.extras
            assessment = extras?.getParcelable("ASSESSMENT_DATA")
            userId = extras?.getString("USER_ID_DATA")
        }

        binding.visualiser.setMaxProgress(34100)
        binding.recordButton.setOnClickListener(this)
        binding.recordButton.contentDescription = applicationContext.getString(R.string.accessibility_audio_record_button)
        binding.playButton.setOnClickListener(this)
        binding.saveText.setOnClickListener(this)

        adjustLayoutForState(true)

        val scrollView = findViewById<View>(R.id.visualiserScroller) as HorizontalScrollView
        binding.visualiser.setHorizontalScroller(scrollView)

        binding.visualiser.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        // The adapter must exist before loadRecordings calls refreshList.
        setupRecordingList()
        loadRecordings()

        super.onCreate(savedInstanceState)
    }

    private fun setupRecordingList() {
        adapter = RecordedAdapter(this, this)
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.setAdapter(adapter)
    }

    /**
     * Rebuilds recordedList from the files in the folder and derives newRecordingCount from names
     * that start with "New Recording". For example, files "New Recording" and "New Recording 4"
     * split into 2 and 3 words. In either order the count ends at 5, so the next default is "New
     * Recording 5".
     */
    private fun loadRecordings() {
        val fileList = getRecordingDirectory().listFiles()
        fileList?.toList()
                ?.filter { it.isFile }
                ?.forEach { file ->

                    val recordName = file.name.substring(0, file.name.lastIndexOf("."))
                    val filePath = file.absolutePath
                    val fileDuration = MediaDurations.formatHoursMinutesSeconds(MediaDurations.getDurationMillis(this, filePath))
                    recordedList.add(RecordInfo(recordName, fileDuration, filePath, false))
                    if (recordName.startsWith("New Recording")) {
                        val split = recordName.split(" ")
                        var lastIndex = 1
                        if (split.size > 2) {
                            // A non-numeric third word leaves lastIndex at 1, so "New Recording
                            // abc" still raises the count to at least 2.
                            if (TextUtils.isDigitsOnly(split[2])) {
                                lastIndex = split[2].toIntOrNull() ?: 1
                            }
                            newRecordingCount = if (newRecordingCount <= lastIndex) lastIndex + 1 else newRecordingCount
                        } else {
                            newRecordingCount = if (newRecordingCount <= 1) newRecordingCount + 1 else newRecordingCount
                        }
                    }
                }

        refreshList()
        // With three files already on disk, the warning is shown and recording is disabled from
        // the start.
        if (recordedList.size == MAX_FILE_COUNT) {
            showLimitReached()
        }
    }

    /**
     * Switches between the 80dp visualiser strip used when idle and the 200dp strip used during a
     * take, and moves the waveform indicator down with it. The heights are converted from dp, but
     * the margins are passed as raw pixels.
     */
    private fun adjustLayoutForState(isEmpty: Boolean) {
        val height = if (isEmpty) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80F, resources.displayMetrics)
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200F, resources.displayMetrics)
        }

        val scrollerParams = binding.visualiserScroller.layoutParams as FrameLayout.LayoutParams
        scrollerParams.height = height.toInt()
        binding.visualiserScroller.setLayoutParams(scrollerParams)

        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        if (isEmpty) {
            layoutParams.setMargins(0, 10, 0, 0)
        } else {
            layoutParams.setMargins(0, 100, 0, 0)
        }
        binding.waveFormIndicator.setLayoutParams(layoutParams)
    }

    private fun showLimitReached() {
        binding.warningText.visibility = View.VISIBLE
        disableView(binding.recordButton)
    }

    /**
     * Path is the app's external music folder, then the user ID, then the assessment ID. Each call
     * rebuilds it, so loading, naming, renaming and deleting all use the same folder while those
     * two fields stay unchanged.
     */
    private fun getRecordingDirectory(): File {
        val dir: File = File(getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.path + File.separator + userId
                + File.separator + assessment?.assessmentId)
        // Only create the directory when its canonical path contains the user ID
        val fileCanonicalPath: String = dir.canonicalPath
        // canonicalPath resolves dot segments and links, so the check runs on the real location;
        // the user ID is asserted non-null here.
        if (fileCanonicalPath.contains(userId!!, false) && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Does nothing while a take is active. The UI switches to the recording layout before the
     * recorder exists, and isRecordingActive is set only when the recorder reports onStarted2.
     */
    private fun startRecording() {
        if (!isRecordingActive) {
            adapter?.clearSelection()
            binding.visualiser.setRecordStarted(true)
            binding.waveFormIndicator.setVisibility(View.VISIBLE)
            binding.visualiser.addPlaceholderTimeLines()
            binding.saveText.visibility = View.VISIBLE
            binding.saveText.isEnabled = true
            binding.playButton.visibility = View.VISIBLE
            disableView(binding.playButton)
            binding.recordButton.setBackgroundResource(R.drawable.audio_pause_icon)
            binding.recordButton.contentDescription = applicationContext.getString(R.string.accessibility_audio_pause_button)
            binding.recordTimerText.visibility = View.VISIBLE

            adjustLayoutForState(false)

            try {
                // Without a user ID this returns after the layout has already changed, and no
                // recorder is created.
                val recordingUserId = userId ?: return
                outputFile = createOutputFile()
                recorder = AudioRecorder(this.applicationContext, outputFile?.absolutePath.toString(),
                        assessment?.assessmentId.toString(), recordingUserId, this)
                recorder?.initTempDir()
                recorder?.reset()
                recorder?.startRecording(true)
            } catch (ex: IOException) {
                AddLogger.logError(TAG, ex.message)
            }
        }
    }

    // Create the output file for saving the recording
    @Throws(IOException::class)
    private fun createOutputFile(): File {
        // A take started at 14:05:09 gets a name ending in _140509.mp3. Setting filePath here lets
        // the dialog's delete button find the file, and two takes in the same second would share a
        // name.
        val dateString = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val audioFile = "AudioRecording$dateString"
        val file = File(getRecordingDirectory(), "$audioFile.mp3")
        filePath = file.absolutePath

        return file
    }

    /**
     * Compares against the display names in recordedList, case-sensitively. An empty name is never
     * reported as taken, so saveRecording falls back to the default name.
     */
    private fun isRecordingNameTaken(recordingName: String?): Boolean {
        if (!TextUtils.isEmpty(recordingName)) {
            return recordedList.any { it.fileName == recordingName }
        }
        return false
    }

    /**
     * Resets the flags and the UI when save is tapped, before the naming dialog opens. It does not
     * stop the recorder, which is finished or released from the dialog's buttons. Clearing
     * briraLixModels discards the take's replay data.
     */
    private fun stopRecording() {
        isRecordingActive = false
        adapter?.setRecording(false)
        isRecordingPaused = false
        handler.removeCallbacks(progressUpdater)
        binding.recordButton.setBackgroundResource(R.drawable.audio_record_icon)
        binding.recordButton.contentDescription = applicationContext.getString(R.string.accessibility_audio_start_button)
        binding.recordButton.setImageResource(0)
        binding.saveText.isEnabled = false
        binding.saveText.visibility = View.INVISIBLE
        hidePlayButton()
        briraLixModels.clear()
    }

    /**
     * Ticks every 100 ms during capture. Elapsed time is the wall clock minus recordStartTime. A
     * positive amplitude adds a visualiser point labelled two seconds ahead, so 65 s elapsed is
     * labelled "01:07", and the timer text shows the full duration.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            recordDuration = System.currentTimeMillis() - recordStartTime
            val duration = recordDuration / 1000

            recorder?.getAmplitude()?.let {
                if (it > 0) {
                    // The handler runs on the main looper, so runOnUiThread executes these blocks
                    // right away.
                    runOnUiThread {
                        binding.visualiser.addPoint(it, formatTime(duration + 2))
                    }
                }
            }

            runOnUiThread {
                binding.recordTimerText.text = MediaDurations.formatHoursMinutesSeconds(recordDuration)
            }

            handler.postDelayed(this, 100)
        }
    }

    /**
     * Runs from onMergeFinished once the recorder is done. An empty dialog name with the count at
     * 2 saves as "New Recording 2" and moves the count to 3. Typing the default name also
     * increments the count, and a custom name leaves it unchanged.
     */
    private fun saveRecording() {
        val defaultRecordingName = defaultRecordingName()

        if (TextUtils.isEmpty(recordingName)) {
            recordingName = defaultRecordingName
            ++newRecordingCount
        } else if (recordingName == defaultRecordingName) {
            ++newRecordingCount
        }
        // The timestamped file is renamed only if it exists. If the rename fails, the list entry
        // keeps the timestamped file and its name.
        var file: File = File(getRecordingDirectory(), recordingName + ".mp3")
        outputFile?.let {
            if (outputFile!!.exists()) {
                if (!outputFile!!.renameTo(file)) {
                    file = it
                    recordingName = it.nameWithoutExtension
                }
            }
        }

        binding.waveFormIndicator.setVisibility(View.GONE)
        binding.visualiser.stopRecording()
        // Duration is read from the file after the rename, so the entry shows the length of the
        // file actually saved.
        val audioInfo = RecordInfo(recordingName, MediaDurations.formatHoursMinutesSeconds(MediaDurations.getDurationMillis(
                this, file.absolutePath)), file.absolutePath, false)
        recordedList.add(audioInfo)
        binding.recordTimerText.text = getString(R.string.default_start_time)
        binding.recordTimerText.visibility = View.GONE

        adjustLayoutForState(true)
        refreshList()
        // Below the limit, recording is enabled again; the third saved file shows the warning
        // instead.
        if (recordedList.size < MAX_FILE_COUNT) {
            showRecordButton()
        } else {
            showLimitReached()
        }
    }

    /**
     * A count of 1 gives "New Recording" and a count of 3 gives "New Recording 3", matching the
     * names that loadRecordings parses.
     */
    private fun defaultRecordingName(): String {
        return if (newRecordingCount > 1) "New Recording $newRecordingCount" else "New Recording"
    }

    /**
     * Minutes are not capped at 59: 3725 s gives "62:05".
     */
    private fun formatTime(durationInSeconds: Long): String {
        val minutes = String.format("%02d", durationInSeconds / 60)
        val seconds = String.format("%02d", durationInSeconds % 60)
        return "$minutes:$seconds"
    }

    /**
     * Stops the waveform loop and the player but keeps playDuration, which resumePlayback uses to
     * backdate playStartTime. The record button is enabled so capture can resume from a paused
     * playback.
     */
    private fun pausePlayback() {
        binding.playButton.setImageResource(R.drawable.audio_play_button)
        binding.recordButton.isEnabled = true
        binding.recordButton.alpha = 1.0f
        binding.recordButton.isClickable = true

        handler.removeCallbacks(waveformUpdater)
        audioPlayer?.pause()
        isPlaybackPaused = true
    }

    /**
     * If playback was paused after 4000 ms, playStartTime becomes now minus 4000, so the timer
     * carries on from four seconds instead of zero.
     */
    private fun resumePlayback() {
        binding.playButton.setImageResource(R.drawable.player_pause_icon)
        binding.recordButton.isEnabled = false
        binding.recordButton.alpha = 0.3f

        playStartTime = System.currentTimeMillis() - playDuration
        handler.post(waveformUpdater)
        audioPlayer?.resume()
        isPlaybackPaused = false
    }

    /**
     * Snapshots the visualiser into briraLixModels, clears it and replays the snapshot from index
     * 0 while the player plays. The first playback copies every point and reads each time label 27
     * positions ahead of its point index. Later playbacks append only the points from
     * waveformUpdater's current index onward, after the entries already stored.
     */
    private fun startPlayback() {
        disableView(binding.recordButton)
        if (briraLixModels.size == 0) {
            for (index in 0 until binding.visualiser.points.size) {
                val amplitude = (binding.visualiser.points[index] as Number).toFloat().toInt()
                val timeLine = binding.visualiser.timeLines[index + 27] as String
                briraLixModels.add(BriraLixModel(amplitude, timeLine))
            }
        } else {
            val traverseMax = binding.visualiser.points.size - 1
            for (index in waveformUpdater.waveFormIndex..traverseMax) {
                val amplitude = (binding.visualiser.points[index] as Number).toFloat().toInt()
                val timeLine = binding.visualiser.timeLines[index] as String
                briraLixModels.add(BriraLixModel(amplitude, timeLine))
            }
        }
        waveformUpdater.waveFormIndex = 0
        binding.visualiser.reset()
        binding.visualiser.addPlaceholderTimeLines()
        playStartTime = System.currentTimeMillis()
        handler.post(waveformUpdater)
        // Start playing the player
        startPlayer()
    }

    /**
     * Replays one stored entry per 100 ms tick, skipping non-positive amplitudes but still
     * advancing. After the last entry it keeps ticking and updating the timer until pausePlayback
     * or stopPlayback removes it. startPlayback and commitWaveform also read or set waveFormIndex.
     */
    private val waveformUpdater = object : Runnable {
        var waveFormIndex = 0

        override fun run() {
            playDuration = System.currentTimeMillis() - playStartTime
            val duration = playDuration / 1000

            if (waveFormIndex < briraLixModels.size) {
                val model = briraLixModels[waveFormIndex]

                if (model.amplitude > 0) {
                    runOnUiThread {
                        binding.visualiser.addPoint(model.amplitude, formatTime(duration + 2))
                    }
                }

                waveFormIndex++
            }

            runOnUiThread {
                binding.recordTimerText.text = MediaDurations.formatHoursMinutesSeconds(playDuration)
            }

            handler.postDelayed(this, 100)
        }
    }

    /**
     * Ends playback and drops the player. It is also called when capture resumes, when saving, on
     * completion and from onDestroy, where audioPlayer may already be null.
     */
    private fun stopPlayback() {
        binding.playButton.setImageResource(R.drawable.audio_play_button)
        enableView(binding.recordButton)
        handler.removeCallbacks(waveformUpdater)
        audioPlayer?.stop()
        isPlaybackPaused = false
        isRecording=false
        audioPlayer=null
    }

    /**
     * Recorder callback for a stopped take, which is treated as paused: the button shows the
     * record icon for resuming, and the play button is enabled. The record button is disabled for
     * one second.
     */
    override fun onStopRequested() {
        disableRecordButtonTemporarily()
        binding.recordButton.setBackgroundResource(R.drawable.audio_record_icon)
        binding.recordButton.setImageResource(0)
        isRecordingPaused = true
        enableView(binding.playButton)
    }

    /**
     * For a paused take, playback starts only if the progress bar is showing, meaning play was
     * tapped before the merge finished. Otherwise the merged output path becomes filePath, the
     * recorder is dropped and saveRecording runs. A failed merge only clears isMerged.
     */
    override fun onMergeFinished(isMerged: Boolean, isPaused: Boolean) {
        if (isMerged) {
            this.isMerged = true
            if (isPaused) {
                if (binding.progressBar.root.visibility == View.VISIBLE) {
                    binding.progressBar.root.visibility = View.GONE
                    startPlayback()
                }
            } else {
                binding.progressBar.root.visibility = View.GONE
                filePath = recorder?.getOutputFile()?.absolutePath
                recorder = null
                saveRecording()
            }
        } else {
            this.isMerged = false
        }
    }

    /**
     * Pre-fills the default name. The positive button gets its listener in setOnShowListener
     * rather than the builder, so a taken name keeps the dialog open with an error. The dialog
     * cannot be cancelled, so the user must save or delete.
     */
    @SuppressLint("InflateParams")
    private fun showSaveDialog() {
        val layoutInflater = LayoutInflater.from(this)
        val promptView = layoutInflater.inflate(R.layout.dialog_save_audio, null)
        val editText = promptView.findViewById<AppCompatEditText>(R.id.editText)
        val title = fromHtml("<b>" + resources.getString(R.string.save_recording) + "</b>")
        editText.append(defaultRecordingName())

        val alertDialogBuilder = AlertDialog.Builder(this).setView(promptView)
                .setMessage(title)
                .setPositiveButton(R.string.save_button, null)
                .setNegativeButton(R.string.delete_button) { dialogInterface: DialogInterface, i: Int ->
                    recorder?.let {
                        // Delete discards the take: the recorder's temp files are deleted, the
                        // recorder is released, the timestamped file is removed and the visualiser
                        // returns to the idle layout.
                        recorder?.deleteTempFiles()
                        recorder?.releaseRecorder()
                        recorder = null
                    }
                    deleteRecordingFile(filePath)

                    binding.waveFormIndicator.visibility = View.GONE
                    binding.visualiser.stopRecording()
                    binding.recordTimerText.text = getString(R.string.default_start_time)
                    binding.recordTimerText.visibility = View.GONE

                    adjustLayoutForState(true)
                    dialogInterface.dismiss()
                }

        // create an alert dialog
        val alertD = alertDialogBuilder.create()
        alertD.setOnShowListener {
            alertD.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,
                    R.color.app_dialog_button))

            val button = alertD.getButton(DialogInterface.BUTTON_POSITIVE)
            button.setTextColor(ContextCompat.getColor(this, R.color.app_dialog_button))

            button.setOnClickListener(View.OnClickListener {
                // The name is trimmed; an empty result passes the check, and saveRecording then
                // uses the default name.
                recordingName = editText.text.toString().trim()
                if (isRecordingNameTaken(recordingName)) {
                    editText.error = resources.getString(R.string.file_exists_message)
                    return@OnClickListener
                }
                alertD.dismiss()
                binding.progressBar.root.visibility = View.VISIBLE
                // The progress bar stays visible until onMergeFinished hides it.
                recorder?.finishRecording()
            })
        }
        alertD.setCancelable(false)
        alertD.show()
    }

    override fun onDeleteRequested(audioInfo: RecordInfo?) {
        audioInfo?.let {
            confirmDelete(it)
        }
    }

    override fun onUploadRequested(audioInfo: RecordInfo?) {
        audioInfo?.let { openRecording(it) }
    }

    /**
     * Opens the upload screen with this clip's name and path; its result returns through
     * onActivityResult under IDPNT_REQUEST_CODE.
     */
    private fun openRecording(audioInfo: RecordInfo) {
        if (!TextUtils.isEmpty(audioInfo.filePath)) {
            val args: Bundle = MediaUploadFragment.createAudioArgs(GalleryItem.MediaType.AUDIO, assessment,
                    audioInfo.fileName, audioInfo.filePath, "New")
            startActivityForResult(
                    MediaActivity.newIntent(this, args),
                    IDPNT_REQUEST_CODE)
        }
    }

    /**
     * The limit check runs before the entry is removed, so deleting from a full list of three
     * hides the warning. The list is redrawn with no selection, and the record button is enabled
     * in every case.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun confirmDelete(audioInfo: RecordInfo) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle))
        builder
                .setTitle(R.string.delete_record_title)
                .setMessage(resources.getString(R.string.record_delete_message))
                .setPositiveButton(R.string.delete_button) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    deleteRecordingFile(audioInfo.filePath)
                    if (recordedList.size == MAX_FILE_COUNT) {
                        showRecordButton()
                    }
                    if (recordedList.contains(audioInfo)) {
                        recordedList.remove(audioInfo)
                    }
                    adapter?.setSelectedPosition(-1)
                    adapter?.notifyDataSetChanged()
                    enableView(binding.recordButton)
                }
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .show()
    }

    /**
     * A null path or a missing file is ignored, and the boolean returned by delete is not checked.
     */
    private fun deleteRecordingFile(audioFilePath: String?) {
        var file: File? = null
        audioFilePath?.let {
            file = File(it)
        }
        // Check if the file at the specified path exists
        if (file != null && file!!.exists()) {
            // Attempt to delete the file
            file!!.delete()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshList() {
        adapter?.setRecords(recordedList)
        adapter?.notifyDataSetChanged()
    }

    private fun showRecordButton() {
        binding.warningText.visibility = View.GONE
        enableView(binding.recordButton)
    }

    private fun hidePlayButton() {
        binding.playButton.visibility = View.INVISIBLE
        binding.playButton.isEnabled = false
    }

    /**
     * Dims a view to 30% and makes it disabled and unclickable; enableView sets all three
     * properties back.
     */
    private fun disableView(view: View) {
        view.alpha = 0.3f
        view.isEnabled = false
        view.isClickable = false
    }

    private fun enableView(view: View) {
        view.alpha = 1.0f
        view.isEnabled = true
        view.isClickable = true
    }

    /**
     * Releases the list adapter's player before leaving.
     */
    override fun onBackPressed() {
        adapter?.releasePlayer()
        super.onBackPressed()
    }

    /**
     * When permission is missing, it is requested and false is returned. The answer arrives in
     * onRequestPermissionsResult with code 100, which starts recording or finishes the activity.
     */
    private fun checkAudioPermission(): Boolean {
        val hasRecordAudioPermission: Int = ContextCompat.checkSelfPermission(
                applicationContext, Manifest.permission.RECORD_AUDIO)

        if (hasRecordAudioPermission == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 100)
        return false
    }

    private fun fromHtml(html: String): Spanned {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Stops the capture loop, releases the recorder and deletes its temp files, then stops any
     * playback; stopPlayback also removes waveformUpdater.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressUpdater)
        if (recorder != null) {
            recorder?.releaseRecorder()
            recorder?.deleteTempFiles()
            recorder = null
        }
        stopPlayback()
        recordedList.clear()
    }

    /**
     * Called from onCreate. Hides the paging and help controls of the toolbar and shows the audio
     * title, speaker and back buttons, which are both handled in onClick.
     */
    @SuppressLint("MissingSuperCall")
    override fun setupToolbar() {
        binding.toolbar.helpMeSolveThis.visibility = View.GONE
        binding.toolbar.prevPage.visibility = View.GONE
        binding.toolbar.nextPage.visibility = View.GONE

        binding.toolbar.assessmentToolbarTitleHolder.visibility = View.VISIBLE
        binding.toolbar.mediaAudioTitle.visibility = View.VISIBLE

        binding.toolbar.mediaAudioTitle.text = getString(R.string.record)

        binding.toolbar.mediaSpeakerIcon.visibility = View.VISIBLE
        binding.toolbar.mediaBackButton.visibility = View.VISIBLE

        binding.toolbar.mediaSpeakerIcon.setOnClickListener(this)
        binding.toolbar.mediaBackButton.setOnClickListener(this)
    }

    /**
     * Record button: during a take, an unpaused tap stops capture, and a paused tap redraws the
     * stored waveform, resumes capture and stops playback; when idle, it starts a take once
     * permission is granted. Save ends any player session, resets the UI and opens the naming
     * dialog. Play pauses or resumes an existing player session; otherwise it starts playback
     * after a merge, or shows the progress bar until onMergeFinished starts it.
     */
    override fun onClick(view: View?) {
        if ((view === binding.recordButton)) {
            if (isRecordingActive) {
                if (!isRecordingPaused) {
                    handler.removeCallbacks(progressUpdater)
                    recorder?.stopRecording()
                } else {
                    isMerged = false
                    commitWaveform()
                    recorder?.resumeRecording()
                    stopPlayback()
                }
            } else {
                if (checkAudioPermission()) {
                    startRecording()
                }
            }
        } else if ((view === binding.saveText)) {
            if (isRecordingActive) {
                if (isRecording) {
                    stopPlayback()
                }
                stopRecording()
                showSaveDialog()
            }
        } else if ((view === binding.playButton)) {
            if (isRecording) {
                if (isPlaybackPaused) {
                    resumePlayback()
                } else {
                    pausePlayback()
                }
            } else {
                if (isMerged) {
                    startPlayback()
                } else {
                    binding.progressBar.root.visibility = View.VISIBLE
                }
            }
        } else if ((view === binding.toolbar.mediaSpeakerIcon)) {
            startActivity(Intent(Settings.ACTION_SOUND_SETTINGS))
        } else if ((view === binding.toolbar.mediaBackButton)) {
            onBackPressed()
        }
    }

    /**
     * Acts only after a paused playback. Redraws at most the first 40 stored entries (55 stored
     * redraw 40) and sets waveFormIndex to the visualiser's point count, so the next startPlayback
     * appends only points captured after resuming.
     */
    private fun commitWaveform() {
        if (isPlaybackPaused) {
            binding.visualiser.reset()
            val entries = if (briraLixModels.size > MAX_VISUALISER_POINTS)
                briraLixModels.take(MAX_VISUALISER_POINTS)
            else briraLixModels

            for (entry in entries) {
                binding.visualiser.addPoint(entry.amplitude, entry.timeLine)
            }
            waveformUpdater.waveFormIndex = binding.visualiser.points.size
        }
    }

    /**
     * Only isEnabled is restored after one second; alpha and clickability are left as they were.
     */
    private fun disableRecordButtonTemporarily() {
        binding.recordButton.isEnabled = false
        handler.postDelayed({ binding.recordButton.isEnabled = true }, 1000)
    }

    // Start the player with file path
    private fun startPlayer() {
        // The path comes from the recorder's output file, not outputFile; onPrepared starts
        // playback once the player is ready.
        binding.playButton.setImageResource(R.drawable.player_pause_icon)
        filePath = recorder?.getOutputFile()?.absolutePath
        if (!TextUtils.isEmpty(filePath)) {
            audioPlayer = AudioPlayer(filePath!!, this)
            audioPlayer!!.prepare()
        }
    }

    /**
     * List-row callback: an expanded row disables recording, and collapsing enables it again only
     * while the limit warning is hidden.
     */
    override fun onExpandedChanged(isExpand: Boolean) {
        if (isExpand) {
            if (binding.recordButton.visibility == View.VISIBLE) {
                disableView(binding.recordButton)
            }
        } else {
            if (binding.warningText.visibility == View.GONE) {
                enableView(binding.recordButton)
            }
        }
    }

    // Callback when recording starts
    override fun onStarted2() {
        // Sets the timer baseline and starts progressUpdater; isRecordingActive becomes true only
        // here.
        recordStartTime = System.currentTimeMillis()
        handler.post(progressUpdater)
        this.isRecordingActive = true
        adapter?.setRecording(true)
    }

    // Callback when the player is ready to play
    override fun onPrepared() {
        audioPlayer?.play()
    }

    /**
     * A null data intent is ignored. Otherwise the upload result is passed to this activity's
     * caller as IDPNT_RESULT_CODE, and the activity closes.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null)
            return
        when (requestCode) {
            IDPNT_REQUEST_CODE -> {
                setResult(IDPNT_RESULT_CODE, data)
                finish()
            }
        }
    }

    /**
     * Puts the UI back into recording: the pause icon returns, the timer is backdated by
     * recordDuration so it carries on, the progress loop restarts and the play button is disabled.
     */
    override fun onStartFailed() {
        disableRecordButtonTemporarily()
        binding.recordButton.setBackgroundResource(R.drawable.audio_pause_icon)
        recordStartTime = System.currentTimeMillis() - recordDuration
        handler.post(progressUpdater)
        isRecordingPaused = false
        disableView(binding.playButton)
    }

    // Callback when player is paused
    override fun onPaused() {
        // No implementation needed
    }

    // Callback when player is resumed
    override fun onResumed() {
        // No implementation needed
    }

    // Callback when playback is completed
    override fun onCompletion() {
        // When playback reaches its end, stopPlayback resets the player state and enables
        // recording again.
        stopPlayback()
    }

    // Callback when playback starts
    override fun onStarted() {
        // Marks a player session, which switches the play button to its pause and resume branch.
        this.isRecording = true
    }

    /**
     * Code 100 matches checkAudioPermission. A denial or an empty result, as from a cancelled
     * request, finishes the activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording()
                } else {
                    finish()
                }
            }
        }
    }
}

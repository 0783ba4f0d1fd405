/*
 * Records microphone audio as numbered segment files and joins them with mp4parser so recording
 * can pause and resume. startRecording prepares a new MediaRecorder for the current segment;
 * stopRecording merges all segments so far into a temp merged file on an IO thread, and
 * resumeRecording starts the next segment. Back on the main thread a successful pause merge
 * becomes the only source, so each later merge appends one segment to it. finishRecording merges
 * into targetFile, then clears the temp files and state; every merge ends in
 * RecorderListener.onMergeFinished.
 */
package app.audio3

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.text.TextUtils

import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack

import io.reactivex.Observable

import assessment.ui2.AddLogger
import schedulers.IoScheduler
import mainthread.MainThreadScheduler

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.LinkedList

/**
 * MediaRecorder manager
 */
class AudioRecorder(
    private val context: Context,
    private val targetFile: String,
    private val userId: String,
    private val assessmentId: String,
    private val listener: RecorderListener
) {
    /**
     * Non-null from prepareRecorder until releaseRecorder gets through stop, reset and release.
     */
    private var recorder: MediaRecorder? = null
    private var isRecording = false
    /**
     * resumeRecording raises it, reset returns it to 0.
     */
    private var segmentIndex = 0
    /**
     * Files to concatenate, in order; mergeAsync reads this same list on the IO thread.
     */
    private val sourceFiles = ArrayList<String>()

    /**
     * Segment being recorded; cleared once a pause merge has folded it in.
     */
    private var currentFile = ""
    /**
     * Last pause-merge result, preferred by getOutputFile; empty after finishing or reset.
     */
    private var mergedFile = ""

    private var tempDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)

    fun deleteTempFiles() {

        tempDir?.listFiles()?.let {
            for (file in it) {
                file.delete()
            }
        }
    }

    /**
     * maxAmplitude gives the peak since its previous call, so polling yields per-interval levels.
     */
    fun getAmplitude(): Int {

        if (isRecording) {
            return recorder?.maxAmplitude ?: 0
        }
        return 0
    }

    fun getOutputFile(): File {
        return if (!TextUtils.isEmpty(mergedFile)) {
            File(mergedFile)
        } else File(targetFile)
    }

    /**
     * When not recording, only the recorder is released and no merge runs.
     */
    fun stopRecording() {

        if (isRecording) {
            listener.onStopRequested()
            if (!TextUtils.isEmpty(currentFile)) {
                sourceFiles.add(currentFile)
                mergedFile = getTargetTrackPath()
                mergeAsync(sourceFiles, mergedFile, true)
            }
        } else {
            releaseRecorder()
        }
    }

    fun reset() {
        sourceFiles.clear()
        currentFile = ""
        segmentIndex = 0
        mergedFile = ""
    }

    /**
     * The raised index gives the new segment its own file, e.g. AudioTrack1.mp3 after
     * AudioTrack0.mp3.
     */
    fun resumeRecording() {
        if (!isRecording) {
            segmentIndex++
            startRecording(false)
        }
    }

    /**
     * The contains check skips a segment stopRecording already added; success then deletes temp
     * files and resets.
     */
    fun finishRecording() {

        if (!TextUtils.isEmpty(currentFile) && !sourceFiles.contains(currentFile)) {
            sourceFiles.add(currentFile)
        }
        mergedFile = ""
        mergeAsync(sourceFiles, targetFile, false)
    }

    /**
     * Segment and merged paths come from tempDir, so calling this first puts them under
     * userId/assessmentId/Temp.
     */
    fun initTempDir() {
        tempDir = File(tempDir?.path + File.separator + userId + File.separator + assessmentId + File.separator + "Temp")
        if (!tempDir!!.exists()) {
            tempDir!!.mkdirs()
        }
    }

    /**
     * With a recorder already present, prepareRecorder returns false and that recorder is released
     * rather than started.
     */
    fun startRecording(isRecorderStarted: Boolean) {
        isRecording = prepareRecorder()

        if (isRecording) {
            recorder?.start()
            // true (a new recording) reports onStarted2 and false (a resume) reports onStartFailed.
            if (isRecorderStarted) {
                listener.onStarted2()
            } else {
                listener.onStartFailed()
            }
        } else {
            releaseRecorder()
        }
    }

    //releases the resources of recorder
    fun releaseRecorder() {
        // If stop throws, reset, release and clearing the fields are skipped.
        try {
            recorder?.let {
                it.stop()
                it.reset()
                it.release()
                recorder = null
                isRecording = false
            }
        } catch (e: RuntimeException) {

        }

    }

    private fun getTargetTrackPath(): String {
        return File(tempDir, "${TARGET_FILE_NAME}$segmentIndex.mp3").absolutePath
    }

    private fun deleteSegmentFiles(segmentIndex: Int) {
        File(tempDir, "$RECORD_FILE_NAME${segmentIndex}.mp3").delete()
        File(tempDir, "${TARGET_FILE_NAME}$segmentIndex.mp3").delete()
    }

    private fun createSegmentFile(): String {
        currentFile = File(tempDir, "$RECORD_FILE_NAME${segmentIndex}.mp3").absolutePath
        return currentFile
    }

    /**
     * All tracks of all sources are joined end to end in list order by AppendTrack; returns true
     * unless an IOException occurs.
     */
    private fun mergeFiles(
        sources: ArrayList<String>,
        outputFile: String
    ): Boolean {

        var res = false
        try {
            val movies = ArrayList<Movie>()
            for (media in sources) {
                movies.add(MovieCreator.build(media))
            }
            val videoTracks = LinkedList<Track>()
            for (movie in movies) {
                for (track in movie.tracks) {
                    videoTracks.add(track)
                }
            }
            val finalMovie = Movie()
            if (!videoTracks.isEmpty()) {
                finalMovie.addTrack(AppendTrack(*videoTracks.toTypedArray()))
            }
            val container = DefaultMp4Builder().build(finalMovie)
            val file = String.format(outputFile)
            val channel = RandomAccessFile(file, "rw").channel
            container?.writeContainer(channel)
            channel.close()
            res = true
        } catch (e: IOException) {
            AddLogger.logError("AudioRecorder", "Error merging media files. exception: ${e.message}")
        }

        return res
    }

    //prepares MediaRecorder
    private fun prepareRecorder(): Boolean {
        try {
            // True only for a recorder built and prepared here.
            if (recorder == null) {
                recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorderFactory.createRecorder(context)

                } else {
                    MediaRecorder()
                }

                recorder?.let {
                    it.setAudioSource(MediaRecorder.AudioSource.MIC)
                    it.setOutputFormat(1)
                    it.setAudioEncoder(1)
                    // Also stores the path in currentFile for stop and finish to add to
                    // sourceFiles.
                    it.setOutputFile(createSegmentFile())
                    it.prepare()
                }
                return true
            }
        } catch (e: IllegalStateException) {
            AddLogger.logDebug("AudioRecorder", "IllegalStateException preparing MediaRecorder:  ${e.message}")
        } catch (e: IOException) {
            AddLogger.logDebug("AudioRecorder", "IOException preparing MediaRecorder:  ${e.message}")
        }
        return false
    }

    /**
     * isPaused picks the success handling: keep the merged file as sole source, or delete temp
     * files and reset.
     */
    private fun mergeAsync(sources: ArrayList<String>, targetFile: String, isPaused: Boolean) {

        Observable.create<Boolean> {
            releaseRecorder()
            it.onNext(mergeFiles(sources, targetFile))
            it.onComplete()
        }
            .subscribeOn(IoScheduler.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe {
                if (it) {
                    if (isPaused) {
                        sourceFiles.clear()
                        sourceFiles.add(mergedFile)
                        // Example: stopping segment 1 merges AudioTargetTrack0 and AudioTrack1
                        // into AudioTargetTrack1, then deletes AudioTrack0 and AudioTargetTrack0.
                        if (segmentIndex > 0) {
                            deleteSegmentFiles(segmentIndex - 1)
                        }
                        currentFile = ""
                    } else {
                        deleteTempFiles()
                        reset()
                    }
                    listener.onMergeFinished(true, isPaused)
                } else {
                    listener.onMergeFinished(false, isPaused)
                }
            }

    }

    companion object {
        private const val RECORD_FILE_NAME = "AudioTrack"
        private const val TARGET_FILE_NAME = "AudioTargetTrack"
    }
}

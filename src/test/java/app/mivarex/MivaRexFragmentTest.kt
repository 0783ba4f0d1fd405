package app.mivarex

import android.Manifest
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di2.AssessmentSdk
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.clickUpload
import com.dratetia.aqua.mojo.openMediaShare
import com.dratetia.aqua.mojo.viewsUnder
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.audio.AudioRecorderActivity
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadService
import com.dratetia.assessment.mediashare.service.kalturaupload.UploadService
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Submit media: a media-share assignment opens its submissions from the assessment screen; the student's card offers an audio upload, the recorder lists the saved recording, whose upload form makes the submission and registers the file with the media back end; the upload's data comes back to the submissions, which hand it to the upload service: the file is put, and its media item joins the submission. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MivaRexFragmentTest {

    @Test
    fun aRecordingIsUploadedToTheAssignment() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val router = openMediaShare(app, server, "ms-voice", "Explain mitosis out loud")
            // the student's card (no media yet) offers the upload of the assignment's media type
            clickUpload(router, R.string.add_audio)
            val recording = shadowOf(router).nextStartedActivityForResult
            assertEquals(AudioRecorderActivity::class.java.name, recording.intent.component?.className)

            // a recording saved earlier (the microphone is a device) is listed; its upload opens the upload form
            File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), AssessmentSdk.getInstance().loggedInUserId + "/ms-voice/cell-talk.mp3")
                .apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
            val recorder = Robolectric.buildActivity(AudioRecorderActivity::class.java, recording.intent).setup().get()
            viewsUnder(recorder.window.decorView) { it.id == R.id.upload_button }.single().performClick()
            val form = shadowOf(recorder).nextStartedActivityForResult
            assertEquals(MediaActivity::class.java.name, form.intent.component?.className)

            // the form makes the student's submission, gets a media token and the section's key, and registers the file
            val upload = Robolectric.buildActivity(MediaActivity::class.java, form.intent).setup().get()
            upload.findViewById<EditText>(R.id.video_title).setText("Cell talk")
            upload.findViewById<View>(R.id.upload_video).performClick()
            assertEquals("ms-voice", JSONObject(awaitRequest(server, "/mobile/sections/course-101/submissions").body.clone().readUtf8()).getString("assignmentId"))
            val media = JSONObject(awaitRequest(server, "/media").body.clone().readUtf8())
            assertEquals("cell-talk.mp3", media.getString("name"))
            assertEquals("AUDIO", media.getString("mediaType"))
            waitFor { upload.isFinishing }

            // the upload's data goes back through the recorder to the submissions, which keep it
            shadowOf(recorder).receiveResult(form.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
            assertTrue(recorder.isFinishing)
            shadowOf(router).receiveResult(recording.intent, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)
            val kept = MivaRexFragment::class.java.getDeclaredField("assessment").apply { isAccessible = true }
                .get(router.supportFragmentManager.findFragmentById(R.id.container)) as MediaShareAssessment
            val data: MediaMetaData = kept.mediaMetaDatas.single()
            assertTrue(data.signedUrl, data.signedUrl.endsWith("/upload/aws-1/cell-talk.mp3"))

            // the screen hands the upload to the upload service; its work (run as the job system would) puts the file,
            // then makes the file's media item and adds it to the student's submission
            val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
            assertEquals(MediaUploadService::class.java.name, job.service.className)
            val service = Robolectric.buildService(MediaUploadService::class.java).create().get()
            UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, Intent())
            assertEquals(2048L, awaitRequest(server, "/upload/aws-1/cell-talk.mp3").bodySize)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertEquals("cell-talk.mp3", JSONObject(awaitRequest(server, "/media/sections/course-101/medias").body.clone().readUtf8()).getString("originalFileName"))
            val submission = JSONObject(awaitRequest(server, "/mobile/sections/course-101/submissions/sub-1").body.clone().readUtf8())
            assertEquals("media-course-101-1", submission.getJSONArray("mediaId").getString(0))
        } }
    }

    /** The microphone (a device): a take of [seconds] s, an MP4 with a sample a second, where the recorder records. */
    private fun take(file: File, seconds: Int) {
        val track = TextTrackImpl().apply { for (s in 0 until seconds) subs.add(TextTrackImpl.Line(s * 1000L, s * 1000L + 1000, "s$s")) }
        FileOutputStream(file).use { DefaultMp4Builder().build(Movie().apply { addTrack(track) }).writeContainer(it.channel) }
    }

    @Test
    fun aRecordingPausedAndResumedIsSavedAsOneTake() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val router = openMediaShare(app, server, "ms-voice", "Explain mitosis out loud")
            clickUpload(router, R.string.add_audio)
            shadowOf(router.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
            val recorder = Robolectric.buildActivity(AudioRecorderActivity::class.java, shadowOf(router).nextStartedActivityForResult.intent).setup().get()
            val record = recorder.findViewById<View>(R.id.recordButton)
            val music = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!
            record.performClick()
            val temp = music.walk().first { it.name == "Temp" }
            take(File(temp, "AudioTrack0.mp3"), 2)
            // a pause merges the take for a preview; a resume records on
            record.performClick()
            val merged = AudioRecorderActivity::class.java.getDeclaredField("isMerged").apply { isAccessible = true }
            waitFor { merged.getBoolean(recorder) }
            record.performClick()
            take(File(temp, "AudioTrack1.mp3"), 1)
            recorder.findViewById<View>(R.id.save).performClick()
            ShadowLooper.idleMainLooper()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // both parts are saved as one recording under the default name, and listed
            val saved = File(music, AssessmentSdk.getInstance().loggedInUserId + "/ms-voice/New Recording.mp3")
            waitFor { saved.exists() }
            assertEquals(3, MovieCreator.build(saved.path).tracks.single().samples.size)
            assertEquals(1, viewsUnder(recorder.window.decorView) { it is TextView && it.text.toString() == "New Recording" }.size)
        } }
    }
}

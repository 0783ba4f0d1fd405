/*
 * Drives a media-share assignment's document upload against a stub server. The submissions screen
 * starts the file importer. The importer starts the document picker, copies the picked content URI
 * into the app cache, and starts the upload form. The form's result goes back through the importer
 * to the submissions screen. Robolectric only records started activities, so each test reads the
 * next intent from a shadow, builds that activity by hand and feeds its result back with
 * receiveResult, following the real launch order.
 */
package com.dratetia.assessment.mediashare.filepicker.baseController.view.activity

import android.app.Activity
import android.app.job.JobScheduler
import android.os.Looper
import app.mivarex.MivaRexFragment
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadService
import com.dratetia.assessment.mediashare.service.kalturaupload.UploadService
import java.time.Duration
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.localfiles.LocalFilesFragmentTest
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.clickUpload
import com.dratetia.aqua.mojo.openMediaShare
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.io.File

/** Submit a document: a document assignment's upload opens the file importer, whose picker (the device's documents app) hands the picked document, copied to the cache, to the upload form of the assignment, which names it by its file; the form makes the submission, gets the document's upload URL and hands its upload data back through the importer. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ActivityFileImporterTest {

    /**
     * Happy path: checks each hop of the hand-off, then runs the queued upload job so the file's
     * bytes and its document record reach the server.
     */
    @Test
    fun aPickedDocumentGoesToTheAssignmentsUploadForm() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            Robolectric.setupContentProvider(LocalFilesFragmentTest.Documents::class.java, "docs.test")
            val router = openMediaShare(app, server, "ms-essay", "Lab report: onion root tip")
            clickUpload(router, R.string.add_document)
            val importing = shadowOf(router).nextStartedActivityForResult
            assertEquals(ActivityFileImporter::class.java.name, importing.intent.component?.className)

            // setup() runs create, start and resume, and the importer starts the picker during
            // those calls, which is why the picker's intent is already queued.
            val importer = Robolectric.buildActivity(ActivityFileImporter::class.java, importing.intent).setup().get()
            val picker = shadowOf(importer).nextStartedActivityForResult
            // The picker is started through a wrapper intent whose EXTRA_INTENT carries the
            // ACTION_OPEN_DOCUMENT request.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
            shadowOf(importer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs.test/notes.pdf")))
            // Idling the main looper runs any work the importer posted for the picked document
            // before the next started activity is read.
            ShadowLooper.idleMainLooper()

            val form = shadowOf(importer).nextStartedActivityForResult
            assertEquals(MediaActivity::class.java.name, form.intent.component?.className)
            assertEquals(1001, form.requestCode)
            assertEquals(GalleryItem.MediaType.DOCUMENT, form.intent.getSerializableExtra("media_type"))
            assertEquals(File(app.cacheDir, "notes.pdf").path, form.intent.getStringExtra("media_url"))
            assertEquals("ms-essay", form.intent.getParcelableExtra<MediaShareAssessment>("ASSESSMENT_DATA")!!.assignmentId)
            val upload = Robolectric.buildActivity(MediaActivity::class.java, form.intent).setup().get()
            // The title field is prefilled with the file name without its extension: notes.pdf
            // gives notes.
            assertEquals("notes", upload.findViewById<EditText>(R.id.video_title).text.toString())

            // the form makes the student's submission and gets the document's upload URL; its data goes back through the
            // importer (1988)
            upload.findViewById<View>(R.id.upload_video).performClick()
            // awaitRequest waits until the server has seen a request on that path. The submission
            // must name the assignment the screen was opened with.
            assertEquals("ms-essay", JSONObject(awaitRequest(server, "/mobile/sections/course-101/submissions").body.clone().readUtf8()).getString("assignmentId"))
            // The signed-URL request sends the full file name, extension included.
            assertEquals("notes.pdf", awaitRequest(server, "/mobile/signedurl").requestUrl!!.queryParameter("fileName"))
            // The form finishes only after its network round trips, so the test polls instead of
            // asserting at once.
            waitFor { upload.isFinishing }
            shadowOf(importer).receiveResult(form.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
            // After a finished upload, the importer ends with 1988. A cancelled form gives 1989,
            // as the second test shows.
            assertEquals(1988, shadowOf(importer).resultCode)
            assertTrue(importer.isFinishing)
            val data = shadowOf(importer).resultIntent.getParcelableExtra<MediaMetaData>("UPLOAD_VIDEO_DATA")!!
            assertTrue(data.signedUrl, data.signedUrl.endsWith("/upload/aws-1/notes.pdf"))

            // the submissions screen keeps the document and hands it to the upload service, whose work (run as the job
            // system would) puts the file to its URL and adds it to the submission as a document
            shadowOf(router).receiveResult(importing.intent, shadowOf(importer).resultCode, shadowOf(importer).resultIntent)
            // The fragment keeps its assessment in a private field, so it is read by reflection
            // from the fragment in the container.
            val kept = MivaRexFragment::class.java.getDeclaredField("assessment").apply { isAccessible = true }
                .get(router.supportFragmentManager.findFragmentById(R.id.container)) as MediaShareAssessment
            assertEquals("notes.pdf", File(kept.mediaMetaDatas.single().path).name)
            // Handing the document over schedules exactly one job, and that job is bound to
            // MediaUploadService.
            val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
            assertEquals(MediaUploadService::class.java.name, job.service.className)
            val service = Robolectric.buildService(MediaUploadService::class.java).create().get()
            // onHandleWork is declared on UploadService and isn't accessible, so it is invoked
            // reflectively with an empty Intent. This runs the job's work on this thread.
            UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, Intent())
            // The uploaded body is the document's content as the test provider serves it.
            assertEquals("my notes", awaitRequest(server, "/upload/aws-1/notes.pdf").body.readUtf8())
            // Moving the main looper's clock 30 seconds forward lets delayed work run before the
            // document record is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            val doc = JSONObject(awaitRequest(server, "/mobile/sections/course-101/docs").body.clone().readUtf8())
            assertTrue(doc.toString(), doc.getString("url").endsWith("/upload/aws-1/notes.pdf"))
        } }
    }

    /**
     * Cancel path: the form is never built, and a cancelled result is fed straight to the
     * importer.
     */
    @Test
    fun backingOutOfTheUploadFormHandsNoUploadBack() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            Robolectric.setupContentProvider(LocalFilesFragmentTest.Documents::class.java, "docs.test")
            val router = openMediaShare(app, server, "ms-essay", "Lab report: onion root tip")
            clickUpload(router, R.string.add_document)
            val importing = shadowOf(router).nextStartedActivityForResult
            val importer = Robolectric.buildActivity(ActivityFileImporter::class.java, importing.intent).setup().get()
            val picker = shadowOf(importer).nextStartedActivityForResult
            shadowOf(importer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs.test/notes.pdf")))
            ShadowLooper.idleMainLooper()
            val form = shadowOf(importer).nextStartedActivityForResult
            assertEquals(1001, form.requestCode)

            // the student backs out of the form: the importer hands no upload back, and the submissions screen takes that
            shadowOf(importer).receiveResult(form.intent, Activity.RESULT_CANCELED, null)
            // RESULT_CANCELED with no data makes the importer end with 1989 instead of 1988.
            assertEquals(1989, shadowOf(importer).resultCode)
            assertTrue(importer.isFinishing)
            // No assertion follows, so this step fails only if the submissions screen throws on
            // the cancel result.
            shadowOf(router).receiveResult(importing.intent, shadowOf(importer).resultCode, shadowOf(importer).resultIntent)
        } }
    }
}

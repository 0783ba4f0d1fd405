package com.dratetia.assessment.gallery.view

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.mivarex.MivaRexFragment
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.clickUpload
import com.dratetia.aqua.mojo.openMediaShare
import com.dratetia.aqua.mojo.viewsUnder
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadService
import com.dratetia.assessment.mediashare.service.kalturaupload.UploadService
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import java.io.File

/** Pick from the gallery: an image assignment's upload opens the gallery, which lists the device's pictures from the media store behind its camera entry; a picked picture opens the upload form with it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GalleryActivityTest {

    /** The device's media store (a device): the pictures in [pictures], as the rows of its images. */
    class DeviceMediaStore : ContentProvider() {
        companion object { val pictures = ArrayList<String>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns: Array<String> = projection?.map { it }?.toTypedArray() ?: arrayOf(MediaStore.MediaColumns.DATA)
            return MatrixCursor(columns).apply {
                if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                    pictures.forEach { path -> addRow(columns.map { if (it == MediaStore.MediaColumns.DATA) path else null }) }
                }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPictureOfTheGalleryOpensTheUploadForm() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "onion-cells.jpg").apply { writeBytes(ByteArray(512)) }
            DeviceMediaStore.pictures.add(photo.path)
            Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
            // Picasso's own provider, which its library's manifest brings into the app's merged manifest (this build's
            // manifest holds no library providers), hands Picasso its context
            Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
            shadowOf(app as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

            val router = openMediaShare(app, server, "ms-photo", "Photograph a plant cell")
            clickUpload(router, R.string.add_image)
            val picker = shadowOf(router).nextStartedActivityForResult
            assertEquals(GalleryActivity::class.java.name, picker.intent.component?.className)

            // the page is loaded: the grid (the camera entry, then the picture) shows, the spinner is gone
            val gallery = Robolectric.buildActivity(GalleryActivity::class.java, picker.intent).setup().get()
            val grid = gallery.findViewById<RecyclerView>(R.id.gallery_recycler_view)
            assertEquals(View.VISIBLE, grid.visibility)
            assertEquals(View.GONE, gallery.findViewById<View>(R.id.progress_bar).visibility)
            assertEquals(2, grid.adapter!!.itemCount)
            viewsUnder(gallery.window.decorView) { it.id == R.id.gallery_thumbnail }[1].performClick()

            val form = shadowOf(gallery).nextStartedActivityForResult
            assertEquals(MediaActivity::class.java.name, form.intent.component?.className)
            assertEquals(1001, form.requestCode)
            assertEquals(photo.path, form.intent.getStringExtra("media_url"))
            assertEquals(GalleryItem.MediaType.IMAGE, form.intent.getSerializableExtra("media_type"))
        } }
    }

    @Test
    fun aVideoAssignmentsYouTubeEntryAttachesALinkedVideo() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
            shadowOf(app as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            val router = openMediaShare(app, server, "ms-clip", "Film a cell dividing")
            clickUpload(router, R.string.add_video)
            val picker = shadowOf(router).nextStartedActivityForResult
            val gallery = Robolectric.buildActivity(GalleryActivity::class.java, picker.intent).setup().get()
            // the videos' grid: the recording entry, then the YouTube one, which opens the YouTube form
            viewsUnder(gallery.window.decorView) { it.id == R.id.gallery_thumbnail }[1].performClick()
            val form = shadowOf(gallery).nextStartedActivityForResult
            assertEquals(GalleryItem.MediaType.YOU_TUBE, form.intent.getSerializableExtra("media_type"))
            val youTube = Robolectric.buildActivity(MediaActivity::class.java, form.intent).setup().get()

            // the link's video is looked up and fills the form; its submit makes the link's media item
            val link = "https://www.youtube.com/watch?v=M7lc1UVf-VE"
            youTube.findViewById<EditText>(R.id.youtube_video_link).apply { setText(link) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
            assertEquals("M7lc1UVf-VE", awaitRequest(server, "/videos").requestUrl!!.queryParameter("id"))
            waitFor { youTube.findViewById<EditText>(R.id.youtube_video_title).text.toString() == "Cell division in five minutes" }
            youTube.findViewById<View>(R.id.title_submit_video).performClick()
            // the student has no submission yet: the form makes it first
            assertEquals("ms-clip", JSONObject(awaitRequest(server, "/mobile/sections/course-101/submissions").body.clone().readUtf8()).getString("assignmentId"))
            val item = JSONObject(awaitRequest(server, "/media/sections/course-101/medias").body.clone().readUtf8())
            assertEquals(link, item.getJSONObject("mediaDetails").getString("orginalUrl"))
            assertEquals("ms-clip", item.getString("assignmentId"))
            waitFor { youTube.isFinishing }

            // its data goes back through the gallery to the submissions, which keep it (this process's upload list starts
            // empty: other tests of the JVM leave theirs there)
            (MediaUploadService::class.java.getDeclaredField("UPLOADS").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
            shadowOf(gallery).receiveResult(form.intent, shadowOf(youTube).resultCode, shadowOf(youTube).resultIntent)
            shadowOf(router).receiveResult(picker.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
            val kept = MivaRexFragment::class.java.getDeclaredField("assessment").apply { isAccessible = true }
                .get(router.supportFragmentManager.findFragmentById(R.id.container)) as MediaShareAssessment
            assertEquals(link, kept.mediaMetaDatas.single().downloadUrl)

            // the screen hands it to the upload service, whose work (run as the job system would) adds it to the submission
            val service = Robolectric.buildService(MediaUploadService::class.java).create().get()
            UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, Intent())
            awaitRequest(server, "/mobile/sections/course-101/submissions/sub-1", "media-1")
            waitFor { service.getCompletedMediaData("ms-clip").isNotEmpty() }
            assertEquals("media-1", service.getCompletedMediaData("ms-clip").single().mediaId)
        } }
    }
}

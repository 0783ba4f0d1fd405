/*
 * Shows CommentFragment and CommentComposerFragment as dialogs on one activity's fragment manager.
 * It idles the main looper so the pending transactions run, then checks that both fragments
 * resumed.
 */
package app.writing

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.conversation.CommentComposerFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The comment screens shown as a dialog (no content view of their own) come up and resume. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentFragmentTest {

    @Test
    fun theCommentScreensShownAsADialogResume() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val comment = CommentFragment.newInstance(true, Bundle())
        // show commits asynchronously, so neither dialog is resumed until the looper is idled
        // below.
        comment.show(host.supportFragmentManager, "comment")
        val composer = CommentComposerFragment.newInstance(true, Bundle(), null)
        composer.show(host.supportFragmentManager, "composer")
        shadowOf(Looper.getMainLooper()).idle()
        // Both are checked in one assertion, so a failure does not say which fragment stayed
        // paused.
        assertTrue(comment.isResumed && composer.isResumed)
    }
}

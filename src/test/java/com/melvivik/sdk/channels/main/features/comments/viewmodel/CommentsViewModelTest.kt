/*
 * Drives CommentsViewModel from channelsTestGraph with commentsModule against the StubServer: set
 * the annotation link, send Init, then poll the state. awaitState idles the main looper and sleeps
 * between checks, so work that runs off the main thread and posts back has time to land. The first
 * test loads the comments, creates one, then loads again through a second get to see the server
 * kept it. The second test creates a comment, opens and leaves a replies thread, and checks the
 * new comment is still first and the count rose by one.
 */
package com.melvivik.sdk.channels.main.features.comments.viewmodel

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.comments.di.commentsModule
import com.melvivik.sdk.channels.main.features.comments.state.CommentContentState
import com.melvivik.sdk.channels.main.features.comments.state.CommentsAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentsViewModelTest {

    private val server = StubServer().start()
    /**
     * Assigned by koin(); tearDown closes it, so every test must call koin() first or the lateinit
     * read in tearDown throws UninitializedPropertyAccessException.
     */
    private lateinit var koinApp: KoinApplication
    /**
     * A nested link: the channel at the top, the asset as its sub-link.
     */
    private val videoOnMoles = AnnotationLink("chemistry", subLink = AnnotationLink("v-moles"))

    @After
    fun tearDown() {
        koinApp.close()
        server.close()
    }

    private fun koin(): Koin {
        koinApp = channelsTestGraph(server.url(), commentsModule)
        return koinApp.koin
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds plus idling, and returns the first
     * state that passes check; on timeout the error message shows the last state seen.
     */
    private fun CommentsViewModel.awaitState(check: (CommentContentState) -> Boolean): CommentContentState {
        repeat(100) {
            // Idling runs the tasks the view model has queued on the main looper, so state.value
            // reflects them before the check.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            if (check(state.value)) return state.value
            Thread.sleep(50)
        }
        throw AssertionError("state not reached: ${state.value}")
    }

    @Test
    fun theCommentsOfAnAssetLoadAndANewCommentIsAddedOnTop() {
        val koin = koin()
        val viewModel = koin.get<CommentsViewModel>()
        viewModel.setAnnotationLink(videoOnMoles)
        viewModel.onAction(CommentsAction.Init)

        // the reply (post 2), the other video's post (3) and the post of a user without a name (4) are not listed
        val loaded = viewModel.awaitState { !it.isLoading }
        assertEquals(false, loaded.isError)
        assertEquals("ada", loaded.username)
        assertEquals(listOf(1L), loaded.posts.map { it.id })
        assertEquals(1, loaded.posts.single().replyCount)

        viewModel.onAction(CommentsAction.OnInputValueChange("Two moles, two times Avogadro."))
        viewModel.onAction(CommentsAction.CreateComment)
        // Two posts means the loaded one plus the newly created one.
        val added = viewModel.awaitState { it.posts.size == 2 }
        // first() is the new comment, so a created comment is placed before the older posts.
        assertEquals("Two moles, two times Avogadro.", added.posts.first().content.html)
        assertEquals("ada", added.posts.first().user.userName)
        // The input field is emptied once the comment is created.
        assertEquals("", added.inputFieldState.value)

        // the comment is kept by the server for the next screen that opens the comments
        val next = koin.get<CommentsViewModel>()
        next.setAnnotationLink(videoOnMoles)
        next.onAction(CommentsAction.Init)
        assertEquals(2, next.awaitState { !it.isLoading }.posts.size)
    }

    @Test
    fun aNewCommentStaysInTheListAfterARepliesThreadIsOpenedAndLeft() {
        val viewModel = koin().get<CommentsViewModel>()
        viewModel.setAnnotationLink(videoOnMoles)
        viewModel.onAction(CommentsAction.Init)
        val loaded = viewModel.awaitState { !it.isLoading }

        viewModel.onAction(CommentsAction.OnInputValueChange("Two moles, two times Avogadro."))
        viewModel.onAction(CommentsAction.CreateComment)
        viewModel.awaitState { it.posts.size == 2 }

        // the question's replies, then back to the comments
        viewModel.onAction(CommentsAction.OpenReplyScreen(loaded.posts.single()))
        // Waits for the replies to finish loading before going back, so BackToComments is not sent
        // during a load.
        viewModel.awaitState { it is CommentContentState.ReplyState && !it.isLoading }
        viewModel.onAction(CommentsAction.BackToComments)
        val back = viewModel.awaitState { it is CommentContentState.CommentState && !it.isLoading }
        // The created comment must still come first, followed by the original question.
        assertEquals(listOf("Two moles, two times Avogadro.", "Why is the answer 1.2044e24 and not 6.022e23?"), back.posts.map { it.content.html })
        // The count rises by exactly one for the created comment, even after the replies thread
        // was visited.
        assertEquals(loaded.count + 1, back.count)
    }
}

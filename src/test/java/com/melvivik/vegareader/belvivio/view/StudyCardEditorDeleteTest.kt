/*
 * Opens the card editor, shows DeleteDialog for a card built from the server's first question, and
 * confirms the delete. The test then checks that a DELETE for that question reaches the server,
 * that the dialog goes away and the editor finishes, and that the server's list keeps the other
 * questions in their order.
 */
package com.melvivik.vegareader.belvivio.view

import app.card.dialog.DeleteDialog
import android.view.View
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.flashcards.lib.R as FR
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** A card deleted from the card editor (its delete dialog, as the edit card dialog opens it) leaves the study prep service. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StudyCardEditorDeleteTest {
    @Test
    fun aCardDeletedInTheCardEditorLeavesTheServiceAndClosesTheEditor() {
        StubServer().start().use { server ->
            val editor = openCardEditor(server)
            val held = questionsOfCells(server)
            val question = held.first()
            // The card takes its id and question text from the server's first question, so the
            // delete names an id that the server holds.
            val card = Card(Deck("deck-cells", "Cells"), question.getString("id"), question.getString("question"), "")
            val confirm = DeleteDialog.newInstance(card.deck, card, "").also { it.show(editor.supportFragmentManager, "createDeleteDialog") }
            // The dialog's view is created only after the show is processed, so the test waits
            // before looking up the delete button.
            waitFor { confirm.view != null }
            confirm.requireView().findViewById<View>(FR.id.dialogDelete_buttonDelete).performClick()
            assertEquals("DELETE", awaitRequest(server, "/aggregation/api/v2/questions/${card.id}").method)
            waitFor { !confirm.isAdded }
            // Confirming the delete also finishes the editor activity.
            assertTrue(editor.isFinishing)
            assertEquals(held.map { it.getString("id") } - card.id, questionsOfCells(server).map { it.getString("id") })
        }
    }
}

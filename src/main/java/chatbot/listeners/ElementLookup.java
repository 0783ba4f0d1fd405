/*
 * Looks up content by string id: study content, caption text, an index, an accounting table or a
 * journal element.
 */
package chatbot.listeners;

import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import app.model2.StringHolder;

public interface ElementLookup {
   StringHolder getStudyContent(String id);

   String getCaptionText(String id);

   int getElementIndex(String id);

   AccountTable getAccountTable(String id);

   JournalElement getJournalElement(String id);
}

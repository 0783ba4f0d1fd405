/*
 * Contract through which reader code asks its host for data keyed by strings: link targets,
 * journal elements, element types, assessment data and account tables. It also hands back errors,
 * a page's interactive elements, or a single element to show.
 */
package app.reader.callbacks;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import java.util.List;

import app.model2.StringHolder;

public interface BookDataSource {
    String getLinkTarget(String linkTarget);

    JournalElement getJournalElement2(String target);

    void onError2(Throwable error);

    int getElementType(CITElement linkedElement);

    StringHolder getAssessmentData(String ctx);

    AccountTable getAccountTable2(String ctx);

    void showInteractives(List<Element> elements, CITBookPage currentPage);

    void showElement(CITElement citElement);
}

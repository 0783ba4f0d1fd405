/*
 * Turns a paragraph container's children into elements ready to render, and builds the view holder
 * that matches a numeric view type. collectListsAndMergeText folds the text of every Text child
 * into the last Text child, joined by "<br><br>", and empties the rest. It returns the list
 * children first and that merged Text last. mergeParagraphText does the same merge for a container
 * whose children must all be Text. createViewForType maps an integer code to a factory for an
 * ElementViewHolder subclass and passes on the listeners that factory needs. Both merge methods
 * change the elements in place rather than copying them.
 */
package app.content.view

import android.view.ViewGroup
import app.selection.SelectionActionListener
import assessment.ui2.ProgramKind
import chatbot.listeners.ElementClickListener
import chatbot.listeners.ItemClickListener
import chatbot.listeners.TextSelectionListener
import com.dratetia.altair.sdk.model.DivParagraphElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.ListElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.view.AsideViewHolder
import com.dratetia.altair.sdk.view.AudioViewHolder
import com.dratetia.altair.sdk.view.BlockQuoteViewHolder
import com.dratetia.altair.sdk.view.DialogueViewHolder
import com.dratetia.altair.sdk.view.ElementViewHolder
import com.dratetia.altair.sdk.view.FigureViewHolder
import com.dratetia.altair.sdk.view.HtmlTableViewHolder
import com.dratetia.altair.sdk.view.LearningObjectiveViewHolder
import com.dratetia.altair.sdk.view.ListViewHolder
import com.dratetia.altair.sdk.view.MathMlRowViewHolder
import com.dratetia.altair.sdk.view.PoetryViewHolder
import com.dratetia.altair.sdk.view.TextRowViewHolder
import com.dratetia.altair.sdk.view.VideoViewHolder
import com.dratetia.altair.sdk.view.WorkedExampleViewHolder
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView
import adapter.CiteHeaderViewHolder
import adapter.TableViewHolder
import adapter.TextPageRow

class ElementUtils {
    companion object Factory{


        /**
         * Walks the children once, in order, and returns the lists in document order followed by
         * at most one Text holding all the text. Example: children [Text "a", List L, Text "b"]
         * give [L, Text "a<br><br>b"]. The returned Text is the second child object, and the first
         * child is left with "". With no Text children only the lists come back, and with neither
         * kind the result is an empty list. Children of any other kind are left out.
         */
        fun collectListsAndMergeText(divParagraphElement: DivParagraphElement):List<Element>{

            val listelements: MutableList<Element> = arrayListOf()
            val textBuilder = StringBuilder("")
            var choiceText: Text? = null
            for (ele : Element in divParagraphElement.children){
                if(ele is Text){

                    // merge the text of all text children into one, separated by blank lines
                    if(textBuilder.toString() == ""){
                        // The separator is added only once the builder holds something, so a first
                        // Text whose text is "" lets the next text be appended with no separator
                        // before it.
                        textBuilder.append(ele.text)
                    }else{
                        textBuilder.append("<br><br>")
                        textBuilder.append(ele.text)
                    }

                    // Remembers the last Text seen so that it can carry the merged text after the
                    // loop.
                    choiceText = ele

                    // Each Text is emptied after its text is copied, so only the one reassigned
                    // below keeps content. The emptied ones stay in the container.
                    ele.text = ""

                }else if(ele is ListElement){

                    // add lists from div
                    // lists should be separately rendered, so collecting it separately
                    listelements.add(ele)
                }
            }

            // This is false when no Text child was found, so no Text is added to the result.
            if(choiceText is Text){
                choiceText.text = textBuilder.toString()
                listelements.add(choiceText)
            }


            return  listelements
        }

        /**
         * Performs the same merge, but casts every child to Text, so any child of another kind
         * makes the cast throw ClassCastException. Example: children "x", "y", "z" leave the third
         * child holding "x<br><br>y<br><br>z" and the first two holding "". That third child is
         * the object returned.
         */
        fun mergeParagraphText(divParagraphElement: DivParagraphElement):Text{
            val textBuilder = StringBuilder("")
            var textElement: Element? = null
            for (ele: Element in divParagraphElement.children){
                if(textBuilder.toString() == ""){
                    textBuilder.append((ele as Text).text)
                }else{
                    textBuilder.append("<br><br>")
                    textBuilder.append((ele as Text).text)
                }

                textElement = ele
                (ele as Text).text = ""

            }

            if(textElement is Text){
                textElement.text = textBuilder.toString()
                return textElement
            }
            // Reached only when there are no children, because any child would have been cast to
            // Text above.
            return Text()
        }

        /**
         * Returns a holder created inside parent for each of the seventeen handled codes, and null
         * for any other code. The branches for 1012, 1014, 1032, 1039, 1042, 1043, 1045, 1046,
         * 1051, 1054 and 1056 also return null when textSelectionListerner is null, so callers
         * must handle a null result.
         */
        fun createViewForType(
            viewType: Int,
            parent: ViewGroup,
            isImageAnnotationEnabled: Boolean,
            textSelectionListerner: SelectionActionListener?,
            assessmentKeyboardListener: ItemClickListener?,
            platformType: ProgramKind?,
            bookId: String?,
            customViewHighlightListener: TextSelectionListener?,
            showHideCustomHighlightListener: ElementClickListener?,
            pipCallback: NVPEmbeddedView.PipCallback?
        ): ElementViewHolder? {
            // Stays null when no branch matches or when a branch's listener check fails.
            var viewHolder: ElementViewHolder? = null
            when (viewType) {
                // Codes 1001, 1003, 1004, 1005, 1013 and 1035 build their holder without checking
                // the selection listener, and pass it on even when it is null.
                1001 -> {
                    viewHolder =
                        TextRowViewHolder.createSelectableRow(parent, textSelectionListerner, false, showHideCustomHighlightListener)
                }
                1003 -> {
                    viewHolder =
                        FigureViewHolder.create(parent, textSelectionListerner, isImageAnnotationEnabled, customViewHighlightListener, showHideCustomHighlightListener)
                }
                // Code 1004 uses the library's AudioViewHolder, while 1046 uses the class of the
                // same simple name from the adapter package, which is why that one is written with
                // its package.
                1004 -> {
                    viewHolder =
                        AudioViewHolder.createAndAttach(parent, false, textSelectionListerner)
                }
                1005 -> {

                    // The Boolean arguments are fixed for this path, so the only inputs that vary
                    // are parent, the listeners and pipCallback.
                    viewHolder =
                        VideoViewHolder.create(
                            parent,
                            textSelectionListerner,
                            true,
                            customViewHighlightListener,
                            showHideCustomHighlightListener,
                            false,
                            false,
                            false,
                            false,
                            pipCallback)
                }
                1014 -> {

                    // This if has no braces and governs only the assignment that follows it. The
                    // same holds for the other brace-less checks below.
                    if (textSelectionListerner != null)
                    viewHolder =
                        BlockQuoteViewHolder.attachBlockQuoteView(parent, textSelectionListerner, showHideCustomHighlightListener)
                }
                1012 -> {

                    // Codes 1012 and 1032 receive the widest set of inputs: bookId, the keyboard
                    // listener, platformType, the image-annotation flag and pipCallback.
                    if (textSelectionListerner != null)
                    viewHolder =
                        AsideViewHolder.create(
                            parent,
                            bookId,
                            textSelectionListerner,
                            assessmentKeyboardListener,
                            platformType,
                            isImageAnnotationEnabled,
                            showHideCustomHighlightListener,
                            pipCallback)
                }
                1013 -> {

                    viewHolder =
                        MathMlRowViewHolder.createHolderAndAdd(parent)
                }
                1032 -> {

                    if (textSelectionListerner != null) {
                        viewHolder = WorkedExampleViewHolder.createInGroup(
                            parent,
                            bookId,
                            assessmentKeyboardListener,
                            platformType,
                            textSelectionListerner,
                            isImageAnnotationEnabled,
                            showHideCustomHighlightListener,
                            pipCallback)
                    }
                }
                1035 -> {

                    viewHolder =
                        ListViewHolder.createWithListener(parent, textSelectionListerner, showHideCustomHighlightListener)
                }
                1039 -> {

                    if (textSelectionListerner != null) {
                        viewHolder = LearningObjectiveViewHolder.create(
                            parent,
                            textSelectionListerner,
                            showHideCustomHighlightListener)
                    }
                }
                1042 -> {

                    if (textSelectionListerner != null) {
                        viewHolder =
                            TextPageRow.createWithListener(
                                parent,
                                textSelectionListerner,
                                showHideCustomHighlightListener
                            )
                    }
                }
                1043 -> {

                    if (textSelectionListerner != null)
                    viewHolder =
                        CiteHeaderViewHolder.create(
                            parent,
                            textSelectionListerner,
                            showHideCustomHighlightListener)
                }
                1045 -> {

                    if (textSelectionListerner != null)
                    viewHolder =
                        TableViewHolder.create(parent, textSelectionListerner, isImageAnnotationEnabled)
                }
                1046 -> {

                    if (textSelectionListerner != null)
                    viewHolder =
                        adapter.AudioViewHolder.create(parent, textSelectionListerner)
                }
                1051 -> {

                    if (textSelectionListerner != null)
                    viewHolder =
                        HtmlTableViewHolder.create(parent, textSelectionListerner)
                }
                1054 -> {

                    if (textSelectionListerner != null)
                    viewHolder =
                        PoetryViewHolder.createWithListener(
                            parent,
                            textSelectionListerner,
                            showHideCustomHighlightListener)
                }
                1056 -> {

                    if (textSelectionListerner != null)
                    viewHolder =
                        DialogueViewHolder.createAndAttach(
                            parent,
                            textSelectionListerner,
                            showHideCustomHighlightListener)
                }
            }
            return viewHolder
        }
    }
}

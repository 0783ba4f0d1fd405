/*
 * Holds one highlight as a plain serializable bean: each field has a getter and a setter that
 * store and return it as given, with no checks between fields. Most fields start null, zero or
 * false, except index at -1, enabled at true, contents and copyContents as empty lists, and
 * copyHightlightHtmlText as an empty string. Java serialization writes every field, so any object
 * in element, contents or interactiveTexts must be serializable too or writing fails. With no
 * serialVersionUID declared, Java derives one from the class's shape, so adding or removing a
 * field makes earlier serialized highlights unreadable.
 */
package com.dratetia.altair.sdk.annotations.modal;

import com.dratetia.altair.sdk.model.CITElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A highlight on a CITE page as the page engine keeps it: where it sits (page, offsets, xpaths,
 * position), what it covers (text, elements, contents, interactive texts, math counts) and how it
 * shows (colour, note, enabled).
 */
public class CITHighlight implements Serializable {
    private String id;
    /**
     * Starts at -1 rather than 0, so a highlight whose index was never set can be told from one at
     * index 0.
     */
    private int index = -1;
    private String pageUrn;
    private String pageId;
    private int positionX;
    private int positionY;
    /**
     * Null until set, unlike contents, so callers must check it before iterating.
     */
    private List<String> selectedResourceIds;
    /**
     * The range's start and end are each an xpath plus an int offset; the setters keep them as
     * given without ordering them.
     */
    private String startOffsetXpath;
    private String endOffsetXpath;
    private int startOffsetValue;
    private int endOffsetValue;
    private String highlightText;
    private List<CITElement> element;
    private String color;
    /**
     * Starts empty, so getContents on a new highlight returns a list, but setContents may still
     * put null here.
     */
    private List<Content> contents = new ArrayList<>();
    private CITInteractiveTexts interactiveTexts;
    private boolean fromWeb;
    private boolean noteAdded;
    /**
     * True by default: a new highlight is enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * The MathML counts and the flag below start at 0 and false and are stored as given.
     */
    private int mathmlCount;
    private int mathmlRange;
    private int mathmlStartLength;
    private int startMathMlCount;
    private boolean mathmlContent;
    private boolean newAnnotation;
    /**
     * A plain String, not the nested enum, so it holds any text set; matching it against
     * socialpost means comparing it with that constant's name().
     */
    private String type;
    private List<Content> copyContents = new ArrayList<>();
    private boolean socialActiveState;
    /** The copied highlight as HTML and as plain text, and the copy limit, for the reader's copy action. */
    private String copyHightlightHtmlText = "";
    /**
     * Starts null while the highlight HTML starts empty, so code reading both must handle a null
     * here.
     */
    private String copyNonHightlightHtmlText;
    /**
     * Zero until set.
     */
    private int copyCharacterLimit;

    public String getCopyHightlightHtmlText() { return copyHightlightHtmlText; }
    public void setCopyHightlightHtmlText(String text) { this.copyHightlightHtmlText = text; }
    public String getCopyNonHightlightHtmlText() { return copyNonHightlightHtmlText; }
    public void setCopyNonHightlightHtmlText(String text) { this.copyNonHightlightHtmlText = text; }
    public int getCopyCharacterLimit() { return copyCharacterLimit; }
    public void setCopyCharacterLimit(int limit) { this.copyCharacterLimit = limit; }

    /** Kinds of content-selector entries a highlight can stand for (its type). */
    public enum CITContentSelectorType {
        /**
         * Lowercase, so its name() is exactly the string socialpost.
         */
        socialpost
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getPageUrn() { return pageUrn; }
    public void setPageUrn(String pageUrn) { this.pageUrn = pageUrn; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public int getPositionX() { return positionX; }
    public void setPositionX(int positionX) { this.positionX = positionX; }
    public int getPositionY() { return positionY; }
    public void setPositionY(int positionY) { this.positionY = positionY; }
    public List<String> getSelectedResourceIds() { return selectedResourceIds; }
    public void setSelectedResourceIds(List<String> selectedResourceIds) { this.selectedResourceIds = selectedResourceIds; }
    public String getStartOffsetXpath() { return startOffsetXpath; }
    public void setStartOffsetXpath(String startOffsetXpath) { this.startOffsetXpath = startOffsetXpath; }
    public String getEndOffsetXpath() { return endOffsetXpath; }
    public void setEndOffsetXpath(String endOffsetXpath) { this.endOffsetXpath = endOffsetXpath; }
    public int getStartOffsetValue() { return startOffsetValue; }
    public void setStartOffsetValue(int startOffsetValue) { this.startOffsetValue = startOffsetValue; }
    public int getEndOffsetValue() { return endOffsetValue; }
    public void setEndOffsetValue(int endOffsetValue) { this.endOffsetValue = endOffsetValue; }
    public String getHighlightText() { return highlightText; }
    public void setHighlightText(String highlightText) { this.highlightText = highlightText; }
    public List<CITElement> getElement() { return element; }
    public void setElement(List<CITElement> element) { this.element = element; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    /**
     * Returns the live list, not a copy, so adding to it changes this highlight.
     */
    public List<Content> getContents() { return contents; }
    public void setContents(List<Content> contents) { this.contents = contents; }
    public CITInteractiveTexts getInteractiveTexts() { return interactiveTexts; }
    public void setInteractiveTexts(CITInteractiveTexts interactiveTexts) { this.interactiveTexts = interactiveTexts; }
    public boolean isFromWeb() { return fromWeb; }
    public void setFromWeb(boolean fromWeb) { this.fromWeb = fromWeb; }
    public boolean isNoteAdded() { return noteAdded; }
    public void setNoteAdded(boolean noteAdded) { this.noteAdded = noteAdded; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getMathmlCount() { return mathmlCount; }
    public void setMathmlCount(int mathmlCount) { this.mathmlCount = mathmlCount; }
    public int getMathmlRange() { return mathmlRange; }
    public void setMathmlRange(int mathmlRange) { this.mathmlRange = mathmlRange; }
    public int getMathmlStartLength() { return mathmlStartLength; }
    public void setMathmlStartLength(int mathmlStartLength) { this.mathmlStartLength = mathmlStartLength; }
    public int getStartMathMlCount() { return startMathMlCount; }
    public void setStartMathMlCount(int startMathMlCount) { this.startMathMlCount = startMathMlCount; }
    public boolean isMathmlContent() { return mathmlContent; }
    public void setMathmlContent(boolean mathmlContent) { this.mathmlContent = mathmlContent; }
    public boolean isNewAnnotation() { return newAnnotation; }
    public void setNewAnnotation(boolean newAnnotation) { this.newAnnotation = newAnnotation; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * Also returns the live list, so changes to it show in this highlight.
     */
    public List<Content> getCopyContents() { return copyContents; }
    public void setCopyContents(List<Content> copyContents) { this.copyContents = copyContents; }
    public boolean isSocialActiveState() { return socialActiveState; }
    public void setSocialActiveState(boolean socialActiveState) { this.socialActiveState = socialActiveState; }
}

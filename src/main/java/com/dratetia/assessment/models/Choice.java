/*
 * Holds one choice of a multiple-choice question as plain mutable state that DisplayItems fills
 * and the views read: its id and text, whether the learner picked it, whether it is in the answer
 * key, and what content it shows. Every member is a plain getter or setter with no checks, so each
 * value is exactly what the last caller stored, or null or false when nothing was stored.
 */
package com.dratetia.assessment.models;

import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One choice of a multiple-choice question as the views show it. */
public class Choice {
    /**
     * Copied from the source choice's id by both the quiz converter and the TDX converter.
     */
    private String id;
    private String text;
    /**
     * The quiz converter sets it from the choice's last submission; it is independent of correct,
     * so a picked wrong choice is selected but not correct.
     */
    private boolean selected;
    /**
     * Whether the choice is in the answer key, taken from isCorrectAnswer in the quiz converter;
     * the TDX converter leaves it false.
     */
    private boolean correct;
    /** Feedback of the text entries inside the choice, by entry id. */
    private HashMap<String, FeedBack> textEntryFeedback;
    /** A choice with text entries (blanks inside the choice), and the ids of those entries. */
    private boolean textEntry;
    /**
     * Holds the ids of the choice's entries; it is null until setTextEntryIds runs.
     */
    private List<String> textEntryIds;
    /**
     * Separate from correct: it stays false until setAnswerCorrect runs, whatever selected and
     * correct hold.
     */
    private boolean answerCorrect;

    public boolean isTextEntry() {
        return textEntry;
    }

    public void setTextEntry(boolean textEntry) {
        this.textEntry = textEntry;
    }

    public List<String> getTextEntryIds() {
        return textEntryIds;
    }

    public void setTextEntryIds(List<String> textEntryIds) {
        this.textEntryIds = textEntryIds;
    }

    /**
     * Returns the stored map itself, so a caller's changes to it change this choice's feedback.
     */
    public HashMap<String, FeedBack> getTextEntryFeedback() {
        return textEntryFeedback;
    }

    public void setTextEntryFeedback(HashMap<String, FeedBack> textEntryFeedback) {
        this.textEntryFeedback = textEntryFeedback;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    /**
     * DisplayItems passes the same string here and to setChoiceValue, with choiceType 6 for plain
     * text.
     */
    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    /** A selected choice that is also the answer key (set when the grading is applied). */
    public boolean isAnswerCorrect() {
        return answerCorrect;
    }

    public void setAnswerCorrect(boolean answerCorrect) {
        this.answerCorrect = answerCorrect;
    }
    /** What the choice shows: its text, a spanned form, or null; ChoiceView renders it by choiceType. */
    private Object choiceValue;
    private FormattedTextContent formattedTextContent;
    /** The kind of content the choice holds (text, image, audio, graph, table, timeline, ...). */
    private int choiceType;
    private String label;
    private String src;
    private String caption;
    /**
     * The getter and setter pass the array itself, not a copy, so edits made through either are
     * shared.
     */
    private String[][] timelineData;
    /**
     * A list of JSON strings; like the other lists, it is returned as the stored object.
     */
    private ArrayList<String> graphJson;
    private TableData tableData;
    /**
     * A list of CellData, stored and returned as given.
     */
    private List<CellData> fibFrComponents;
    private boolean citeQuestion;

    public Object getChoiceValue() {
        return choiceValue;
    }

    public void setChoiceValue(Object choiceValue) {
        this.choiceValue = choiceValue;
    }

    public FormattedTextContent getFormattedTextContent() {
        return formattedTextContent;
    }

    public void setFormattedTextContent(FormattedTextContent formattedTextContent) {
        this.formattedTextContent = formattedTextContent;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String[][] getTimelineData() {
        return timelineData;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }

    public ArrayList<String> getGraphJson() {
        return graphJson;
    }

    public void setGraphJson(ArrayList<String> graphJson) {
        this.graphJson = graphJson;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public List<CellData> getFibFrComponents() {
        return fibFrComponents;
    }

    public void setFibFrComponents(List<CellData> fibFrComponents) {
        this.fibFrComponents = fibFrComponents;
    }

    public boolean isCiteQuestion() {
        return citeQuestion;
    }

    public void setCiteQuestion(boolean citeQuestion) {
        this.citeQuestion = citeQuestion;
    }
}

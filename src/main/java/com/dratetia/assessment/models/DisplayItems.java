/*
 * Turns several server answers into the cards an assessment screen shows: a quiz activity, a media
 * share assignment's status, its peers' submissions, a TDX question response and a media item's
 * comments. Each card is a SingleDisplayItem whose assessmentDataList holds its parts in display
 * order, each tagged with an assessment type number (1 choice, 3 fill-in, 6 plain text, 10 and 11
 * media share). Most converters replace displayItems and return this, so a call can be chained;
 * extractFeedback then matches an answer check's client ids against the interactive ids the TDX
 * converter recorded on each card. The Parcel constructor and writeToParcel carry this state
 * across a screen's re-creation.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.McqData;

import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.Args;
import com.dratetia.assessment.tdxassessment.response.Commands;
import com.dratetia.assessment.tdxassessment.response.LearningAid;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.TextData;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;
import com.dratetia.assessment.models.assessment.MediaShareData;
import app.di2.AssessmentSdk;
import assessment.ui2.AppHelper;
import com.dratetia.assessment.mediashare.service.response.comments.Comment;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DataAssembler;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DisplayData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one question as the assessment views show them, converted from a server answer.
 * A quiz activity becomes one card whose first part is the problem statement (the prompt's text)
 * and whose second part is the multiple-choice data (assessment type 1).
 */
public class DisplayItems implements Parcelable {
    /**
     * The question's id: the activity id, the assignment id, or the assignment rows' id, depending
     * on which converter ran; the TDX and comment converters leave it as it was.
     */
    private String id;
    /**
     * Set only through setGrading and kept through the parcel; no converter here fills it.
     */
    private String grading;
    /**
     * Null before any conversion and after a TDX response that yields no card; the other
     * converters always set a list, possibly empty.
     */
    private List<SingleDisplayItem> displayItems;
    /** True when the app shows the question itself; other activities open in a web view. */
    public boolean isNative;
    /** True once the activity holds an answer key, i.e. the question was answered. */
    public boolean canMoveNext;
    /** The learning aids (examples, guided solutions) the question offers. */
    private List<LearningAid> questionHelpItems;
    /** True when the question is shown inside a learning aid. */
    private boolean fromQuestionHelp;
    /** True when the finished question offers a similar one. */
    private boolean trySimilar;
    /** The interactive the question depends on, when it names one. */
    private String dependentInteractiveId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getGrading() { return grading; }
    public void setGrading(String grading) { this.grading = grading; }
    public List<SingleDisplayItem> getDisplayItems() { return displayItems; }
    public void setDisplayItems(List<SingleDisplayItem> displayItems) { this.displayItems = displayItems; }
    public List<LearningAid> getQuestionHelpItems() { return questionHelpItems; }
    public void setQuestionHelpItems(List<LearningAid> questionHelpItems) { this.questionHelpItems = questionHelpItems; }
    public boolean isFromQuestionHelp() { return fromQuestionHelp; }
    public void setFromQuestionHelp(boolean fromQuestionHelp) { this.fromQuestionHelp = fromQuestionHelp; }
    public boolean isTrySimilar() { return trySimilar; }
    public void setTrySimilar(boolean trySimilar) { this.trySimilar = trySimilar; }
    public String getDependentInteractiveId() { return dependentInteractiveId; }
    public void setDependentInteractiveId(String dependentInteractiveId) { this.dependentInteractiveId = dependentInteractiveId; }

    /** Converts a quiz activity; submission states (selected, correct) come from its status. */
    public DisplayItems convert(Activity activity) {
        // id, isNative and canMoveNext are set before the native check, so a non-native activity
        // still returns them, with an empty card list for the web view path.
        id = activity.id;
        isNative = activity.isNative();
        // A null or empty answerKey leaves canMoveNext false; the same flag later marks the choice
        // part answered and locks its choices.
        canMoveNext = !TextUtils.isEmpty(activity.answerKey);
        displayItems = new ArrayList<>();
        if (!isNative) {
            return this;
        }
        SingleDisplayItem item = new SingleDisplayItem();
        item.setId(activity.id);
        item.setType(activity.type);

        AssessmentData statement = new AssessmentData();
        statement.setId(activity.id);
        statement.setType("text");
        // plain question text: the card's refresh (AssessmentCardLayout.onDismiss) knows no type 0
        statement.setAssessmentType(6);
        statement.setTitle(activity.title);
        ArrayList<TextData> components = new ArrayList<>();
        // Values are joined with no separator and trimmed once at the end, so the parts "Solve "
        // and "x+1" read "Solve x+1"; a null value still adds a component but no text.
        StringBuilder promptText = new StringBuilder();
        Activity.Prompt prompt = activity.getPrompt();
        // Any missing link in prompt, content or data leaves the statement with no components and
        // empty text rather than failing.
        if (prompt != null && prompt.content != null && prompt.content.data != null) {
            for (Activity.Data data : prompt.content.data) {
                TextData textData = new TextData();
                textData.setType(data.type);
                textData.setData(data.value);
                components.add(textData);
                if (data.value != null) {
                    promptText.append(data.value);
                }
            }
        }
        statement.setProblemStatementComponents(components);
        // the card shows a plain-text statement only as a SpannableStringBuilder
        statement.setStatement(new SpannableStringBuilder(AppHelper.fromHtml(promptText.toString().trim())));
        item.assessmentDataList.add(statement);

        McqData mcqData = new McqData();
        mcqData.setId(activity.id);
        mcqData.setType(activity.type);
        mcqData.setAssessmentType(1);
        List<Choice> choices = new ArrayList<>();
        // A missing item or choice interaction still adds a choice part, with no choices and
        // maxChoices left unset.
        Activity.ChoiceInteraction interaction = activity.item != null ? activity.item.choiceInteraction : null;
        if (interaction != null && interaction.choices != null) {
            // Runs before the loop reads isLastSubmission and isCorrectAnswer on each choice, so
            // those reads see the activity's submission states.
            activity.applyChoiceSubmissionStates();
            mcqData.setMaxChoices(interaction.maxChoices);
            for (int i = 0; i < interaction.choices.length; i++) {
                Activity.Choice source = interaction.choices[i];
                Choice choice = new Choice();
                choice.setId(source.id);
                choice.setText(source.value);
                // plain text choices (ChoiceView renders a choice's value by its type)
                choice.setChoiceType(6);
                choice.setChoiceValue(source.value);
                choice.setSelected(source.isLastSubmission());
                choice.setCorrect(source.isCorrectAnswer());
                // Called for each selected choice, so with several selected the last index wins;
                // with none selected the index is never set here.
                if (choice.isSelected()) {
                    mcqData.setSingleChoiceSelectIndex(i);
                }
                choices.add(choice);
            }
        }
        mcqData.setChoices(choices);
        // answered and choiceEnabled are always opposite: an answered question shows its choices
        // locked, while an unanswered one lets them be picked.
        mcqData.setAnswered(canMoveNext);
        mcqData.setChoiceEnabled(!canMoveNext);
        item.setAnswered(canMoveNext);
        item.assessmentDataList.add(mcqData);
        // A native activity always gives exactly one card, with the statement first and the choice
        // part second.
        displayItems.add(item);
        return this;
    }

    /**
     * A media share assignment's status: its card (title, status, description) with the media
     * it holds as a media row.
     */
    public DisplayItems convert(MediaShareAssignmentStatus status, String courseId) {
        // Replaces any earlier cards; the result is always one card whose single part is the media
        // share data.
        displayItems = new ArrayList<>();
        id = status.getAssignmentId();
        isNative = true;
        SingleDisplayItem card = new SingleDisplayItem();
        card.setId(status.getAssignmentId());
        card.setType(status.getAssignmentSubType());
        card.setTitle(status.getTitle());
        // Case is ignored, so "completed" or "Submitted" marks the card finished; any other
        // status, null included, gives false.
        card.setAssessmentStatus("COMPLETED".equalsIgnoreCase(status.getAssignmentStatus()) || "SUBMITTED".equalsIgnoreCase(status.getAssignmentStatus()));
        MediaShareData data = new MediaShareData();
        data.setId(status.getAssignmentId());
        data.setType(status.getAssignmentSubType());
        // 11 marks the assignment's own media part; the submission cards use 10 for theirs.
        data.setAssessmentType(11);
        data.setMediaStatus(status.getAssignmentStatus());
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        if (status.getMediaEntries() != null) {
            for (MediaEntry entry : status.getMediaEntries()) {
                MediaItem item = new MediaItem();
                item.setId(entry.getMediaId());
                item.setTitle(entry.getTitle());
                item.setType(entry.getMediaType());
                item.setMediaOrigin(entry.getMediaOrigin());
                item.setTransCodeRefId(entry.getTranscodeRefId());
                item.setSource(entry.getMobileStreamingUrl());
                item.setThumbnail(entry.getThumbnailUrl());
                // Only the assignment's media rows carry the course id as context; the submission
                // rows get none.
                item.setContextId(courseId);
                mediaItems.add(item);
            }
            // The description comes from the first media entry only; with an empty entry list, the
            // card and its data keep no statement.
            if (!status.getMediaEntries().isEmpty()) {
                card.setStatement(status.getMediaEntries().get(0).getDescription());
                data.setStatement(card.getStatement());
            }
        }
        data.setMediaItems(mediaItems);
        card.assessmentDataList.add(data);
        displayItems.add(card);
        return this;
    }

    /**
     * The peers' submissions: one submission card each, with its student and its
     * media; the signed-in student's card (made when the student has none yet) offers an upload of the assignment's
     * media type while it holds no media.
     */
    public DisplayItems convert(List<Submission> submissions, DisplayItems assignmentItems, Assessment assessment) {
        displayItems = new ArrayList<>();
        String mediaType = null;
        if (assignmentItems != null) {
            id = assignmentItems.getId();
            // the assignment's own rows are put in front by the presenter (addDisplayItems)
            if (assignmentItems.getDisplayItems() != null) {
                if (!assignmentItems.getDisplayItems().isEmpty()) {
                    // The upload offer's media type is the first assignment row's type, which the
                    // status converter sets from the assignment sub type; with no assignment rows
                    // it stays null.
                    mediaType = assignmentItems.getDisplayItems().get(0).getType();
                }
            }
        }
        isNative = true;
        // Looked up once per call; every ownership check below compares against this id.
        String me = AssessmentSdk.getInstance().getLoggedInUserId();
        boolean mine = false;
        // Works on a copy, so the card inserted below never changes the caller's list; a null list
        // counts as no submissions.
        List<Submission> all = submissions != null ? new ArrayList<>(submissions) : new ArrayList<>();
        for (Submission submission : all) {
            // |= keeps a match once found; a submission with no student never counts as the
            // signed-in user's.
            mine |= submission.getStudent() != null && TextUtils.equals(me, submission.getStudent().getStudentId());
        }
        if (!mine) {
            // The missing student's empty submission goes in at index 0, so their card comes
            // before every peer's.
            all.add(0, Submission.of(me));
        }
        for (Submission submission : all) {
            SingleDisplayItem card = new SingleDisplayItem();
            card.setType("Submission");
            card.setId(submission.getSubmissionId());
            card.setUserDetail(submission.getStudent());
            card.setSubmitted(submission.isSubmitted());
            MediaShareData data = new MediaShareData();
            data.setAssessmentType(10);
            // The part's statement is the submission date text, while the card's own statement
            // below comes from a media description.
            data.setStatement(submission.getSubmittedOn());
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            if (submission.getMediaEntries() != null) {
                for (MediaEntry entry : submission.getMediaEntries()) {
                    MediaItem item = new MediaItem();
                    item.setId(entry.getMediaId());
                    item.setTitle(entry.getTitle());
                    item.setType(entry.getMediaType());
                    item.setMediaOrigin(entry.getMediaOrigin());
                    item.setSource(entry.getMobileStreamingUrl());
                    // The same streaming address serves as both the playback source and the
                    // download address.
                    item.setDownloadUrl(entry.getMobileStreamingUrl());
                    item.setThumbnail(entry.getThumbnailUrl());
                    item.setAttached(true);
                    mediaItems.add(item);
                    // The first entry gives the card's title and description; if its title is
                    // null, the next entry fills both, so titles [null, "B"] give the title "B"
                    // and the second entry's description.
                    if (card.getTitle() == null) {
                        card.setTitle(entry.getTitle());
                        card.setStatement(entry.getDescription());
                    }
                }
            }
            // The upload placeholder carries only a media type, with no id or source, and is added
            // only to the signed-in student's card while that card has no media.
            if (mediaItems.isEmpty() && submission.getStudent() != null && TextUtils.equals(me, submission.getStudent().getStudentId())) {
                MediaItem upload = new MediaItem();
                upload.setType(mediaType);
                mediaItems.add(upload);
            }
            data.setMediaItems(mediaItems);
            card.assessmentDataList.add(data);
            displayItems.add(card);
        }
        return this;
    }

    /** The learner's state of the question (e.g. "notstarted", "inprogress", "complete"), as the TDX player reports it. */
    private String tdxState;
    public String getTdxState() { return tdxState; }
    public void setTdxState(String tdxState) { this.tdxState = tdxState; }

    /**
     * An answer check's feedback on the shown cards: each action that names an interactive (its
     * client id) and carries command arguments gives that interactive's FeedBack (answered, correct,
     * chosen and correct index, correct answer, the feedback message's title and text) in the
     * feedback map of each part of the card holding the interactive, and the card's inline feedback.
     */
    public DisplayItems extractFeedback(McqResponse response) {
        // A null response, no actions or no cards leaves every field, tdxState included, as it
        // was.
        Actions[] actions = response != null ? response.getActions() : null;
        if (actions == null || displayItems == null) {
            return this;
        }
        // A response with no status keeps the earlier state rather than clearing it.
        if (response.getStatus() != null) {
            tdxState = response.getStatus();
        }
        for (Actions action : actions) {
            String interactiveId = action.getClientId();
            Commands[] commands = action.getCommands();
            // Actions with no client id or no commands give no feedback; commands without
            // arguments are skipped the same way below.
            if (TextUtils.isEmpty(interactiveId) || commands == null) {
                continue;
            }
            for (Commands command : commands) {
                Args args = command != null ? command.getArgs() : null;
                if (args == null) {
                    continue;
                }
                // One FeedBack is made per command and shared by reference among every matching
                // card and part, so changing it in one place changes it in all.
                FeedBack feedBack = new FeedBack();
                feedBack.setPartId(interactiveId);
                feedBack.setAnswered(args.isAnswered());
                feedBack.setCorrect(args.isCorrect());
                feedBack.setUserIndex(args.getUserIndex());
                feedBack.setCorrectIndex(args.getCorrectIndex());
                feedBack.setCorrectAnswer(args.getCorrectAnswer());
                Actions message = args.getFeedbackMessage();
                if (message != null) {
                    feedBack.setCorrectnessTitle(message.getTitle());
                    // The message's text is preferred; its message field is used only when text is
                    // null, not when it is empty.
                    feedBack.setFeedbackDescription(message.getText() != null ? message.getText() : message.getMessage());
                    // the card shows the feedback's text from its message (as the quiz's feedback)
                    if (!TextUtils.isEmpty(feedBack.getFeedbackDescription())) {
                        TextData textData = new TextData();
                        textData.setType("text");
                        textData.setData(feedBack.getFeedbackDescription());
                        // Wraps the description as a popup item holding one text row, the form
                        // setFeedbackMessage takes.
                        com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem popupItem = new com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem();
                        popupItem.setTextDataList(new ArrayList<>(java.util.Collections.singletonList(textData)));
                        feedBack.setFeedbackMessage(popupItem);
                    }
                }
                for (SingleDisplayItem card : displayItems) {
                    List<String> ids = card.getInteractiveIds();
                    // Only cards whose interactive ids, recorded by the TDX converter, include
                    // this client id receive the feedback; cards with no id list are passed over.
                    if (ids == null || !ids.contains(interactiveId)) {
                        continue;
                    }
                    for (AssessmentData data : card.assessmentDataList) {
                        // The map is keyed by interactive id, so a later command for the same
                        // interactive replaces the earlier entry in each map.
                        data.getQuizFeedBackHashMap().put(interactiveId, feedBack);
                    }
                    // When several commands target one card, the inline feedback ends up as the
                    // last one's.
                    card.setInlineFeedback(feedBack);
                }
            }
        }
        return this;
    }

    public DisplayItems() {
    }

    /** Kept across a screen's re-creation: the cards and the values that say how they show. */
    protected DisplayItems(Parcel in) {
        id = in.readString();
        grading = in.readString();
        tdxState = in.readString();
        dependentInteractiveId = in.readString();
        // The four flags travel as one boolean array in the order isNative, canMoveNext,
        // fromQuestionHelp, trySimilar; this order, and the string order above, must match
        // writeToParcel exactly or values land in the wrong fields.
        boolean[] flags = in.createBooleanArray();
        isNative = flags[0];
        canMoveNext = flags[1];
        fromQuestionHelp = flags[2];
        trySimilar = flags[3];
        // Each card and each learning aid is rebuilt through its own CREATOR; a null list written
        // reads back as null.
        displayItems = in.createTypedArrayList(SingleDisplayItem.CREATOR);
        questionHelpItems = in.createTypedArrayList(LearningAid.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(grading);
        dest.writeString(tdxState);
        dest.writeString(dependentInteractiveId);
        // Every field of the class is written, so a re-created screen gets back the same cards and
        // flags.
        dest.writeBooleanArray(new boolean[]{isNative, canMoveNext, fromQuestionHelp, trySimilar});
        dest.writeTypedList(displayItems);
        dest.writeTypedList(questionHelpItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayItems> CREATOR = new Creator<DisplayItems>() {
        @Override
        public DisplayItems createFromParcel(Parcel in) {
            return new DisplayItems(in);
        }

        @Override
        public DisplayItems[] newArray(int size) {
            return new DisplayItems[size];
        }
    };

    /**
     * A TDX question: each action that carries display items becomes a card. Items with a blank
     * or inline choice make it a fill-in card (FibFrParser rows), a choice interaction a
     * multiple-choice card; tables stand as their own data; the rest is the problem statement.
     * Returns this with no cards (null) when the response holds no display items.
     */
    public DisplayItems convert(McqResponse response, boolean fromLearningAid, String quizType) {
        fromQuestionHelp = fromLearningAid;
        isNative = true;
        // Set before the actions check, so a response with no actions still records its status,
        // and a null response clears it.
        tdxState = response != null ? response.getStatus() : null;
        Actions[] actions = response != null ? response.getActions() : null;
        // With no actions, the cards from any earlier conversion stay as they were.
        if (actions == null) {
            return this;
        }
        List<SingleDisplayItem> cards = new ArrayList<>();
        for (Actions action : actions) {
            DisplayItem[] items = action.getDisplayItems();
            // An action without display items gives no card.
            if (items == null || items.length == 0) {
                continue;
            }
            SingleDisplayItem card = new SingleDisplayItem();
            card.setId(action.getClientId());
            card.setType(quizType);
            card.setTitle(action.getTitle());
            List<DisplayItem> statementItems = new ArrayList<>();
            List<DisplayItem> itemList = java.util.Arrays.asList(items);
            boolean hasBlanks = false;
            DisplayItem choiceItem = null;
            List<String> interactiveIds = new ArrayList<>();
            for (DisplayItem item : items) {
                String type = item.getType();
                // The interactive id is the display config's id when it has one, otherwise the
                // item's own id; extractFeedback matches action client ids against these ids.
                String interactiveId = item.getDisplayConfig() != null && item.getDisplayConfig().getId() != null
                        ? item.getDisplayConfig().getId() : item.getId();
                if ("textentryinteraction".equalsIgnoreCase(type) || "inlinechoiceinteraction".equalsIgnoreCase(type)) {
                    hasBlanks = true;
                    interactiveIds.add(interactiveId);
                    // Each interactive's kind is recorded by id: 2 for a text entry, 21 for an
                    // inline choice, and 1 below for a choice interaction.
                    card.getInteractiveIdsType().put(interactiveId, "textentryinteraction".equalsIgnoreCase(type) ? 2 : 21);
                } else if ("choiceinteraction".equalsIgnoreCase(type)) {
                    // If a card has several choice interactions, only the last one becomes its
                    // choice part, though all their ids are recorded.
                    choiceItem = item;
                    interactiveIds.add(interactiveId);
                    card.getInteractiveIdsType().put(interactiveId, 1);
                } else {
                    statementItems.add(item);
                }
            }
            card.setInteractiveIds(interactiveIds);
            AssessmentData statement = new AssessmentData();
            statement.setId(card.getId());
            statement.setType("text");
            statement.setTitle(action.getTitle());
            ArrayList<TextData> components = new ArrayList<>();
            // With blanks, the statement frames an empty list, so it gets no components and no
            // text, and FibFrParser is handed every item of the action instead. Tables found while
            // framing go straight into the card's parts.
            for (DisplayData data : DataAssembler.INSTANCE.frame(hasBlanks ? new ArrayList<>() : statementItems, false)) {
                if (data.getTableData() != null) {
                    card.assessmentDataList.add(data.getTableData());
                    continue;
                }
                TextData textData = new TextData();
                textData.setId(data.getId());
                textData.setType(data.getType());
                textData.setData(data.getData());
                textData.setHeader(data.getHeader());
                textData.setBreak(data.isBreak());
                textData.setPopupItem(data.getPopupItem());
                components.add(textData);
            }
            statement.setProblemStatementComponents(components);
            // plain question text, as the quiz's statement (the card knows no type 0): the components' text
            statement.setAssessmentType(6);
            StringBuilder statementText = new StringBuilder();
            for (TextData textData : components) {
                // Only components of type "text" add to the statement text; components of other
                // types stay as components only.
                if ("text".equalsIgnoreCase(textData.getType()) && textData.getData() != null) {
                    statementText.append(textData.getData());
                }
            }
            statement.setStatement(new SpannableStringBuilder(AppHelper.fromHtml(statementText.toString().trim())));
            // Inserted at index 0 after framing, so the order is the statement, then any tables,
            // then the blank or choice part.
            card.assessmentDataList.add(0, statement);
            if (hasBlanks) {
                FibFrData fibFrData = new FibFrData();
                fibFrData.setId(card.getId());
                fibFrData.setType("fibFr");
                fibFrData.setAssessmentType(3);
                fibFrData.setFibFrComponents(FibFrParser.parse(itemList));
                fibFrData.setFibFrClickable(true);
                card.assessmentDataList.add(fibFrData);
            } else if (choiceItem != null && choiceItem.getDisplayConfig() instanceof ChoiceConfig) {
                McqData mcqData = new McqData();
                mcqData.setId(choiceItem.getDisplayConfig().getId());
                mcqData.setType(choiceItem.getType());
                mcqData.setAssessmentType(1);
                ChoiceConfig choiceConfig = (ChoiceConfig) choiceItem.getDisplayConfig();
                // The raw TDX choices are kept alongside the plain Choice copies built below.
                mcqData.setMcqChoices(choiceConfig.getChoices());
                mcqData.setMaxChoices(choiceConfig.getMaxChoices());
                // the choice card (ChoiceView) shows the choices' labels as plain text choices
                List<Choice> choices = new ArrayList<>();
                if (choiceConfig.getChoices() != null) {
                    for (com.dratetia.assessment.tdxassessment.response.TdxChoice tdxChoice : choiceConfig.getChoices()) {
                        Choice choice = new Choice();
                        choice.setId(tdxChoice.getId());
                        choice.setText(tdxChoice.getLabel());
                        choice.setChoiceType(6);
                        choice.setChoiceValue(tdxChoice.getLabel());
                        choices.add(choice);
                    }
                }
                mcqData.setChoices(choices);
                // A freshly converted choice part is always enabled; its feedback arrives later
                // through extractFeedback.
                mcqData.setChoiceEnabled(true);
                // no feedback yet (the card reads the question's feedback from this map)
                mcqData.setQuizFeedBackMapper(new java.util.HashMap<>());
                card.assessmentDataList.add(mcqData);
            }
            cards.add(card);
        }
        // When no action gives a card, the result is null rather than an empty list, so readers
        // must check for null.
        displayItems = cards.isEmpty() ? null : cards;
        return this;
    }

    /** The comments of a media share item as comment rows; the signed-in user's are marked. */
    public DisplayItems mapComments(List<Comment> comments) {
        // Replaces any earlier cards; a null comment list gives an empty card list.
        displayItems = new ArrayList<>();
        isNative = true;
        String userId = AssessmentSdk.getInstance().getLoggedInUserId();
        if (comments != null) {
            for (Comment comment : comments) {
                CommentsDisplayItem item = new CommentsDisplayItem();
                item.setId(comment.getCommentId());
                item.setCommentID(comment.getCommentId());
                item.setCommentMessage(comment.getMessage());
                // With no signed-in user id, no comment is marked as the user's; a comment with a
                // null user id is never marked.
                item.setCurrentUser(userId != null && userId.equals(comment.getUserId()));
                displayItems.add(item);
            }
        }
        return this;
    }
}

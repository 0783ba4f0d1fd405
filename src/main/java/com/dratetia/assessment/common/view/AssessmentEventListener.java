/*
 * Callback contract an assessment screen implements so that its cards and views can report user
 * actions back to it: option and card selections, answers, text edits, toggles, audio, link,
 * highlight and transcript requests, navigation, scoring and progress. Every method except
 * getCurrentStateAndSettings returns void. That one lets a view pull the graph entity the listener
 * holds, and setLoading lets a view drive the screen's loading state. Card callbacks locate their
 * source through a CardPositionData, a sectionIndex, or the parent section's slug and id.
 */
package com.dratetia.assessment.common.view;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.vocab.models.VocabData;

import java.util.ArrayList;
import java.util.HashMap;

public interface AssessmentEventListener {
    /**
     * Hands over the full interaction map, keyed by string, together with the item and its
     * position inside the section.
     */
    void onInteractionUpdated(SingleDisplayItem displayItem, int position, int sectionIndex, HashMap<String, InteractionData> interactionDataHashMap);

    void onDisplayItemSelected(SingleDisplayItem displayItem, int position, int sectionIndex);

    void onTableSelected(TableData tableData, CardPositionData cardPositionData);

    void onCardPositionChanged(int sectionIndex, int position);

    /**
     * The attributes map carries named boolean flags for the card; the same shape is reused by the
     * text-answer and card-state callbacks below.
     */
    void onCardAnswered(int sectionIndex, String parentSectionSlug, String parentSectionId, HashMap<String, Boolean> attributes, CardPositionData cardPositionData, String type);

    void onTextAnswerChanged(String parentSectionSlug, String parentSectionId, String value, HashMap<String, Boolean> attributes, CardPositionData cardPositionData);

    void onCardStateChanged(int sectionIndex, String parentSectionSlug, String parentSectionId, HashMap<String, Boolean> attributes, CardPositionData cardPositionData);

    void onToggleChanged(String parentSectionSlug, boolean value, CardPositionData cardPositionData);

    void onAudioPlayRequested(String audioUrl);

    void onMcqOptionSelected(McqData mcqData, int indexInQuestion, int sectionIndex);

    void onVocabSelected(VocabData vocabData, CardPositionData cardPositionData, ChoiceItem selected);

    void onHighlightRequested(String textToHighlight, String title);

    void onLinkOpened(String linkUrl, String title);

    void onSubmit();

    void onFinish();

    void onAnswerSubmitted(AnswerData answerData);

    void onHintRequested();

    void onRetry();

    void onRangeChanged(int minValue, int maxValue);

    /**
     * The only method returning a value; a graph card reads its starting state and settings from
     * the listener through it.
     */
    InteractiveGraphEntity getCurrentStateAndSettings();

    /**
     * A graph card's drawn input (its JSON) changed.
     */
    void onInputChanged(JsonElement stateAndSettings, CardPositionData cardPositionData);

    void onClose();

    void onMcqAnswered(McqData mcqData, String selection, int sectionIndex);

    /**
     * htmlLanguageCode is typed Object, so any reference type can be passed; availableLanguages
     * lists the transcripts offered for selection.
     */
    void onTranscriptRequested(String selectedLanguageCode, Object htmlLanguageCode, String languageName, String originalHtmlContent, ArrayList<VideoTranscript> availableLanguages);

    void onMatchingItemSelected(MatchingData matchingData, int sectionIndex);

    void onMatchingAnswerChanged(MatchingData matchingData, int sectionIndex);

    void setLoading(boolean isLoading);

    void onReset();

    /**
     * Completed count first, then total, matching onScoreUpdated's current-then-total order.
     */
    void onProgressUpdated(int completedCount, int totalCount);

    void onTabSelected(int position);

    void onPageChanged(int position);

    void onScoreUpdated(int currentScore, int totalScore);
}

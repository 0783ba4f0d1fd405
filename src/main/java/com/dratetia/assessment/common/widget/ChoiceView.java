/*
 * Builds and runs the answer list of a multiple-choice question inside a vertical LinearLayout. It
 * lays choices out as plain radio buttons or checkboxes, rapid-review cards, or framed table,
 * graph, timeline, image and audio choices. setData2 is the entry point: it stores the McqData and
 * mode flags, clears the view, and either builds the whole list at once or adds one frame per
 * choice. applyChoiceState, applyViewState and updateButtonStyle restore saved selections and
 * correctness styling and report to the ChoiceListener. User taps reach the two onCheckedChanged
 * handlers, which only act after setChoiceEnabled(true); they move selectedIndex, restyle buttons
 * and notify the listener. Choices with blanks keep per-entry completion flags that submitAnswer
 * and applyInteractiveState update and use to redraw each blank as an equation bitmap.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.audio.AudioPlayer;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.common.view.AssessmentTableView;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.TableScrollView;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.assessment.display.QuestionContentHelper;
import app.choice2.ChoiceGraphAdapter;
import app.choice2.EdgeAwareRadioButton;
import app.choice2.EdgeTouchCheckBox;
import app.equation.EquationSpanData;
import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;

import assessment.ui2.ActivityUtils;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import assessment.ui2.DeviceDisplayState;
import assessment.ui2.DisplayUtils;
import assessment.ui2.EquationImages;
import assessment.ui2.QuestionTextRenderer;
import assessment.ui2.SpanTextBuilder;
import assessment.ui2.ViewUtils2;

import io.reactivex.Single;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import media.duration.MediaDurations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance listens both to the RadioGroup it creates for single-select layouts and to the
 * checkboxes of multi-select layouts, so every selection event lands here. The child tree takes
 * one of several shapes depending on the builder used: a group with one button per choice, a group
 * of button-then-content pairs inside a frame, checkboxes added straight to this layout, or one
 * inflated frame per choice. The index arithmetic in the handlers depends on which shape was
 * built.
 */
public class ChoiceView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ChoiceView";

    /**
     * Set once in initView from the constructor. It is used for inflating, for resources and for
     * starting popup activities.
     */
    private Context context;
    private ChoiceListener listener;
    private boolean singleSelect;
    /**
     * In review mode, unselected wrong choices are dimmed, a selected wrong choice gets an
     * incorrect icon or frame, and new radio buttons use the disabled icon.
     */
    private boolean reviewMode;
    /**
     * When userResponseEnabled is false, this marks a selected wrong choice as incorrect even
     * outside review mode.
     */
    private boolean showIncorrect;
    private RadioGroup choiceGroup;
    /**
     * Starts IN_PROGRESS. Restoring a correct choice, whether selected or not, moves it to
     * COMPLETED. Once it is COMPLETED, a later selected wrong choice keeps it COMPLETED. The
     * current value is sent with each checkbox change through onAnswerChanged.
     */
    private String questionAttemptedStatus = MultipleChoiceView.AttemptStatus.IN_PROGRESS.name();
    /**
     * -1 means no single-select choice is chosen. Otherwise it holds a choice index: set directly
     * while restoring, and derived from the child position in the group handler.
     */
    private int selectedIndex = -1;
    private int marginTopPx;
    /**
     * Defaults to false. Both onCheckedChanged handlers and the frame, image and recycler tap
     * handlers do nothing (or only restyle) until setChoiceEnabled(true) is called.
     */
    private boolean enabled;
    private List<Choice> choices;
    /**
     * Rapid-review card styling applies while rapidReview is true and reviewComplete is false.
     * Once reviewComplete is true, the regular icons and dimming come back.
     */
    private boolean rapidReview = false;
    /**
     * Read from McqData in setData2. When true, showIncorrect alone no longer marks a selected
     * wrong choice as incorrect; review mode is then needed.
     */
    private boolean userResponseEnabled;
    /**
     * Kept so updateButtonStyle can compare against the previously selected index, and so the
     * group handler can clear that index on a new pick.
     */
    private McqData mcqData = null;
    private boolean reviewComplete = false;

    /**
     * Returns the audio player in the choiceGroup child at a group child position, not a choice
     * index; callers convert with audioPlayerIndexFromAudioIndex. It returns null when the group
     * is absent, when the child is not a RelativeLayout (a radio button, or an out-of-range
     * position where getChildAt gives null), or when that layout's first child is not a player.
     * Any exception is logged and yields null.
     */
    private ContextualAudioPlayerView audioPlayerAt(int choiceIndex) {
        ContextualAudioPlayerView audioPlayerView = null;
        if (choiceGroup == null) return audioPlayerView;
        try {
            View linearLayout = choiceGroup.getChildAt(choiceIndex);
            if (linearLayout instanceof RelativeLayout) {
                RelativeLayout linearLayout1 = (RelativeLayout) linearLayout;
                View audioPlayer = linearLayout1.getChildAt(0);
                if (audioPlayer instanceof ContextualAudioPlayerView) {
                    int index = linearLayout1.indexOfChild(audioPlayer);
                    audioPlayerView = (ContextualAudioPlayerView) linearLayout1.getChildAt(index);
                }
            }
        }
        catch (Exception ex) {
            AddLogger.logError(TAG, ex.getMessage());
        }
        return audioPlayerView;
    }

    /**
     * Choice index of the audio choice tapped most recently, set in onAudioClicked. As an int
     * field it starts at 0 until the first tap.
     */
    private int playingIndex;
    /**
     * Choice index of the player last started. onAudioClicked and onPlayerReady compare it with
     * playingIndex to decide whether another choice's player must be paused first.
     */
    private int lastPlayedIndex;
    /**
     * Source of the tapped audio. It is used to build the Track when playback starts and to reload
     * the duration when playback completes.
     */
    private String currentAudioSrc;

    /**
     * Maps a tapped audio choice index to a child position in choiceGroup. Any n gives 2n + 1,
     * the player layout after its button, so 0 gives 1, 1 gives 3 and 2 gives 5.
     */
    private int audioPlayerIndexFromAudioIndex(int audioIndex) {
        return audioIndex * 2 + 1;
    }

    /**
     * Shared by every audio choice's player through setEventListener. onAudioClicked and stopAudio
     * also call its methods directly to pause or start playback, so these overrides act on the
     * choices picked by playingIndex and lastPlayedIndex rather than on the calling player.
     */
    DelegatingPlayerListener audioListener = new DelegatingPlayerListener() {
        @Override
        public void onPlayerReady() {
            super.onPlayerReady();
            // Pauses rather than prepares. If the tapped choice differs from the last one, the
            // previous choice's player is paused; otherwise the tapped one itself is paused, which
            // lets a second tap on a playing choice stop it. Example: lastPlayedIndex 0 and
            // playingIndex 2 pause group child 1, the player of choice 0.
            int playingAudioIndex;
            if (lastPlayedIndex != playingIndex) {
                playingAudioIndex = audioPlayerIndexFromAudioIndex(lastPlayedIndex);
            } else {
                playingAudioIndex = audioPlayerIndexFromAudioIndex(playingIndex);
            }
            ContextualAudioPlayerView audioPlayerView = audioPlayerAt(playingAudioIndex);
            if (audioPlayerView != null) {
                AudioPlayer audioPlayer = audioPlayerView.getPlayBack();
                if (audioPlayer != null) {
                    audioPlayer.pause();
                    // Puts the paused player's displayed state back to 0 so its control matches
                    // the pause.
                    audioPlayerView.setCurrentPlaybackState(0);
                }
            }
        }

        @Override
        public void onPlaybackStarted() {
            super.onPlaybackStarted();
            AudioPlayer audioPlayer = null;
            // Uses the tapped choice's player, sets the same playback object back on the view, and
            // loads a Track built from currentAudioSrc with true as the second argument of
            // setTrack. Nothing is loaded when the source is empty.
            int playingAudioIndex = audioPlayerIndexFromAudioIndex(playingIndex);
            ContextualAudioPlayerView audioPlayerView = audioPlayerAt(playingAudioIndex);
            if (audioPlayerView != null) {
                audioPlayer = audioPlayerView.getPlayBack();
                audioPlayerView.setPlayBack(audioPlayer);
                if (audioPlayer != null) {
                    if (!TextUtils.isEmpty(currentAudioSrc)) {
                        audioPlayer.setTrack(Track.create(
                                currentAudioSrc,
                                0,
                                null,
                                " ",
                                null,
                                Uri.parse(currentAudioSrc)
                        ), true);
                    }
                }
            }
        }

        @Override
        public void onPlaybackComplete() {
            super.onPlaybackComplete();
            // When the current choice's track finishes, its state and progress bar are reset and
            // the total duration is fetched again in the background, so the control shows the full
            // length rather than a spent position.
            int playingAudioIndex = audioPlayerIndexFromAudioIndex(playingIndex);
            ContextualAudioPlayerView audioPlayer = audioPlayerAt(playingAudioIndex);
            if (audioPlayer != null) {
                audioPlayer.setCurrentPlaybackState(0);
                audioPlayer.resetProgress();
                loadAudioDuration(currentAudioSrc, audioPlayer);
            }
        }
    };

    private ColorStateList tintColor;
    /**
     * Rendered text of the text-entry choice being edited. It is set when such a choice is
     * restored or selected, redrawn in place by refreshFormattedContent, and replaced by
     * applyFibComponents after each answer.
     */
    private SpanTextBuilder spannable;
    /**
     * Maps a choice id to that choice's entry ids, each with a completion flag. It is filled by
     * loadEntryMap while building buttons and updated by recordCompletion. Choices without entry
     * ids have no key here.
     */
    private final HashMap<String, HashMap<String, Boolean>> entryResponses = new HashMap<>();
    private final QuestionTextRenderer textEntryHelper = QuestionTextRenderer.getShared();
    /**
     * This field and the five after it are copied from an EquationSpanData by
     * loadInteractiveState. They hold the entry being edited, its content and typed text, its
     * index, and the span range startIndex..endIndex that refreshFormattedContent replaces.
     */
    private String currentEntryId;
    private String currentContent;
    private String currentEntryText;
    private int currentIndex;
    private int startIndex;
    private int endIndex;
    /**
     * Set through setCardPosition and stored as the tag of each radio button built afterwards. It
     * is also passed back in onInteractiveUpdated, so it needs to be set before setData2 for the
     * tags to carry it.
     */
    private CardPositionData cardPosition;
    /**
     * Together with the next three fields, filled from resources by each builder before it creates
     * buttons. The create methods read these fields instead of the resources, so they hold the
     * values of the last builder run.
     */
    private int radioPadding;
    private int radioTextSize;
    private int radioMargin;
    private int radioMarginBottom;
    /**
     * An interactive state waiting to be applied. The group handler applies it and clears it when
     * a text-entry choice with non-empty entry text is selected, and drops it when any other
     * choice is selected.
     */
    private EquationSpanData pendingState;

    /**
     * Builds a card-style radio button for an unfinished rapid review: no radio circle, a card
     * background, fixed pixel padding and a tall minimum height on phones. It returns null when
     * the value is null or the tag empty, and callers skip null. A String value is parsed as HTML
     * after trimming, a SpanTextBuilder is built, a SpannableStringBuilder is used as is, and any
     * other type leaves the text empty.
     */
    private RadioButton createRadioButton(Object value, String tag, int icon) {
        RadioButton radioButton = null;
        if (value != null && !TextUtils.isEmpty(tag)) {
            radioButton = new RadioButton(context);
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            radioButton.setPadding(50, 25, 50, 25);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_text));
            // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the extra line
            // spacing equals the resource dimension in pixels. The multiplier 1.0 keeps normal
            // line height.
            radioButton.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                    , getResources().getDimension(R.dimen.card_text_line_spacing)
                    , getResources().getDisplayMetrics()), (float) 1.0);

            radioButton.setBackgroundResource(R.drawable.rapid_review_mcq_bg);
            radioButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            radioButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            // Tablets and Arc devices get a minimum height of 10 px so the card wraps its text.
            // Phones get 200 px cards.
            boolean isTabletLayoutSize = getResources().getBoolean(R.bool.isTabletType) || DisplayUtils.isArcDevice(context);
            if (isTabletLayoutSize) {
                radioButton.setMinimumHeight(10);
            } else {
                radioButton.setMinimumHeight(200);
            }

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT
                    , RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 24, 0, 24);
            radioButton.setLayoutParams(params);
            if (value instanceof String) {
                CharSequence htmlContent = AppHelper.fromHtml(value.toString().trim());
                radioButton.setText(htmlContent);
            } else if (value instanceof SpanTextBuilder) {
                SpanTextBuilder spanTextBuilderValue = ((SpanTextBuilder) value);
                Spannable spanned = spanTextBuilderValue.build();
                radioButton.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod lets clickable spans inside the text receive taps; without
                // it, taps on blanks would only toggle the button. The transparent highlight hides
                // the press colour on those spans.
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(Color.TRANSPARENT);
            } else if (value instanceof SpannableStringBuilder) {
                SpannableStringBuilder spanTextBuilderValue = ((SpannableStringBuilder) value);
                radioButton.setText(spanTextBuilderValue);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(Color.TRANSPARENT);
            }
            radioButton.setLayoutParams(params);
            // Radio buttons carry cardPosition as their tag. Their choice index comes from their
            // position in the group instead.
            radioButton.setTag(cardPosition);
        }
        return radioButton;
    }

    /**
     * Builds the regular single-select list. It creates a RadioGroup with this as its listener,
     * adds one button per choice that has a value and an id, restores saved state, and then adds
     * the group. With no choice skipped, group child k is choice k, so the group handler's
     * child-per-choice ratio is 1.
     */
    private void addRadioButtonChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        // Review mode starts each button with the disabled icon. applyChoiceState replaces it for
        // selected or correct choices.
        int resourceId = reviewMode ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        Choice choice;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        boolean isTabletLayoutSize = getResources().getBoolean(R.bool.isTabletType) || DisplayUtils.isArcDevice(context);

        // Phones and tablets read different integer margins. Only radioMargin is used by
        // createChoiceRadioButton; radioMarginBottom is used by label buttons.
        if (!isTabletLayoutSize) {
            radioMargin = getResources().getInteger(R.integer.radio_button_margin);
            radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin_bottom);
        } else {
            radioMargin = getResources().getInteger(R.integer.radio_button_margin_cb);
            radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin_bottom_cb);
        }
        tintColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            Object value = choice.getChoiceValue();
            String tag = choice.getId();
            // Entry completion is loaded before the button is built and restored, so a restored
            // text-entry choice already has its flags when the host asks about completion.
            loadEntryMap(choice, tag);
            EdgeAwareRadioButton btnView = createChoiceRadioButton(value, tag, resourceId, choice.getFormattedTextContent());
            if (btnView != null) {
                choiceGroup.addView(btnView);
                // The state is restored after the button is in the group, so setChecked also
                // updates the group's checked id. While enabled is still false, the group handler
                // ignores this restore.
                applyChoiceState(btnView, choice, i);
                // In review mode, choices that were neither selected nor correct get the secondary
                // text colour at half opacity, which leaves the answered and correct ones
                // prominent.
                if (!choice.isSelected() && !choice.isCorrect() && reviewMode) {
                    btnView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                    btnView.setAlpha(0.5f);
                }
            }
        }
        addView(choiceGroup);
    }

    /**
     * Records, for a choice with entry ids, whether each blank already has an answer. A flag is
     * true when its FeedBack has a non-empty correct answer or user response. It is false when the
     * entry id is empty, the choice has no feedback map, or the id has no FeedBack. Choices with a
     * null or empty id list add nothing.
     */
    private void loadEntryMap(Choice choice, String tag) {
        if (choice != null) {
            HashMap<String, FeedBack> feedBacks = choice.getTextEntryFeedback();
            List<String> entryIds = choice.getTextEntryIds();
            if (entryIds != null && !entryIds.isEmpty()) {
                HashMap<String, Boolean> entryStates = new HashMap<>();
                for (String entryId : entryIds) {
                    if (!TextUtils.isEmpty(entryId) && feedBacks != null) {
                        FeedBack feedBack = feedBacks.get(entryId);
                        if (feedBack != null) {
                            // Example: a FeedBack with an empty correct answer and user response
                            // "4" counts as complete. One with both empty counts as incomplete.
                            Boolean isComplete = !TextUtils.isEmpty(feedBack.getCorrectAnswer()) || !TextUtils.isEmpty(feedBack.getUserResponse());
                            entryStates.put(entryId, isComplete);
                        } else {
                            entryStates.put(entryId, false);
                        }
                    } else {
                        entryStates.put(entryId, false);
                    }
                }
                entryResponses.put(tag, entryStates);
            }
        }
    }

    /**
     * Stores isCorrect as the flag of currentEntryId under the choice's tag. It returns at once
     * when no choice has entries at all. An existing but empty inner map is left without the new
     * entry.
     */
    private void recordCompletion(String tag, Boolean isCorrect) {
        if (entryResponses.isEmpty()) return;
        HashMap<String, Boolean> entryStates = entryResponses.get(tag);
        if (!entryStates.isEmpty()) {
            entryStates.put(currentEntryId, isCorrect);
        }
        entryResponses.put(tag, entryStates);
    }

    /**
     * Rapid-review variant of the single-select list. It uses card buttons from createRadioButton
     * and the same integer margin for both top and bottom, but otherwise follows
     * addRadioButtonChoices: load entries, add the button to the group, restore its state, then
     * add the group.
     */
    private void addReviewRadioButtons() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int resourceId = reviewMode ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        Choice choice;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);

        tintColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            Object value = choice.getChoiceValue();
            String tag = choice.getId();
            loadEntryMap(choice, tag);
            RadioButton btnView = createRadioButton(value, tag, resourceId);
            if (btnView != null) {
                choiceGroup.addView(btnView);
                applyChoiceState(btnView, choice, i);
                if (!choice.isSelected() && !choice.isCorrect() && reviewMode && (!rapidReview || reviewComplete)) {
                    btnView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                    btnView.setAlpha(0.5f);
                }
            }
        }
        addView(choiceGroup);
    }

    /**
     * Builds a regular single-select radio button with the given icon, top-aligned text, left
     * padding radioPadding and top margin radioMargin. It returns null when the value is null or
     * the tag empty. For styled values, sticker spans are recoloured to the primary text colour.
     */
    private EdgeAwareRadioButton createChoiceRadioButton(Object value,
                                                         String tag,
                                                         int resourceId, FormattedTextContent formattedTextContent) {
        EdgeAwareRadioButton radioButton = null;
        if (value != null && !TextUtils.isEmpty(tag)) {
            radioButton = new EdgeAwareRadioButton(context);
            radioButton.setButtonDrawable(ContextCompat.getDrawable(context, resourceId));
            radioButton.setGravity(Gravity.TOP);
            radioButton.setPadding(radioPadding, 0, 0, 0);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioTextSize);
            radioButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            radioButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, radioMargin, 0, 0);
            radioButton.setLayoutParams(params);
            if (value instanceof String) {
                CharSequence htmlContent = AppHelper.fromHtml(value.toString().trim());
                radioButton.setText(htmlContent);
            } else if (value instanceof SpanTextBuilder) {
                SpanTextBuilder spanTextBuilderValue = ((SpanTextBuilder) value);
                SpannableStringBuilder spanned = spanTextBuilderValue.build();

                QuestionContentHelper.applyStickerColorFilter(spanned, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
                // When the choice has formatted text, the first occurrence of its plain text
                // inside the built text is replaced with the styled spans. Example: for text "Area
                // is x2 units" and formatted text "x2", indexOf gives 8 and characters 8 to 10 are
                // replaced.
                if (formattedTextContent != null && formattedTextContent.getLines() != null && formattedTextContent.getLines().toString().length() > 0) {
                    android.text.Spanned drawables = QuestionContentHelper.formatFormattedText(formattedTextContent);
                    if (drawables != null && spanned.toString().contains(drawables.toString())) {
                        int index1 = spanned.toString().indexOf(drawables.toString());
                        spanned.replace(index1, index1 + drawables.toString().length(), drawables);
                    }
                }
                radioButton.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(Color.TRANSPARENT);
            } else if (value instanceof SpannableStringBuilder) {
                SpannableStringBuilder spanTextBuilderValue = ((SpannableStringBuilder) value);
                QuestionContentHelper.applyStickerColorFilter(spanTextBuilderValue, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
                radioButton.setText(spanTextBuilderValue);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(Color.TRANSPARENT);
            }
            radioButton.setLayoutParams(params);
            radioButton.setTag(cardPosition);
        }
        return radioButton;
    }

    /**
     * Builds a card-style checkbox for an unfinished multi-select rapid review, styled like
     * createRadioButton. It returns null when the value is null or the tag empty. Its tag is the
     * choice index, which onCheckedChanged turns back into a Choice.
     */
    private CheckBox createCheckboxButton(Object value, String tag, int index) {
        CheckBox checkBox = null;
        if (value != null && !TextUtils.isEmpty(tag)) {
            checkBox = new CheckBox(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 24, 0, 24);
            if (value instanceof String) {
                CharSequence htmlContent = AppHelper.fromHtml(value.toString().trim());
                checkBox.setText(htmlContent);
            } else if (value instanceof SpannableStringBuilder || value instanceof SpanTextBuilder) {
                SpannableStringBuilder spanTextBuilderValue = null;
                if (value instanceof SpannableStringBuilder) {
                    spanTextBuilderValue = (SpannableStringBuilder) value;
                } else {
                    SpanTextBuilder spanTextBuilder = ((SpanTextBuilder) value);
                    spanTextBuilderValue = spanTextBuilder.build();
                }
                Spannable spanned = spanTextBuilderValue;
                checkBox.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
                checkBox.setMovementMethod(LinkMovementMethod.getInstance());
            }

            checkBox.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            checkBox.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            checkBox.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            checkBox.setPadding(50, 25, 50, 25);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_text));
            checkBox.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX
                    , getResources().getDimension(R.dimen.card_text_line_spacing)
                    , getResources().getDisplayMetrics()), (float) 1.0);
            checkBox.setBackgroundResource(R.drawable.rapid_review_mcq_bg);

            boolean isTabletLayoutSize = getResources().getBoolean(R.bool.isTabletType) || DisplayUtils.isArcDevice(context);
            if (isTabletLayoutSize) {
                checkBox.setMinimumHeight(10);
            } else {
                checkBox.setMinimumHeight(200);
            }
            checkBox.setLayoutParams(params);
            // The Integer tag becomes a string in onCheckedChanged and is parsed back. Example:
            // tag 3 gives "3", which selects choices.get(3).
            checkBox.setTag(index);
        }
        return checkBox;
    }

    /**
     * Rapid-review variant of the multi-select list. Each choice with a non-empty value and id
     * gets a card checkbox with no check icon, so the card background alone shows its state.
     * Checkboxes are added straight to this layout, not to a group.
     */
    private void addReviewCheckBoxes() {
        Choice choice;

        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            Object value = choice.getChoiceValue();
            String tag = choice.getId();
            if (value == null || TextUtils.isEmpty(value.toString()) || TextUtils.isEmpty(tag)) {
                continue;
            }
            CheckBox btnView = createCheckboxButton(value, tag, i);
            if (btnView != null) {
                btnView.setButtonDrawable(null);
                applyChoiceState(btnView, choice, i);
                if (!choice.isSelected() && !choice.isCorrect() && reviewMode && (!rapidReview || reviewComplete)) {
                    btnView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                    btnView.setAlpha(0.5f);
                }
                // The listener is attached after applyChoiceState, so restoring a saved check does
                // not fire onCheckedChanged and does not report a new answer.
                btnView.setOnCheckedChangeListener(this);
                addView(btnView);
            }
        }
    }

    /**
     * Builds the regular multi-select list: one EdgeTouchCheckBox per choice with a non-empty
     * value and id, added straight to this layout. Saved state is restored before the change
     * listener is attached, for the same reason as in addReviewCheckBoxes.
     */
    private void addCheckBoxChoices() {
        Choice choice;

        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            Object value = choice.getChoiceValue();
            String tag = choice.getId();
            if (value == null || TextUtils.isEmpty(value.toString()) || TextUtils.isEmpty(tag)) {
                continue;
            }
            CheckBox btnView = new EdgeTouchCheckBox(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            boolean isTabletNeededDisplaySize = (getResources().getBoolean(R.bool.isTabletType) ||
                    DisplayUtils.isArcDevice(context));
            if (isTabletNeededDisplaySize) {
                // The dimension is read in pixels and divided by density, so a 32 px value at
                // density 2.0 gives 16. That result is then given to setMargins as pixels.
                marginTopPx = (int) (getResources().getDimension(R.dimen.mcq_check_box_margin_top_cb) / getResources().getDisplayMetrics().density);
            } else {
                marginTopPx = (int) (getResources().getDimension(R.dimen.mcq_check_box_margin_top) / getResources().getDisplayMetrics().density);
            }
            int paddingPx = (int) getResources().getDimension(R.dimen.mcq_check_box_padding_left);
            params.setMargins(0, marginTopPx, 0, 0);
            if (value instanceof String) {
                CharSequence htmlContent = AppHelper.fromHtml(value.toString().trim());
                btnView.setText(htmlContent);
            } else if (value instanceof SpanTextBuilder || value instanceof android.text.SpannableStringBuilder) {
                SpannableStringBuilder spanTextBuilderValue = null;
                android.text.Spannable spanned;
                if (value instanceof android.text.SpannableStringBuilder) {
                    spanTextBuilderValue = (SpannableStringBuilder) value;
                    spanned = spanTextBuilderValue;
                } else {
                    SpanTextBuilder spanTextBuilder = ((SpanTextBuilder) value);
                    spanTextBuilderValue = spanTextBuilder.build();
                    spanned = spanTextBuilderValue;
                }
                QuestionContentHelper.applyStickerColorFilter(spanTextBuilderValue, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
                btnView.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
                btnView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            btnView.setGravity(Gravity.TOP);
            btnView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            btnView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            btnView.setPadding(paddingPx, 0, 0, 0);
            // The tag is the loop index, which is the choice index even when earlier choices were
            // skipped, so onCheckedChanged can find the right Choice.
            btnView.setTag(i);
            btnView.setLayoutParams(params);
            int btnIcon = R.drawable.ic_check_box_outline_grey_24dp;
            // Every checkbox starts with the grey outline icon. applyChoiceState and
            // updateButtonStyle swap it for selected, correct or incorrect icons.
            btnView.setButtonDrawable(btnIcon);
            applyChoiceState(btnView, choice, i);
            if (!choice.isSelected() && !choice.isCorrect() && reviewMode) {
                btnView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                btnView.setAlpha(0.5f);
            }
            btnView.setOnCheckedChangeListener(this);
            addView(btnView);
        }
    }

    /**
     * Sets the background of the content frame that belongs to the selected choice in a labelled
     * layout. With two group children per choice, child index * selectedIndex + 1 is the frame
     * after that choice's button: for example, index 2 and selectedIndex 1 give child 3. true
     * restores the default frame and false applies the selected frame. selectedIndex must be a
     * valid choice index, because the Choice is read first.
     */
    private void setChoiceFrameBackground(int index, boolean isCorrect) {
        Choice choice = choices.get(selectedIndex);
        int choiceType = choice.getChoiceType();
        // Labelled timeline and graph choices draw their own frame
        if ((choiceType == 18
                || choiceType == 14
                || choiceType == 17)
                && !TextUtils.isEmpty(choice.getLabel())) {
            FrameLayout frameLayout = (FrameLayout) choiceGroup.getChildAt(index * selectedIndex + 1);
            RelativeLayout relativeLayout = (RelativeLayout) frameLayout.getChildAt(0);
            if (isCorrect) {
                relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_default));
            } else {
                relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
            }
        }
    }

    /**
     * Builds a radio button whose text is only the choice label, used in layouts where the choice
     * content sits in a separate frame after the button. It returns null when the label is null or
     * the tag empty. Margins use both radioMargin and radioMarginBottom.
     */
    private EdgeAwareRadioButton createLabelRadioButton(String label, String tag, int resourceId) {
        EdgeAwareRadioButton radioButton = null;
        if (label != null && !TextUtils.isEmpty(tag)) {
            radioButton = new EdgeAwareRadioButton(context);
            radioButton.setButtonDrawable(ContextCompat.getDrawable(context, resourceId));
            radioButton.setPadding(radioPadding, 0, 0, 0);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioTextSize);
            radioButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, radioMargin, 0, radioMarginBottom);
            radioButton.setLayoutParams(params);
            radioButton.setText(label);
            radioButton.setLayoutParams(params);
            radioButton.setTag(cardPosition);
        }
        return radioButton;
    }

    /**
     * Builds the labelled timeline layout: one outer frame holding a RadioGroup of label-button
     * and timeline-frame pairs. Each frame wires zoom to the popup and taps to checking its
     * button, and carries its Choice as a tag for setSelectedChoiceLabel. A choice without
     * timeline data adds neither its button nor its frame.
     */
    private void addLabelTimelineRadioChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int resourceId = reviewMode ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        Choice choice;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);

        tintColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameLayout = inflateCiteFrame();
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            if (choice != null) {
                String label = choice.getLabel();
                String tag = choice.getId();
                String[][] timeLineData = choice.getTimelineData();
                if (timeLineData != null) {
                    FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.label_choice_timeline_view, null);
                    EdgeAwareRadioButton btnView = createLabelRadioButton(label, tag, resourceId);
                    if (btnView != null) {
                        choiceGroup.addView(btnView);
                        applyChoiceState(btnView, choice, i);
                    }
                    TimeLineView timeLineView = view.findViewById(R.id.time_line_view);
                    timeLineView.setData(timeLineData);
                    setZoomClickListener(view.findViewById(R.id.component_zoom_icon), choice);
                    setViewClickListener(view, choice, btnView);
                    view.setTag(choice);
                    choiceGroup.addView(view);
                }
            }
        }
        linearLayout.addView(choiceGroup);
        addView(frameLayout);
        // Runs after the group is attached, so restored selections and correct answers get their
        // frame backgrounds.
        setSelectedChoiceLabel(frameLayout);
    }

    /**
     * Adds one self-contained frame for an unlabelled timeline choice. The frame is added even
     * when there is no timeline data, so child k of this layout stays choice k for
     * resetChoiceFrames. applyViewState then restores its styling.
     */
    private void addTimelineChoice(Choice choice, int index) {
        if (choice == null) return;
        View frameLayout = inflateChoiceFrame(choice);
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        String[][] timeLineData = choice.getTimelineData();
        if (timeLineData != null) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.choice_timeline_view, null);
            TimeLineView timeLineView = view.findViewById(R.id.time_line_view);
            timeLineView.setData(timeLineData);
            linearLayout.addView(view);
        }
        addView(frameLayout);
        applyViewState(frameLayout, choice, index);
    }

    /**
     * Finds a choice's position by a case-insensitive id match, so "B" matches "b". It returns -1
     * when the id is empty or nothing matches, and that value is passed on to the listener
     * unchanged.
     */
    private int indexOfChoice(Choice choice) {
        String choiceId = choice.getId();
        if (TextUtils.isEmpty(choiceId)) return -1;
        for (int i = 0; i < choices.size(); i++) {
            if (choiceId.equalsIgnoreCase(choices.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Styles one per-choice frame. A correct choice gets the correct frame and icon and reports
     * whether it was selected. A selected wrong choice gets the incorrect frame and icon when
     * showIncorrect is on and user responses are off, or in review mode; otherwise it gets the
     * plain selected frame. Unselected wrong choices are left as they are.
     */
    private void applyCorrectnessStyle(Choice choice, View view) {
        RelativeLayout relativeLayout = view.findViewById(R.id.component_clickable_frame);
        ImageButton imageButton = view.findViewById(R.id.correctness_icon);
        if (choice != null) {
            if (choice.isCorrect()) {
                relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_correct));
                ViewUtils2.show(imageButton);
                imageButton.setImageResource(R.drawable.ic_correct_circle);
                listener.onCorrectnessShown(choice.isSelected());
            } else if (choice.isSelected()) {
                if (showIncorrect && !userResponseEnabled) {
                    relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                    ViewUtils2.show(imageButton);
                    imageButton.setImageResource(R.drawable.ic_incorrect_circle);
                } else {
                    if (reviewMode) {
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                        ViewUtils2.show(imageButton);
                        imageButton.setImageResource(R.drawable.ic_incorrect_circle);
                    } else {
                        relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
                    }
                }
            }
        }
    }

    /**
     * Multi-window mode counts as tablet regardless of the resource flag. The builders'
     * isTabletLayoutSize checks instead combine the resource flag with Arc devices.
     */
    private boolean isTabletLayout() {
        boolean isTabletType = getResources().getBoolean(R.bool.isTabletType);

        return DeviceDisplayState.INSTANCE.isMultiWindowMode() ? true : isTabletType;
    }

    /**
     * Picks the button drawable for a restored or changed choice, plus a trailing icon for
     * rapid-review cards. resourceId -1 means leave the button as it is. It also reports
     * correctness through the listener and installs accessibility text announcing correct or
     * incorrect. Correct choices are handled first, then selected wrong ones, then the rest.
     */
    private void updateButtonStyle(@NonNull Choice choice, CompoundButton btnView) {
        int resourceId = -1;
        int icon = -1;
        boolean isTabletLayoutSize = isTabletLayout();
        if (choice.isCorrect()) {
            if (rapidReview && !reviewComplete) {
                resourceId = R.drawable.rapid_review_mcq_bg_correct;
                icon = R.drawable.ic_correct_answer_icon;
            } else if (isTabletLayoutSize) {
                if (singleSelect) {
                    resourceId = choice.isAnswerCorrect() ? R.drawable.ic_tablet_correct_answer_icon : R.drawable.ic_tablet_mcq_single_correct;
                } else
                    resourceId = choice.isAnswerCorrect() ? R.drawable.ic_tablet_multi_select_correct : R.drawable.ic_tablet_multi_select_single_correct;
            } else {
                resourceId = R.drawable.ic_mcq_correct_24dp;
            }
            // For single select, the listener learns whether this correct choice is the one that
            // was picked. For multi select, it receives the choice's own isAnswerCorrect flag.
            listener.onCorrectnessShown(singleSelect ? choice.isSelected() : choice.isAnswerCorrect());
            if (ActivityUtils.isAccessibilityEnabled(context)) {
                ViewCompat.setAccessibilityDelegate(btnView, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClickable(false);
                        info.setContentDescription(getResources().getString(R.string.a11y_correct_answer) + btnView.getText().toString());
                    }
                });
            }
        } else if (choice.isSelected()) {
            // A selected wrong single-select choice is marked wrong outside review only when
            // showIncorrect is on, it is not a cite question, user responses are off, and it
            // matches the index McqData saved as previously selected. The group handler sets that
            // index to -1 on any new pick, so a fresh selection never gets this mark.
            if (singleSelect && showIncorrect && !choice.isCiteQuestion() && !userResponseEnabled
                    && mcqData != null && mcqData.getPreviouslySelectedIndex() == choices.indexOf(choice)) {
                if (rapidReview && !reviewComplete) {
                    resourceId = R.drawable.rapid_review_mcq_bg_wrong;
                    icon = R.drawable.ic_rapid_review_wrong;
                } else if (isTabletLayout()) {
                    resourceId = singleSelect ? R.drawable.ic_tablet_wrong_answer : R.drawable.ic_tablet_multi_select_incorrect;
                } else {
                    resourceId = R.drawable.ic_mcq_incorrect_24dp;
                }
            } else {
                // Outside review, only rapid-review cards are restyled here. A regular button
                // keeps the selected icon that applyChoiceState set.
                if (!reviewMode) {
                    if (rapidReview && !reviewComplete) {
                        btnView.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select));
                        btnView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewStatusTextColor));
                    }
                } else {
                    if (rapidReview && !reviewComplete) {
                        resourceId = R.drawable.rapid_review_mcq_bg_wrong;
                        icon = R.drawable.ic_rapid_review_wrong;
                    } else if (isTabletLayout()) {
                        resourceId = singleSelect ? R.drawable.ic_tablet_wrong_answer : R.drawable.ic_tablet_multi_select_incorrect;
                    } else {
                        resourceId = R.drawable.ic_mcq_incorrect_24dp;
                    }
                }
            }
            if (ActivityUtils.isAccessibilityEnabled(context)) {
                ViewCompat.setAccessibilityDelegate(btnView, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setChecked(true);
                        info.setClickable(!reviewMode);
                        if (singleSelect || reviewMode) {
                            info.setContentDescription(getResources().getString(R.string.a11y_incorrect_answer) + btnView.getText().toString());
                        } else {
                            info.setContentDescription(btnView.getText().toString());
                        }
                    }
                });
            }
        } else {
            // Unselected wrong choices get the grey outline, except in rapid review, where -1
            // leaves the card alone.
            if (rapidReview) {
                resourceId = -1;
            } else {
                resourceId = R.drawable.ic_check_box_outline_grey_24dp;
            }
        }
        if (-1 != resourceId) {
            // Rapid-review cards drop the button drawable and show the chosen resource as the card
            // background with a fixed dark text colour and the icon on the right. Other modes set
            // the resource as the button drawable with checkbox left padding.
            if (rapidReview && !reviewComplete) {
                int tintMatchChoice = ContextCompat.getColor(context, R.color.mojo_assessment_summary_status_text_color_dark);
                btnView.setButtonDrawable(null);
                btnView.setBackgroundResource(resourceId);
                btnView.setTextColor(tintMatchChoice);
                btnView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, icon), null);
                btnView.setCompoundDrawablePadding(30);
            } else {
                btnView.setButtonDrawable(ContextCompat.getDrawable(context, resourceId));
                btnView.setPadding((int) getResources().getDimension(R.dimen.mcq_check_box_padding_left), 0, 0, 0);
            }
        }
    }

    /**
     * Builds the labelled graph layout: one outer frame with a RadioGroup of label-button and
     * graph-frame pairs. Each graph frame shows its graph JSON in a horizontal RecyclerView. Taps
     * on its items check the choice's button, zoom opens the popup, and each frame carries its
     * Choice as a tag. A choice without graph data adds nothing.
     */
    private void addGraphRadioChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int resourceId = reviewMode ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        Choice choice;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);

        tintColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameLayout = inflateCiteFrame();
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            if (choice != null) {
                String label = choice.getLabel();
                String tag = choice.getId();
                ArrayList<String> graphData = choice.getGraphJson();
                if (graphData != null) {
                    FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.label_choice_graph_view, null);
                    EdgeAwareRadioButton btnView = createLabelRadioButton(label, tag, resourceId);
                    if (btnView != null) {
                        choiceGroup.addView(btnView);
                        applyChoiceState(btnView, choice, i);
                    }
                    RecyclerView recyclerView = view.findViewById(R.id.choiceRecyclerView);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    ChoiceGraphAdapter choiceGraphAdapter = new ChoiceGraphAdapter(context);
                    // Fixed size lets the RecyclerView skip relayout of itself when adapter
                    // contents change.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(choiceGraphAdapter);
                    choiceGraphAdapter.setData(graphData, false, true);
                    setZoomClickListener(view.findViewById(R.id.component_zoom_icon), choice);
                    setRecyclerAdapter(recyclerView, choice, btnView);
                    view.setTag(choice);
                    choiceGroup.addView(view);
                }
            }
        }
        linearLayout.addView(choiceGroup);
        addView(frameLayout);
        setSelectedChoiceLabel(frameLayout);
    }

    /**
     * Adds one self-contained frame for an unlabelled graph choice, showing its graph JSON in a
     * horizontal list. The frame is added even without data so child positions stay aligned with
     * choices, and applyViewState restores its styling.
     */
    private void addGraphChoice(Choice choice, int index) {
        if (choice == null) return;

        View frameLayout = inflateChoiceFrame(choice);
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        ArrayList<String> graphData = choice.getGraphJson();
        if (graphData != null) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.choice_graph_view, null);
            RecyclerView recyclerView = view.findViewById(R.id.choiceRecyclerView);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ChoiceGraphAdapter choiceGraphAdapter = new ChoiceGraphAdapter(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(choiceGraphAdapter);
            choiceGraphAdapter.setData(graphData, false, true);
            linearLayout.addView(view);
        }
        addView(frameLayout);
        applyViewState(frameLayout, choice, index);
    }

    /**
     * Adds one frame for a table choice. It uses AssessmentTableView for accounting tables and
     * TableScrollView otherwise. Both get a new HashMap copied from the table's data mapper, or an
     * empty one when the mapper is null.
     */
    private void addTableChoice(Choice choice, int index) {
        if (choice == null) return;

        View frameLayout = inflateChoiceFrame(choice);
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        TableData tableData = choice.getTableData();
        if (tableData != null) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.choice_table_view, null);
            HashMap map;
            if (tableData.getDataMapper() != null) {
                map = new HashMap<>(tableData.getDataMapper());
            } else {
                map = new HashMap<>();
            }
            if (tableData.isAccountingTable()) {
                AssessmentTableView tableView = new AssessmentTableView(context);
                RelativeLayout tableFrame = view.findViewById(R.id.table_frame);
                tableFrame.addView(tableView);
                tableView.setTableData(tableData, map);
            } else {
                TableScrollView tableView = new TableScrollView(context);
                RelativeLayout tableFrame = view.findViewById(R.id.table_frame);
                tableFrame.addView(tableView);
                tableView.setTableData(tableData, map);
            }
            linearLayout.addView(view);
        }
        addView(frameLayout);
        applyViewState(frameLayout, choice, index);
    }

    /**
     * Builds the image layout: one outer frame with a RadioGroup of button and image-layout pairs.
     * A choice with no image source adds nothing. A null value becomes "" so the button is still
     * built and shows no text. Tapping the image checks its button, and zoom opens the lightbox.
     */
    private void addImageChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int resourceId = reviewMode ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        Choice choice;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);

        tintColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameLayout = inflateCiteFrame();
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            if (choice == null) continue;
            Object value = choice.getChoiceValue();
            String tag = choice.getId();
            String imgSrc = choice.getSrc();

            if (TextUtils.isEmpty(imgSrc)) {
                continue;
            }
            value = value == null ? "" : value;
            EdgeAwareRadioButton btnView = createChoiceRadioButton(value, tag, resourceId, choice.getFormattedTextContent());
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.choice_image_view, null);

            if (btnView != null) {
                choiceGroup.addView(btnView);
                applyChoiceState(btnView, choice, i);
            }
            ImageView imgView = view.findViewById(R.id.choice_image_view);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            setZoomClickListener(view.findViewById(R.id.component_zoom_icon), choice);
            setViewClickListener(imgView, choice, btnView);
            // Picasso loads the image scaled to fit and centre-cropped, with a placeholder shown
            // while loading and on error. The progress bar is hidden either way, but the image
            // view is made visible only on success.
            Picasso.get()
                    .load(imgSrc)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imgView, new Callback() {
                        @Override
                        public void onSuccess() {
                            ViewUtils2.hide(progressBar);
                            ViewUtils2.show(imgView);
                        }

                        @Override
                        public void onError(Exception e) {
                            ViewUtils2.hide(progressBar);
                        }
                    });
            choiceGroup.addView(view);
        }
        linearLayout.addView(choiceGroup);
        addView(frameLayout);
    }

    /**
     * Builds the audio layout: one outer frame with a RadioGroup of button and player-layout
     * pairs. Choices without a source are skipped. Each kept choice adds its button and then its
     * layout, so with none skipped, choice n's layout is group child 2n + 1, the position
     * audioPlayerAt is given. Every player gets its own LocalPlayback but shares audioListener.
     */
    private void addAudioChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int resourceId = reviewMode ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        Choice choice;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);

        tintColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameLayout = inflateCiteFrame();
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        for (int i = 0; i < choices.size(); i++) {
            choice = choices.get(i);
            if (choice == null) continue;
            Object value = choice.getChoiceValue();
            String tag = choice.getId();
            String src = choice.getSrc();

            if (TextUtils.isEmpty(src)) {
                continue;
            }
            value = value == null ? "" : value;
            EdgeAwareRadioButton btnView = createChoiceRadioButton(value, tag, resourceId, choice.getFormattedTextContent());
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.audio_player_choice_layout, null);

            if (btnView != null) {
                choiceGroup.addView(btnView);
                applyChoiceState(btnView, choice, i);
            }
            ContextualAudioPlayerView audioPlayerView = view.findViewById(R.id.assessmentAudioChoice);
            audioPlayerView.setTheme(QuestionContentHelper.getReadingTheme());
            FrameLayout audioPlayLayout = view.findViewById(R.id.AudioPlayLayout);
            // The play area's tag, set a few lines below to the choice index, is what
            // onAudioClicked reads to learn which choice was tapped.
            setAudioClickListener(audioPlayLayout, src);
            setViewClickListener(view, choice, btnView);
            audioPlayerView.setEventListener(audioListener);
            AudioPlayer audioPlayer = new LocalPlayback(context, false);
            audioPlayerView.setPlayBack(audioPlayer);
            audioPlayerView.resetProgress();
            loadAudioDuration(src, audioPlayerView);

            audioPlayLayout.setTag(i);

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
            // Converts 10 dp to pixels with rounding. At density 2.0 this gives 20.5, truncated to
            // 20; at 2.625 it gives 26.75, truncated to 26.
            int marginPx = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
            layoutParams.setMargins(0, marginPx, 0, 0);
            view.setLayoutParams(layoutParams);
            choiceGroup.addView(view);
        }
        linearLayout.addView(choiceGroup);
        addView(frameLayout);
    }

    /**
     * Fetches the media duration on the RxJava IO scheduler and hands the result to the player's
     * setTotalDuration on the Android main thread. A failure is only logged and leaves the
     * player's duration as it was.
     */
    private void loadAudioDuration(String url, ContextualAudioPlayerView playerView) {
        Single
                .fromCallable(() -> fetchDuration(url))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(playerView::setTotalDuration, throwable -> AddLogger.logError(TAG, throwable.toString()));
    }

    /**
     * Runs on the IO thread inside the Single's callable. Any exception it throws reaches the
     * error handler in loadAudioDuration.
     */
    private Long fetchDuration(String url) throws Exception {
        return MediaDurations.getDurationMillis(context, url);
    }

    /**
     * Returns true only when the choice has at least one entry and none is flagged false. Example:
     * {a: true, b: false} gives false and {a: true} gives true. It returns false straight away
     * when no choice has entries.
     */
    private boolean isEntryComplete(String tag) {
        if (!entryResponses.isEmpty()) {
            HashMap<String, Boolean> entryStates = entryResponses.get(tag);
            if (!entryStates.isEmpty()) {
                return !entryStates.containsValue(false);
            }
        }
        return false;
    }

    /**
     * Returns the first entry id, in the choice's declared order, whose flag is true for the
     * selected choice, or null when there is no selection, no entries or no completed entry.
     */
    private String getCompletedInteractiveId() {
        Choice choice;
        if (choices != null && -1 != selectedIndex) {
            choice = choices.get(selectedIndex);
            if (choice != null && !entryResponses.isEmpty()) {
                HashMap<String, Boolean> entryStates = entryResponses.get(choice.getId());
                List<String> entryIds = choice.getTextEntryIds();
                if (entryStates != null && !entryStates.isEmpty() && entryIds != null && !entryIds.isEmpty()) {
                    for (String entryId : entryIds) {
                        if (entryStates.containsKey(entryId) && entryStates.get(entryId)) {
                            return entryId;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getCompletedInteractiveId that returns the first entry still flagged false.
     * applyInteractiveState prefers this so the editor moves to the next unanswered blank.
     */
    private String getIncompleteInteractiveId() {
        Choice choice;
        if (choices != null && -1 != selectedIndex) {
            choice = choices.get(selectedIndex);
            if (choice != null && !entryResponses.isEmpty()) {
                HashMap<String, Boolean> entryStates = entryResponses.get(choice.getId());
                List<String> entryIds = choice.getTextEntryIds();
                if (entryStates != null && !entryStates.isEmpty() && entryIds != null && !entryIds.isEmpty()) {
                    for (String entryId : entryIds) {
                        if (entryStates.containsKey(entryId) && !entryStates.get(entryId)) {
                            return entryId;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the 1-based position of an entry among the selected choice's entry ids, used in the
     * blank hint. Example: with ids [a, b, c], "c" gives 3. An unknown or null id gives indexOf -1
     * plus 1, which is 0, and so does having no entries.
     */
    private int getTextEntryIndex(String entryId) {
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null) {
                List<String> entryIds = choice.getTextEntryIds();
                if (entryIds != null && !entryIds.isEmpty()) {
                    int index = entryIds.indexOf(entryId);
                    return index + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the saved LaTeX format for an entry of the selected choice, or "" when the choice,
     * the feedback map, the entry or the format is missing.
     */
    private String getLatexFormat(String entryId) {
        String latexFormat = null;
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null) {
                HashMap<String, FeedBack> entryFeedback = choice.getTextEntryFeedback();
                if (!TextUtils.isEmpty(entryId) && entryFeedback != null) {
                    FeedBack feedBack = entryFeedback.get(entryId);
                    if (feedBack != null) {
                        latexFormat = feedBack.getLatexFormat();
                    }
                }
            }
        }
        return latexFormat == null ? "" : latexFormat;
    }

    /**
     * Converts the typed entry text to LaTeX and renders it, with every blank's feedback applied,
     * into a bitmap for the span. It returns null when conversion yields an empty string, and
     * refreshFormattedContent passes that null on to the entry style.
     */
    private android.graphics.Bitmap buildBitmap(String entryId) {
       boolean alphaNumeric = QuestionTextRenderer.isAlphanumeric(currentEntryText);
       String latex = textEntryHelper.convertLatex(currentEntryText, alphaNumeric);
        if (!TextUtils.isEmpty(latex)) {
            return EquationImages.renderEquationBitmap(context,
                    applyTextEntryFeedback(latex, entryId),
                    Color.WHITE,
                    QuestionContentHelper.getPrimaryTextColorRes(),
                    true);
        }
        return null;
    }

    /**
     * Rewrites the LaTeX once for each entry id of the selected choice. Each blank's user response
     * is converted to LaTeX; when that blank has been answered, a space and \correcticon or
     * \incorrecticon is added. replaceAnswerPlaceholder is then called for that blank, with empty
     * text when there is no feedback.
     */
    private String applyTextEntryFeedback(String latex, String entryId) {
        Choice choice = null;
        if (choices != null && -1 != selectedIndex) {
            choice = choices.get(selectedIndex);
            if (choice != null) {
                HashMap<String, FeedBack> entryFeedback = choice.getTextEntryFeedback();
                List<String> entryIds = choice.getTextEntryIds();
                if (entryIds != null && !entryIds.isEmpty()) {
                    for (String tag : entryIds) {
                        boolean mCorrect = false;
                        boolean mAnswered = false;
                        String userResponse = "";
                        FeedBack feedBack = null;
                        if (!TextUtils.isEmpty(tag) && entryFeedback != null) {
                            feedBack = entryFeedback.get(tag);
                            if (feedBack != null) {
                                userResponse = feedBack.getUserResponse();
                                mCorrect = feedBack.isCorrect();
                                mAnswered = feedBack.isAnswered();
                                if (userResponse != null) {
                                    boolean alphaNumeric = QuestionTextRenderer.isAlphanumeric(userResponse);
                                    userResponse = textEntryHelper.convertLatex(userResponse, alphaNumeric);
                                    if (mAnswered) {
                                        userResponse = userResponse.concat(" ")
                                                .concat(mCorrect ? "\\correcticon" : "\\incorrecticon");
                                    }
                                }
                            }
                        }
                        latex = textEntryHelper.replaceAnswerPlaceholder(latex, userResponse, tag, entryId, mAnswered, mCorrect);
                    }
                }
            }
        }

        return latex;
    }

    /**
     * Copies every field of the state into the current-entry fields. A null state leaves them as
     * they were, so the previous entry's values stay in place.
     */
    private void loadInteractiveState(EquationSpanData interactiveState) {
        if (interactiveState == null) return;
        currentEntryId = interactiveState.getEntryId();
        currentContent = interactiveState.getContent();
        currentEntryText = interactiveState.getEntryText();
        currentIndex = interactiveState.getIndex();
        startIndex = interactiveState.getStartIndex();
        endIndex = interactiveState.getEndIndex();
    }

    /**
     * Re-renders the selected choice's blanks from its fib components, with the cite renderer or
     * the titled renderer, and stores the result as the choice value. The choice's radio button at
     * position selectedIndex is then shown as selected and bold. With no components, the current
     * spannable is stored unchanged.
     */
    private void applyFibComponents(Choice choice) {
        List<CellData> fibComponents = choice.getFibFrComponents();
        if (fibComponents != null && !fibComponents.isEmpty()) {
            if (choice.isCiteQuestion()) {
                spannable = QuestionTextRenderer.getShared().renderCellItems(fibComponents,
                        QuestionContentHelper.getPrimaryTextColorRes(),
                        choice.getTextEntryFeedback(),
                        choice.getLabel());
            } else {
                spannable = QuestionTextRenderer.getShared().renderCellItemsWithTitle(getContext(),
                        fibComponents,
                        QuestionContentHelper.getPrimaryTextColorRes(),
                        choice.getTextEntryFeedback(),
                        true,
                        null,
                        choice.getLabel());
            }
        }
        choice.setChoiceValue(spannable);
        EdgeAwareRadioButton radioButton = (EdgeAwareRadioButton) choiceGroup.getChildAt(selectedIndex);
        if (radioButton == null)
            return;
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        radioButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
        setButtonTypeface(true, selectedIndex, radioButton);
    }

    /**
     * Writes the two given strings as user response and LaTeX format into the FeedBack under
     * currentEntryId. It creates the map and the FeedBack when they are absent and sets the map
     * back on the choice, so later renders see the stored answer.
     */
    private void storeTextEntryFeedback(Choice choice, String userResponse, String latexFormat) {
        HashMap<String, FeedBack> entryFeedback = choice.getTextEntryFeedback();
        if (entryFeedback == null) {
            entryFeedback = new HashMap<>();
        }
        FeedBack feedBack = entryFeedback.get(currentEntryId);
        if (feedBack == null) {
            feedBack = new FeedBack();
        }
        feedBack.setUserResponse(userResponse);
        feedBack.setLatexFormat(latexFormat);
        entryFeedback.put(currentEntryId, feedBack);
        choice.setTextEntryFeedback(entryFeedback);
    }

    /**
     * Redraws the blank being edited inside the shared spannable: the range startIndex..endIndex
     * is replaced with the entry text styled by a freshly rendered equation bitmap. It does
     * nothing before any text-entry spannable has been set.
     */
    private void refreshFormattedContent(String entryId) {
        if (spannable != null) {
            Bitmap editBitmap =
                    buildBitmap(entryId);
            spannable.replaceText(currentEntryText,
                    startIndex, endIndex, currentIndex, 0,
                    textEntryHelper.createBitmapEntryStyles(currentContent
                            , false
                            , editBitmap
                            , currentEntryId
                            , currentEntryText
                            , currentIndex));
        }
    }

    /**
     * Records the entry's completion, stores its feedback, and re-renders the choice. The listener
     * is told whether all of the choice's entries are complete unless hintCalled is true.
     */
    private void submitTextEntryWithFlag(boolean appliedText, String latex, String entryId, int modifier, boolean hintCalled) {
        Choice choice = null;
        if (choices != null && -1 != selectedIndex) {
            choice = choices.get(selectedIndex);
            if (choice != null) {
                boolean isComplete;
                String choiceId = choice.getId();
                recordCompletion(choiceId, appliedText);
                storeTextEntryFeedback(choice, latex, entryId);
                if (!hintCalled) {
                    isComplete = isEntryComplete(choiceId);
                    listener.onChoiceResult(selectedIndex, isComplete);
                }

                applyFibComponents(choice);
            }
        }
    }

    /**
     * Same steps as submitTextEntryWithFlag, except the completion result is always reported to
     * the listener.
     */
    private void submitTextEntry(boolean appliedText, String latex, String entryId) {
        Choice choice = null;
        if (choices != null && -1 != selectedIndex) {
            choice = choices.get(selectedIndex);
            if (choice != null) {
                String choiceId = choice.getId();
                recordCompletion(choiceId, appliedText);
                storeTextEntryFeedback(choice, latex, entryId);
                boolean isComplete = isEntryComplete(choiceId);
                listener.onChoiceResult(selectedIndex, isComplete);
                applyFibComponents(choice);
            }
        }
    }

    /**
     * Points the editor at a blank of the selected choice. If an unanswered entry exists, the
     * state is retargeted to it, its span is redrawn, and its hint number is set. Otherwise the
     * state gets the first completed entry and that entry's saved LaTeX. The listener then
     * receives the LaTeX if there is any, or else the hint.
     */
    public void applyInteractiveState(EquationSpanData interactiveState) {
        if (interactiveState != null) {
            String incompleteEntryId = getIncompleteInteractiveId();
            if (!TextUtils.isEmpty(incompleteEntryId)) {
                interactiveState.setEntryId(incompleteEntryId);
                loadInteractiveState(interactiveState);
                refreshFormattedContent(incompleteEntryId);
                interactiveState.setHint(getResources()
                        .getString(R.string.blank_hint
                                , getTextEntryIndex(incompleteEntryId)));
            } else {
                String completedEntryId = getCompletedInteractiveId();
                interactiveState.setEntryId(completedEntryId);
                interactiveState.setLatex(getLatexFormat(completedEntryId));
                interactiveState.setHint(getResources()
                        .getString(R.string.blank_hint
                                , getTextEntryIndex(completedEntryId)));
            }
            if (listener != null) {
                if (!TextUtils.isEmpty(interactiveState.getLatex())) {
                    listener.onInteractiveUpdated(interactiveState.getLatex(), false, cardPosition);
                } else if (!interactiveState.getHint().equalsIgnoreCase(getResources().getString(R.string.blank_hint, 0))) {
                    listener.onInteractiveUpdated(interactiveState.getHint(), true, cardPosition);
                }
            }
        }
        // After the state is handled, a selected text-entry choice gets the current spannable as
        // its value, and its button loses any trailing icon and is made bold.
        if (-1 == selectedIndex || choices == null) return;
        Choice choice = choices.get(selectedIndex);
        if (choice != null && choice.isTextEntry()) {
            choice.setChoiceValue(spannable);
            EdgeAwareRadioButton radioButton = (EdgeAwareRadioButton) choiceGroup.getChildAt(selectedIndex);
            if (radioButton == null)
                return;
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setButtonTypeface(true, selectedIndex, radioButton);
        }
    }

    /**
     * Takes an answer from the equation editor. It loads the state first, then uses
     * submitTextEntryWithFlag, with hintCalled false, whenever typed entry text exists, and
     * submitTextEntry otherwise. The completion flag passed on is true whenever entryId is
     * non-empty. The state must not be null, because its setLatex is called on the typed-text
     * paths.
     */
    public void submitAnswer(android.graphics.Bitmap bitmap, String latex, String entryId, EquationSpanData interactiveState) {
        loadInteractiveState(interactiveState);
        if (!TextUtils.isEmpty(entryId) && !TextUtils.isEmpty(latex)) {
            if (!TextUtils.isEmpty(currentEntryText)) {
                interactiveState.setLatex(entryId);
                submitTextEntryWithFlag(!TextUtils.isEmpty(entryId)
                        , latex, entryId
                        , entryId.length() -
                                (endIndex - startIndex), false);
            } else {
                submitTextEntry(!TextUtils.isEmpty(entryId), latex, entryId);
            }
        } else if (!TextUtils.isEmpty(currentEntryText)) {
            interactiveState.setLatex(entryId);
            submitTextEntryWithFlag(!TextUtils.isEmpty(entryId)
                    , latex, entryId
                    , entryId.length() -
                            (endIndex - startIndex), false);
        } else {
            submitTextEntry(false, latex, entryId);
        }
    }

    /**
     * Stored until the next group selection. It is applied then only if the chosen choice has text
     * entries and the state has entry text.
     */
    public void setPendingState(EquationSpanData pendingState) {
        this.pendingState = pendingState;
    }

    /**
     * Needs to be called before setData2, because buttons copy this value into their tags when
     * they are built.
     */
    public void setCardPosition(CardPositionData cardPositionData) {
        this.cardPosition = cardPositionData;
    }

    public String getQuestionAttemptedStatus() {
        return questionAttemptedStatus;
    }

    /**
     * Callbacks to the hosting screen. setData2 stores the listener, and restoring saved
     * selections already calls it, so it needs to be supplied there.
     */
    public interface ChoiceListener {
        void onChoiceSelected(int index);

        void onChoiceRestored(int index);

        void onAnswerChanged(boolean isTyping, String currentResponse, String id, String attemptStatus);

        /**
         * For text-entry choices, the second argument is whether every blank is complete. For
         * other single-select choices, the group handler passes true.
         */
        void onChoiceResult(int choiceIndex, boolean isCorrect);

        void onTextEntryChanged(String id, String content);

        void onSelectionCleared();

        void onInteractiveUpdated(String content, boolean isMcq, CardPositionData cardPositionData);

        void onCorrectnessShown(boolean isCorrect);
    }

    /**
     * Inflates the outer frame shared by grouped layouts (labelled graph and timeline, image,
     * audio) with a bottom margin. Unlike inflateChoiceFrame, it wires no click handlers, because
     * the group inside handles selection.
     */
    private View inflateCiteFrame() {
        View frameLayout = LayoutInflater.from(context).inflate(R.layout.cite_mcq_choice_frame, null, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.choice_margin));

        frameLayout.setLayoutParams(params);
        return frameLayout;
    }

    /**
     * Inflates a per-choice frame with a bottom margin and wires its zoom icon to the popup and
     * its clickable area to selection. This gives table, unlabelled graph and unlabelled timeline
     * choices frame-based selection instead of radio buttons.
     */
    private View inflateChoiceFrame(Choice choice) {
        View frameLayout = LayoutInflater.from(context).inflate(R.layout.mcq_choice_frame, null, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.choice_margin));

        frameLayout.setLayoutParams(params);
        RelativeLayout relativeLayout = frameLayout.findViewById(R.id.component_clickable_frame);
        ImageButton zoomIcon = frameLayout.findViewById(R.id.component_zoom_icon);
        setZoomClickListener(zoomIcon, choice);
        setFrameClickListener(relativeLayout, choice);
        return frameLayout;
    }

    private void onZoomClicked(Choice choice, View view) {
        openPopup(choice);
    }

    /**
     * Handles a tap on an audio choice's play area, using the choice index in the view's tag. If
     * the tapped player is idle, any other previously started player is paused and the tapped
     * track is started. If it is playing for a different choice than the last one, the last one is
     * paused and this one started. If it is the same playing choice, it is paused. lastPlayedIndex
     * is updated whenever a track starts.
     */
    private void onAudioClicked(String src, View view) {
        currentAudioSrc = src;
        int tag = (int) view.getTag();
        playingIndex = tag;
        int audioPlayerIndex = audioPlayerIndexFromAudioIndex(tag);
        ContextualAudioPlayerView audioPlayerView = audioPlayerAt(audioPlayerIndex);
        if (audioPlayerView != null) {
            AudioPlayer audioPlayer = audioPlayerView.getPlayBack();
            audioPlayerView.setPlayBack(audioPlayer);
            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                if (lastPlayedIndex != tag) {
                    audioListener.onPlayerReady();
                }
                lastPlayedIndex = tag;
                audioListener.onPlaybackStarted();
            } else if (lastPlayedIndex != tag) {
                audioListener.onPlayerReady();
                audioListener.onPlaybackStarted();
                lastPlayedIndex = tag;
            } else {
                audioListener.onPlayerReady();
            }
        }
    }

    /**
     * Frame-based selection: when enabled, it clears every frame's styling and selected flag,
     * marks the tapped frame and its choice, and reports the choice index. It relies on child k of
     * this layout being choice k's frame.
     */
    private void onChoiceFrameClicked(RelativeLayout frameLayout, Choice choice, View v) {
        if (enabled) {
            resetChoiceFrames();
            frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
            choice.setSelected(true);
            if (listener != null) {
                int index = indexOfChoice(choice);
                listener.onChoiceSelected(index);
            }
        }
    }

    /**
     * Tapping an image, timeline or audio area checks that choice's radio button. The check fires
     * the RadioGroup handler, which moves the selection; the listener is also told the choice
     * index directly.
     */
    private void onCheckButtonClicked(Choice choice, CompoundButton checkBox, View v) {
        if (enabled) {
            choice.setSelected(true);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
            if (listener != null) {
                int index = indexOfChoice(choice);
                listener.onChoiceSelected(index);
            }
        }
    }

    private void onRecyclerItemClicked(Choice choice, CompoundButton checkBox, View v, int position) {
        if (enabled) {
            choice.setSelected(true);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
            if (listener != null) {
                int index = indexOfChoice(choice);
                listener.onChoiceSelected(index);
            }
        }
    }

    /**
     * Opens an enlarged view of the choice. Table and graph data go to FullScreenModalActivity as
     * "popup_data" with a "type" extra, and graph popups also get "mcq_choice". Timeline data is
     * wrapped in a Bundle. Images open in the lightbox instead.
     */
    private void openPopup(Choice choice) {
        Intent intent = new Intent(context, FullScreenModalActivity.class);
        int choiceType = choice.getChoiceType();
        switch (choiceType) {
            case 7:
                intent.putExtra("popup_data", choice.getTableData());
                intent.putExtra("type", "table");
                break;
            case 14:
            case 17:
                intent.putStringArrayListExtra("popup_data", choice.getGraphJson());
                intent.putExtra("type", "graph");
                intent.putExtra("mcq_choice", true);
                break;
            case 15:
                final String imageUrl = choice.getSrc();
                // The image lightbox is built from the choice's source and caption and started
                // directly. The return skips the generic modal intent.
                Intent imageIntent = ImageLightboxActivity.createBrisaBexIntent(context,
                        TdxAssessmentFragment.getImageItems(imageUrl, "Image", choice.getCaption()),
                        0,
                        ImageViewerActivity.class,
                        null,
                        null,
                        QuestionContentHelper.getUserPreferenceTheme(),
                        false, R.drawable.ic_bot,
                        false,
                        null
                );
                context.startActivity(imageIntent);
                return;
            case 18:
                Bundle dataBundle = new Bundle();
                dataBundle.putSerializable("Timelinedata", choice.getTimelineData());
                intent.putExtra("type", "timeline");
                intent.putExtra("popup_data", dataBundle);
                break;
        }
        context.startActivity(intent);
    }

    /**
     * Main entry point; the mode flags it stores are read by every builder, so they are set before
     * any view is built. With a non-empty choice list, it clears old views and walks the choices
     * by type. Grouped layouts (labelled graph, labelled timeline, image, plain text, audio) build
     * the whole list from the first matching choice and return. Unlabelled graph, unlabelled
     * timeline and table choices add one frame each and continue. Unknown types are skipped. A
     * null or empty list leaves the existing views in place.
     */
    public void setData2(final McqData mcqData,
                         final ChoiceListener choiceListener,
                         final boolean reviewMode,
                         final boolean showIncorrect,
                         final boolean rapidReview,
                         final boolean reviewComplete) {
        this.mcqData = mcqData;
        listener = choiceListener;
        singleSelect = mcqData.isSingleSelect();
        this.reviewMode = reviewMode;
        this.showIncorrect = showIncorrect;
        userResponseEnabled = mcqData.isUserResponseEnabled();
        this.rapidReview = rapidReview;
        this.reviewComplete = reviewComplete;
        if (mcqData.getChoices() != null && !mcqData.getChoices().isEmpty()) {
            choices = mcqData.getChoices();
            removeAllViews();
            // For each choice, inflate the appropriate view
            for (int i = 0; i < choices.size(); i++) {
                Choice choice = choices.get(i);
                // Example: for choices whose first type is the plain-text case, addChoicesByMode
                // builds every choice and the loop returns after i = 0, so later choices are never
                // switched on individually.
                switch (choice.getChoiceType()) {
                    // graph
                    case 14:
                    case 17:
                        if (TextUtils.isEmpty(choice.getLabel())) {
                            addGraphChoice(choice, i);
                        } else {
                            addGraphRadioChoices();
                            return;
                        }
                        break;
                    // timeline
                    case 18:
                        if (!TextUtils.isEmpty(choice.getLabel())) {
                            addLabelTimelineRadioChoices();
                            return;
                        }
                        addTimelineChoice(choice, i);
                        break;
                    // table
                    case 7:
                        addTableChoice(choice, i);
                        break;
                    // image
                    case 15:
                        addImageChoices();
                        return;
                    // plain text
                    case 6:
                        addChoicesByMode();
                        return;
                    // audio
                    case 27:
                        addAudioChoices();
                        return;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Picks one of four builders: single select or multi select, each in rapid-review card form
     * while the review is unfinished, or in regular form otherwise.
     */
    private void addChoicesByMode() {

        if (singleSelect) {
            if (rapidReview && !reviewComplete) {
                addReviewRadioButtons();
            } else {
                addRadioButtonChoices();
            }
        } else {
            if (rapidReview && !reviewComplete) {
                addReviewCheckBoxes();
            } else {
                addCheckBoxChoices();
            }
        }
    }

    /**
     * Restores a per-choice frame. A selected choice updates the attempt status, gets correctness
     * styling and is reported as restored. An unselected correct choice marks the question
     * COMPLETED and shows as correct. Other choices are left unstyled.
     */
    private void applyViewState(View view, Choice choice, int index) {
        if (choice.isSelected()) {
            questionAttemptedStatus = choice.isCorrect() || MultipleChoiceView.AttemptStatus.COMPLETED.name().equalsIgnoreCase(questionAttemptedStatus)
                    ? MultipleChoiceView.AttemptStatus.COMPLETED.name() :
                    MultipleChoiceView.AttemptStatus.IN_PROGRESS.name();
            applyCorrectnessStyle(choice, view);
            listener.onChoiceRestored(index);
        } else if (choice.isCorrect()) {
            questionAttemptedStatus = MultipleChoiceView.AttemptStatus.COMPLETED.name();
            applyCorrectnessStyle(choice, view);
        }
    }

    /**
     * Restores one button from its saved Choice. For a selected choice it updates the attempt
     * status, checks the button, sets text and weight, sets the selected icon, and applies
     * correctness styling. Single select records selectedIndex; multi select reports the index and
     * id through onTextEntryChanged. An unselected correct choice sets COMPLETED and is styled.
     * Other choices in review mode are announced as not clickable.
     */
    private void applyChoiceState(CompoundButton btnView, Choice choice, int index) {
        if (choice.isSelected()) {
            questionAttemptedStatus = (choice.isCorrect() || MultipleChoiceView.AttemptStatus.COMPLETED.name()
                    .equalsIgnoreCase(questionAttemptedStatus) ? MultipleChoiceView.AttemptStatus.COMPLETED :
                    MultipleChoiceView.AttemptStatus.IN_PROGRESS).name();
            btnView.setChecked(true);
            if (rapidReview && !reviewComplete) {
                btnView.setButtonDrawable(null);
            } else {
                btnView.setButtonDrawable(R.drawable.ic_check_box_select_24dp);
            }

            String label = choice.getLabel();
            if (!TextUtils.isEmpty(label)) {
                // Bold unless the choice is in an unfinished rapid review, where selection is
                // shown by the card colour instead.
                int fontStyle = rapidReview ? reviewComplete ? Typeface.BOLD : Typeface.NORMAL : Typeface.BOLD;
                setButtonText(btnView, choice.getChoiceValue(), fontStyle, choice.getFormattedTextContent(), label);
            } else {
                Object value = choice.getChoiceValue();
                if (value instanceof SpanTextBuilder) {
                    int fontStyle = rapidReview ? reviewComplete ? Typeface.BOLD : Typeface.NORMAL : Typeface.BOLD;
                    // Keeps the restored text-entry builder as the shared spannable, so later
                    // blank edits modify the same text shown in the button.
                    spannable = (SpanTextBuilder) value;
                    setButtonText(btnView, spannable.build(), fontStyle, choice.getFormattedTextContent(), label);
                } else if (value instanceof String || value instanceof android.text.SpannableStringBuilder) {
                    int fontStyle = rapidReview ? reviewComplete ? Typeface.BOLD : Typeface.NORMAL : Typeface.BOLD;
                    setButtonText(btnView, value, fontStyle, choice.getFormattedTextContent(), label);
                }
            }
            // For single select, this icon replaces the checkbox icon set a few lines above.
            // updateButtonStyle may replace it again with a correctness icon.
            if (singleSelect) {
                if (rapidReview && !reviewComplete) {
                    btnView.setButtonDrawable(null);
                } else {
                    btnView.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
                }
            }
            updateButtonStyle(choice, btnView);
            if (singleSelect) {
                selectedIndex = index;
            } else {
                listener.onTextEntryChanged(String.valueOf(index), choice.getId());
            }
        } else if (choice.isCorrect()) {
            questionAttemptedStatus = MultipleChoiceView.AttemptStatus.COMPLETED.name();
            updateButtonStyle(choice, btnView);
        } else {
            if (reviewMode) {
                if (ActivityUtils.isAccessibilityEnabled(context)) {
                    ViewCompat.setAccessibilityDelegate(btnView, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setClickable(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Restyles the content frames of a labelled graph or timeline layout. The RadioGroup must be
     * the container's first child. Correct choices get the correct frame. Selected wrong ones get
     * the incorrect frame under the same rules as applyCorrectnessStyle, and otherwise the
     * selected frame.
     */
    private void setSelectedChoiceLabel(View frameLayout) {
        RadioGroup radioGroup = null;
        LinearLayout linearLayout = frameLayout.findViewById(R.id.choice_component_container);
        radioGroup = (RadioGroup) linearLayout.getChildAt(0);
        if (choices != null) {
            // Each frame carries its choice as its tag, so a choice that added no frame shifts
            // nothing.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View child = radioGroup.getChildAt(i);
                if (!(child instanceof FrameLayout) || !(child.getTag() instanceof Choice)) continue;
                Choice tChoice = (Choice) child.getTag();
                FrameLayout container = (FrameLayout) child;
                RelativeLayout frame = (RelativeLayout) container.getChildAt(0);
                if (tChoice != null && tChoice.isCorrect()) {
                    frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_correct));
                } else if (tChoice != null && tChoice.isSelected()) {
                    if (showIncorrect && !userResponseEnabled) {
                        frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                    } else {
                        if (reviewMode) {
                            frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                        } else {
                            frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
                        }
                    }
                }

            }
        }
    }

    /**
     * Shows a choice as chosen or not by weight. Labelled choices and SpanTextBuilder values have
     * their text rebuilt through setButtonText. Plain String and SpannableStringBuilder values
     * only change typeface, so their text and spans stay as they are.
     */
    private void setButtonTypeface(boolean isChecked, int i, CompoundButton btnView) {
        Choice choice = choices.get(i);
        String label = choice.getLabel();
        if (!TextUtils.isEmpty(label)) {
            setButtonText(btnView, choice.getChoiceValue(),
                    isChecked ? Typeface.BOLD : Typeface.NORMAL,
                    choice.getFormattedTextContent(), label);
        } else {
            Object value = choice.getChoiceValue();
            if (value instanceof String || value instanceof android.text.SpannableStringBuilder) {
                btnView.setTypeface(null, isChecked ? Typeface.BOLD : Typeface.NORMAL);
            } else if (value instanceof SpanTextBuilder) {
                setButtonText(btnView,
                        ((SpanTextBuilder) value).build(), isChecked ? Typeface.BOLD : Typeface.NORMAL,
                        choice.getFormattedTextContent(), label);
            }
        }
    }

    /**
     * Sets a button's text and weight. A SpannableStringBuilder is recoloured and gets its
     * formatted-text substitution, as in createChoiceRadioButton. A SpanTextBuilder is built fresh
     * and recoloured. Any other value is parsed as HTML from its toString. The typeface family is
     * null so only the style changes.
     */
    private void setButtonText(CompoundButton btnView, Object text, int style, FormattedTextContent contentValue, String label) {
        if (!TextUtils.isEmpty(label)) {
            btnView.setText(label);
        }
        if (text instanceof android.text.SpannableStringBuilder) {
            SpannableStringBuilder spanned = (SpannableStringBuilder) text;
            QuestionContentHelper.applyStickerColorFilter(spanned, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            if (contentValue != null && contentValue.getLines() != null && contentValue.getLines().toString().length() > 0) {
                android.text.Spanned drawables = QuestionContentHelper.formatFormattedText(contentValue);
                if (drawables != null && spanned.toString().contains(drawables.toString())) {
                    int index1 = spanned.toString().indexOf(drawables.toString());
                    spanned.replace(index1, index1 + drawables.toString().length(), drawables);
                }
            }
            btnView.setText(spanned);
        } else if (text instanceof SpanTextBuilder) {
            SpanTextBuilder text1 = (SpanTextBuilder) text;
            SpannableStringBuilder spannable = text1.build();
            QuestionContentHelper.applyStickerColorFilter(spannable, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            btnView.setText(spannable);
        } else {
            btnView.setText(AppHelper.fromHtml(text.toString()));
        }
        btnView.setTypeface(null, style);
    }

    //Choice Event Listener
    @Override
    public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
        // Handles checkbox changes. When enabled, it restyles the box or card, updates
        // accessibility, reports the change with the choice id and attempt status, bolds the text,
        // and updates the Choice's selected flag. When disabled, it only restyles the box from the
        // Choice's saved state and leaves the Choice unchanged.
        if (enabled) {
            // Rapid-review cards show selection by background and text colour. Other checkboxes
            // swap their icon, using the tablet icon when isTabletLayout is true.
            if (rapidReview && !reviewComplete) {
                Drawable bg = isChecked ? ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select) : ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg);
                btnView.setBackground(bg);
                btnView.setTextColor(isChecked ? QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewStatusTextColor) : QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            } else {
                if (isTabletLayout()) {
                    btnView.setButtonDrawable(isChecked ? R.drawable.ic_tablet_multi_select_selected : R.drawable.ic_check_box_outline_grey_24dp);
                } else {
                    btnView.setButtonDrawable(isChecked ? R.drawable.ic_check_box_select_24dp : R.drawable.ic_check_box_outline_grey_24dp);
                }
            }
            // The description is captured from the text at the time of the change, so a screen
            // reader announces the state chosen here.
            if (ActivityUtils.isAccessibilityEnabled(context)) {

                String text = btnView.getText().toString();
                ViewCompat.setAccessibilityDelegate(btnView, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setChecked(isChecked);
                        info.setContentDescription(text);
                    }
                });

            }
            if (btnView.getTag() != null) {
                int index = -1;
                String tag = btnView.getTag().toString();

                if (TextUtils.isEmpty(tag))
                    return;

                if (!TextUtils.isEmpty(tag)) {
                    try {
                        // Example: a checkbox tagged 2 parses to index 2 and reports its checked
                        // state, the tag string "2", choice 2's id and the current attempt status.
                        // A non-numeric tag is logged, and index stays -1 so nothing below runs.
                        index = Integer.parseInt(tag);
                        //updating only for multi-select
                        if (choices != null) {
                            Choice choice = choices.get(index);
                            String id = choice.getId();
                            listener.onAnswerChanged(isChecked, tag, id, questionAttemptedStatus);
                        }
                    } catch (NumberFormatException e) {
                        AddLogger.logError(TAG, "index doesn't have numeric number!");
                    }
                }
                // Bold follows the checked state except in an unfinished rapid review, where it
                // stays normal.
                boolean isTypefaceChecked = !rapidReview || reviewComplete ? isChecked : false;
                // The changed checkbox is restyled directly, because choices skipped by the
                // continue in the add loops leave child positions unlike choice indices.
                if (index != -1 && index < choices.size()) {
                    CompoundButton checkBox = btnView;
                    setButtonTypeface(isTypefaceChecked, index, checkBox);
                    Choice choice = choices.get(index);
                    choice.setSelected(isChecked);
                }
            }
        } else {
            // Disabled path: the tag is parsed without a try, and the Choice's saved selected and
            // correct state decides the icon.
            if (btnView.getTag() != null) {
                int index = -1;
                String tag = btnView.getTag().toString();
                if (TextUtils.isEmpty(tag))
                    return;

                if (choices != null) {
                    index = Integer.parseInt(tag);
                    if (index != -1) {
                        Choice choice = choices.get(index);
                        updateButtonStyle(choice, btnView);
                    }
                }
            }
        }
    }

    /**
     * Handles single-select picks in every grouped layout. childIndex is the number of group
     * children per choice, and it converts between child positions and choice indices. The handler
     * clears the previous choice's styling and selected flag, finds the new choice, marks and
     * styles it, handles text entries or pending state, and reports the result.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        Choice choice;
        // Example: three choices with a button and a content frame each give 6 / 3 = 2 children
        // per choice, and the plain list gives 3 / 3 = 1.
        int childIndex = radioGroup.getChildCount() / choices.size();
        if (enabled) {
            if (mcqData != null) {
                // Clearing this stops updateButtonStyle from showing the immediate wrong-answer
                // mark once the user picks again.
                mcqData.setPreviouslySelectedIndex(-1);
            }
            // The previous button sits at selectedIndex * childIndex. Example: choice 1 with two
            // children per choice is child 2.
            if (selectedIndex != -1) {
                RadioButton prevRadioButton = rapidReview && !reviewComplete ?
                        (RadioButton) choiceGroup.getChildAt(selectedIndex * childIndex) :
                        (EdgeAwareRadioButton) choiceGroup.getChildAt(selectedIndex * childIndex);

                // Called while selectedIndex still names the old choice, so its labelled frame
                // goes back to the default background.
                setChoiceFrameBackground(childIndex, true);
                if (rapidReview && !reviewComplete) {
                    prevRadioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg));
                    prevRadioButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
                    prevRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    prevRadioButton.setCompoundDrawablePadding(0);
                } else {
                    prevRadioButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_default_24dp));
                }
                if (ActivityUtils.isAccessibilityEnabled(context)) {
                    String text = prevRadioButton.getText().toString();
                    ViewCompat.setAccessibilityDelegate(prevRadioButton, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setChecked(false);
                            info.setContentDescription(text);
                        }
                    });
                }
                setButtonTypeface(false, selectedIndex, prevRadioButton);
                choice = choices.get(selectedIndex);
                choice.setSelected(false);
            }

            // RadioGroup gives added buttons generated ids, so the checked id is turned back into
            // a child position. Example: checking choice 2's button in a paired layout gives child
            // 4, and dividing by 2 gives choice 2.
            int currentIndex = choiceGroup.indexOfChild(choiceGroup.findViewById(choiceGroup.getCheckedRadioButtonId()));
            selectedIndex = currentIndex;
            RadioButton currentRadioButton = rapidReview && !reviewComplete ? (RadioButton) choiceGroup.getChildAt(currentIndex)
                    : (EdgeAwareRadioButton) choiceGroup.getChildAt(currentIndex);
            selectedIndex /= childIndex;
            if (rapidReview && !reviewComplete) {
                currentRadioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select));
                currentRadioButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewStatusTextColor));
            } else {
                currentRadioButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
            }
            // Keeps the derived index within the choice list before it is used for get.
            if (selectedIndex >= choices.size()) {
                selectedIndex = choices.size() - 1;
            }
            choice = choices.get(selectedIndex);
            choice.setSelected(true);
            // Called after selectedIndex is updated, so the newly chosen labelled frame gets the
            // selected background.
            setChoiceFrameBackground(childIndex, false);
            if (ActivityUtils.isAccessibilityEnabled(context)) {
                String text = currentRadioButton.getText().toString();
                ViewCompat.setAccessibilityDelegate(currentRadioButton, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setChecked(true);
                        info.setContentDescription(text);
                    }
                });
            }
            if (choices != null) {
                // Choices without text entries count as complete and are reported as true.
                boolean textEntrySubmitted = true;
                choice = choices.get(selectedIndex);
                if (choice != null && choice.isTextEntry()) {
                    Object spannedValue = choice.getChoiceValue();
                    if (spannedValue instanceof SpanTextBuilder) {
                        spannable = (SpanTextBuilder) spannedValue;
                    }
                    // The reported result is whether every blank of the chosen choice is already
                    // complete.
                    textEntrySubmitted = isEntryComplete(choice.getId());
                    // A state waiting from setPendingState is applied once, then cleared.
                    if (pendingState != null && !TextUtils.isEmpty(pendingState.getEntryText())) {
                        applyInteractiveState(pendingState);
                        pendingState = null;
                    }
                } else {
                    if (pendingState != null) {
                        pendingState = null;
                    }
                    // Choosing a non-entry choice drops any waiting state and tells the host that
                    // no blank is being edited.
                    listener.onSelectionCleared();
                }
                setButtonTypeface(true, selectedIndex, currentRadioButton);
                listener.onChoiceResult(selectedIndex, textEntrySubmitted);
            }
        }
    }

    /**
     * Stops and detaches the player of the last tapped audio choice before the view leaves the
     * window, so playback does not continue off screen. Lookup failures are logged and do not stop
     * super being called.
     */
    @Override
    protected void onDetachedFromWindow() {

        try {
            if (playingIndex != -1) {
                int audioIndex = audioPlayerIndexFromAudioIndex(playingIndex);
                ContextualAudioPlayerView audioPlayer = audioPlayerAt(audioIndex);
                if (audioPlayer != null && audioPlayer.getPlayBack() != null) {
                    AudioPlayer audioPlayBack = audioPlayer.getPlayBack();
                    audioPlayBack.stop();
                    audioPlayer.setPlayBack(null);
                }
            }
        } catch (Exception e) {
            AddLogger.logError(TAG, e.toString());
        }
        super.onDetachedFromWindow();
    }

    /**
     * Clears the styling of per-choice frames. It reads child k of this layout as choice k's
     * frame, hides its correctness icon, restores the default background, and clears the Choice's
     * selected flag. It stops at whichever is shorter, the choice list or the child list.
     */
    private void resetChoiceFrames() {
        Choice choice;
        int viewCount = getChildCount();
        for (int i = 0; i < choices.size() && i < viewCount; i++) {
            choice = choices.get(i);
            View view = getChildAt(i);
            RelativeLayout frame = view.findViewById(R.id.component_clickable_frame);
            ImageButton imageButton = view.findViewById(R.id.correctness_icon);
            ViewUtils2.hide(imageButton);
            frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_default));
            choice.setSelected(false);
        }
    }

    /**
     * Wires a choice's content view so that tapping it behaves like tapping its radio button.
     */
    private void setViewClickListener(View imageView, Choice choice, CompoundButton btnView) {
        imageView.setOnClickListener(v -> onCheckButtonClicked(choice, btnView, v));
    }

    /**
     * Each play area keeps its own source, and the tapped view is passed along so its tag gives
     * the choice index.
     */
    private void setAudioClickListener(FrameLayout audioPlayLayout, String audioSrc) {
        audioPlayLayout.setOnClickListener(v -> {
            onAudioClicked(audioSrc, v);
        });
    }

    private void setZoomClickListener(ImageButton imageButton, Choice choice) {
        imageButton.setOnClickListener(v -> onZoomClicked(choice, v));
    }

    private void setFrameClickListener(RelativeLayout relativeLayout, Choice choice) {
        relativeLayout.setOnClickListener(v -> onChoiceFrameClicked(relativeLayout, choice, v));
    }

    /**
     * Graph items are tapped inside a RecyclerView, so selection is hooked through an item touch
     * listener instead of a click listener. The item position is passed along.
     */
    private void setRecyclerAdapter(RecyclerView recyclerView, Choice choice, CompoundButton btnView) {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            onRecyclerItemClicked(choice, btnView, view, position);
        }));
    }

    /**
     * Lets the host seed the attempt status. Restoring choices in setData2 can then upgrade it to
     * COMPLETED.
     */
    public void setQuestionAttemptedStatus(String status) {
        this.questionAttemptedStatus = status;
    }

    /**
     * Sets the flag that gates every handler and updates the buttons to match. It reads the
     * children built by setData2, so calling it before setData2 only stores the flag.
     */
    public void setChoiceEnabled(boolean enableFlag) {
        this.enabled = enableFlag;
        setChoicesEnabledState(enableFlag);
    }

    public void setIsChallengingQuestion(boolean isChallengeQ) {
    }

    /**
     * Updates enabled styling per choice, using the group for single select and this layout
     * otherwise. The first child of each choice is located with the child-per-choice ratio.
     * Unselected wrong radio buttons get the default or disabled icon. Checkboxes regain link
     * handling and clickability. Unfinished rapid reviews are left untouched.
     */
    private void setChoicesEnabledState(boolean enableFlag) {
        ViewGroup parentView = singleSelect && choiceGroup != null ? choiceGroup : this;
        Choice choice;
        if (choices != null) {
            // Example: four checkboxes directly in this layout give 4 / 4 = 1, and three
            // button-and-frame pairs in a group give 6 / 3 = 2.
            int childCount = parentView.getChildCount() / choices.size();
            for (int i = 0; i < choices.size(); i++) {
                choice = choices.get(i);
                View v = parentView.getChildAt(i * childCount);
                if (!rapidReview || reviewComplete) {
                    if (v instanceof EdgeAwareRadioButton) {
                        if (choice != null && !choice.isSelected() && !choice.isCorrect()) {
                            ((EdgeAwareRadioButton) v).setButtonDrawable(ContextCompat.getDrawable(context, enableFlag ? R.drawable.ic_mcq_default_24dp : R.drawable.ic_mcq_disabled_24dp));
                        }
                    } else if (v instanceof CompoundButton) {
                        ((CompoundButton) v).setMovementMethod(new LinkMovementMethod());
                        v.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Pauses playback through audioListener.onPlayerReady. That pauses the last started choice
     * when it differs from the last tapped one, and the tapped one otherwise.
     */
    protected void stopAudio() {
        audioListener.onPlayerReady();
    }

    /**
     * Layout-inflation constructor. It delegates with style 0 so both constructors share initView.
     */
    public ChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stores the context and stacks children vertically, which the per-choice frame layouts rely
     * on so that child k is choice k.
     */
    private void initView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

}

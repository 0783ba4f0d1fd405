/*
 * Binds an audio element into a page row: header and subheader text from the element's first two
 * items, a caption from its prefix element, credits from its suffix element, and one of three
 * player widgets. bindElement picks the player. A standalone row gets the tablet player or the
 * phone contextual player; a non-standalone row of class "contextualAudio" gets the inline
 * AudioPlayerView; any other row just shows audioRoot. The player listeners create a LocalPlayback
 * when playback starts and store it on the Audio element. They also write the transcript and
 * caption state into the element's looping and muted flags, so the next bind can restore the
 * player, transcript and captions. Values captured in bindElement (scale, character case, line
 * spacing) are only applied later by clearState, applyCharacterCase and applyLineSpacing, so those
 * calls must follow a bind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.model3.CitPageNumber;
import app.content.view.SpanTagHandler;
import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;
import app.selection.SelectionActionListener;

import app.ui3.DeviceUtils;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerView;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerViewTablet;

import java.util.HashMap;
import java.util.Map;

public class AudioViewHolder extends ElementViewHolder implements View.OnClickListener {
    private View audioParent;
    private MathMlTextView header;
    private MathMlTextView subheader;
    private MathMlTextView caption;
    private MathMlTextView credits;
    private MathMlTextView pageNumber;
    private LinearLayout backgroundLayout;
    private LinearLayout audioRoot;
    private LinearLayout headerLayout;
    private AudioPlayerView audioPlayer;
    private NewContextualAudioPlayerView contextualAudioPlayer;
    private NewContextualAudioPlayerViewTablet tabletAudioPlayer;
    Context context;
    private SelectionActionListener selectionListener;
    private Audio audio;
    private Map<String, View> viewMap;
    /**
     * -1 means no bind has stored a scale yet; clearState skips scaling until bindElement replaces
     * it.
     */
    private float offset = -1;
    private boolean scaleEnabled;
    private boolean characterCase;
    private float lineSpacing;
    private HighlightConfig highlightConfig;
    LocalPlayback playback;
    /**
     * Used as the track title when standalone playback starts. It keeps its last value when a
     * later bind has no header text.
     */
    private String audioTitle = " ";
    /**
     * Set by bindElement once a view map exists, so the next getViewMap call rebuilds it instead
     * of returning views from the previous element.
     */
    private boolean viewsStale = false;
    private boolean standalone;
    private boolean showContextual;

    /**
     * Every id looked up here is dereferenced without a null check in bindElement, so the
     * page_row_audio layout must contain all of them.
     */
    private AudioViewHolder(View itemView, SelectionActionListener selectionActionListener, boolean standalone, boolean showContextual) {
        super(itemView);
        audioParent = itemView.findViewById(R.id.audio_parent);
        context = itemView.getContext();
        header = itemView.findViewById(R.id.header1);
        subheader = itemView.findViewById(R.id.audioheader2);
        caption = itemView.findViewById(R.id.caption);
        credits = itemView.findViewById(R.id.credits);
        audioRoot = itemView.findViewById(R.id.audio_root);
        headerLayout = itemView.findViewById(R.id.linearHeader);
        pageNumber = itemView.findViewById(R.id.tv_page_number);
        audioPlayer = itemView.findViewById(R.id.audio_player);
        tabletAudioPlayer = itemView.findViewById(R.id.contextual_audio_player_tablet);
        contextualAudioPlayer = itemView.findViewById(R.id.contextual_audio_player);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
        this.selectionListener = selectionActionListener;
        this.standalone = standalone;
        this.showContextual = showContextual;
    }

    /**
     * inflate with a non-null root attaches the layout to the frame and returns the frame, so
     * itemView is the container. The row layout sits inside it.
     */
    public static AudioViewHolder create(ViewGroup parent, boolean colorBackground, SelectionActionListener selectionActionListener, boolean standalone, boolean showContextual) {
        FrameLayout frame = createContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_audio, frame);
        if (colorBackground) {
            LinearLayout backgroundLayout = view.findViewById(R.id.background_layout);
            // Paints the inner background layout white only when asked. Otherwise the layout keeps
            // its own background.
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }

        return new AudioViewHolder(view, selectionActionListener, standalone, showContextual);
    }

    /**
     * Same inflation as create, but the result is added to parent at once. The holder is always
     * built as non-standalone and non-contextual, with no background colour.
     */
    public static AudioViewHolder createAndAttach(ViewGroup parent, boolean colorBackground, SelectionActionListener selectionActionListener) {
        FrameLayout frame = createContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_audio, frame);
        parent.addView(view);
        return new AudioViewHolder(view, selectionActionListener, false, false);
    }

    /**
     * Combined with isCompactWindow, this gives the player choice used throughout bindElement. For
     * example, a tablet in split screen at 500dp wide counts as compact and gets the phone
     * contextual player, while the same tablet at 800dp gets the tablet player.
     */
    private boolean isTablet() {
        return DeviceUtils.INSTANCE.isTablet(context);
    }

    /** Narrower than 600dp (the compact width class): the phone player instead of the tablet one. */
    private boolean isCompactWindow() {
        return context.getResources().getConfiguration().screenWidthDp < 600;
    }

    /** True once the row has left the window (its holder is being recycled): a late start then attaches no player. */
    private boolean isReleased() {
        return !androidx.core.view.ViewCompat.isAttachedToWindow(itemView);
    }

    /**
     * Clicks on audioRoot are reported to studyToolListener as a click on the bound element.
     * Without a listener the click does nothing.
     */
    private void onAudioClick(View sender) {
        if (studyToolListener != null) {
            studyToolListener.onElementClicked(audio);
        }
    }

    /**
     * Audio rows take no text highlights: the add, remove and bottom hooks are empty, and
     * isSelectable is false.
     */
    @Override
    protected void addHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    protected void showBottomHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected void showTopHighlight(CITHighlight citHighlight) {
        // Only clears flashcard icons that a recycled row may still hold. No icon is ever added
        // for audio.
        RelativeLayout frameFlashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        frameFlashcardIconContainer.removeAllViews();
    }

    /**
     * Lazily maps element views under backgroundLayout. The map is rebuilt when a rebind marked it
     * stale, or whenever it is empty, and is otherwise returned as cached. An empty result is
     * re-scanned on every call.
     */
    public Map<String, View> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        if (viewsStale) {
            viewMap.clear();
            collectElementViews(backgroundLayout, viewMap);
            viewsStale = false;
        } else if (viewMap.size() == 0) {
            collectElementViews(backgroundLayout, viewMap);
        }
        return viewMap;
    }

    @Override
    protected void bindAnnotation(CitPageNumber citPageNumber) {
        // Reads the audio field, so bindElement must have bound an audio element before this runs.
        applyCitPageNumber(audio.getResourceId(),audio.getTags(), citPageNumber, pageNumber);
    }

    @Override
    protected void removeHighlight(CITHighlight citHighlight) {

    }

    @Override
    public void bindElement(@NonNull Element element, boolean richElement, float scrollScale,
                            boolean scaleTextEnabled, boolean characterCaseChanged, float line,
                            HighlightConfig highlightConfig) {
        // Stored for every element type, while all other binding below runs only for the audio
        // view type.
        this.highlightConfig = highlightConfig;
        // 1004 is the audio element's view type
        if (element.getViewType() == 1004) {
            bindElementStyle(backgroundLayout, element);
            offset = scrollScale;
            scaleEnabled = scaleTextEnabled;
            characterCase = characterCaseChanged;
            lineSpacing = line;

            bindElementStyle(audioParent, element);
            // Kept outside the item checks because the standalone branch later derives the player
            // title from the header.
            Text headerText = null;
            Text subheaderText = null;
            audio = (Audio) element;
            if (audio.getItems().size() > 0) {
                // Items 0 and 1 are cast to Text, so an audio element whose leading items are
                // another type throws here.
                headerText = (Text) audio.getItems().get(0);
                // The header shows only when the item and its text are present and non-blank. The
                // trimmed text is written back into the model item, while the subheader below is
                // not trimmed.
                if(!(headerText == null || headerText.getText() == null || TextUtils.isEmpty(headerText.getText().trim()))){
                    headerText.setText(headerText.getText().trim());
                    header.setVisibility(View.VISIBLE);
                    header.setMovementMethod(LinkMovementMethod.getInstance());
                    bindTextWithMath(context, headerText, header);
                    header.setTag(R.string.tag_element, headerText);
                    header.setResourceId(headerText.getResourceId());
                }else{
                    header.setVisibility(View.GONE);
                }

            }else {
                header.setVisibility(View.GONE);
            }

            if (audio.getItems().size() > 1) {
                subheaderText = (Text) audio.getItems().get(1);
                if(!(subheaderText == null || subheaderText.getText() == null || TextUtils.isEmpty(subheaderText.getText().trim()))){
                    subheader.setVisibility(View.VISIBLE);
                    subheader.setMovementMethod(LinkMovementMethod.getInstance());
                    bindTextWithMath(context, subheaderText, subheader);
                    subheader.setTag(R.string.tag_element, subheaderText);
                    subheader.setResourceId(subheaderText.getResourceId());
                }else{
                    subheader.setVisibility(View.GONE);
                }

            }else{
                subheader.setVisibility(View.GONE);
            }

            // The element, its locked flag and, when present, its URL are stored as view tags for
            // code that reads them back from these views.
            audioRoot.setTag(R.string.tag_element, audio);
            headerLayout.setTag(R.string.is_single_h4_tag, audio.isLocked());
            audioRoot.setOnClickListener((v) -> onAudioClick(v));
            if (!TextUtils.isEmpty(audio.getUrl())) {
                audioParent.setTag(R.string.resource_id, audio.getUrl());
            }

            // The caption shows whenever a prefix element exists, even with empty text. The
            // credits below additionally need non-blank suffix text.
            if (audio.getPrefixElement() != null) {
                caption.setVisibility(View.VISIBLE);
                caption.setMovementMethod(LinkMovementMethod.getInstance());
                bindTextWithMath(context, (Text) audio.getPrefixElement(), caption);
                caption.setTag(R.string.tag_element, audio.getPrefixElement());
                caption.setResourceId(audio.getPrefixElement().getResourceId());
            }else{
                caption.setVisibility(View.GONE);
            }

            if (audio.getSuffixElement() != null && ((Text) (audio.getSuffixElement())).getText() != null && !TextUtils.isEmpty(((Text) (audio.getSuffixElement())).getText().trim())) {
                credits.setVisibility(View.VISIBLE);
                credits.setMovementMethod(LinkMovementMethod.getInstance());
                bindTextWithMath(context, (Text) audio.getSuffixElement(), credits);
                credits.setTag(R.string.tag_element, audio.getSuffixElement());
                credits.setResourceId((audio.getSuffixElement().getResourceId()));
            }else{
                credits.setVisibility(View.GONE);
            }

            // Every player and the page number start hidden. Each branch below then makes visible
            // only the player it chooses, so a recycled row does not keep the previous element's
            // player.
            pageNumber.setVisibility(View.GONE);
            audioPlayer.setVisibility(View.GONE);
            contextualAudioPlayer.setVisibility(View.GONE);
            contextualAudioPlayer.setMultiWindow(isCompactWindow());
            tabletAudioPlayer.setVisibility(View.GONE);

            // A "contextualAudio" class or a standalone row hides the plain audioRoot. The player
            // is then chosen by standalone; non-contextual rows fall to the final else and show
            // audioRoot.
            if (("contextualAudio".equalsIgnoreCase(audio.getClassName())) || (standalone)) {
                audioRoot.setVisibility(View.GONE);
                if (standalone) {
                    // Tablet player unless the window is compact, phone player otherwise
                    if (isTablet() && !isCompactWindow()) {
                        // Registers the chosen widget on the element. Availability (tablet) and
                        // interactivity (phone) both follow showContextual.
                        audio.setPlayerView(tabletAudioPlayer);
                        contextualAudioPlayer.setVisibility(View.GONE);
                        tabletAudioPlayer.setVisibility(View.VISIBLE);
                        tabletAudioPlayer.setTheme(ViewUtils.themeForMode(themeMode));
                        tabletAudioPlayer.setAvailability(showContextual);
                    } else {
                        audio.setPlayerView(contextualAudioPlayer);
                        contextualAudioPlayer.setVisibility(View.VISIBLE);
                        tabletAudioPlayer.setVisibility(View.GONE);
                        contextualAudioPlayer.setTheme(ViewUtils.themeForMode(themeMode));
                        contextualAudioPlayer.setInteractive(showContextual);
                    }

                    if (headerText != null && headerText.getText() != null) {
                        // The header HTML is flattened to plain text for the title. For example,
                        // "<b>Track 1</b>" becomes "Track 1".
                        audioTitle = Html.fromHtml(headerText.getText(), Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString();
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.setAudioTitle(audioTitle);
                        } else {
                            contextualAudioPlayer.setAudioTitle(audioTitle);
                        }
                    }

                    // An autoplay element hides both players even though one was registered on the
                    // element above. Otherwise the chosen player is shown, and on the tablet a
                    // looping element also opens the transcript.
                    if (audio.isAutoplay()) {
                        contextualAudioPlayer.setVisibility(View.GONE);
                        tabletAudioPlayer.setVisibility(View.GONE);
                    }else{
                        if (isTablet() && !isCompactWindow()) {
                            contextualAudioPlayer.setVisibility(View.GONE);
                            tabletAudioPlayer.setVisibility(View.VISIBLE);
                            if (audio.isLooping()) {
                                tabletAudioPlayer.showTranscript();
                            }
                        }else {
                            contextualAudioPlayer.setVisibility(View.VISIBLE);
                            tabletAudioPlayer.setVisibility(View.GONE);
                        }
                    }

                    // The controls flag is cleared when playback starts and set when it completes,
                    // so a rebind after completion resets the player to no playback. A rebind
                    // while the element still holds a player reattaches it, and any other case
                    // resets.
                    if (audio.isControls()) {
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            tabletAudioPlayer.setPlayBack(null);
                            tabletAudioPlayer.resetProgress();
                        } else {
                            contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            contextualAudioPlayer.setPlayBack(null);
                            contextualAudioPlayer.resetPlayerUi();
                        }
                    } else if (audio.getMediaPlayer() != null) {
                        if (isTablet() && !isCompactWindow()) {
                            // The player is reattached only when visible, so autoplay rows leave
                            // it detached. The state shown mirrors whether the stored player is
                            // playing.
                            if (tabletAudioPlayer.getVisibility() == View.VISIBLE) {
                                tabletAudioPlayer.setPlayBack(audio.getMediaPlayer());
                                if (audio.getMediaPlayer().isPlaying()) {
                                    tabletAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                                } else {
                                    tabletAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                                }
                            }
                        } else {
                            if (contextualAudioPlayer.getVisibility() == View.VISIBLE) {
                                contextualAudioPlayer.setPlayBack(audio.getMediaPlayer());
                                if (audio.getMediaPlayer().isPlaying()) {
                                    contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                                } else {
                                    contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                                }
                            }
                        }
                        audio.setMediaPlayer(audio.getMediaPlayer());
                    } else {
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            tabletAudioPlayer.setPlayBack(null);
                            tabletAudioPlayer.resetProgress();
                        } else {
                            contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                            contextualAudioPlayer.setPlayBack(null);
                            contextualAudioPlayer.resetPlayerUi();
                        }
                    }

                    // The listener closes over this holder's fields and the current audio element.
                    // Every branch repeats the tablet/compact test so it acts on the same player
                    // that bind chose.
                    DelegatingPlayerListener playerListener = new DelegatingPlayerListener() {

                        @Override
                        public void expandPlayer() {
                            super.expandPlayer();
                            // Expanding hides the inline player and marks the element. It happens
                            // only when a study-tool listener is present.
                            if (studyToolListener != null) {
                                if (isTablet() && !isCompactWindow()) {
                                    tabletAudioPlayer.setVisibility(View.GONE);
                                } else {
                                    contextualAudioPlayer.setVisibility(View.GONE);
                                }
                                studyToolListener.onElementMarked(audio);
                            }

                        }

                        @Override
                        public void onPlaybackStarted() {
                            // A fresh LocalPlayback is made on every start, unless the row was
                            // released. It is attached to the player, stored in the playback field
                            // and on the element, and given a track from the label3 URI with the
                            // current title.
                            if (!isReleased()) {
                                audio.setControls(false);
                                playback = new LocalPlayback(context, true);
                                if (isTablet() && !isCompactWindow()) {
                                    tabletAudioPlayer.setPlayBack(playback);
                                } else {
                                    contextualAudioPlayer.setPlayBack(playback);
                                }
                                audio.setMediaPlayer(playback);
                                if (audio.getLabel3() != null) {
                                    Track track = Track.create(audio.getLabel3(), 1, null, audioTitle, null, Uri.parse(audio.getLabel3()));
                                    audio.getMediaPlayer().setTrack(track, true);
                                }
                            }
                            // Runs even for a released row. It switches the element to
                            // "contextualAudio" and resets volume, looping and muted before
                            // reporting the element as clicked and then dismissed.
                            if (studyToolListener != null) {
                                audio.setClassName("contextualAudio");
                                audio.setVolume(0);
                                audio.setLooping(false);
                                audio.setMuted(false);
                                studyToolListener.onElementClicked(audio);
                                studyToolListener.onElementDismissed(audio);
                            }
                        }

                        @Override
                        public void onPlaybackEnded() {
                            // Reported only while the element still holds a media player.
                            if (audio.getMediaPlayer() != null && studyToolListener != null) {
                                audio.setClassName("contextualAudio");
                                studyToolListener.onElementClicked(audio);
                                studyToolListener.onElementDismissed(audio);
                            }
                        }

                        @Override
                        public void onPlaybackComplete() {
                            // Setting controls makes the next bind reset the player to no
                            // playback. The visible player is reset to STATE_NONE straight away.
                            audio.setControls(true);
                            if (studyToolListener != null) {
                                studyToolListener.onElementExpanded(audio);
                            }
                            if (isTablet() && !isCompactWindow()) {
                                tabletAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                                tabletAudioPlayer.resetProgress();
                            } else {
                                contextualAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                                contextualAudioPlayer.resetPlayerUi();
                            }
                        }

                        @Override
                        public void onPlayerReady() {

                        }

                        @Override
                        public void setControlsVisible(boolean visible) {
                            // Records visible into looping and the player's caption state into
                            // muted. These flags are read back at bind to restore transcript and
                            // captions.
                            if (studyToolListener != null) {
                                audio.setLooping(visible);
                                if (isTablet() && !isCompactWindow()) {
                                    audio.setMuted(tabletAudioPlayer.isCaptionsOn());
                                } else {
                                    audio.setMuted(contextualAudioPlayer.isCaptionsEnabled());
                                }
                                studyToolListener.onElementHighlighted(audio);
                            }
                        }

                        @Override
                        public void setSpeedVisible(boolean visible) {
                            // The mirror of setControlsVisible: visible goes to muted and the
                            // transcript state goes to looping, then the element is reported as
                            // highlighted.
                            if (studyToolListener != null) {
                                audio.setMuted(visible);
                                if (isTablet() && !isCompactWindow()) {
                                    audio.setLooping(tabletAudioPlayer.isTranscriptShowing());
                                } else {
                                    audio.setLooping(contextualAudioPlayer.isTranscriptVisible());
                                }
                                studyToolListener.onElementHighlighted(audio);
                            }
                        }
                    };
                    // Registers the listener on whichever player the tablet/compact test selected.
                    if (isTablet() && !isCompactWindow()) {
                        tabletAudioPlayer.setEventListener(playerListener);
                    } else {
                        contextualAudioPlayer.setEventListener(playerListener);
                    }

                    if (isTablet() && !isCompactWindow()) {
                        tabletAudioPlayer.setEventListener(playerListener);
                    } else {
                        contextualAudioPlayer.setEventListener(playerListener);
                    }

                    // Restores the transcript from the looping flag that the listener callbacks
                    // recorded. A cleared flag schedules the transcript to hide.
                    if (audio.isLooping()) {
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.showTranscriptIfHidden();
                        } else {
                            contextualAudioPlayer.showTranscriptIfAvailable();
                        }
                    } else {
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.scheduleTranscriptHide();
                        } else {
                            contextualAudioPlayer.hideTranscriptDelayed();
                        }
                    }
                    // Restores captions from the muted flag in the same way.
                    if (audio.isMuted()) {
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.enableCaptionsIfAvailable();
                        } else {
                            contextualAudioPlayer.enableCaptions();
                        }
                    } else {
                        if (isTablet() && !isCompactWindow()) {
                            tabletAudioPlayer.disableCaptionsIfAvailable();
                        }else{
                            contextualAudioPlayer.restoreCaptions();
                        }
                    }
                } else {
                    // Non-standalone contextual rows use the inline AudioPlayerView, fully
                    // expanded (slide offset 1), with skip buttons and no track title.
                    audioPlayer.setVisibility(View.VISIBLE);
                    audioPlayer.onSlideOffsetChanged(1);
                    audioPlayer.setSkipButtonsVisible(true);
                    audioPlayer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewGroup.LayoutParams lp = audioPlayer.getLayoutParams();
                    // Height is two thirds of the measured height, truncated. For example, 100px
                    // measured gives 66px.
                    lp.height = (int) (audioPlayer.getMeasuredHeight() / 1.5);
                    audioPlayer.setLayoutParams(lp);
                    audioPlayer.applyContextualLayout();
                    audioPlayer.setTrackTitle("");
                    audioPlayer.setTheme(ViewUtils.themeForMode(themeMode));
                    audioPlayer.setSeekBarFull(false);

                    // The stored player is reattached first. If the controls flag is set, the next
                    // step detaches it again, so the flag wins.
                    if (audio.getMediaPlayer() != null) {
                        audioPlayer.setPlayBack(audio.getMediaPlayer());
                        if (audio.getMediaPlayer().isPlaying()) {
                            audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                        } else {
                            audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                        }
                    }
                    if (audio.isControls()) {
                        audioPlayer.setPlayBack(null);
                    }
                    DelegatingPlayerListener playerListener = new DelegatingPlayerListener() {

                        @Override
                        public void onPlaybackStarted() {
                            if (!isReleased()) {
                                // Unlike the standalone branch, the new playback lives only in
                                // this local and on the element. The track title is a single
                                // space.
                                LocalPlayback playback = new LocalPlayback(context, true);
                                audioPlayer.setPlayBack(playback);
                                audio.setMediaPlayer(playback);
                                if (audio.getLabel3() != null) {
                                    Track track = Track.create(audio.getLabel3(), 1, null, " ", null, Uri.parse(audio.getLabel3()));
                                    playback.setTrack(track, true);
                                }
                            }
                            if (studyToolListener != null) {
                                audio.setClassName("contextualAudio");
                                studyToolListener.onElementClicked(audio);
                            }
                        }

                        @Override
                        public void onPlaybackEnded() {
                            // When a player is stored, the inline view is set back to
                            // STATE_PLAYING with that player before the click is reported.
                            if (audio.getMediaPlayer() != null) {
                                audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                                audioPlayer.setPlayBack(audio.getMediaPlayer());
                                audio.setMediaPlayer(audio.getMediaPlayer());
                                if (studyToolListener != null) {
                                    audio.setClassName("contextualAudio");
                                    studyToolListener.onElementClicked(audio);
                                }
                            }
                        }

                        @Override
                        public void onPlaybackComplete() {
                            // Completion here only resets the UI state and leaves the controls
                            // flag alone, unlike the standalone listener.
                            audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                        }

                        @Override
                        public void onPlayerReady() {
                        }
                    };
                    audioPlayer.setEventListener(playerListener);
                }

            } else {
                audioRoot.setVisibility(View.VISIBLE);
            }

            // Taps on the text views and background go to onClick, which clears tap highlighting
            // and ends selection.
            header.setOnClickListener(this);
            header.setAppDesignType(getDesignVariant());
            header.setHighlightConfig(highlightConfig);

            subheader.setOnClickListener(this);
            subheader.setAppDesignType(getDesignVariant());
            subheader.setHighlightConfig(highlightConfig);

            credits.setOnClickListener(this);
            credits.setAppDesignType(getDesignVariant());
            credits.setHighlightConfig(highlightConfig);

            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignVariant());
            caption.setHighlightConfig(highlightConfig);

            backgroundLayout.setOnClickListener(this);
            // Marks the cached map stale only if one was built. A null map is built fresh on its
            // first request anyway.
            if (viewMap != null) {
                viewsStale = true;
            }
        }

        // Runs for every element type, clearing social-post icons that a recycled row may still
        // show.
        RelativeLayout relSocialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        relSocialPostIconContainer.removeAllViews();
    }

    @Override
    protected void hideHighlights() {

    }

    @Override
    public void clearState() {
        // Applies the scale stored by the last bind. For example, scrollScale 1.2 scales all text
        // under itemView by 1.2 when scaling is enabled.
        if (offset > -1) {
            ViewUtils.scaleViewText(itemView, offset, scaleEnabled);
        }
    }

    @Override
    public void applyCharacterCase() {
        // Uses the character-case flag stored by the last bind.
        ViewUtils.setAllCapsRecursive(itemView, characterCase);
    }

    @Override
    protected HighlightInfo selectElement(int elementId) {
        return null;
    }

    @Override
    protected View drawHighlight(String resource, int elementId, int tagId, int page) {
        return null;
    }

    @Override
    protected Element getElement() {
        return audio;
    }

    @Override
    public void applyLineSpacing() {
        // Uses the line spacing stored by the last bind.
        ViewUtils.scaleLineSpacing(context, itemView, lineSpacing);
    }

    @Override
    protected void setFilter(String searchText) {
        // Applies the search term to the four text views that bindElement may fill.
        highlightSearchTerm(header, searchText);
        highlightSearchTerm(credits, searchText);
        highlightSearchTerm(subheader, searchText);
        highlightSearchTerm(caption, searchText);
    }

    @Override
    protected int getLayoutType() {
        // Returns 0, whereas other holders return a selection colour.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // A tap on a text view clears its highlight colour, so no tap tint remains. The selection
        // listener then leaves selection mode.
        if (v instanceof MathMlTextView) {
            ((MathMlTextView) v).setHighlightColor(Color.TRANSPARENT);
        }
        if (selectionListener != null) {
            selectionListener.setSelectionActive(false);
        }
    }


}

/*
 * Hosts an ExoPlayer PlayerView with its own time texts, a chapter-aware seek bar, a transcript
 * list, scrub preview frames and concept-check overlays (hotspot pins or a question card).
 * Playback is started by play(), which requests audio focus and then calls initPlayer(). The
 * package-private handlers onPlay, onPause, onBuffering, onComplete2 and onError set the integer
 * playerState that most methods branch on. While the state is 4, the progressUpdater runnable
 * posted on root polls the player to update times, transcript highlight and answer loops, and
 * pauses at concept checks. Layout is rebuilt per orientation, and the audio-description choice
 * selects which section and concept-check lists of the chapter apply.
 */
package com.dratetia.aquila.media.video.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioFocusListener;
import app.audio.AudioPlayer;
import app.content.ImageLoader;
import app.pager.callback.PageNavigationListener;
import app.ui2.ContextExtensionsKt;
import app.ui2.ViewExtensionsKt;
import app.log.Logger;
import app.log.MediaHelper;
import app.video.ui.PlayerControls;
import app.video.ui.TranscriptAdapter;
import app.video.ui.VideoFragment;
import app.video.ui.VisibilityListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.dratetia.aquila.common.data.Answer;
import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.common.data.Navigation;
import com.dratetia.aquila.common.data.Section;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView;
import com.dratetia.aquila.common.ui.widget.video.VideoQuestionCardView;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoThumbnailView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.TranscriptItem;
import com.dratetia.aquila.media.video.VideoSettingsOption;
import com.dratetia.aquila.media.video.VideoSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements several listener interfaces so the hotspot view, question card, seek bar and
 * transcript adapter can all call back into this one object; each of them is given this instance
 * as its listener during setup or when a check is shown.
 */
public class VideoPlayerView extends RelativeLayout implements AudioPlayer, View.OnClickListener, VideoHotspotView.PinClickListener, PageNavigationListener, VideoPlayerSeekBar.SeekBarListener, TranscriptAdapter.ItemClickListener {

    public static final int DEFAULT_LAYOUT = R.layout.view_video_player_default;
    /**
     * Scaled scrub-preview frames, one per thumbnailIntervalMs from the clip start; written on the
     * executor thread in extractThumbnails and read on the UI thread in showThumbnailPreview, so
     * both sides access it inside synchronized (this).
     */
    ArrayList<Bitmap> thumbnails;
    /**
     * Static, so shared by every instance: when true, initPlayer broadcasts the play/pause action,
     * and stop() sets it back to false.
     */
    public static Boolean notifyOnPlay = false;
    /**
     * Answer-loop end: once playback passes this and jumpPosition is valid, progressUpdater seeks
     * to jumpPosition and zeroes both fields; 0 means no loop is armed.
     */
    private long loopEndPosition;
    private long jumpPosition;

    private ConceptCheck conceptCheck;
    /**
     * -1 means no check is pending; otherwise it holds the end of the check that paused playback,
     * which resumeFromCheck and onComplete skip past by seeking to end + 1.
     */
    private long conceptCheckEndTime;
    /**
     * Set by an answer pick and cleared at the end of onPlay; while it is true, resumeFromCheck
     * leaves the position alone so the answer seek is not overridden.
     */
    private boolean answerSelected;
    /**
     * Set when the clip finishes and on pause, and cleared after thumbnail loading; initPlayer
     * broadcasts the play action and starts frame extraction only while it is false.
     */
    private boolean completed;
    private boolean previewThumbnailsEnabled;
    private boolean transcriptVisible;
    /**
     * Holds the transcript state from the moment controls were hidden, so setControlsHidden(false)
     * can reopen the panel.
     */
    private boolean transcriptVisibleBeforeHide;
    private boolean controlsHidden;
    private boolean repeatMode;
    /**
     * Time range of the currently highlighted transcript line; highlightTranscript rescans only
     * when the position leaves it, and equal values (0 and 0 at start) force a scan.
     */
    private long activeTranscriptStart, activeTranscriptEnd;

    /**
     * Single-thread executor for frame extraction; it is created on each start and shut down on
     * detach, and the extraction loop checks for that shutdown.
     */
    ExecutorService executor;
    private String defaultTimeText;
    /**
     * True until onPlay has pushed the chapters and total duration into the seek bar;
     * setSelectedAudioDescriptionPosition sets it again so the markers are rebuilt for the other
     * list.
     */
    private boolean pendingSetup;
    /**
     * Only zero versus non-zero matters: it becomes the Boolean key into the chapter's section and
     * concept-check maps.
     */
    private int audioDescriptionPosition;


    private VideoChapter chapter;

    protected long resumePosition;
    /**
     * Integer state read throughout: in this class 1 is set before requesting audio focus, 2 once
     * focus is granted, 3 on buffering, 4 on play, 5 on pause and 7 after release, with 0 as the
     * starting value.
     */
    protected int playerState;
    protected float speed;
    protected boolean conceptCheckActive;
    protected boolean mediaControlsEnabled;
    protected Uri videoUri;
    protected VideoSource videoSource;
    protected Handler handler;
    protected PlayerControls callback;
    @Nullable
    protected AudioFocusListener audioFocusManager;
    @Nullable
    protected SimpleExoPlayer player;
    protected DefaultTrackSelector trackSelector;
    @Nullable
    protected PlayerEventListener playerListener;

    protected PlayerView playerView;
    protected RelativeLayout root;
    protected LinearLayout container;
    protected View progressView;
    protected VideoQuestionCardView questionCardView;
    protected VideoThumbnailView thumbnailView;
    protected VideoPlayerTimeBar timeBar;
    protected VideoHotspotView hotspotView;
    protected RelativeLayout controlsContainer;
    protected LinearLayout seekbarContainer;

    protected LinearLayout thumbnailHolder;
    protected ImageView previewThumbnail;
    protected TextView thumbnailTime;
    protected ImageView orientationButton, orientationButtonLandscape;
    protected ImageView pictureInPictureButton, pictureInPictureButtonLandscape;
    protected TextView positionText, durationText, landscapePositionText, landscapeDurationText;
    protected LinearLayout exoControls;
    protected LinearLayout durationLayout;

    protected VideoPlayerSeekBar seekBar;
    protected ImageButton playButton, pauseButton;


    protected LinearLayout transcriptContainer;
    protected TranscriptAdapter transcriptAdapter;
    protected RecyclerView transcriptList;
    protected LinearLayoutManager transcriptLayoutManager;
    private ArrayList<TranscriptItem> transcriptItems = new ArrayList<>();
    protected ImageView transcriptCloseButton;
    protected RelativeLayout.LayoutParams controlsLayoutParams;

    private VisibilityListener toolbarVisibilityListener;

    private final int thumbnailIntervalMs = 1000; // Interval for fetching thumbnails (1 second)

    private final int defaultPadding = 30;  // Default padding

    private final String sectionLabel = "Section";
    private final int sectionWindowMs = 1000;
    private final String exampleLabel = "example";
    private ArrayList<VideoSettingsOption> settingsOptions;
    /**
     * Index, in the latest audio list from getTracks, of the track flagged as default; -1 when
     * none has been seen.
     */
    private int defaultAudioIndex = -1;
    private final String unknownLanguageCode = "und";
    /**
     * Index into the getTracks audio list, applied by selectAudioTrack each time the state becomes
     * 4.
     */
    private int selectedAudioLanguage = 0;
    /**
     * Index into the getTracks text list, restored on entering state 4 when captions are showing;
     * -1 means none.
     */
    private int selectedSubtitle = -1;

    public VideoPlayerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        settingsOptions = new ArrayList<>();
        // Equals C.TIME_UNSET, so initPlayer replaces it with the clip start unless a position is
        // set first.
        resumePosition = -9223372036854775807L;
        this.playerState = 0;

        this.speed = 1.0F;
        this.conceptCheckActive = false;
        this.mediaControlsEnabled = true;
        this.defaultTimeText = "";
        this.pendingSetup = true;
        this.loopEndPosition = 0;
        this.jumpPosition = 0;
        this.conceptCheckEndTime = -1;
        this.answerSelected = false;
        this.completed = false;
        this.previewThumbnailsEnabled = false;
        this.transcriptVisible = false;
        this.transcriptVisibleBeforeHide = false;
        this.controlsHidden = false;
        this.repeatMode = false;
        this.activeTranscriptStart = 0;
        this.activeTranscriptEnd = 0;
        this.transcriptItems = new ArrayList<>();
        this.audioDescriptionPosition = 0;
        // Inflates and wires the child views; every view reference used elsewhere is assigned
        // here, so the constructor must finish before the other methods run.
        this.initViews(context, attrs, 0);
    }

    /**
     * Shows times relative to the clip start: with start 30000, current 45000 and end 90000, the
     * position texts format 15000 ms and the duration texts 60000 ms. Each of the four text views
     * is optional and skipped when the inflated layout lacks it.
     */
    private void updateTimeTexts(long current, long start, long end, long duration) {
        if (positionText != null) {
            positionText.setText(MediaHelper.formatDuration(getContext(), current - start, defaultTimeText));
            positionText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDuration(getContext(), current - start, defaultTimeText));
        }

        if (durationText != null) {
            durationText.setText(MediaHelper.formatDuration(getContext(), end - start, defaultTimeText));
            durationText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + MediaHelper.formatDuration(getContext(), end - start, defaultTimeText));
        }

        if (landscapePositionText != null) {
            landscapePositionText.setText(MediaHelper.formatDuration(getContext(), current - start, defaultTimeText));
            landscapePositionText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDuration(getContext(), current - start, defaultTimeText));
        }

        if (landscapeDurationText != null) {
            landscapeDurationText.setText(MediaHelper.formatDuration(getContext(), end - start, defaultTimeText));
            landscapeDurationText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + MediaHelper.formatDuration(getContext(), end - start, defaultTimeText));
        }
    }


    /**
     * Polling tick that drives everything time-based while playing: it moves the seek bar, runs
     * the answer-loop jump, pauses at concept checks, updates time texts and transcript highlight,
     * finishes the clip once the position passes its end, and reposts itself only while
     * playerState is 4.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long playerPosition = player.getCurrentPosition();
                long duration = player.getDuration();

                // Until the player knows the duration nothing is updated, but the tick still
                // reschedules itself below.
                if (duration != C.TIME_UNSET) {
                    long start = videoSource.getStart();
                    // A source without an end plays to the end of the media, and an end beyond the
                    // media duration is clamped to it.
                    long end = videoSource.getEnd() != C.TIME_UNSET ? videoSource.getEnd() : duration;
                    end = Math.min(end, duration);
                    // The seek bar works in clip-relative positions, so the clip start is
                    // subtracted.
                    seekBar.updateProgress(playerPosition - start);
                    // Skip loop sequence if this is a Loop sequence
                    if (loopEndPosition > 0 && playerPosition > loopEndPosition && jumpPosition > 0 && jumpPosition < duration) {
                        // The jump happens only when the target lies inside the media; the early
                        // return ends this tick before the rescheduling at the bottom.
                        player.seekTo(jumpPosition);
                        loopEndPosition = 0;
                        jumpPosition = 0;
                        return;
                    } else {

                        // Check for ConceptCheck and pause if active
                        ConceptCheck activeConceptCheck = findConceptCheckAt(playerPosition);
                        // Stored so the layout handlers (rotation, pin clicks, question clicks)
                        // act on the same check; it becomes null as soon as the position is
                        // outside every check.
                        conceptCheck = activeConceptCheck;

                        if (activeConceptCheck != null) {
                            // Pauses on every tick inside the check window; the setup below runs
                            // only once per check, guarded by conceptCheckActive.
                            pause();

                            if (!conceptCheckActive) {
                                // Remembered so a resume without an answer can skip to just past
                                // this check.
                                conceptCheckEndTime = MediaHelper.parseTimeToMillis(activeConceptCheck.getEndTime());

                                // Checks without a label go to the hotspot overlay; labelled ones
                                // use the question card.
                                if (activeConceptCheck.getLabel() == null) {
                                    // Show Hotspot Questions
                                    setViewVisible(hotspotView, true);

                                    // The overlay is sized to the video content frame and given
                                    // that same rect, so it covers exactly the area where the
                                    // video is drawn.
                                    Rect contentRect = new Rect();
                                    playerView.findViewById(R.id.exo_content_frame).getDrawingRect(contentRect);
                                    RelativeLayout.LayoutParams overlayViewParams = ((RelativeLayout.LayoutParams) hotspotView.getLayoutParams());
                                    overlayViewParams.width = contentRect.width();
                                    overlayViewParams.height = contentRect.height();
                                    hotspotView.setLayoutParams(overlayViewParams);
                                    hotspotView.setPinListener(VideoPlayerView.this);
                                    hotspotView.setConceptCheck(activeConceptCheck, contentRect);

                                } else {
                                    // Show Static Answer Cards
                                    int orientation = getResources().getConfiguration().orientation;
                                    // A check whose mandatory value matches the yes string hides
                                    // the seek bar, play controls, toolbar and picture-in-picture
                                    // button through setControlsVisible(false).
                                    if (activeConceptCheck.getMandatory() != null && activeConceptCheck.getMandatory().equalsIgnoreCase(getResources().getString(R.string.mandatory_concept_check_yes))) {
                                        setControlsVisible(false);
                                    }
                                    // Portrait: the video is pinned under the toolbar and the
                                    // question card is shown below it with no top margin.
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        RelativeLayout.LayoutParams playerViewParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                                        playerViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        playerViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);

                                        RelativeLayout.LayoutParams questionCardParams = (RelativeLayout.LayoutParams) questionCardView.getLayoutParams();
                                        questionCardParams.topMargin = 0;


                                        setViewVisible(questionCardView, true);
                                        questionCardView.setListener(VideoPlayerView.this);
                                        questionCardView.setValue(activeConceptCheck);

                                    } else {
                                        // Landscape: the card is filled in but kept hidden, and
                                        // the hotspot question view appears after a delay instead.
                                        RelativeLayout.LayoutParams playerViewParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                                        playerViewParams.topMargin = 0;
                                        playerView.setLayoutParams(playerViewParams);

                                        setViewVisible(questionCardView, false);
                                        questionCardView.setListener(VideoPlayerView.this);
                                        questionCardView.setValue(activeConceptCheck);
                                        showHotspotAfterDelay();

                                    }
                                }

                            }

                            // Stops further ticks; onComplete, onPinClick or onPageSelected post
                            // the updater again once the check has been handled.
                            root.removeCallbacks(progressUpdater);
                            conceptCheckActive = true;

                            // Refreshes the time texts once more before returning, since the
                            // normal update below is skipped.
                            refreshProgress();

                            return;
                        }

                        updateTimeTexts(playerPosition, start, end, duration);
                        // Passing the effective end finishes the clip even when the media
                        // continues, so a start/end sub-range of a longer file stops at its own
                        // end.
                        if (playerPosition > Math.min(duration, end)) {
                            onComplete2();
                            return;
                        }
                        // Transcript highlighting only runs when items have been set.
                        if (transcriptItems != null && !transcriptItems.isEmpty())
                            highlightTranscript(false);
                    }
                }
                long delayMs = 1000; // Default refresh interval

                // Faster polling applies only while actually playing; paused or buffering players
                // are polled once a second.
                if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                    float speed = player.getPlaybackParameters().speed;
                    if (speed <= 0.1f) {
                        // Keep the default interval
                    } else if (speed <= 5) {
                        // Convert the playback speed to an interval based on playback cycles per second
                        int cycles = Math.round(1 / speed);
                        // Worked examples with the position 2350 ms past the start: at speed 1 the
                        // interval is 1000 and the wait 650 ms; at 0.5, round(2) gives a 500 ms
                        // interval and a 150 ms wait, divided by the speed to 300 ms; at 2,
                        // round(0.5) is 1, so the wait is 650 / 2 = 325 ms.
                        long updateInterval = 1000 / Math.max(1, cycles);

                        // How much time is remaining until the next update
                        long waitTimeUntilNextUpdate = updateInterval - ((playerPosition - videoSource.getStart()) % updateInterval);
                        // A wait shorter than a fifth of the interval is pushed to the next
                        // boundary, so ticks never come back to back: with a 1000 ms interval and
                        // 150 ms left, the wait becomes 1150 ms.
                        if (waitTimeUntilNextUpdate < updateInterval / 5) {
                            waitTimeUntilNextUpdate += updateInterval;
                        }
                        if (speed != 1) {
                            // The interval is in media time, and dividing by the speed turns it
                            // into wall-clock delay; the compound assignment truncates the float
                            // result back to a long.
                            waitTimeUntilNextUpdate /= speed;
                        }
                        delayMs = waitTimeUntilNextUpdate;
                    } else {
                        // Should be fast enough to appear very smooth
                        delayMs = 200;
                    }
                }
                // The tick chain ends as soon as the state is no longer 4; onPlay posts it again.
                if (playerState == 4) {
                    root.postDelayed(progressUpdater, delayMs);
                }
            }
        }
    };

    /**
     * Stores the source and clamps the start position into the clip: with start 5000 and end
     * 60000, a resume of 0 becomes 5000 and 70000 becomes 60000. An end that is unset or not
     * positive leaves only the lower bound. The poster URI feeds both the question card and the
     * thumbnail, and without autoStart the thumbnail is shown in place of the player until play()
     * is called.
     */
    public void setVideoSource(@NonNull VideoSource source, Uri posterUri, boolean autoStart, long resumePositionMs){
        this.videoSource = source;
        this.videoUri = posterUri;
        questionCardView.setThumbnailUri(posterUri);
        long sourceStart = source.getStart();
        resumePositionMs = Math.max(resumePositionMs, sourceStart);
        long sourceEnd = source.getEnd();
        if (sourceEnd != -9223372036854775807L && sourceEnd > 0L) {
            resumePositionMs = Math.min(resumePositionMs, sourceEnd);
        }

        this.resumePosition = resumePositionMs;
        if (this.thumbnailView != null && posterUri != null) {
            ImageLoader.loadImage(String.valueOf(posterUri), this.thumbnailView, true, true);
        }

        if (autoStart) {
            this.play();
        } else {
            this.setViewVisible(this.thumbnailView, true);
            this.setViewVisible(this.progressView, false);
            this.setViewVisible(this.playerView, false);
            this.setViewVisible(this.questionCardView, false);
        }
    }

    /**
     * In states 0, 6 and 7 nothing is released and the stored resumePosition is simply returned;
     * otherwise a playing player is paused, its position saved by releasePlayer, and the state set
     * to 7.
     */
    long releasePlayback(boolean showThumbnail) {
        if (playerState != 0 && playerState != 6 && playerState != 7) {
            if (playerState == 4) {
                pause();
            }

            releasePlayer();
            setPlayerState(7);
            if (showThumbnail) {
                setViewVisible(thumbnailView, true);
                setViewVisible(progressView, false);
                setViewVisible(playerView, false);
                setViewVisible(questionCardView, false);
            }
        }

        return resumePosition;
    }

    /**
     * Reports the seek direction to the controls before moving, comparing with the position before
     * the seek: forward targets go to setPosition, all others to setDuration. The seek bar and
     * time texts are then updated at once instead of waiting for the next tick.
     */
    public void seekTo(long position) {
        if (player != null) {
            if(callback !=null){
                if(position>player.getCurrentPosition())
                    callback.setPosition(position);
                else
                    callback.setDuration(position);
            }
            player.seekTo(player.getCurrentWindowIndex(), position);
            seekBar.updateProgress(player.getCurrentPosition() - videoSource.getStart());
            refreshProgress();
        }
    }


    /**
     * The time-text part of the updater, without loop, concept-check or transcript work; used
     * right after seeks and when a check pauses. It is skipped once the player has ended, and it
     * can still finish the clip if the new position lies past its end.
     */
    private void refreshProgress() {
        if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
            long playerPosition = player.getCurrentPosition();
            long duration = player.getDuration();

            if (duration != C.TIME_UNSET && videoSource != null) {
                long start = videoSource.getStart();
                long end = videoSource.getEnd() != C.TIME_UNSET ? videoSource.getEnd() : duration;
                end = Math.min(end, duration);

                // Update default time display (texts)
                updateTimeTexts(playerPosition, start, end, duration);
                if (playerPosition > Math.min(duration, end)) {
                    onComplete2();
                    return;
                }

            }
        }
    }


    /**
     * Places the preview box above the seek bar, horizontally under the scrub point, and fills it
     * with the nearest extracted frame; the other controls are hidden while it shows and
     * onScrubStop restores them.
     */
    private void showThumbnailPreview(long currentPosition, long duration) {
        // Show the thumbnail preview when the user scrubs the seek bar
        String formattedTime = MediaHelper.formatDuration(getContext(), currentPosition, defaultTimeText);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        previewThumbnail.setImageBitmap(null);
        thumbnailHolder.setVisibility(View.VISIBLE);
        thumbnailTime.setVisibility(View.VISIBLE);
        exoControls.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        orientationButton.setVisibility(View.GONE);
        pictureInPictureButton.setVisibility(View.GONE);
        thumbnailTime.setGravity(Gravity.CENTER_HORIZONTAL);
        thumbnailTime.setText(formattedTime);

        // Integer percent of the scrub position: 50000 of 200000 gives 25. Truncation means the
        // box moves in 1% steps.
        int progress = (int) ((currentPosition / (double) (duration)) * 100);

        // Portrait example on a 1080 px wide display with a 300 px preview: 25% gives 270, there
        // is room on the right, and since 270 > 150 the margin is 270 - 150 = 120, centring the
        // box on the scrub point. Near the left edge the margin is 0, and near the right edge the
        // box is aligned to the display's right side.
        int leftPadding = (getScreenWidth() * progress) / 100;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int remainingRight = getScreenWidth() - leftPadding;

            if (remainingRight < ((previewThumbnail.getWidth() / 2))) {
                leftPadding = getScreenWidth();
                layoutParams.leftMargin = leftPadding - previewThumbnail.getWidth();
            } else {
                if (leftPadding > (previewThumbnail.getWidth() / 2))
                    layoutParams.leftMargin = leftPadding - (previewThumbnail.getWidth() / 2);
                else
                    layoutParams.leftMargin = 0;
            }
        } else {
            // Landscape: the seek bar shares its row with both time texts and both buttons, so
            // their widths are taken off the display width, and the position text's width is added
            // back as the bar's left offset.
            int seekbarWidth = getScreenWidth() - landscapeDurationText.getWidth() - orientationButtonLandscape.getWidth() - pictureInPictureButtonLandscape.getWidth() - landscapePositionText.getWidth();

            leftPadding = (seekbarWidth * progress) / 100;
            int remainingRight = getScreenWidth() - landscapeDurationText.getWidth() - orientationButtonLandscape.getWidth() - pictureInPictureButtonLandscape.getWidth() - leftPadding + landscapePositionText.getWidth();
            if (remainingRight < ((previewThumbnail.getWidth() / 2))) {
                leftPadding = seekbarWidth;
                layoutParams.leftMargin = leftPadding - previewThumbnail.getWidth();
            } else {
                if (leftPadding + landscapePositionText.getWidth() > (previewThumbnail.getWidth() / 2))
                    layoutParams.leftMargin = leftPadding + landscapePositionText.getWidth() - (previewThumbnail.getWidth() / 2);
                else
                    layoutParams.leftMargin = 0;
            }
        }

        // Show image above SeekBar content
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.layoutSeekbarContainer);
        // Fixed pixel gap between the preview box and the seek bar row.
        layoutParams.bottomMargin = 30;

        thumbnailHolder.setLayoutParams(layoutParams);


        // The list may be replaced or still growing on the extraction thread; only frames already
        // extracted are shown, otherwise the preview stays blank after the reset above.
        synchronized (this) {
            if (thumbnails != null) {
                int totalThumbnails = thumbnails.size();
                // One frame per second of position: 12345 ms picks index 12.
                int thumbnailInterval = ((int) currentPosition / thumbnailIntervalMs);

                if (totalThumbnails > thumbnailInterval) {
                    Bitmap thumbnailBitmap = thumbnails.get(thumbnailInterval);
                    previewThumbnail.setImageBitmap(thumbnailBitmap);
                }
            }
        }
    }

    /**
     * Shows or hides the seek bar, play controls, toolbar and picture-in-picture button together;
     * showing them also re-applies the transcript layout for its current state.
     */
    private void setControlsVisible(boolean visible) {
        int orientation = getResources().getConfiguration().orientation;

        if (visible) {
            setTranscriptVisible(transcriptVisible);
            seekBar.setVisibility(View.VISIBLE);
        } else {
            // Portrait removes the seek bar from the layout; landscape only makes it invisible so
            // the row keeps its space.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBar.setVisibility(View.GONE);
                setViewVisible(transcriptContainer, false);
            } else {
                seekBar.setVisibility(View.INVISIBLE);
                if (transcriptVisible) {
                    // With the transcript open in landscape, the player is given the full weight
                    // of 2.
                    root.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 2));
                }
            }
        }

        setViewVisible(exoControls, visible);


        // Copied to a local before the null check; the toolbar is shown or hidden with the
        // controls.
        VisibilityListener toolbarVisibilityListener = this.toolbarVisibilityListener;
        if (toolbarVisibilityListener != null) {
            toolbarVisibilityListener.setShown(visible);
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            pictureInPictureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            pictureInPictureButtonLandscape.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Shows a tooltip on the seek bar when the position is near a section timestamp of the
     * chapter; with no chapter or a non-positive duration it does nothing.
     */
    private void updateSectionMarker(long playerPosition, long duration) {
        if (duration <= 0 || chapter == null) {
            return;
        }

        Navigation navigation = chapter.getNavigation();

        if (navigation != null && navigation.getSections() != null && navigation.getSections().size() > 0) {
            // The sections map is keyed by whether an audio-description track is selected, so both
            // variants carry their own times.
            List<Section> sectionList = navigation.getSections().get(audioDescriptionPosition != 0);

            if (sectionList == null) {
                return;
            }

            String sectionTitle;
            long sectionStartTime = 0L;
            for (Section section : sectionList) {
                sectionTitle = section.getName();
                if (sectionTitle == null) {
                    sectionTitle = sectionLabel;
                }
                List<String> timeStamps = section.getTimeStamps();
                if (timeStamps != null) {
                    boolean isMarkerConfigured = false;
                    int totalExamples = 0;
                    // Check if Time Stamp matches player position. Show example title is exists otherwise show section title
                    for (String timeStamp : timeStamps) {
                        if (timeStamp != null) {
                            sectionStartTime = MediaHelper.parseTimeToMillis(timeStamp);
                            // A tooltip shows for one second after each timestamp, inclusive at
                            // both ends: a timestamp of 20000 matches positions 20000 to 21000.
                            if (playerPosition >= sectionStartTime && playerPosition <= sectionStartTime + sectionWindowMs) {
                                // Scale progress bar before setting marker
                                float markerPosition = 0.5f;
                                // Landscape keeps the tooltip centred at 0.5. Portrait moves it
                                // toward the marker: a timestamp at 10% gives 0.3, above 20% and
                                // below 30% uses the fraction itself, 30% to 80% stays at 0.5, 90%
                                // gives 0.7, and 95% or more is capped at 0.9.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    float relativePosition = (float) (sectionStartTime * 1.0 / duration);
                                    if (relativePosition <= 0.2f) // first 20%
                                    {
                                        markerPosition = relativePosition + 0.2f;
                                    } else if (relativePosition >= 0.3 && relativePosition <= 0.80) // 30% to 80%
                                    {
                                        // Keep the centered default position
                                    } else if (relativePosition > 0.80 && relativePosition < 0.95) {
                                        markerPosition = relativePosition - 0.2f;
                                    } else if (relativePosition >= 0.95) {
                                        markerPosition = 0.9f;
                                    } else {
                                        markerPosition = relativePosition;
                                    }
                                }

                                // totalExamples is the index of the matching timestamp within the
                                // section: the first timestamp shows only the section title, the
                                // third shows the title, the example label and 2.
                                if (totalExamples == 0)
                                    seekBar.showTooltip(sectionTitle, sectionStartTime, markerPosition);
                                else
                                    seekBar.showTooltip(sectionTitle + " : " + exampleLabel + " " + totalExamples, sectionStartTime, markerPosition);

                                isMarkerConfigured = true;
                                break;
                            }
                        }

                        // Increment Time Stamp position
                        totalExamples++;
                    }

                    // Stops at the first section with a matching timestamp.
                    if (isMarkerConfigured)
                        break;
                }
            }
        }
    }

    /**
     * Returns the first check, in the list for the current audio-description choice, whose start
     * and end (both inclusive) contain the position; checks missing either time are skipped.
     * Labelled checks get their question text set to "Question N", N being the one-based place in
     * the list, so the third entry becomes Question 3 even when earlier entries were skipped; this
     * is redone on each call that finds the check.
     */
    private ConceptCheck findConceptCheckAt(long playerPosition) {
        if (chapter == null) return null;

        Navigation navigation = chapter.getNavigation();

        if (navigation != null) {
            if (navigation.getConceptChecks() != null && navigation.getConceptChecks().size() > 0) {
                Map<Boolean, List<ConceptCheck>> conceptChecks = navigation.getConceptChecks();

                List<ConceptCheck> checkList = conceptChecks.get(audioDescriptionPosition != 0);

                if (checkList == null || checkList.size() <= 0)
                    return null;

                int totalQuestions = 1;
                for (ConceptCheck check : checkList) {
                    // Make sure the conceptcheck is between the start and end time, then return the concept check
                    if (check.getStartTime() != null && check.getEndTime() != null) {
                        long conceptCheckStartTime = MediaHelper.parseTimeToMillis(check.getStartTime());
                        long conceptCheckEndTime = MediaHelper.parseTimeToMillis(check.getEndTime());
                        if (playerPosition >= conceptCheckStartTime && playerPosition <= conceptCheckEndTime) {
                            if (check.getLabel() != null) {
                                check.setQuestion("Question " + totalQuestions);
                            }
                            return check;
                        }
                    }
                    totalQuestions++;
                }
            }
        }
        return null;
    }


    /**
     * Lays out the player and the transcript panel for the current orientation and shows or hides
     * the panel; the flag is stored even when the layout is unchanged.
     */
    public void setTranscriptVisible(boolean visible) {
        // The seek bar's width depends on the transcript only in landscape, where the two sit side
        // by side, so markers are rebuilt there and only on an actual change; the rebuild is
        // posted 100 ms later, after the layout below has been applied.
        if (chapter != null && visible != transcriptVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Update Time Bar markers (examples and sections)
            seekBar.resetProgress();

            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    refreshChapterMarkersNow();
                }
            }, 100L);
        }
        transcriptVisible = visible;
        // Portrait stacks player over transcript with no weights: the player wraps its height and
        // the transcript takes the rest; without the transcript the player fills the container.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            container.setOrientation(LinearLayout.VERTICAL);
            container.setWeightSum(0.0f);
            if (visible) {
                root.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                transcriptContainer.setLayoutParams(params);
            } else {
                root.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 0));
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape puts them side by side out of a weight sum of 2: one each when the
            // transcript shows, and 2 for the player alone otherwise.
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setWeightSum(2.0f);
            if (visible) {
                root.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                transcriptContainer.setLayoutParams(params);
            } else {
                root.setLayoutParams(new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 2));
            }
        }

        // The container moves below the action bar while the transcript is shown.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (visible) {
            layoutParams.topMargin = getActionBarSize();
            transcriptContainer.setVisibility(VISIBLE);
        } else {
            layoutParams.topMargin = 0;
            transcriptContainer.setVisibility(GONE);
        }
    }

    /**
     * Hides every control part and the transcript, or brings them back with the transcript in the
     * state it had before hiding.
     */
    public void setControlsHidden(boolean controlsHidden) {
        this.controlsHidden = controlsHidden;
        if (this.controlsHidden) {
            orientationButton.setVisibility(View.GONE);
            pictureInPictureButton.setVisibility(View.GONE);
            orientationButtonLandscape.setVisibility(View.GONE);
            pictureInPictureButtonLandscape.setVisibility(View.GONE);
            exoControls.setVisibility(View.GONE);
            seekbarContainer.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
            // Remember the transcript state so un-hiding can reopen it.
            if (transcriptVisible)
                transcriptVisibleBeforeHide = true;
            else
                transcriptVisibleBeforeHide = false;

            // Hide transcript before hiding the controls
            setTranscriptVisible(false);
        } else {
            // applyOrientationLayout changes nothing while controlsHidden is true, so it runs only
            // after the flag was cleared above.
            applyOrientationLayout();

            exoControls.setVisibility(View.VISIBLE);
            seekbarContainer.setVisibility(View.VISIBLE);
            // transcriptVisible already holds the restored value, so setTranscriptVisible below
            // sees no change and only re-applies the layout.
            transcriptVisible = transcriptVisibleBeforeHide;
            if (!transcriptVisibleBeforeHide) {
                // Without the transcript, the player is re-centred in the parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                playerView.setLayoutParams(params);

            }
            setTranscriptVisible(transcriptVisibleBeforeHide);
        }
    }

    public boolean getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(boolean repeat) {
        this.repeatMode = repeat;
    }

    /**
     * onPlay rebuilds the chapter markers and total duration on the next play; concept checks and
     * section tooltips switch lists at once because they read the field on each lookup.
     */
    public void setSelectedAudioDescriptionPosition(int position) {
        this.audioDescriptionPosition = position;
        pendingSetup = true;
    }

    /**
     * Moves accessibility focus to the play button; onPause posts this through the button's queue
     * so it runs after the current message.
     */
    private void sendPlayAccessibilityEvent() {
        playButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void sendPauseAccessibilityEvent() {
        pauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Re-fits the hotspot overlay to the video content frame and hands it the current check again;
     * used after a rotation has changed the frame size.
     */
    private void updateHotspotPosition() {
        Rect contentRect = new Rect();
        playerView.findViewById(R.id.exo_content_frame).getDrawingRect(contentRect);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
        layoutParams.width = contentRect.width();
        layoutParams.height = contentRect.height();
        hotspotView.setLayoutParams(layoutParams);

        hotspotView.setConceptCheck(conceptCheck, contentRect);

    }

    /**
     * Shows the overlay at content-frame size with its pins cleared and this view as pin listener,
     * then opens its question view.
     */
    private void showHotspot() {

        setViewVisible(hotspotView, true);

        Rect contentRect = new Rect();
        playerView.findViewById(R.id.exo_content_frame).getDrawingRect(contentRect);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
        layoutParams.width = contentRect.width();
        layoutParams.height = contentRect.height();
        hotspotView.setLayoutParams(layoutParams);
        hotspotView.clearPins();
        hotspotView.setPinListener(VideoPlayerView.this);

        hotspotView.showQuestionView();

    }

    /**
     * The overlay appears 500 ms later; for a mandatory check the landscape picture-in-picture
     * button and the seek bar are hidden at once.
     */
    private void showHotspotAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                showHotspot();
            }
        }, 500L);

        if (conceptCheck != null && conceptCheck.getMandatory() != null && conceptCheck.getMandatory().equalsIgnoreCase(getResources().getString(R.string.mandatory_concept_check_yes))) {
            pictureInPictureButtonLandscape.setVisibility(View.GONE);
            seekBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Replaces the player's parameters with a vertically centred, full-width, wrap-height layout,
     * dropping the ALIGN_PARENT_TOP rule and toolbar margin that the portrait question card adds.
     */
    private void resetPlayerLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.topMargin = 0;
        playerView.setLayoutParams(params);
    }

    /**
     * Returns from a concept check to the plain player: card hidden and reset, flag cleared and
     * layout restored; in landscape the hotspot overlay is closed too.
     */
    private void showPlayerAfterCheck() {
        setViewVisible(playerView, true);
        setViewVisible(controlsContainer, true);
        setViewVisible(questionCardView, false);
        questionCardView.resetView();
        conceptCheckActive = false;
        resetPlayerLayout();


        // Restore landscape layout
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideHotspotView();

        }

    }

    private void hideHotspotView() {
        setViewVisible(hotspotView, false);
        hotspotView.hideQuestionView();
    }

    /**
     * Runs from onPlay. If a check paused playback and playback resumed without an answer pick, it
     * seeks one millisecond past the check's end: an end of 90000 gives 90001, just outside the
     * inclusive range findConceptCheckAt matches, so the same check does not pause again. It then
     * clears the check overlays and re-centres the player in portrait.
     */
    private void resumeFromCheck() {
        if (conceptCheckEndTime != -1 && !answerSelected) {
            conceptCheckActive = false;
            player.seekTo(conceptCheckEndTime + 1);
            conceptCheckEndTime = -1;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
                playerView.setLayoutParams(paramsRelative);

            }
            if (questionCardView.getVisibility() == View.VISIBLE) {
                questionCardView.resetView();
                questionCardView.setVisibility(View.GONE);
            }
            if (hotspotView.getVisibility() == View.VISIBLE) {
                hotspotView.clearPins();
                hotspotView.setVisibility(View.GONE);
            }
        }
    }

    private void highlightTranscript(Boolean scrollToPosition) {
        if (scrollToPosition || (player != null && (player.getCurrentPosition() < activeTranscriptStart || player.getCurrentPosition() > activeTranscriptEnd || activeTranscriptStart == activeTranscriptEnd))) {
            for (int i = 0; i < transcriptItems.size(); i++) {
                if (player != null && player.getCurrentPosition() + 100 >= transcriptItems.get(i).getStartTime() && (player.getCurrentPosition() + 100 <= transcriptItems.get(i).getEndTime() || i == transcriptItems.size() - 1)) {
                    activeTranscriptStart = transcriptItems.get(i).getStartTime();
                    activeTranscriptEnd = transcriptItems.get(i).getEndTime();
                    transcriptItems.get(i).setHighlight(true);
                    transcriptLayoutManager.scrollToPositionWithOffset(i, 0);

                } else {
                    transcriptItems.get(i).setHighlight(false);
                }
            }
            // The adapter receives the whole list on each scan, with the highlight flags set on
            // the items themselves.
            transcriptAdapter.updateItems(transcriptItems);
        }
    }

    /**
     * Runs on the executor thread: decodes one frame per second over the clip range, scales each
     * and appends it to thumbnails.
     */
    private Bitmap extractThumbnails(String videoUrl) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            synchronized (this) {
                // A new list for each run, created under the same lock the preview reads with.
                thumbnails = new ArrayList<>();
            }

            // Set the data source (Mediametadataretriever accepts a URI for remote videos)
            mmr.setDataSource(videoUrl, new HashMap<String, String>());

            // Media duration from the container metadata; used only when the source has no end
            // greater than 1, which includes an unset (negative) end.
            long durationMs = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int start = (int) videoSource.getStart();
            int end = (int) (videoSource.getEnd() > 1 ? videoSource.getEnd() : durationMs);

            // getFrameAtTime takes microseconds, hence i * 1000L: the frame for 3000 ms is
            // requested at 3000000, taking the nearest sync frame. The loop stops early once the
            // executor is shut down on detach.
            for (int i = start; i < end && !executor.isShutdown(); i += thumbnailIntervalMs) {
                // Extract the Bitmap frame at the current position
                Bitmap frame = mmr.getFrameAtTime(i * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                bitmap = frame;

                // Add the extracted frame to the list of thumbnails
                Bitmap scaledBitmap = MediaHelper.scaleBitmapToSize(frame, 250);
                synchronized (this) {
                    thumbnails.add(scaledBitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mmr != null) {
                mmr.release();
            }
        }

        // Returns the last unscaled frame, or null if none was decoded; any failure is only
        // printed, and frames added before it stay in the list.
        return bitmap;

    }

    /**
     * Runs loadThumbnails on a new single-thread executor so decoding stays off the UI thread.
     */
    private void startLoadingThumbnails() {
        // Fetch thumbnail frames asynchronously
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadThumbnails());
    }

    /**
     * HLS playlist URIs (containing m3u) are turned into an MPEG-4 URI by MediaHelper before
     * extraction; others are used as they are. completed is cleared afterwards, on the executor
     * thread.
     */
    private void loadThumbnails() {
        try {
            if (String.valueOf(videoSource.getUri()).contains("m3u")) {
                extractThumbnails(String.valueOf(MediaHelper.buildMpeg4Uri(getContext(), videoSource.getUri())));
            } else {
                extractThumbnails(String.valueOf(videoSource.getUri()));
            }
        } catch (Throwable x) {
            x.printStackTrace();
        }
        completed = false;
    }

    /**
     * Gives audio focus back to the system when a focus listener exists.
     */
    private void releaseAudioFocus(AudioFocusListener audioFocusManager) {
        if (audioFocusManager != null) {
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusManager);
        }
    }

    /**
     * Saves where to resume (the current position, at least 0, or C.TIME_UNSET for an unseekable
     * window, which initPlayer then replaces with the clip start), releases audio focus, and drops
     * the player, track selector and listener so the next initPlayer builds fresh ones.
     */
    private void releasePlayer() {
        releaseAudioFocus(getAudioFocusManager());
        if (player != null) {
            resumePosition = player.isCurrentWindowSeekable() ? Math.max(0L, player.getCurrentPosition()) : C.TIME_UNSET;
            player.removeListener(playerListener);
            player.release();
            player = null;
            trackSelector = null;
            playerListener = null;
        }
    }

    /**
     * Applies the stored audio language index only when it lies inside the current audio track
     * list.
     */
    private void selectAudioTrack() {
        if (selectedAudioLanguage >= 0 && getTracks(C.TRACK_TYPE_AUDIO) != null && selectedAudioLanguage < getTracks(C.TRACK_TYPE_AUDIO).size()) {
            setTrack(getTracks(C.TRACK_TYPE_AUDIO).get(selectedAudioLanguage));
        }
    }

    /**
     * Lists the tracks of the first renderer of the given type from the current mapped track info,
     * with display language names and the indices setTrack needs.
     */
    public List<VideoPlayerTrack> getTracks(int trackType) {
        List<VideoPlayerTrack> audioTracks = null;
        if (player != null && trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                // Find the renderer that handles the requested track type
                int rendererIndex = -1;
                for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                    if (player.getRendererType(i) == trackType) {
                        rendererIndex = i;
                        break;
                    }
                }

                if (rendererIndex >= 0) {
                    TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);

                    if (trackGroups != null && trackGroups.length > 0) {
                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                            TrackGroup group = trackGroups.get(groupIndex);
                            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                                Format format = group.getFormat(trackIndex);
                                String languageCode = format.language;
                                // Tracks without a language are left out, so list indices count
                                // only tracks that have one.
                                if (!TextUtils.isEmpty(languageCode)) {
                                    String languageDispName = new Locale(languageCode).getDisplayLanguage();
                                    if (audioTracks == null) audioTracks = new ArrayList<>();

                                    if (trackType == C.TRACK_TYPE_AUDIO) {
                                        // Audio tracks are further limited to those whose id
                                        // contains AudioTracks.
                                        if (format.id != null && format.id.contains("AudioTracks")) {
                                            // A display name equal to the undetermined code und is
                                            // replaced by a localized label.
                                            if (languageDispName.equalsIgnoreCase(unknownLanguageCode))
                                                languageDispName = getContext().getString(R.string.video_option_unknown_language);
                                            audioTracks.add(VideoPlayerTrack.create(format.id, languageDispName, rendererIndex, groupIndex, trackIndex));
                                            // Remembers which list entry carries the default
                                            // selection flag; if several do, the last one wins.
                                            if ((format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0) {
                                                defaultAudioIndex = audioTracks.size() - 1;
                                            }

                                        }
                                    } else if (trackType == C.TRACK_TYPE_TEXT) {
                                        audioTracks.add(VideoPlayerTrack.create(format.id, languageDispName, rendererIndex, groupIndex, trackIndex));
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // Null rather than an empty list when no player exists or no track qualifies; callers
        // check for both.
        return audioTracks;
    }

    /**
     * Adds one settings option per audio track, using the language name as both label and value
     * and the list index as position, and marks the default-flagged entry as selected.
     */
    private void getAudioLanguagesList() {
        List<VideoPlayerTrack> audioLanguages = getTracks(C.TRACK_TYPE_AUDIO);
        if (audioLanguages != null && !audioLanguages.isEmpty()) {

            for (int i = 0; i < audioLanguages.size(); i++) {
                settingsOptions.add(new VideoSettingsOption(getResources().getString(R.string.video_option_audio_language), audioLanguages.get(i).lang, audioLanguages.get(i).lang, false, i));
                if (defaultAudioIndex != -1) {
                    settingsOptions.get(defaultAudioIndex).setSelected(true);
                }

            }

        }
    }

    /**
     * Full display width in pixels from system resources, rather than this view's own width.
     */
    private static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * setEnableCaptions(false) leaves the view INVISIBLE, so only VISIBLE counts as on.
     */
    public boolean isCaptionsVisible() {
        return playerView != null && playerView.getSubtitleView() != null && playerView.getSubtitleView().getVisibility() == View.VISIBLE;
    }

    /**
     * Negative targets are ignored. Without a player, the target is stored and becomes the start
     * position of the next initPlayer.
     */
    public void seekToPosition(long milliseconds) {
        if (milliseconds < 0)
            return;

        if (player != null) {
            player.seekTo(milliseconds);
        } else {
            resumePosition = milliseconds;
        }
    }

    /**
     * A tap on a transcript line seeks to its start time, an absolute position, and rescans with
     * scrolling forced.
     */
    @Override
    public void onItemClick(@NonNull TranscriptItem item) {
        seekToPosition(item.getStartTime());
        highlightTranscript(true);
    }

    /**
     * Two separate steps. A ready player in state 5 just resumes at full volume. Then, if there is
     * no player or the state is 0, 2, 6 or 7, any old player is released, the spinner and player
     * view replace the thumbnail, and playback is built: directly when focus was already granted
     * (state 2), otherwise through state 1 and an audio focus request whose grant calls
     * initPlayer.
     */
    @Override
    public void play() {
        if (isPlaying() && playerState == 5) {
            player.setVolume(1.0F);
            player.setPlayWhenReady(true);
        }

        if (player == null || playerState == 2 || playerState == 0 || playerState == 6 || playerState == 7) {
            releasePlayer();
            setViewVisible(progressView, true);
            setViewVisible(thumbnailView, false);
            setViewVisible(playerView, true);
            if (playerState == 2) {
                initPlayer();
            } else {
                setPlayerState(1);
                requestFocusAndPlay(getAudioFocusManager(), true);
            }
        }
    }

    /**
     * Created on first use and kept, so the same listener is used to request and to abandon focus.
     */
    @NonNull
    private AudioFocusListener getAudioFocusManager() {
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusListener(this);
        }

        return audioFocusManager;
    }

    /**
     * Requests focus on the music stream (3) with full gain (1); only a granted result (1) with
     * startPlayer moves to state 2 and builds the player, so a denied request leaves the view in
     * state 1 without playing.
     */
    private void requestFocusAndPlay(AudioFocusListener audioFocusManager, boolean startPlayer) {
        if (audioFocusManager != null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.requestAudioFocus(audioFocusManager, 3, 1) == 1 && startPlayer) {
                setPlayerState(2);
                initPlayer();
            }
        }

    }

    /**
     * Applies the stored speed with unchanged pitch.
     */
    protected void setPlayerParameters(@NonNull SimpleExoPlayer player) {
        player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(speed, 1.0F));
    }

    /**
     * Builds the player when none exists, points it at the source with the right start position,
     * starts playback and, on a first start, begins frame extraction.
     */
    private void initPlayer() {
        boolean newPlayer = (player == null);
        Context context = getContext();
        // The play/pause action is broadcast only when enabled for all instances and playback has
        // not completed.
        if (notifyOnPlay && !completed) {
            sendAction(VideoFragment.playPauseAction);
        }

        // Player, track selector and listener are built only when none exists; releasePlayer
        // clears them, so this runs on every fresh start.
        if (newPlayer) {
            trackSelector = new DefaultTrackSelector(context);
            this.player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            setPlayerParameters(this.player);
            // Media usage with movie content type; the false flag leaves audio focus to this view,
            // which handles it through AudioManager.
            com.google.android.exoplayer2.audio.AudioAttributes audioAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
            player.setAudioAttributes(audioAttributes, false);
            this.playerListener = new PlayerEventListener(this);
            player.addListener(this.playerListener);

            // Set Player
            if (playerView != null) {
                // The controls' rewind/fast forward go 10 seconds; their seeks report like seekTo.
                playerView.setPlayer(new ForwardingPlayer(this.player) {
                    // Rewind by 10 seconds
                    @Override
                    public void seekBack() {
                        seekTo(getCurrentPosition() - 10000);
                    }

                    // Seek to the given position
                    @Override
                    public void seekTo(int windowIndex, long positionMs) {
                        // Same direction report as the outer seekTo: forward targets go to
                        // setPosition, all others to setDuration.
                        if (callback != null) {
                            if (positionMs > getCurrentPosition()) {
                                callback.setPosition(positionMs);
                            }
                            else {
                                callback.setDuration(positionMs);
                            }
                        }

                        super.seekTo(windowIndex, positionMs);

                        // Update the on-screen seek bar immediately
                        seekBar.updateProgress(getCurrentPosition() - videoSource.getStart());
                        refreshProgress();
                    }

                    // Fast forward by 10 seconds
                    @Override
                    public void seekForward() {
                        seekTo(getCurrentPosition() + 10000);
                    }

                    // The controller's previous and next actions do nothing.
                    @Override
                    public void seekToPrevious() {
                    }

                    @Override
                    public void seekToNext() {
                    }
                });
            }

        }

        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter defaultBandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).build();
        // HTTP fetching with 8-second connect and read timeouts, following redirects between http
        // and https, and feeding the bandwidth meter.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("Aquila/0.1.082").setTransferListener(defaultBandwidthMeter).setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
        // Sources without request headers get DefaultDataSourceFactory around the HTTP factory,
        // which also reads local file, asset and content URIs and hands network URIs to the HTTP
        // factory; sources with headers receive the bare HTTP factory.
        if (!(videoSource != null && videoSource.getRequestHeaders() != null && !videoSource.getRequestHeaders().isEmpty())) {
            dataSourceFactory = new DefaultDataSourceFactory(context, defaultBandwidthMeter, dataSourceFactory);
        }

        if (timeBar != null) {
            timeBar.setSource(videoSource);
        }

        // An unset position starts at the clip start, never below 0.
        if (resumePosition == C.TIME_UNSET) {
            resumePosition = Math.max(0L, videoSource.getStart());
        }

        boolean haveResumePosition = (resumePosition != C.TIME_UNSET);
        if (haveResumePosition) {
            // A source seek offset is relative to the clip start and takes precedence: start 30000
            // with seekTo 5000 begins at 35000; a seekTo of 0 uses the stored resume position.
            long resumePosition = (videoSource.getSeekTo() == 0) ? this.resumePosition : videoSource.getSeekTo() + videoSource.getStart();
            player.seekTo(0, resumePosition);
        }

        // With a start position, the media is set with resetPosition false so the seek made above
        // is kept.
        player.setMediaSource(videoSource.createMediaSource(context, dataSourceFactory), !haveResumePosition);
        player.prepare();

        // Playback starts as soon as enough is buffered, with the controller hidden at first.
        player.setPlayWhenReady(true);
        playerView.hideController();

        // Decode thumbnail frames in the background
        if (!completed && previewThumbnailsEnabled) {
            // Frames are decoded only while completed is false, so not after a pause or a finished
            // clip.
            startLoadingThumbnails();
        }
        ViewExtensionsKt.clearContentDescription(playerView);
    }

    public void setVideoChaptering(VideoChapter chapter) {
        this.chapter = chapter;
    }


    /**
     * Ready counts as playing even when paused with playWhenReady false; play() combines it with
     * state 5 to detect a paused player.
     */
    private boolean isPlaying() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * Ends a scrub: hides the preview and restores what showThumbnailPreview hid (play controls
     * unless controls are hidden; the duration row and portrait buttons only in portrait).
     * startTime and endTime arrive as position and duration for the section tooltip.
     */
    @Override
    public void onScrubStop(long startTime, long endTime) {
        if (previewThumbnailsEnabled) {
            thumbnailHolder.setVisibility(View.GONE);
            if (!controlsHidden) {
                exoControls.setVisibility(View.VISIBLE);
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                durationLayout.setVisibility(View.VISIBLE);
                orientationButton.setVisibility(View.VISIBLE);
                pictureInPictureButton.setVisibility(View.VISIBLE);
            }
        }

        // Update markers based on player position
        updateSectionMarker(startTime, endTime);
    }

    /**
     * Scrubbing during a concept check leaves the check and returns to the plain player.
     */
    @Override
    public void onScrubMove(long currentPosition, long duration) {
        if (previewThumbnailsEnabled) {
            // Show the thumbnail preview
            showThumbnailPreview(currentPosition, duration);
        }

        if (conceptCheckActive){
            showPlayerAfterCheck();
        }
        // Update markers based on player position
        updateSectionMarker(currentPosition, duration);
    }

    /**
     * Without a player this is the stored resume target, which can be C.TIME_UNSET.
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return resumePosition;
        }
    }

    /**
     * 0 without a player; otherwise ExoPlayer's value, which is C.TIME_UNSET until the duration is
     * known.
     */
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    public int getPlaylistPosition() {
        return 0;
    }

    public float getSpeed() {
        return speed;
    }

    public float getVolumeLevel() {
        return player != null ? player.getVolume() : 0.0F;
    }

    /**
     * Leaves a concept check and continues: the card is hidden and reset, a pending check end is
     * skipped by seeking to end + 1, playback resumes and the updater is posted again.
     */
    @Override
    public void onComplete() {
        setViewVisible(playerView, true);
        setViewVisible(controlsContainer, true);
        setViewVisible(questionCardView, false);
        questionCardView.resetView();
        conceptCheckActive = false;

        if (conceptCheckEndTime != -1) {
            player.seekTo(conceptCheckEndTime + 1);
            conceptCheckEndTime = -1;

        }


        player.setPlayWhenReady(true);
        root.post(progressUpdater);
        this.play();
    }

    /**
     * Inflates the layout into this view, finds the child views and sets placeholder texts and
     * click listeners.
     */
    private void initViews(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        int layoutId = DEFAULT_LAYOUT;
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoPlayerView, defStyleAttr, 0);
        }

        // The layout can be swapped through the playerLayoutId attribute; it has to contain the
        // ids looked up below, as most of them are used straight away.
        layoutId = ta != null
                ? ta.getResourceId(R.styleable.VideoPlayerView_playerLayoutId, layoutId)
                : layoutId;

        defaultTimeText = getContext().getString(R.string.video_default_time);
        LayoutInflater.from(context).inflate(layoutId, this);
        root = findViewById(R.id.aquila_video_player_root);
        container = findViewById(R.id.aquila_video_player_container);
        playerView = findViewById(R.id.aquila_video_player_view);
        hotspotView = findViewById(R.id.video_hotspot_view);

        progressView = findViewById(R.id.aquila_video_player_progress);
        questionCardView = findViewById(R.id.video_question_card);
        questionCardView.setOnClickListener(this);
        thumbnailView = findViewById(R.id.aquila_video_player_thumbnail);
        thumbnailView.setOverlay(ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp));
        transcriptAdapter = new TranscriptAdapter(this, context);
        transcriptContainer = findViewById(R.id.aquila_video_player_transcript_container);
        transcriptList = findViewById(R.id.aquila_video_player_transcript_List);
        transcriptList.setAdapter(transcriptAdapter);
        transcriptLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        transcriptList.setLayoutManager(transcriptLayoutManager);
        transcriptCloseButton = findViewById(R.id.aquila_video_player_transcript_close_button);
        transcriptCloseButton.setOnClickListener(this);
        this.handler = new Handler();
        if (thumbnailView != null) {
            thumbnailView.setOnClickListener(this);
        }

        if (playerView != null) {
            // Controller visibility is forwarded to the callback, and every touch on the player
            // also calls onPlayClicked.
            playerView.setControllerVisibilityListener(this::onControllerVisibility);
            playerView.setOnTouchListener(this::onPlayerTouch);

            // The control views live inside the player's controller layout, so they are looked up
            // from playerView.
            controlsContainer = playerView.findViewById(R.id.controlsContainer);
            exoControls = playerView.findViewById(R.id.exo_controls);
            // The controller's original parameters, restored by applyOrientationLayout in portrait
            // after landscape replaced them.
            controlsLayoutParams = (RelativeLayout.LayoutParams) controlsContainer.getLayoutParams();
            seekbarContainer = playerView.findViewById(R.id.layoutSeekbarContainer);
            durationLayout = playerView.findViewById(R.id.layoutDuration);
            positionText = playerView.findViewById(R.id.aquila_video_player_position);
            durationText = playerView.findViewById(R.id.aquila_video_player_duration);
            playButton = playerView.findViewById(R.id.exo_play);
            pauseButton = playerView.findViewById(R.id.exo_pause);
            landscapePositionText = playerView.findViewById(R.id.aquila_video_player_position_landscape);
            landscapeDurationText = playerView.findViewById(R.id.aquila_video_player_duration_landscape);

            // Placeholder text until durations are known; each time view is optional.
            if (positionText != null) {
                positionText.setText(defaultTimeText);
                positionText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + defaultTimeText);
            }

            if (durationText != null) {
                durationText.setText(defaultTimeText);
                durationText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + defaultTimeText);
            }

            if (landscapePositionText != null) {
                landscapePositionText.setText(defaultTimeText);
                landscapePositionText.setContentDescription(getResources().getString(R.string.video_accessibility_current_duration) + defaultTimeText);
            }

            if (landscapeDurationText != null) {
                landscapeDurationText.setText(defaultTimeText);
                landscapeDurationText.setContentDescription(getResources().getString(R.string.video_accessibility_total_duration) + defaultTimeText);
            }

            previewThumbnail = playerView.findViewById(R.id.preview_thumbnail);
            thumbnailHolder = playerView.findViewById(R.id.thumbnail_holder);
            thumbnailTime = playerView.findViewById(R.id.thumbnail_time);
            seekBar = playerView.findViewById(R.id.video_player_seekbar);
            timeBar = playerView.findViewById(R.id.exo_progress);


            orientationButton = playerView.findViewById(R.id.toggle_orientation);
            pictureInPictureButton = playerView.findViewById(R.id.toggle_picture_on_picture);

            orientationButtonLandscape = playerView.findViewById(R.id.toggle_orientation_landscape);
            pictureInPictureButtonLandscape = playerView.findViewById(R.id.toggle_picture_on_picture_landscape);

            orientationButton.setOnClickListener(this);
            pictureInPictureButton.setOnClickListener(this);
            orientationButtonLandscape.setOnClickListener(this);
            pictureInPictureButtonLandscape.setOnClickListener(this);


            // Runs last because it uses the control views found above.
            applyOrientationLayout();

        }

    }

    /**
     * Returns false so PlayerView still handles the touch itself, such as toggling its controller.
     */
    private boolean onPlayerTouch(View v, MotionEvent event) {
        if (callback != null) {
            callback.onPlayClicked();
        }
        return false;
    }

    /**
     * Shows the spinner, moves to state 3 and forgets any pending concept check, so
     * resumeFromCheck will not skip ahead when playback continues.
     */
    void onBuffering() {
        Logger.debug(VideoPlayerView.class.getSimpleName(), "onBuffering");
        setViewVisible(progressView, true);
        setPlayerState(3);
        conceptCheckEndTime = -1;
        conceptCheckActive = false;
    }

    /**
     * Ends the clip: markers cleared, replay icon on the thumbnail, player released with the
     * thumbnail shown, and the updater stopped. The callback hears onFinished; in repeat mode a
     * click on the thumbnail then restarts playback through onClick and play(), otherwise the
     * transcript closes.
     */
    void onComplete2() {
        completed = true;
        Logger.debug(VideoPlayerView.class.getSimpleName(), "onComplete");
        seekBar.clearChapterMarkers();
        thumbnailView.setOverlay(ContextCompat.getDrawable(getContext(), R.drawable.aquila_ic_video_player_startover_52dp));
        releasePlayback(true);
        // Overrides the position saved by releasePlayback, so initPlayer falls back to the clip
        // start.
        resumePosition = C.TIME_UNSET;
        if (playerState != 7) {
            setPlayerState(7);
        }
        this.root.removeCallbacks(progressUpdater);

        AudioPlayer.PlayerListener callBack = callback;
        if (callBack != null) {
            callBack.onFinished();
        }

        if (repeatMode) {
            // Play the ended video again
            thumbnailView.callOnClick();
        } else {
            // Hide transcript after playing video
            setTranscriptVisible(false);

        }

    }

    /**
     * Logs the error, shows the replay icon on the thumbnail, releases playback and passes the
     * error to the callback.
     */
    void onError(ExoPlaybackException error) {
        Logger.errorWithThrowable(VideoPlayerView.class.getSimpleName(), "onError", error);
        thumbnailView.setOverlay(ContextCompat.getDrawable(getContext(), R.drawable.aquila_ic_video_player_startover_52dp));
        releasePlayback(true);
        AudioPlayer.PlayerListener callback = this.callback;
        if (callback != null) {
            callback.onError(error);
        }


    }

    /**
     * Also sets completed, which stops initPlayer from broadcasting again or reloading thumbnails
     * on the next start.
     */
    void onPause() {
        playButton.postDelayed(
                () -> sendPlayAccessibilityEvent(), 0);
        Logger.debug(VideoPlayerView.class.getSimpleName(), "onPause");
        setViewVisible(this.progressView, false);
        this.setPlayerState(5);
        this.completed = true;
    }

    /**
     * Finishes one-time seek bar setup, resolves a pending concept check, and moves to state 4
     * with the updater running.
     */
    void onPlay() {
        pauseButton.postDelayed(
                () -> sendPauseAccessibilityEvent(), 0);
        Logger.debug(VideoPlayerView.class.getSimpleName(), "onPlay");
        conceptCheckActive = false;

        // The first play after setup, or after the audio-description choice changed, pushes the
        // chapters and total duration into the seek bar, using the media duration now reported by
        // the player.
        if (pendingSetup) {
            if (chapter != null) {
                if (videoSource != null) {
                    if (videoSource.getDuration() == C.TIME_UNSET) {
                        videoSource.setDuration(getDuration());
                    }
                }
                seekBar.updateChapters(chapter, player.getDuration(), audioDescriptionPosition);
            }
            long end = videoSource.getEnd() != C.TIME_UNSET ? videoSource.getEnd() : getDuration();
            end = Math.min(end, getDuration());
            // Total length of the clip: start 30000, end 90000 and media 120000 give 60000; a
            // source without an end greater than 1 uses the whole media duration.
            long contentDuration = (videoSource.getEnd() > 1) ? end - videoSource.getStart() : getDuration();
            seekBar.setTotalDuration((int) contentDuration);
            seekBar.setTimeBarChangeListener(this);
            pendingSetup = false;
        }

        updateOverlayOnOrientation(getResources().getConfiguration().orientation);
        resumeFromCheck();


        answerSelected = false;
        setViewVisible(this.progressView, false);

        // State 4 reapplies track choices and controls in setPlayerState, and the posted updater
        // keeps itself going while the state holds.
        this.setPlayerState(4);
        this.root.post(this.progressUpdater);

    }

    /**
     * Stops the tick chain and shuts the extraction executor down, which the extraction loop
     * checks between frames.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.root.removeCallbacks(this.progressUpdater);
        if (executor != null) {
            executor.shutdown();
        }
        super.onDetachedFromWindow();
    }


    /**
     * Thumbnail clicks start or resume playback, first restoring the check UI if a check was
     * active: pins cleared for a check without question text, otherwise the card shown. The
     * orientation buttons pass 6 or 7 to callback.setVolume, and both picture-in-picture buttons
     * call onFullscreenToggle.
     */
    @Override
    public void onClick(View v) {
        if (v == thumbnailView) {
            if (conceptCheckActive) {
                if (conceptCheck.getQuestion() == null) {
                    hotspotView.clearPins();
                } else {
                    setViewVisible(questionCardView, true);
                }
            }
            play();
        } else if (v == questionCardView) {
            callback.showControls();
        } else if (v.getId() == R.id.toggle_orientation) {
            callback.setVolume(6);

        } else if (v.getId() == R.id.toggle_orientation_landscape) {
            callback.setVolume(7);

        } else if (v.getId() == R.id.toggle_picture_on_picture || v.getId() == R.id.toggle_picture_on_picture_landscape) {
            callback.onFullscreenToggle();
        } else if (v == transcriptCloseButton) {

            setTranscriptVisible(false);
            PlayerControls callback = this.callback;
            if (callback != null) {
                callback.onClosed();
            }
        }
    }

    /**
     * Reapplies everything that depends on orientation: control rows, overlay size, seek bar
     * markers (cleared first, rebuilt 100 ms later), the active check's layout and the transcript.
     */
    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        applyOrientationLayout();

        // Update overlay height based on device orientation
        updateOverlayOnOrientation(config.orientation);

        // Clear progress bar markers to avoid duplicates
        seekBar.clearChapterMarkers();

        // With a check showing, a hotspot check (no question text) is re-fitted to the new frame
        // after a delay, while a question check switches between card and hotspot view.
        if (conceptCheckActive) {
            if (TextUtils.isEmpty(conceptCheck.getQuestion())) {
                updateHotspotDelayed();
            } else {
                applyOrientationChange(config.orientation);
            }
        } else {
            // Without a check, portrait re-centres the player unless the transcript is below it.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT && !transcriptVisible) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                playerView.setLayoutParams(params);
            }
        }
        // A mandatory check keeps the transcript hidden in either orientation.
        if (conceptCheck != null && conceptCheck.getMandatory() != null && conceptCheck.getMandatory().equalsIgnoreCase(getResources().getString(R.string.mandatory_concept_check_yes))) {
            setViewVisible(transcriptContainer, false);

        } else {
            setTranscriptVisible(transcriptVisible);
        }

        if (chapter != null) {
            // Update Time Bar markers (examples and sections)
            seekBar.resetProgress();

            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    refreshChapterMarkers();
                }
            }, 100L);
        }
    }

    /**
     * Moves an active question check between its landscape form (hotspot view over the video) and
     * its portrait form (card under the video).
     */
    private void applyOrientationChange(int newConfig) {
        if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.topMargin = 0;                   // Reset margin
            playerView.setLayoutParams(params);
            // Remove question thumbnail view and show hotspots
            setViewVisible(questionCardView, false);
            // Call showHotspot with a 500ms delay
            showHotspotAfterDelay();

        } else {
            // Portrait: the hotspot closes and the card shows under the player, which is pinned
            // below the toolbar; the card's thumbnail is hidden.
            hideHotspotView();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            playerView.setLayoutParams(params);
            setViewVisible(playerView, true);
            ((RelativeLayout.LayoutParams) questionCardView.getLayoutParams()).topMargin = 0;
            setViewVisible(questionCardView, true);
            questionCardView.showThumbnail(false);


            // A mandatory check also loses the picture-in-picture button and the seek bar.
            if (conceptCheck != null && conceptCheck.getMandatory() != null && conceptCheck.getMandatory().equalsIgnoreCase(getResources().getString(R.string.mandatory_concept_check_yes))) {
                pictureInPictureButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

            }

        }
    }

    /**
     * In landscape the overlay fills the player; in portrait its height is set 500 ms later to the
     * content frame height read at that time.
     */
    private void updateOverlayOnOrientation(int orientation) {

        RelativeLayout.LayoutParams overlayViewParams = ((RelativeLayout.LayoutParams) playerView.findViewById(R.id.overlayView).getLayoutParams());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            overlayViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            overlayViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerView.findViewById(R.id.overlayView).setLayoutParams(overlayViewParams);
            playerView.findViewById(R.id.overlayView).invalidate();
        } else {
            // Portrait mode
            new Handler().postDelayed(() -> {
                updateOverlayHeight(overlayViewParams);
            }, 500);

        }


    }

    /**
     * Needs a player for the duration; without one the markers stay cleared.
     */
    private void refreshChapterMarkers() {
        if (player != null) {
            seekBar.updateChapters(chapter, player.getDuration(), audioDescriptionPosition);
        }
    }

    private void refreshChapterMarkersNow() {
        if (player != null) {
            seekBar.updateChapters(chapter, player.getDuration(), audioDescriptionPosition);
        }
    }

    private void updateOverlayHeight(RelativeLayout.LayoutParams overlayViewParams) {
        Rect contentRect = new Rect();
        playerView.findViewById(R.id.exo_content_frame).getDrawingRect(contentRect);
        overlayViewParams.height = contentRect.height();
        playerView.findViewById(R.id.overlayView).setLayoutParams(overlayViewParams);
        playerView.findViewById(R.id.overlayView).invalidate();

    }

    /**
     * Null-tolerant, and hiding uses GONE so the view gives up its space.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to a resource and returns its pixel size.
     */
    private int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        return getResources().getDimensionPixelSize(typedValue.resourceId);
    }



    /**
     * Swaps between the portrait control set (duration row and buttons under the bar, original
     * controller parameters) and the landscape set (times and buttons in the bar row, controller
     * filling the player, 16 px bottom padding). While controls are hidden it changes nothing.
     */
    private void applyOrientationLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !controlsHidden) {
            controlsContainer.setLayoutParams(controlsLayoutParams);
            seekbarContainer.setPadding(0, 0, 0, 0);
            durationLayout.setVisibility(View.VISIBLE);
            orientationButton.setVisibility(View.VISIBLE);
            pictureInPictureButton.setVisibility(View.VISIBLE);
            landscapeDurationText.setVisibility(View.GONE);
            landscapePositionText.setVisibility(View.GONE);
            orientationButtonLandscape.setVisibility(View.GONE);
            pictureInPictureButtonLandscape.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !controlsHidden) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            controlsContainer.setLayoutParams(params);
            seekbarContainer.setPadding(0, 0, 0, 16);

            durationLayout.setVisibility(View.GONE);
            orientationButton.setVisibility(View.GONE);
            pictureInPictureButton.setVisibility(View.GONE);
            landscapeDurationText.setVisibility(View.VISIBLE);
            landscapePositionText.setVisibility(View.VISIBLE);
            orientationButtonLandscape.setVisibility(View.VISIBLE);
            pictureInPictureButtonLandscape.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the pins now and re-fits the overlay to the content frame 500 ms later.
     */
    private void updateHotspotDelayed() {
        hotspotView.clearPins();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                updateHotspotPosition();
            }
        }, 500L);
    }

    /**
     * Passes the controller's shown or hidden state to the callback.
     */
    private void onControllerVisibility(int visibility) {
        PlayerControls controls = callback;
        if (controls != null) {
            controls.setControlsVisible(visibility == View.VISIBLE);
        }
    }


    /**
     * Space, Enter, D-pad centre and numpad Enter are consumed and reported as onPlayClicked;
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        if (!(keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            return super.onKeyDown(keyCode, event);
        } else {
            PlayerControls callback = this.callback;
            if (callback != null) {
                callback.onPlayClicked();
            }

            return true;
        }
    }

    /**
     * Hotspot answer: seeks to the answer's start and arms a loop, so when playback passes the
     * answer's end the updater jumps to the check's jump time. An answer 40000-50000 with jump
     * time 95000 plays from 40000 and leaps to 95000 just after 50000. answerSelected keeps
     * resumeFromCheck from overriding this seek, and the check state is cleared after play().
     */
    @Override
    public void onPinClick(final int index) {
        answerSelected = true;
        ConceptCheck conceptCheck = this.conceptCheck;
        List<Answer> answerList = conceptCheck != null ? conceptCheck.getAnswers() : null;
        if (answerList != null && index < answerList.size()) {
            Answer selectedAnswer = answerList.get(index);
            String answerTime = selectedAnswer.getStartTime();
            // Answer start and end times are required; a missing one throws here.
            long seekToMs = MediaHelper.parseTimeToMillis(Objects.requireNonNull(answerTime));
            loopEndPosition = MediaHelper.parseTimeToMillis(Objects.requireNonNull(selectedAnswer.getEndTime()));
            jumpPosition = MediaHelper.parseTimeToMillis(conceptCheck.getJumpTime());
            seekToPosition(seekToMs);
            player.setPlayWhenReady(true);
        }

        setViewVisible(controlsContainer, true);
        setViewVisible(hotspotView, false);
        hotspotView.clearPins();
        root.post(progressUpdater);
        play();
        conceptCheckActive = false;
        conceptCheckEndTime = -1;
    }

    /**
     * Swaps the video for the full question card below the toolbar; the card's thumbnail is hidden
     * for mandatory checks.
     */
    @Override
    public void onQuestionClick() {

        setViewVisible(playerView, false);
        setViewVisible(hotspotView, false);
        ((RelativeLayout.LayoutParams) questionCardView.getLayoutParams()).topMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_player_toolbar_height);
        setViewVisible(questionCardView, true);
        // Hide thumbnail for mandatory Concept Checks
        questionCardView.showThumbnail(!(conceptCheck != null && conceptCheck.getMandatory() != null && conceptCheck.getMandatory().equalsIgnoreCase(getResources().getString(R.string.mandatory_concept_check_yes))));

    }

    /**
     * Question-card answer: like onPinClick, but the seek target is at least one millisecond past
     * the check's end, so the check cannot match again: an answer starting at 80000 in a check
     * ending at 90000 plays from 90001. The answer's end and the check's jump time arm the same
     * loop, and the controls and plain player layout come back.
     */
    @Override
    public void onPageSelected(int index) {

        answerSelected = true;
        ConceptCheck conceptCheck = this.conceptCheck;
        List<Answer> answerList = conceptCheck != null ? conceptCheck.getAnswers() : null;
        if (answerList != null && index < answerList.size()) {
            Answer selectedAnswer = answerList.get(index);
            long seekToMs = MediaHelper.parseTimeToMillis(Objects.requireNonNull(selectedAnswer.getStartTime()));
            long standardEndTime = MediaHelper.parseTimeToMillis(Objects.requireNonNull(conceptCheck.getEndTime()));
            loopEndPosition = MediaHelper.parseTimeToMillis(Objects.requireNonNull(selectedAnswer.getEndTime()));
            jumpPosition = MediaHelper.parseTimeToMillis(conceptCheck.getJumpTime());

            // Always seek to standard_end_time + 1 if it's greater than answer.startTime
            seekToPosition(Math.max(seekToMs, standardEndTime + 1));
            player.setPlayWhenReady(true);
        }

        // Show Controls on answer click
        setControlsVisible(true);
        showPlayerAfterCheck();
        root.post(progressUpdater);
        this.play();

    }

    /**
     * Only a player in state 4 is paused; the state itself is not changed here.
     */
    @Override
    public void pause() {
        if (player != null && playerState == 4) {
            player.setPlayWhenReady(false);
        }
    }

    public void setCallback(final PlayerControls callback) {
        if (callback != this.callback) {
            this.callback = callback;
        }
    }

    /**
     * Applies the caption text size, in pixels from an integer resource, on every call; disabled
     * captions become INVISIBLE, which isCaptionsVisible reports as off.
     */
    public void setEnableCaptions(boolean enable) {
        final PlayerView playerView = this.playerView;
        if (playerView != null) {
            final SubtitleView subtitleView = playerView.getSubtitleView();
            if (subtitleView != null) {
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getInteger(R.integer.aquila_video_cc_font_size));
                subtitleView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }



    /**
     * Only an actual change is passed on to PlayerView.
     */
    public void setEnableMediaControls(boolean enable) {
        if (mediaControlsEnabled != enable) {
            this.mediaControlsEnabled = enable;
            playerView.setUseController(enable);
        }
    }

    /**
     * The callback hears only real changes, but the side effects below run on every call. The
     * screen is kept on in states 1 and 4 and released in 5, 6 and 7; other states leave it as it
     * is.
     */
    @Override
    public void setPlayerState(int playerState) {
        if (playerState != this.playerState) {
            this.playerState = playerState;
            if (callback != null) {
                callback.onStateChanged(playerState);
            }
        }

        if (playerState == 1 || playerState == 4) {
            setKeepScreenOn(true);
        } else if (getKeepScreenOn()
                && (playerState == 5
                || playerState == 6
                || playerState == 7)) {
            setKeepScreenOn(false);
        }

        // Each entry into state 4 reapplies the chosen audio track and subtitle, which need the
        // player's track info, and resets the concept-check layout and controls. With touch
        // exploration on, the controller stays shown with no timeout; otherwise it hides after 3
        // seconds.
        if (playerState == 4) {
            selectAudioTrack();
            if (ContextExtensionsKt.isTouchExplorationEnabled2(getContext())) {
                // For accessibility don't use timeout
                playerView.setControllerShowTimeoutMs(0);
                playerView.showController();
            } else {
                playerView.setControllerShowTimeoutMs(3000); // Show for 3 seconds
            }
            setViewVisible(questionCardView, false);
            questionCardView.resetView();
            resetPlayerLayout();
            setControlsVisible(true);
            // Restore selected subtitle language
            if (isCaptionsVisible() && selectedSubtitle >= 0) {
                List<VideoPlayerTrack> textTracks = getTracks(C.TRACK_TYPE_TEXT);
                if (textTracks != null && selectedSubtitle < textTracks.size()) {
                    setTrack(textTracks.get(selectedSubtitle));
                }
                setEnableCaptions(true);
            }
        }
    }

    /**
     * Read at initPlayer to start extraction and during scrubbing to show the preview.
     */
    public void setPreviewThumbnail(boolean enabled) {
        previewThumbnailsEnabled = enabled;
    }


    /**
     * Applied on the next entry into state 4, as an index into the getTracks audio list.
     */
    public void setSelectedAudioLanguagePosition(int position) {
        selectedAudioLanguage = position;
    }

    public void setSelectedSubtitlePosition(int position) {
        selectedSubtitle = position;
    }

    /**
     * Takes effect at once on a live player; otherwise initPlayer applies it to the next one.
     */
    public void setSpeed(float speed) {
        if (speed != getSpeed()) {
            this.speed = speed;
            if (this.player != null) {
                setPlayerParameters(this.player);
            }
        }
    }

    public void setToolbarVisibilityListener(@Nullable final VisibilityListener listener) {
        this.toolbarVisibilityListener = listener;
    }

    /**
     * Overrides the selection for the track's renderer with its group and track index and keeps
     * that renderer enabled; nothing happens without a player, selector or current mapped track
     * info. The indices come from getTracks, so they match the track info they were read from.
     */
    public void setTrack(VideoPlayerTrack audioTrack) {
        if (this.player != null && this.trackSelector != null && audioTrack != null) {
            int rendererIndex = audioTrack.rendererIndex;
            int groupIndex = audioTrack.groupIndex;
            int trackIndex = audioTrack.trackIndex;

            // Gather the audio track renderer
            MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            TrackGroupArray audioTrackGroups = currentTrackInfo == null ? null : currentTrackInfo.getTrackGroups(rendererIndex);

            if (audioTrackGroups != null) {
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);

                // Apply track overrides to the parameter object
                DefaultTrackSelector.Parameters parameters = trackSelector.buildUponParameters()
                        .setSelectionOverride(rendererIndex, audioTrackGroups, override)
                        .setRendererDisabled(rendererIndex, false)
                        .build();
                // Set the new parameters and thus apply the override to the player
                trackSelector.setParameters(parameters);
            }
        }
    }

    /**
     * Keeps its own copy of the items for highlighting, highlights the current line with
     * scrolling, fills the adapter and opens the transcript panel.
     */
    public void setTranscript(ArrayList<TranscriptItem> items) {
        transcriptItems = new ArrayList<>(items);
        highlightTranscript(true);
        transcriptAdapter.setTranscriptItems(items);
        transcriptAdapter.notifyDataSetChanged();
        setTranscriptVisible(true);
    }

    @Override
    public void setVolumeLevel(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Shows the plain play icon rather than the replay icon, broadcasts the close action, turns
     * off play broadcasts for all instances and returns the position to resume from.
     */
    @Override
    public long stop() {
        thumbnailView.setOverlay(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_play_filled_white_48dp));

        sendAction(VideoFragment.closeAction);
        notifyOnPlay = false;
        return releasePlayback(true);
    }

    /**
     * The broadcast reaches only receivers holding the app's PERMISSION_RECEIVE_NOTIFICATION
     * permission.
     */
    private void sendAction(String action) {
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            getContext().sendBroadcast(intent, getContext().getPackageName() + ".PERMISSION_RECEIVE_NOTIFICATION");
        }
    }

    /**
     * One selectable track: id and display language for menus, plus renderer, group and track
     * indices into the mapped track info, which setTrack turns into a selection override.
     */
    public static class VideoPlayerTrack {
        public String id, lang;
        public int rendererIndex;
        public int groupIndex;
        public int trackIndex;

        static VideoPlayerTrack create(String trackId, String lang, int rendererIndex, int groupIndex, int trackIndex) {
            VideoPlayerTrack audioTrack = new VideoPlayerTrack();
            audioTrack.id = trackId;
            audioTrack.lang = lang;
            audioTrack.rendererIndex = rendererIndex;
            audioTrack.groupIndex = groupIndex;
            audioTrack.trackIndex = trackIndex;
            return audioTrack;
        }

        @Override
        public String toString() {
            return String.format("Track { id: %s, lang: %s }", id, lang);
        }
    }


}

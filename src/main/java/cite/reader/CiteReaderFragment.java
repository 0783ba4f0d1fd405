/*
 * Renders one book page as a scrolling list of elements in a RecyclerView owned by a ContentView,
 * and serves as the callback target for that view's element, media, highlight and assessment
 * events. Elements come either preloaded through setRestoredContent or from loadFromSource, which
 * parses the page source on an IO scheduler and delivers the result on the main thread. From there
 * the elements go to the ReaderView host (pageHost) and to the ContentView. Most setters only
 * store flags that onViewCreated later pushes into the ContentView, so they must run before the
 * view is created. Many callbacks call pageHost directly, so setPageHost must run before those
 * callbacks fire. Audio playback is shared through currentAudio across a floating minimized view
 * and a vertical and a horizontal player, and the audio's volume value records which surface holds
 * it.
 */
package cite.reader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.highlight.VerticalBarDrawer;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.interactive.view.media.NewVideoPlayerActivity;
import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.ChapterOpenerElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.GraphDivElement;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.altair.sdk.model.LongDescriptionContentElement;
import com.dratetia.altair.sdk.model.PopoverContentElement;
import com.dratetia.altair.sdk.model.ShowHideViewState;
import com.dratetia.altair.sdk.model.StackElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.ViewState;
import com.dratetia.altair.sdk.model.WorkedExampleDivElement;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.altair.sdk.view.ContentView;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.audio.AudioPlayerUi;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerVerticalViewForTablet;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerViewForTablet;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;
import com.dratetia.aquila.media.video.VideoData;
import com.dratetia.aquila.media.video.VideoStat;
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.McqData;

import app.elements.ElementLoader;
import app.elements.ElementLoaderImpl;
import app.elements.ElementModule;
import app.di.AppComponentFactory;
import app.di.AppModule;
import app.di.AppSession;
import app.design.ContentLinkKey;
import app.design.DesignVariant;
import app.model2.StringHolder;
import app.model3.CitPageNumber;
import app.model3.SearchInfo;
import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;
import app.content.view.CiteLogger;
import app.content.view.CiteUtils;
import app.resource.launcher.NetworkUtils;
import app.content.view.PinchZoomDetector;
import utils.TextFormatter;
import app.player.ExoPlayerManager;
import app.player.listeners.VideoStatListener;
import app.reader.callbacks.AccountTableCallback;
import app.reader.callbacks.BookDataSource;
import app.reader.callbacks.HighlightEventListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.PlaybackControls;
import app.reader.callbacks.Refreshable;
import app.reader.callbacks.SocialListener;
import app.video.ui.EndedListener;
import chatbot.listeners.ElementLookup;
import chatbot.listeners.PlayerControls;
import chatbot.listeners.RefreshListener;
import chatbot.listeners.StudyToolListener;
import chatbot.listeners.ValueListener;
import chatbot.listeners.ViewStateListener;
import ui.drag.DraggableKtKt;
import ui.drag.ScrollDirection;
import ui.drag.StickyAxis;
import ml.ReaderView;
import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;
import parser.ElementParserRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fragment for cite book rendering.
 */
public class CiteReaderFragment extends Fragment implements AccountTableCallback,
        StudyToolListener, PlayerControls, ElementLookup,
        ValueListener, ViewStateListener, View.OnClickListener, EndedListener,
        PinchZoomDetector.PinchZoomListener, VideoStatListener, NVPEmbeddedView.PipCallback {
    /**
     * Used as the log tag and also passed as the caller tag to the video intent built in
     * onPipStarted.
     */
    private final static String TAG = "CiteReaderFragment";
    /**
     * KEY_PAGE, CONTENT_TYPE, BOOK_ID and PAGE_POSITION are argument keys written by newInstance
     * and read back in onCreateView, while KEY_SAVE_INSTANCE keys the nested bundle of view states
     * in the saved-instance state.
     */
    public static final String KEY_PAGE = "KEY_PAGE";
    private static final String KEY_SAVE_INSTANCE = "KEY_SAVE_INSTANCE";
    public static final String BOOK_ID = "BOOK_ID";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String PAGE_POSITION = "PAGE_POSITION";
    /**
     * Theme code passed to getThemeBackgroundColorFor: 2 and 3 select the sepia and the
     * black/night color resources, and every other value, 0 included, selects the white one.
     */
    public int themeMode = 0;
    /**
     * Written by seekTo and scrollToPositionDelayed and returned by getScrollPosition.
     */
    private int scrollPosition = 0;
    /**
     * targetPosition and scrollOffset are both computed from the first visible row in seekTo.
     */
    private int targetPosition = 0;
    private int scrollOffset = 0;
    /**
     * The page's element list, set by setRestoredContent or the non-JSON loader. applyElements
     * reorders it in place, and the stack and group toggles change its items in place. The JSON
     * loader path does not store its list here.
     */
    private List<Element> elements = null;
    /**
     * Set by setRestoredContent; when true, onResume and setUserVisibleHint call renderPage on the
     * stored list instead of loading the source.
     */
    private boolean preloaded = false;
    private int pagePosition = 0;
    /**
     * The last element passed to onElementClicked; updateVideoProgress and updateVideoState act on
     * it first when it is a Video.
     */
    private Element currentElement = null;
    /**
     * scrolling and scrollDeltaY are set by onScrolled and cleared at the end of
     * onScrollStateChanged, so the page-fetch check there only sees movement since the previous
     * state change.
     */
    private boolean scrolling = false;
    /**
     * True while the list is dragging or settling. onPipStopped restarts picture-in-picture only
     * while this is true.
     */
    private boolean scrollActive = false;
    private Integer aiStudyToolIconId;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    private boolean canEditBounds = true;
    private boolean themeEnabled = true;
    private boolean twoColumn = false;
    private int fontSizeLevel;
    private Refreshable lifecycleListener;
    private BookDataSource parseHandler;
    /**
     * Guards the first page load. onViewCreated clears it, and onResume and initParseHandler set
     * it, so later resumes only refresh. loadPageContent also skips showing progress once it is
     * set.
     */
    private boolean parseRequested = false;
    /**
     * Set once elements reach the ContentView; setUserVisibleHint loads the page on becoming
     * visible only while this is still false.
     */
    private boolean pageRendered;
    private SocialListener socialPostHandler;
    /**
     * Selects between the vertical and horizontal player surfaces (true) and the floating
     * minimized view (false) in showAudio, onElementMarked, setThemeMode and onScrolled.
     */
    private boolean audioFullscreen = false;
    /**
     * When true, the landscape branches of hideControls and collapsePlayer are skipped, so
     * landscape behaves like portrait.
     */
    private boolean forceVerticalAudio;
    private VideoStatListener videoStatListener;
    private NVPEmbeddedView.FullScreenListener openVideoListener;
    /**
     * pendingElement and pendingElementIndex hold an audio element handed to onElementDismissed
     * and its index in the filtered list. onScrolled uses them to show or hide a player as that
     * row leaves or re-enters the screen. An index of -1 means nothing is pending, and onPause
     * resets both fields.
     */
    private Element pendingElement = null;
    private int pendingElementIndex = -1;
    /**
     * firstVisible and lastVisible cache the visible adapter range computed in onScrolled.
     * autoPlayOnScroll records that a player was shown because the pending row scrolled away,
     * which allows it to be hidden again when the row returns.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;
    private boolean autoPlayOnScroll = false;
    private PlaybackControls scrollListener;
    /**
     * Set in loadPageContent only for debug sessions that are offline. It is cleared by
     * initParseHandler and makes setUserVisibleHint show the offline alert.
     */
    private boolean networkMessagePending;
    private boolean syleVikEnabled;
    private boolean compactHeader = false;
    private boolean footnotesEnabled = false;
    private boolean citationsEnabled = false;
    private boolean figureZoomEnabled = false;
    /**
     * Holds the flag from setElementCompleted. onPause reads it to decide whether to pause the
     * shared player, then resets it to FALSE.
     */
    private Boolean configChangePending = Boolean.FALSE;
    private boolean pinchZoomEnabled = false;
    private PinchZoomDetector.FontSizeListener zoomListener;
    /**
     * The audio element that owns the player surfaces. It is set by showAudio and onElementMarked.
     * The event listener, onClick and syncAudioPlayer dereference it, so one of those two methods
     * must run first. Its volume is 0 when no full player shows it, 1 for the vertical player and
     * 2 for the horizontal one.
     */
    private Audio currentAudio;
    private int topMargin = 0;
    protected boolean keepProgressVisible = false;
    private boolean fullscreenVideo = false;
    private boolean multiWindow = false;
    private boolean showAnnotations = false;
    private int scrollDeltaY;
    private boolean atBottom;
    private HighlightEventListener highlightListener;
    private HighlightListener flashcardHandler;
    private RefreshListener audioPlayerListener;
    private CITHighlight highlight;
    private String bookId;
    private PageEventListener pageHandler;
    /**
     * Attached to both full players by showAudio and onElementMarked; every handler below acts on
     * currentAudio and keeps the two player views' displayed state in step.
     */
    DelegatingPlayerListener audioEventListener = new DelegatingPlayerListener() {

        // In landscape without forced vertical audio, playback moves from the vertical to the
        // horizontal player, volume becomes 2 and autoplay stays on. Otherwise every surface is
        // hidden, volume becomes 0, the list returns to the audio's row and autoplay turns off.
        // Both branches remove the audio from the host.
        @Override
        public void hideControls() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !forceVerticalAudio) {

                verticalAudioPlayer.setVisibility(View.GONE);
                horizontalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                horizontalAudioPlayer.setVisibility(View.VISIBLE);
                // Volume 2 marks the horizontal player as owner; showAudio reads this to pick a
                // surface, and onScrolled skips pending-audio handling while it holds.
                currentAudio.setVolume(2);
                updateAudioState(currentAudio, true, currentAudio.isLooping());

                pageHost.removeElement(currentAudio);
                // Copies the real media player state into the horizontal view; a missing media
                // player is shown as paused.
                if (currentAudio.getMediaPlayer() != null && currentAudio.getMediaPlayer().isPlaying()) {
                    horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
            } else {
                audioPlayerContainer.setVisibility(View.GONE);
                verticalAudioPlayer.setVisibility(View.GONE);
                horizontalAudioPlayer.setVisibility(View.GONE);
                currentAudio.setVolume(0);
                // getFilteredIndex returns -1 when the view, its filtered list or the audio is
                // missing, or the audio is not listed, and in that case no scroll happens.
                int position = getFilteredIndex(currentAudio);
                if (position >= 0) {
                    scrollToPosition(position, 0);
                }
                updateAudioState(currentAudio, false, currentAudio.isLooping());
                pageHost.removeElement(currentAudio);

            }
        }

        // In the landscape branch, hideControls runs first to move playback onto the horizontal
        // player before that player is collapsed. The other branch hides only the vertical view
        // and passes looping as true, whatever the audio's own looping setting.
        @Override
        public void collapsePlayer() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !forceVerticalAudio) {

                hideControls();
                horizontalAudioPlayer.collapsePlayer();
            } else {
                verticalAudioPlayer.setVisibility(View.GONE);
                currentAudio.setVolume(0);
                int position = getFilteredIndex(currentAudio);
                if (position >= 0) {
                    scrollToPosition(position, 0);
                }
                updateAudioState(currentAudio, false, true);
                pageHost.removeElement(currentAudio);
            }
        }

        // Runs the same steps as the portrait branch of hideControls, whatever the orientation:
        // all surfaces hidden, volume 0, scroll back to the audio's row, autoplay off.
        @Override
        public void toggleTranscript() {
            audioPlayerContainer.setVisibility(View.GONE);
            verticalAudioPlayer.setVisibility(View.GONE);
            horizontalAudioPlayer.setVisibility(View.GONE);
            currentAudio.setVolume(0);
            int position = getFilteredIndex(currentAudio);
            if (position >= 0) {
                scrollToPosition(position, 0);
            }
            updateAudioState(currentAudio, false, currentAudio.isLooping());
            pageHost.removeElement(currentAudio);
        }


        @Override
        public void onStateChanged(@NonNull AudioPlayerUi.PlayerMode mode) {

        }


        // Turns the element's inline controls back on and shows both player views as paused.
        @Override
        public void onPlaybackComplete() {
            currentAudio.setControls(true);
            verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        // Starts the audio's media player and shows both views as playing.
        @Override
        public void onPlaybackStarted() {
            currentAudio.getMediaPlayer().play();
            verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        }

        // Rebinds the media player to whichever full player is visible, checking the vertical one
        // first, and shows it as playing; the element's inline controls are switched off.
        @Override
        public void onPlaybackEnded() {
            if (verticalAudioPlayer.getVisibility() == View.VISIBLE) {
                verticalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } else if (horizontalAudioPlayer.getVisibility() == View.VISIBLE) {
                horizontalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            }
            currentAudio.setControls(false);
        }
        // Pauses the media player as soon as it is ready and shows both views as paused, so
        // playback starts only through onPlaybackStarted.
        @Override
        public void onPlayerReady() {
            currentAudio.getMediaPlayer().pause();
            verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }

    };
    /**
     * Injected by the component that loadFromSource builds on its non-JSON path; while it is null,
     * that path loads nothing.
     */
    ElementLoader bookLoader;
    ImageView minimizedAudioView;
    /**
     * Created in onCreate and refilled there from saved state. onViewStateChanged adds only
     * ShowHideViewState entries, keyed by id, and onSaveInstanceState writes the map back out. The
     * same map instance is handed to contentView.
     */
    private HashMap<String, ViewState> viewStates;
    /**
     * Stack ids in the order they were expanded, with no duplicates; the last entry is re-expanded
     * when another stack collapses.
     */
    private ArrayList<String> expandedStackIds = new ArrayList<>();
    private VideoStat videoStat;
    private RecyclerView recyclerView;
    private String contentType;
    private ReaderView pageHost;
    ContentView contentView;
    ProgressBar progressBar;
    LinearLayout progressBarParent;

    private CITBookPage bookPage;
    RelativeLayout audioPlayerContainer;
    /**
     * Assigned the shared ExoPlayerManager.INSTANCE in onViewCreated; onPause uses it.
     */
    private ExoPlayerManager progressTracker;
    NewContextualAudioPlayerVerticalViewForTablet verticalAudioPlayer;
    NewContextualAudioPlayerViewForTablet horizontalAudioPlayer;
    private ChapterOpenerElement chapterOpener;
    private HighlightConfig highlightConfig;

    /**
     * Gives the index in contentView's filtered list, not in elements, using indexOf and therefore
     * equals. Returns -1 when anything is missing or the element is not in that list.
     */
    private int getFilteredIndex(Element element) {
        if (contentView == null || contentView.getFilteredElements() == null || element == null) {
            return -1;
        }
        return contentView.getFilteredElements().indexOf(element);
    }

    /**
     * Returns a color resource id, not a color, so callers resolve it themselves. DESIGN_1 uses
     * the reading-preference colors and any other variant uses the mojo colors. For example, theme
     * 3 under a non-DESIGN_1 variant gives cite_mojo_night_background.
     */
    private int getThemeBackgroundColorFor(int theme) {
        switch (theme) {
            case 2:
                return designType == DesignVariant.DESIGN_1 ? R.color.cite_reading_preferences_sepia_color : R.color.cite_mojo_sepia_background;
            case 3:
                return designType == DesignVariant.DESIGN_1 ? R.color.cite_reading_preferences_black_color : R.color.cite_mojo_night_background;
            default:
                return designType == DesignVariant.DESIGN_1 ? R.color.cite_reading_preferences_white_color : R.color.cite_mojo_white_background;
        }
    }

    /**
     * Only the last display item is inspected, and within it the first McqData or FibFrData
     * decides the result. For example, [other, Mcq(unattempted), FibFr(attempted)] yields false.
     * Any other cached model type, a missing list or no matching item also yields false.
     */
    private boolean isAssessmentAttempted(@NonNull EmbeddedAssessmentData data) {
        if (data.getCachedModelData() instanceof DisplayItems) {
            List<SingleDisplayItem> displayItems = ((DisplayItems) data.getCachedModelData()).getDisplayItems();
            if (displayItems != null) {
                int size = displayItems.size();
                if (size > 0) {
                    ArrayList<AssessmentData> assessmentDataList = displayItems.get(size - 1).assessmentDataList;
                    if (assessmentDataList != null && assessmentDataList.size() > 0) {
                        for (AssessmentData assessmentData : assessmentDataList) {
                            if (assessmentData instanceof McqData || assessmentData instanceof FibFrData) {
                                return assessmentData.isAttempted();
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The argument is a pixel distance passed to scrollBy, not an adapter position. Afterwards the
     * view's getScrollY value is stored as scrollPosition.
     */
    private void scrollToPositionDelayed(int position) {
        recyclerView.scrollBy(0, position);
        scrollPosition = recyclerView.getScrollY();
    }

    /**
     * True when the last completely visible row comes before the last adapter item. For an empty
     * adapter, lastPosition is -1 and the layout manager reports -1 (NO_POSITION), so the result
     * is false. A null view, manager or adapter also gives false. The layout manager must be a
     * LinearLayoutManager.
     */
    private boolean canScrollDown(RecyclerView recyclerView) {
        if (recyclerView != null) {
            LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (mgr != null && adapter != null) {
                int lastPosition = adapter.getItemCount() - 1;
                int rawViewPosition = mgr.findLastCompletelyVisibleItemPosition();
                return rawViewPosition < lastPosition;
            }
        }
        return false;
    }

    private static boolean isAssessmentElement(Element element) throws Exception {
        return element instanceof AssessmentDivElement;
    }

    /**
     * Removes every entry whose data is not attempted, through the iterator so the map can shrink
     * during the loop. Null values are kept. The element is flagged filtered once any entry goes,
     * and the same element is returned so it can serve as an Rx map step.
     */
    private Element removeUnattemptedAssessments(Element element) throws Exception {
        AssessmentDivElement assessment = (AssessmentDivElement) element;
        HashMap<String, EmbeddedAssessmentData> map = assessment.getAssessments();
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, EmbeddedAssessmentData>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, EmbeddedAssessmentData> entry = iterator.next();
                EmbeddedAssessmentData data = entry.getValue();
                if (data != null && !isAssessmentAttempted(data)) {
                    assessment.setFiltered(true);
                    iterator.remove();
                }
            }
        }
        return element;
    }

    /**
     * Matches a LongDescriptionContentElement whose label equals the given label, ignoring case; a
     * null element label does not match.
     */
    private static boolean isLongDescriptionMatch(String label, Element elem) throws Exception {
        return label.equalsIgnoreCase(elem.getLabel()) && (elem instanceof LongDescriptionContentElement);
    }

    /**
     * WorkedExampleDivElement never matches, and a null target never matches. Any other element
     * matches on its element id. A PopoverContentElement also matches on its reference id, label
     * or anchor id, all compared ignoring case.
     */
    private static boolean matchesTargetId(String targetId, Element elem) throws Exception {
        if (targetId == null || elem instanceof WorkedExampleDivElement) {
            return false;
        }
        if ((targetId.equalsIgnoreCase(elem.getElementId())) ||
                (elem instanceof PopoverContentElement &&
                        (targetId.equalsIgnoreCase(elem.getReferenceId()) ||
                                targetId.equalsIgnoreCase(elem.getLabel()) ||
                                targetId.equalsIgnoreCase(elem.getAnchorId())))) {
            return true;
        }
        return false;
    }

    private void applyPageAction(ContentLinkKey link, SearchInfo search) {
        contentView.navigateToPageNumber(link, search);
    }

    /**
     * Rebinds every row, then clears VerticalBarDrawer's active flag, so onConfigurationChanged
     * only posts this refresh while that flag is still set. Without an adapter, the flag stays as
     * it is.
     */
    private void refreshRecyclerView() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            VerticalBarDrawer.setHighlightActive(false);
        }
    }

    /**
     * Rebinds the video's row so it shows again inline, skipping position -1, and then marks the
     * PiP service as not running.
     */
    private void refreshVideoItem(VideoData videoData) {
        int position = videoData.getViewHolderPosition();
        if (position != -1 && contentView.getRecyclerView().getAdapter() != null) {
            contentView.getRecyclerView().getAdapter().notifyItemChanged(position);
        }
        NVPPIPWindowService.Companion.setRunning(false);
    }

    /**
     * Used for preloaded content: it takes the host's parse handler and renders the already stored
     * elements without parsing.
     */
    private void renderPage() {
        initParseHandler();
        applyElements();
    }

    /**
     * Shows the offline alert only when no network is available at the moment of the call.
     */
    private void showOfflineMessage() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            CiteUtils.Companion.showAlert(getActivity(), getString(R.string.offline_network_message),
                    getString(R.string.download_book_no_network_message));
        }
    }

    /**
     * Hides the floating player and stops the audio's autoplay, removing it from the host.
     */
    private void hideMinimizedPlayer(boolean loop) {
        minimizedAudioView.setVisibility(View.GONE);
        currentAudio.setAutoplay(false);
        pageHost.removeElement(currentAudio);
        updateAudioState(currentAudio, false, loop);
    }

    /**
     * Hides every full-player surface, resets volume to 0 and stops autoplay while keeping the
     * given looping flag.
     */
    private void hideAudioPlayers(boolean loop) {
        audioPlayerContainer.setVisibility(View.GONE);
        verticalAudioPlayer.setVisibility(View.GONE);
        horizontalAudioPlayer.setVisibility(View.GONE);
        currentAudio.setVolume(0);
        updateAudioState(currentAudio, false, loop);
        pageHost.removeElement(currentAudio);
    }

    /**
     * Page, content type, book id and position travel as arguments and are read in onCreateView.
     * Retaining the instance keeps the fields set through the setters across configuration
     * changes.
     */
    public static CiteReaderFragment newInstance(CITBookPage page, String contentType, String bookId, int pagePosition) {
        CiteReaderFragment fragment = new CiteReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PAGE, page);
        bundle.putString(CONTENT_TYPE, contentType);
        bundle.putString(BOOK_ID, bookId);
        bundle.putInt(PAGE_POSITION, pagePosition);
        fragment.setRetainInstance(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If the second element has view type 1038, it is treated as the ChapterOpenerElement and
     * moved to the front: [A, opener, B] becomes [opener, A, B]. Then audio excluded by the page's
     * audio ids is removed. With no host, nothing is rendered and pageRendered stays false, so a
     * later visibility change retries.
     */
    private void applyElements() {
        // handle special cases for chapter headings
        if (elements != null && elements.size() > 1) {
            Element element = elements.get(1);
            if (element != null && element.getViewType() == 1038) {
                chapterOpener = (ChapterOpenerElement) element;
                elements.remove(1);
                elements.add(0, chapterOpener);
            }
        }
        ViewUtils.removeExcludedAudio(elements, bookPage.getAudioIds());
        if (pageHost != null) {
            pageHost.appendElements(elements);
            contentView.setElements(elements, pageHost.hasPendingPages(), pageHost.hasContent(), bookId, bookPage.getPageLabel(), pageHost.getPlatformType(), highlightConfig);
            pageHost.hideLoading();
            if (pageHost.getPageHandler() != null) {
                pageHost.getPageHandler().onPageRendered(bookPage);
                // Reports whether the list can scroll further only for the page the host currently
                // treats as showing.
                if (pageHost.getCurrentPagePositions() == pagePosition) {
                    pageHost.canScrollRecyclerView(canScrollDownList());
                }
            }
            if (audioPlayerListener != null) {
                audioPlayerListener.onRefresh();
            }
            hideProgress();
            pageRendered = true;
        }
    }

    /**
     * parseRequested is set even without a host. A previous parseHandler is kept when the host has
     * none.
     */
    private void initParseHandler() {
        parseRequested = true;
        if (pageHost == null) {
            return;
        }
        networkMessagePending = false;
        if (pageHost.getParseHandler() != null) {
            parseHandler = pageHost.getParseHandler();
        }
    }

    /**
     * Any factor above 1 raises the level by one. Factors in (0.98, 1] are ignored, and anything
     * lower reduces it by one. The level is clamped to 0..10, and the listener hears only real
     * changes. For example, level 10 with factor 1.2 goes to 11, is clamped back to 10 and sends
     * nothing. zoomListener must be set.
     */
    private void adjustFontZoom(ScaleGestureDetector pinchZoom) {
        float scaleFactor = pinchZoom.getScaleFactor();
        int fontSizes = fontSizeLevel;
        if (scaleFactor > 1) {
            fontSizeLevel++;
        } else if (scaleFactor < 1.02 && scaleFactor > 0.98) {
            // Ignore small scale changes
        } else {
            fontSizeLevel--;
        }
        fontSizeLevel = Math.max(0, Math.min(10, fontSizeLevel));

        if (fontSizes == fontSizeLevel) {
            return;
        }
        zoomListener.onFontSizeChanged(fontSizeLevel);
    }

    /**
     * Copies duration, start time, the chapter and the player settings held in the stat onto the
     * Video, marks it restored and hands it to contentView.setUpdatedElement.
     */
    private void applyVideoStat(Element element, long duration, long startTime, VideoChapter chapter, String title, int position, VideoStat stat) {
        Video video = (Video) element;
        video.setDuration(duration);
        video.setStartTime(startTime);
        video.setFirstPlay(stat.getAutoPlay());
        video.setAutoReplay(stat.getAutoReplay());
        video.setVolume(stat.getVideoPlayerState());
        video.setPlaybackSpeed(stat.getSelectedPlaybackSpeed());
        video.setQualityOption(stat.getSelectedVideoQuality());
        video.setSpeedOption(stat.getSelectedTranscript());
        video.setDefaultOption(stat.getSelectedAudioDescription());
        video.setSubtitleOption(stat.getSelectedCaption());
        video.setMuted(stat.isTranscriptVisible());
        video.setFormat(stat.getSearchText());
        video.setQuality(stat.getHighlightedCount());
        video.setRestored(true);
        video.setChapter(chapter);
        video.setAudioOption(stat.getSelectedAudioLanguage());
        contentView.setUpdatedElement(element);
    }

    /**
     * Puts the audio at pendingElementIndex back to a plain inline state: autoplay and volume off,
     * controls shown, media player detached. Both full players are hidden. Nothing happens when
     * the index is -1 or the item there is not Audio.
     */
    private void resetPendingAudio() {
        if (pendingElementIndex >= 0) {
            Element element = elements.get(pendingElementIndex);
            if (element instanceof Audio) {
                Audio audio = (Audio) element;
                audio.setAutoplay(false);
                audio.setVolume(0);
                audio.setControls(true);
                audio.setMediaPlayer(null);
                setAudioPlaying(element, false);
                verticalAudioPlayer.setVisibility(View.GONE);
                horizontalAudioPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks the id up in contentView; before the view exists the result is null.
     */
    public Element getElementById(String id) {
        return (contentView != null) ?
                contentView.getElementByResourceId(id) : null;
    }

    /**
     * Clears the PiP service's embed request before applying the size; nothing happens before the
     * view exists.
     */
    public void setFontSize(float fontSize) {
        if (contentView != null) {
            NVPPIPWindowService.Companion.setEmbedRequested(false);
            contentView.setFontSize(fontSize);
        }
    }

    /**
     * Forwards the flag to the host's full-screen setting.
     */
    @Override
    public void setMuted(boolean fullScreen) {
        pageHost.setFullScreen(fullScreen);
    }

    @Override
    public void onAccountTableOpened(AccountTable table, String id) {
        pageHost.showAccountTable(table, id);
    }

    public List<Element> getElements() {
        return elements;
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    /**
     * Returns the hosting activity's own intent; the context must be an AppCompatActivity.
     */
    @Override
    public Intent createVideoIntent(VideoData videoData, VideoStat videoStat, long position) {
        return ((AppCompatActivity) requireContext()).getIntent();
    }

    /**
     * Only stores the flag, which onPause reads and then resets.
     */
    @Override
    public void setElementCompleted(Element element, boolean completed) {
        configChangePending = completed;
    }

    public void setHighlightListener(HighlightEventListener highlightListener) {
        this.highlightListener = highlightListener;
    }

    /**
     * Records the stack in expandedStackIds and walks every element. Toggleable members of this
     * stack's group take the new expanded state, and on a restoring expand their class name ends
     * in ".SELECTED". Toggleable members of the label4 group lose that suffix on expand. Other
     * stacks with the same label4 are deselected on expand. On collapse, the most recent remaining
     * stack is re-expanded. For example, with S1 and S2 sharing label4, expanding S2 deselects S1,
     * and collapsing S2 then re-expands S1.
     */
    @Override
    public void updateStackElementState(StackElement stackElement, boolean expanded, boolean restoring) {
        String stackId = stackElement.getElementId();
        if (expanded) {
            if (!expandedStackIds.contains(stackId)) {
                expandedStackIds.add(stackId);
            }
        } else {
            expandedStackIds.remove(stackId);
        }
        if (stackId != null && elements != null) {
            for (Element element : elements) {
                int indexOf = elements.indexOf(element);
                if (element.getGroupIds().contains(stackId) && element.isToggleable()) {
                    element.setExpanded(expanded);
                    if (restoring && expanded) {
                        element.setClassName(ViewUtils.removeSuffix(element.getClassName(), ".SELECTED") + ".SELECTED");
                    }
                    elements.set(indexOf, element);
                    continue;
                }
                if (element.getGroupIds().contains(stackElement.getLabel4()) && element.isToggleable()) {
                    if (expanded) {
                        element.setClassName(ViewUtils.removeSuffix(element.getClassName(), ".SELECTED"));
                        elements.set(indexOf, element);
                    }
                    continue;
                }
                if (element instanceof StackElement) {
                    StackElement otherStack = (StackElement) element;
                    if (otherStack.getLabel4() != null && otherStack.getLabel4().equals(stackElement.getLabel4())) {
                        String styleClass = element.getStyleClass();
                        if (!element.getElementId().equals(stackElement.getElementId()) && expanded) {
                            otherStack.setSelected(false);
                            styleClass = ViewUtils.removeSuffix(styleClass, ".SELECTED");
                        }
                        element.setStyleClass(styleClass);
                        elements.set(indexOf, element);
                    }
                }
            }
            // Re-expand the most recently expanded stack once another one is collapsed
            if (!expandedStackIds.isEmpty() && !expanded) {
                // The recursive call passes expanded as true, so it cannot reach this branch
                // again; the recursion is one level deep. The cast requires the id to resolve to a
                // StackElement.
                StackElement lastExpanded = (StackElement) getElementById(expandedStackIds.get(expandedStackIds.size() - 1));
                lastExpanded.setSelected(true);
                lastExpanded.setRestored(true);
                int indexOf = elements.indexOf(lastExpanded);
                elements.set(indexOf, lastExpanded);
                updateStackElementState(lastExpanded, true, true);
            }
            // The whole list is pushed after every toggle; after a re-expand this runs both inside
            // the recursive call and here.
            contentView.updateElements(elements);
        }
    }

    /**
     * Forwards the reset to the outer listener and clears the saved settings on the matching
     * Video; with no stat held, neither happens.
     */
    @Override
    public void onStatsReset() {
        if (videoStat == null) {
            return;
        }
        videoStatListener.onStatsReset();
        clearVideoStat(videoStat.getId());
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setPinchZoomEnabled(boolean pinchZoomEnabled) {
        this.pinchZoomEnabled = pinchZoomEnabled;
    }

    @Override
    public AccountTable getAccountTable(String id) {
        return pageHost.getAccountTable(id);
    }

    @Override
    public void onTitleChanged(String title) {
        if (pageHost != null) {
            pageHost.setToolbarIcons(title);
        }
    }

    public void setLineSpacing(float lineSpacing) {
        if (contentView != null) {
            contentView.setLineSpacing(lineSpacing);
        }
    }

    /**
     * Does nothing when the fragment is detached or the app lacks the draw-over-other-apps
     * permission. Otherwise it builds a full video player intent from the current data and stat,
     * and starts the PiP service with it and the activity's own intent.
     */
    @Override
    public void onPipStarted(VideoData videoData, VideoStat videoStat, long position) {
        if (!isAdded()) {
            return;
        }
        if (!Settings.canDrawOverlays(getContext())) {
            return;
        }
        Intent intent = NewVideoPlayerActivity.buildVideoIntent(requireContext(), videoData.getSource(), videoData.getThumbnailUrl(),
                videoData.getAudioDescriptions(), videoData.getTranscriptList(), true, videoData.getSource().getId(), TAG,
                videoData.getVideoChapter(), videoData.getVideoClipId(), videoData.getShowPreviewThumbnail(), videoData.getEnableTranscriptSearch(),
                videoStat.getSearchText(), videoStat.getHighlightedCount(), true, Boolean.TRUE,
                ((AppCompatActivity) requireContext()).getIntent(), fullscreenVideo, videoStat, videoData.getCaptionList());
        NVPPIPWindowService.Companion.start(requireContext(), videoData, videoStat, audioFullscreen, false, position,
                ((AppCompatActivity) requireContext()).getIntent(), intent);
    }

    public HashMap<String, ViewState> getViewStates() {
        return viewStates;
    }

    public void setLifecycleListener(Refreshable lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * PAGE_NUMBER links are applied 500 ms later on a Handler bound to the calling thread's
     * looper; every other link kind goes straight to showSearchResult. search must not be null.
     */
    public void handlePageAction(ContentLinkKey link, SearchInfo search) {
        if (search.getSearchText() != null) {
            search.getSearchText().replace("\n", "").trim();
        }
        if (link == ContentLinkKey.PAGE_NUMBER) {
            new Handler().postDelayed(() -> applyPageAction(link, search), 500L);
        } else {
            contentView.showSearchResult(link, search);
        }
    }

    public void setOpenVideoFullScreenListener(NVPEmbeddedView.FullScreenListener openVideoListener) {
        this.openVideoListener = openVideoListener;
    }

    public void setZoomListener(PinchZoomDetector.FontSizeListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Reports whether the host sees this page's position as visible, not the state of any player.
     */
    @Override
    public boolean isPlaying() {
        return pageHost.isPositionVisible(pagePosition);
    }

    public void setCompactHeader(boolean compactEnabled) {
        this.compactHeader = compactEnabled;
    }

    public void setAudioPlayerListener(RefreshListener audioPlayerListener) {
        this.audioPlayerListener = audioPlayerListener;
    }

    public void setMultiWindow(boolean multiWindow) {
        this.multiWindow = multiWindow;
    }

    public void setPageHost(ReaderView pageHost) {
        this.pageHost = pageHost;
    }

    /**
     * When one video is replaced by a different video, the previous one's muted flag is cleared.
     * The new element becomes currentElement for the later video progress updates.
     */
    @Override
    public void onElementClicked(Element element) {
        CITElement previous = currentElement;
        if (previous != null && previous instanceof Video && element instanceof Video
                && !previous.getElementId().equals(element.getElementId())) {
            ((Video) currentElement).setMuted(false);
        }
        currentElement = element;
        pageHost.showElement(element);
    }

    public void setFigureZoomEnabled(boolean figureZoomEnabled) {
        this.figureZoomEnabled = figureZoomEnabled;
    }

    public void setScrollListener(PlaybackControls scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Records the position in this field and in the host, then derives a restore target from the
     * first visible row. When that row's bottom is over 150 px, scrollOffset is height minus
     * bottom, for example 400 - 250 = 150. When it is not, the target moves to the next row with
     * offset 0. When no view holder is found, scrollOffset keeps its old value.
     */
    @Override
    public void seekTo(int position) {
        this.scrollPosition = position;
        pageHost.setScrollPosition(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());
        targetPosition = layoutManager.findFirstVisibleItemPosition();
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                if (itemView.getBottom() > 150) {
                    scrollOffset = viewHolder.itemView.getHeight() - viewHolder.itemView.getBottom();
                } else {
                    targetPosition = layoutManager.findFirstVisibleItemPosition() + 1;
                    scrollOffset = 0;
                }
            }
        }
    }

    public void setSyleVikEnabled(boolean syleVikEnabled) {
        this.syleVikEnabled = syleVikEnabled;
    }

    /**
     * When the highlighted element is the pending one, it is recorded again as pending. Otherwise
     * an Audio element is passed to the view for rebinding.
     */
    @Override
    public void onElementHighlighted(Element element) {
        if (getFilteredIndex(element) == pendingElementIndex) {
            onElementDismissed(element);
        } else if (element instanceof Audio) {
            Audio audio = (Audio) element;
            contentView.setUpdatedElement(audio);
        }
    }

    /**
     * Font-size pinch handling runs only when enabled through setPinchZoomEnabled.
     */
    @Override
    public void onPinchZoom(@NonNull ScaleGestureDetector detector) {
        if (!pinchZoomEnabled) {
            return;
        }
        adjustFontZoom(detector);
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public void setShowHighlights(boolean showHighlights) {
        if (contentView != null) {
            contentView.setShowHighlights(showHighlights);
        }
    }

    public void setForceVerticalAudio(boolean forceVerticalAudio) {
        this.forceVerticalAudio = forceVerticalAudio;
    }

    public void setSocialPostHandler(SocialListener socialPostHandler) {
        this.socialPostHandler = socialPostHandler;
    }

    /**
     * Unlike setThemeMode, only the page background is recolored, through the post-load call, and
     * the audio surfaces are left as they are.
     */
    public void applyThemeAfterLoad(int theme) {
        themeMode = theme;
        if (contentView != null) {
            contentView.setThemePostPageLoad(getThemeBackgroundColorFor(theme));
        }
    }

    @Override
    public void onLinkTapped(String link) {
        pageHost.onLinkTapped(link);
    }

    /**
     * Recolors the page. When theming is enabled, it also restyles the audio surfaces: in
     * full-screen audio mode the container and both players, otherwise the floating view's
     * background, tinted with SRC_ATOP. Nothing happens before the view exists.
     */
    public void setThemeMode(int theme) {
        themeMode = theme;
        if (contentView != null) {
            int colorRes = getThemeBackgroundColorFor(theme);
            contentView.setThemeMode(colorRes);
            if (themeEnabled) {
                if (audioFullscreen) {
                    audioPlayerContainer.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
                    verticalAudioPlayer.setTheme(ViewUtils.themeForMode(theme));
                    horizontalAudioPlayer.setTheme(ViewUtils.themeForMode(theme));
                } else {
                    minimizedAudioView.getBackground()
                            .setColorFilter(ContextCompat.getColor(getContext(), ViewUtils.themeForMode(theme).getBackgroundColor()),
                                    PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    @Override
    public void onAccountDataLoaded(StringHolder holder) {
        pageHost.setStringHolder(holder);
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Applies only when the last clicked element is a Video.
     */
    public void updateVideoProgress(long duration, long startTime) {
        Element element = currentElement;
        if (element instanceof Video) {
            Video video = (Video) element;
            video.setDuration(duration);
            video.setStartTime(startTime);
            contentView.setUpdatedElement(currentElement);
        }
    }

    @Override
    public String getElementText(Element element) {
        return TextFormatter.INSTANCE.format(pageHost.getElementTitle(element));
    }

    @Override
    public void onElementExpanded(Element element) {
        verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Prefers the last clicked element; when that is not a Video, the video is looked up by the
     * stat's id instead.
     */
    public void updateVideoState(long duration, long startTime, VideoChapter chapter, String title, int position, VideoStat stat) {
        Element element = currentElement;
        if (element instanceof Video) {
            applyVideoStat(element, duration, startTime, chapter, title, position, stat);
        } else {
            Element videoElement = getElementById(stat.getId());
            if (videoElement instanceof Video) {
                applyVideoStat(videoElement, duration, startTime, chapter, title, position, stat);
            }
        }
    }

    public void setVideoStat(VideoStat videoStat) {
        this.videoStat = videoStat;
    }

    /**
     * Stores the stat, forwards it to videoStatListener, which must be set, records whether PiP is
     * active when a context exists, and then pushes the stat to the view. setVideoStat, by
     * contrast, only stores it for onViewCreated.
     */
    @Override
    public void setVideoStat2(VideoStat stat) {
        videoStat = stat;
        videoStatListener.setVideoStat2(stat);
        if (stat != null && getContext() != null) {
            stat.setPipModeEnabled(NVPPIPWindowService.Companion.isPipActive(getContext()));
        }
        updateVideoStat(stat);
    }

    public void setVideoStatListener(VideoStatListener videoStatListener) {
        this.videoStatListener = videoStatListener;
    }

    /**
     * Saved video settings are cleared when playback ends, unless auto-replay is on.
     */
    @Override
    public void onEnded() {
        if (videoStat != null && videoStat.getId() != null) {
            if (!videoStat.getAutoReplay()) {
                clearVideoStat(videoStat.getId());
            }
        }
    }

    /**
     * Notifies the host's page handler of a tap, when it has one, and then asks the host to
     * refresh its pages.
     */
    @Override
    public void release() {
        if (pageHost.getPageHandler() != null) {
            pageHost.getPageHandler().onPageTapped();
        }
        pageHost.refreshPages();

    }

    public void setShowAnnotations(boolean showAnnotations) {
        this.showAnnotations = showAnnotations;
    }

    /**
     * Resolves the source through the parse handler's link target, falling back to the raw source.
     * A local asset or file is loaded at once. Otherwise the host is asked to show the page. In
     * debug sessions, progress then shows when online and no parse was requested, and when offline
     * the network message is deferred to setUserVisibleHint.
     */
    public void loadPageContent() {
        if (pageHost != null && pageHost.getParseHandler() != null) {
            parseHandler = pageHost.getParseHandler();
        }
        String linkTarget = null;
        if (parseHandler != null) {
            linkTarget = parseHandler.getLinkTarget(bookPage.getSource());
        }
        if (linkTarget == null) {
            linkTarget = bookPage.getSource();
        }
        if (ViewUtils.assetOrFileExists(getActivity(), linkTarget)) {
            hideProgress();
            loadFromSource(linkTarget);
        } else {
            pageHost.showPage(bookPage);
            if (AppSession.getInstance().isDebug()) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (!parseRequested) {
                        showProgress();
                    }
                } else {
                    networkMessagePending = true;
                    hideProgress();
                }
            }
        }
    }

    public void setHighlights(@NonNull List<CITHighlight> highlightData) {
        if (contentView != null) {
            contentView.resetHighlights(highlightData);
        }
    }

    @Override
    public int getElementIndex(String elementId) {
        return pageHost.getPositionOf(elementId);
    }

    @Override
    public Pair<VideoChapter, ArrayList<Transcript>> loadChaptersAndTranscripts(Element element) {
        return pageHost.getChapterAndTranscripts(element);
    }

    public void setThemeEnabled(boolean enabled) {
        this.themeEnabled = enabled;
    }

    public void setupPager(@NonNull List<CitPageNumber> references, ViewPager2 pager) {
        if (contentView != null) {
            contentView.setPageNumbers(references, pager);
        }
    }

    /**
     * Only ShowHideViewState instances are stored, and a newer one replaces an older one with the
     * same id. The full map is sent to the view on every non-null call, whatever the type.
     */
    @Override
    public void onViewStateChanged(ViewState viewState) {
        if (viewState == null) return;
        if (viewState instanceof ShowHideViewState) {
            viewStates.put(((ShowHideViewState) viewState).getId(), viewState);
        }
        if (contentView != null) {
            contentView.setViewStates(viewStates);
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBarParent.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts PiP only while the list is dragging or settling. The row refresh is posted, so it
     * runs after the current view pass.
     */
    @Override
    public void onPipStopped(VideoData videoData, VideoStat videoStat, long position) {
        CiteLogger.logInfo(TAG, "onEmbeddedPlayerViewDetached: " + videoData);
        if (scrollActive) {
            onPipStarted(videoData, videoStat, position);
            contentView.post(() -> refreshVideoItem(videoData));
        }
    }

    public void setAudioFullscreen(boolean audioFullscreen) {
        this.audioFullscreen = audioFullscreen;
    }

    /**
     * Records the audio as pending. Its filtered index may be -1, which onScrolled treats as
     * nothing pending.
     */
    @Override
    public void onElementDismissed(Element element) {
        this.pendingElement = element;
        pendingElementIndex = getFilteredIndex(element);
    }

    public void setTwoColumn(boolean twoColumn) {
        this.twoColumn = twoColumn;
    }

    public void clearHighlights() {
        if (contentView != null) {
            contentView.clearActiveHighlight();
        }
    }

    public void handleIntent(Intent data) {
        if (contentView != null) {
            contentView.onEmbeddedAssessmentResult(data);
        }
    }

    /**
     * notifyItemChanged throws IllegalStateException while RecyclerView computes layout, so the
     * call is skipped then; position -1 is skipped too.
     */
    @Override
    public void onPipReset(int position) {
        if (contentView != null && contentView.getRecyclerView() != null) {
            if (contentView.getRecyclerView().isComputingLayout()) {
                return;
            }
            if (contentView.getRecyclerView().getAdapter() != null && position != -1) {
                NVPPIPWindowService.Companion.setEmbedRequested(false);
                contentView.getRecyclerView().getAdapter().notifyItemChanged(position);

            }
        }
    }

    public void scrollToAnchor(String id) {
        contentView.refreshElementByResourceId(id);
    }

    /**
     * Acts only while the horizontal player is visible. It takes that player's playback as a
     * LocalPlayback, sets volume to 1 and turns autoplay on. In portrait or on resume, the
     * vertical player takes over with the matching playing or paused state. In landscape without
     * resume, the horizontal view stays visible although volume is now 1.
     */
    public void syncAudioPlayer(boolean fromResume) {
        if (horizontalAudioPlayer.getVisibility() == View.VISIBLE) {
            verticalAudioPlayer.setPlayBack(horizontalAudioPlayer.getPlayBack());
            currentAudio.setMediaPlayer((LocalPlayback) horizontalAudioPlayer.getPlayBack());
            currentAudio.setVolume(1);
            updateAudioState(currentAudio, true, currentAudio.isLooping());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || fromResume) {
                verticalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                if (currentAudio.getMediaPlayer() != null && currentAudio.getMediaPlayer().isPlaying()) {
                    verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
                verticalAudioPlayer.setVisibility(View.VISIBLE);
                horizontalAudioPlayer.setVisibility(View.GONE);
            }
            pageHost.removeElement(currentAudio);
        }
    }

    /**
     * The JSON path parses with a fresh loader and parser registry and sends the list straight to
     * the host and view with a null page label, leaving elements unset. The other path injects
     * bookLoader, stores the result in elements and calls applyElements. Results are observed on
     * the main thread, where the callbacks update views. On the second path, errors reach the
     * parse handler only in debug sessions, while progress is hidden either way.
     */
    public void loadFromSource(String processedSource) {
        initParseHandler();
        if (ReaderOptions.ContentFormat.JSON.toString().equals(contentType)) {
            ElementModule elementModule = new ElementModule();
            new ElementLoaderImpl(getActivity(), new ElementParserRegistry(elementModule.provideMappers()))
                    .load(processedSource, parseHandler)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new io.reactivex.observers.DisposableObserver<List<Element>>() {
                        @Override
                        public void onNext(List<Element> list) {
                            pageRendered = true;
                            pageHost.appendElements(list);
                            contentView.setElements(list, pageHost.hasPendingPages(), pageHost.hasContent(), bookId, null,
                                    pageHost.getPlatformType(), highlightConfig);
                            if (pageHost.getPageHandler() != null) {
                                pageHost.getPageHandler().onPageRendered(bookPage);
                            }
                            if (audioPlayerListener != null) {
                                audioPlayerListener.onRefresh();
                            }
                            hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            CiteLogger.logThrowable(TAG, "Exception", e);
                            if (parseHandler != null) {
                                parseHandler.onError2(e);
                            }
                            hideProgress();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            AppComponentFactory.builder()
                    .setNetworkModule(new ElementModule())
                    .setAppModule(new AppModule(getContext()))
                    .build()
                    .injectModule(this);
            if (bookLoader != null) {
                bookLoader.load(processedSource, parseHandler)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(new io.reactivex.observers.DisposableObserver<List<Element>>() {
                            @Override
                            public void onNext(List<Element> list) {
                                elements = list;
                                applyElements();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (AppSession.getInstance().isDebug()) {
                                    if (getContext() != null && e instanceof XmlPullParserException) {
                                        CiteLogger.logDebug(TAG, "onError" + R.string.error_xhtml_parse);
                                    } else {
                                        CiteLogger.logDebug(TAG, "onError" + R.string.error_io);
                                    }
                                    CiteLogger.logThrowable(TAG, "Exception", e);
                                    if (parseHandler != null) {
                                        parseHandler.onError2(e);
                                    }

                                }
                                hideProgress();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }
    }

    /**
     * Like updateAudioState, except looping is forced off.
     */
    public void setAudioPlaying(Element element, boolean autoPlay) {
        if (element instanceof Audio) {
            Audio audio = (Audio) element;
            audio.setAutoplay(autoPlay);
            audio.setLooping(false);
            contentView.setUpdatedElement(audio);
        }
    }

    public void updateAudioState(Element element, boolean autoPlay, boolean looping) {
        if (element instanceof Audio) {
            Audio audioElement = (Audio) element;
            audioElement.setAutoplay(autoPlay);
            audioElement.setLooping(looping);
            contentView.setUpdatedElement(audioElement);
        }
    }

    /**
     * When keepProgressVisible is set, the bar hides but its parent container stays shown.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (!keepProgressVisible) {
            progressBarParent.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the progress value as the toolbar color and blanks the title, only when the host has
     * an action bar.
     */
    @Override
    public void onProgressChanged(int progress) {
        if (pageHost != null) {
            ActionBar actionBar = pageHost.getSupportActionBar();
            if (actionBar != null) {
                pageHost.setToolbarColor(progress);
                actionBar.setTitle("");
            }
        }
    }

    /**
     * With autoplay and the floating mode, the floating view is shown and its drag offset reset.
     * In full-screen mode, volume 1 opens the vertical player. Volume 2 opens the horizontal one
     * in landscape, but in portrait the vertical one, with volume rewritten to 1. Any other volume
     * opens neither player, yet the container is still shown. Without autoplay, popups are
     * dismissed and every surface is hidden.
     */
    public void showAudio(Audio audio) {
        currentAudio = audio;
        if (audio.isAutoplay()) {
            if (!audioFullscreen) {
                minimizedAudioView.setVisibility(View.VISIBLE);
                minimizedAudioView.setTranslationX(0);
                minimizedAudioView.setTranslationY(0);
            } else {
                if (currentAudio.getVolume() == 1) {
                    verticalAudioPlayer.setVisibility(View.VISIBLE);
                    horizontalAudioPlayer.setVisibility(View.GONE);
                    verticalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                } else if (currentAudio.getVolume() == 2) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        verticalAudioPlayer.setVisibility(View.VISIBLE);
                        horizontalAudioPlayer.setVisibility(View.GONE);
                        verticalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                        currentAudio.setVolume(1);
                    } else {
                        horizontalAudioPlayer.setVisibility(View.VISIBLE);
                        verticalAudioPlayer.setVisibility(View.GONE);
                        horizontalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
                        currentAudio.setVolume(2);
                    }
                }


                pageHost.removeElement(currentAudio);
                horizontalAudioPlayer.setEventListener(audioEventListener);
                verticalAudioPlayer.setEventListener(audioEventListener);
                audioPlayerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (!audioFullscreen) {
                minimizedAudioView.setVisibility(View.GONE);
            } else {
                horizontalAudioPlayer.dismissSpeedMenu();
                horizontalAudioPlayer.dismissVolumePopup();
                verticalAudioPlayer.hideMenuPopup();
                horizontalAudioPlayer.setVisibility(View.GONE);
                audioPlayerContainer.setVisibility(View.GONE);
                verticalAudioPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the stat from videoStatListener the first time and caches it; the listener must be set
     * while no stat is held.
     */
    @Override
    public VideoStat getVideoStat() {
        if (videoStat == null) {
            videoStat = videoStatListener.getVideoStat();
        }
        return videoStat;
    }

    public void applyHighlightStyle(float lineHeight, boolean justified, int borderType, float marginsTopBottom, boolean render) {
        if (contentView != null) {
            contentView.applyReadingPreferences(lineHeight, justified, borderType, marginsTopBottom, render);
        }
    }

    public void addHighlights(List<CITHighlight> highlightCit) {
        if (contentView != null) {
            contentView.updateHighlightIndexes(highlightCit);
        }
    }

    @Override
    public String getResourceUrl(String localFilePath) {
        return pageHost.resolveString(localFilePath);
    }

    public void clearSelectionDecorationsList() {
        if (contentView != null) {
            contentView.resetAdapterSelection();
        }
    }

    /**
     * The element must be an Audio. In full-screen mode it takes volume 1 and the vertical player,
     * both players are bound to the same media player and shown as playing or paused to match it.
     * In floating mode, the minimized view appears. Either way autoplay is turned on and the audio
     * is removed from the host.
     */
    @Override
    public void onElementMarked(Element elementToBeMarked) {
        currentAudio = (Audio) elementToBeMarked;
        getFilteredIndex(currentAudio);
        if (audioFullscreen) {
            currentAudio.setVolume(1);
            updateAudioState(currentAudio, true, currentAudio.isLooping());
            audioPlayerContainer.setVisibility(View.VISIBLE);
            verticalAudioPlayer.setVisibility(View.VISIBLE);
            horizontalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
            verticalAudioPlayer.setPlayBack(currentAudio.getMediaPlayer());
            if (currentAudio.getMediaPlayer() != null && currentAudio.getMediaPlayer().isPlaying()) {
                verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            }
            horizontalAudioPlayer.setEventListener(audioEventListener);
            verticalAudioPlayer.setEventListener(audioEventListener);

        } else {
            updateAudioState(currentAudio, true, currentAudio.isLooping());
            minimizedAudioView.setVisibility(View.VISIBLE);
        }
        pageHost.removeElement(currentAudio);
    }

    public void resetScroll() {
        if (contentView != null) {
            contentView.refreshContent();
        }
    }

    public void setSelectionMode(boolean enabled, boolean keepSelection) {
        if (contentView != null) {
            contentView.setSelectionMode(enabled, keepSelection);
        }
    }

    public void updateVideoStat(VideoStat stat) {
        if (contentView != null) {
            contentView.setVideoStat(stat);
        }
    }

    /**
     * Resets the Video found by this id to defaults: options cleared, firstPlay true, not
     * completed, volume and duration 0. Ids that do not resolve to a Video are ignored.
     */
    public void clearVideoStat(String videoId) {
        Element element = getElementById(videoId);
        if (element instanceof Video) {
            Video video = (Video) element;
            video.setDefaultOption(null);
            video.setSubtitleOption(null);
            video.setQualityOption(null);
            video.setSpeedOption(null);
            video.setPlaybackSpeed(null);
            video.setFirstPlay(true);
            video.setAutoReplay(false);
            video.setCompleted(false);
            video.setMuted(false);
            video.setVolume(0);
            video.setAudioOption(null);
            video.setFormat(null);
            video.setDuration(0L);
        }
    }

    /**
     * Expands or collapses every toggleable element whose parent ids contain the group; elements
     * with null parent ids are skipped. The whole list is pushed to the view afterwards.
     */
    @Override
    public void setTextHighlighted(String groupId, boolean expanded) {
        if (groupId != null && elements != null) {
            for (Element element : elements) {
                if (element.getParentIds() != null && element.getParentIds().contains(groupId) && element.isToggleable()) {
                    element.setExpanded(expanded);
                    int indexOf = elements.indexOf(element);
                    elements.set(indexOf, element);
                }
            }
            contentView.updateElements(elements);
        }
    }

    public void scrollToHighlight(CITHighlight highlight, int position) {
        contentView.scrollToSocialPost(highlight, position, true);
    }

    @Override
    public StringHolder getStudyContent(String key) {
        return pageHost.getSectionHandler(key);
    }

    public void removeHighlight(String highlightId) {
        contentView.removeHighlight(highlightId);
    }

    /**
     * Rebuilds the info with this page's book and page ids, keeping the element id, title, alt
     * text, image and figure number from the tapped item.
     */
    @Override
    public void onAIStudyToolOptionTapped(AiStudyToolInfo info, boolean selected) {
        if (pageHost != null) {
            AiStudyToolInfo pageInfo = new AiStudyToolInfo(bookPage.getBookId(), bookPage.getId(), info.getElementId(),
                    info.getTitle(), info.getAltText(), info.getImageUrl(), info.getFigureNo());
            pageHost.onAIStudyToolOptionTapped(pageInfo, selected);
        }
    }

    /**
     * Tapping the floating player scrolls back to the audio's row, hides the floating view and
     * stops autoplay.
     */
    @Override
    public void onClick(View v) {
        if (v == minimizedAudioView) {
            int position = getFilteredIndex(currentAudio);
            if (position >= 0) {
                scrollToPosition(position, 0);
            }
            minimizedAudioView.setVisibility(View.GONE);
            currentAudio.setAutoplay(false);
            pageHost.removeElement(currentAudio);
            updateAudioState(currentAudio, false, currentAudio.isLooping());
        }
    }


    /**
     * Moves audio between the players for the new orientation. The highlight-bar refresh is posted
     * so it runs after the current layout pass.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        syncAudioPlayer(false);
        if (VerticalBarDrawer.isHighlightActive()) {
            recyclerView.post(this::refreshRecyclerView);
        }
    }

    /**
     * Restores each saved view state under the id it was stored with in onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewStates = new HashMap<>();
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle(KEY_SAVE_INSTANCE);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    ViewState viewState = bundle.getParcelable(key);
                    viewStates.put(key, viewState);
                }
            }
        }
    }

    /**
     * Arguments are read here, so bookPage, contentType, bookId and pagePosition stay unset until
     * the view is created.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            bookPage = getArguments().getParcelable(KEY_PAGE);
            contentType = getArguments().getString(CONTENT_TYPE);
            bookId = getArguments().getString(BOOK_ID);
            pagePosition = getArguments().getInt(PAGE_POSITION);
        }
        return inflater.inflate(R.layout.fragment_cite_reader, container, false);
    }

    /**
     * contentView must already exist when this runs.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        multiWindow = isInMultiWindowMode;
        contentView.setElementSelectionEnabled(isInMultiWindowMode);
    }

    /**
     * During a configuration change, while the fragment is visible and neither flag is set, the
     * shared player is paused. When it reports playing, the method returns before the resets below
     * run. In every other case, the completion flag and pending audio are reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isVisible() && getActivity() != null && getActivity().isChangingConfigurations() && !configChangePending && !fullscreenVideo) {
            if (Boolean.TRUE.equals(progressTracker.isPlaying())) {
                return;
            }
            progressTracker.pause();
        }
        configChangePending = Boolean.FALSE;
        resetPendingAudio();
        pendingElement = null;
        pendingElementIndex = -1;
    }

    /**
     * The first resume after view creation loads or renders the page. Later resumes only ask
     * lifecycleListener to refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideProgress();
        if (!parseRequested) {
            if (preloaded) {
                renderPage();
            } else {
                loadPageContent();
            }
            parseRequested = true;
        } else {
            if (lifecycleListener != null) {
                lifecycleListener.refresh();
            }
        }
    }

    /**
     * Each view state is stored under its id in a nested bundle. Nothing is written when the map
     * is empty, and onCreate accepts a missing bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (viewStates.size() > 0) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, ViewState> entry : viewStates.entrySet()) {
                bundle.putParcelable(entry.getKey(), entry.getValue());
            }
            outState.putBundle(KEY_SAVE_INSTANCE, bundle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the views and pushes every setter-held flag into contentView before attaching its
     * adapter. Setters called after this point reach contentView only when they forward to it
     * themselves.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) view.findViewById(R.id.contentView);
        contentView.setBackgroundColor(ContextCompat.getColor(getContext(), getThemeBackgroundColorFor(themeMode)));
        audioPlayerContainer = view.findViewById(R.id.audio_player_fragment);
        verticalAudioPlayer = view.findViewById(R.id.audioplayer_vertical);
        horizontalAudioPlayer = view.findViewById(R.id.audioplayer_horizontal);
        minimizedAudioView = view.findViewById(R.id.audioplayer_minimizedview);
        // Makes the floating player draggable; showAudio resets its translation whenever it
        // reappears.
        DraggableKtKt.installDragListener(minimizedAudioView, StickyAxis.NONE, ScrollDirection.VERTICAL, true, false);
        minimizedAudioView.setOnClickListener(this);
        contentView.setViewStates(viewStates);
        contentView.setAppDesignType(designType);
        contentView.setCanEditBounds(canEditBounds);
        contentView.setHighlightConfig(highlightConfig);
        contentView.setAudioMode(themeEnabled);
        contentView.setNoteIconEnabled(twoColumn);
        verticalAudioPlayer.showTranscriptOption(twoColumn);
        horizontalAudioPlayer.setTranscriptShown(twoColumn);
        contentView.setSpacingEnabled(audioFullscreen);
        contentView.setElementSelectionEnabled(multiWindow);
        contentView.setFlashcardIconEnabled(showAnnotations);
        contentView.setTopMarginForFirstItem(topMargin);
        contentView.setAiStudyToolIconResourceId(aiStudyToolIconId);
        contentView.setAiToolIconEnabled(syleVikEnabled);
        contentView.setDarkMode(compactHeader);
        contentView.setVideoFullscreenEnabled(footnotesEnabled);
        contentView.setAnimateEnabled(citationsEnabled);
        contentView.setLinksEnabled(figureZoomEnabled);
        contentView.setOpenVideoFullScreenListener(openVideoListener);
        contentView.setVideoStatListener(this);
        contentView.setPipEnabled(fullscreenVideo);
        contentView.setVideoStat(videoStat);
        contentView.setDisableNetworkCall(keepProgressVisible);
        contentView.attachAdapter();
        progressBar = view.findViewById(R.id.progress);
        progressBarParent = view.findViewById(R.id.progress_bar_parent);
        progressTracker = ExoPlayerManager.INSTANCE;
        if (contentView != null) {
            recyclerView = contentView.getRecyclerView();
            if (!(highlight == null)) {
                contentView.setHightlightObject(Collections.singletonList(highlight));
            }
            // Tracks scroll state and movement for the page-fetch check and for showing or hiding
            // the pending audio player.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    contentView.setCanScrollTop(true);
                    // Idle, settling and dragging map to stop2, play and pause on scrollListener.
                    // scrollActive is true during the last two, which onPipStopped reads.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollActive = false;
                        contentView.setEnableSyleVik(true);
                        if (scrollListener != null)
                            scrollListener.stop2();

                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        scrollActive = true;
                        if (scrollListener != null)
                            scrollListener.play();
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollActive = true;
                        contentView.setEnableSyleVik(false);
                        if (scrollListener != null)
                            scrollListener.pause();
                    }
                    // canScrollVertically(1) false means the list is at its bottom, which is
                    // reported to the host and stored in atBottom.
                    if (!recyclerView.canScrollVertically(1)) {
                        contentView.setCanScrollTop(false);
                        atBottom = true;
                        if (pageHost != null) {
                            pageHost.onScrolledBottom();
                        }
                    } else {
                        atBottom = false;
                        if (pageHost != null) {
                            pageHost.onScrolledTop();
                        }
                    }
                    // Fetch next set of pages or reset scroll to top
                    if ((pageHost != null &&
                            pageHost.isAtEnd()) &&
                            (recyclerView.canScrollVertically(1)) &&
                            (scrolling) &&
                            (pageHost.getCurrentPagePositions() == pagePosition)) {
                        // When findFirstCompletelyVisibleItemPosition() reports 0, the host resets the scroll, and the early return
                        // skips the clearing of scrollDeltaY and scrolling below. A positive last
                        // dy calls onScrollUp; zero or negative calls onScrollDown.
                        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstPos = llm.findFirstCompletelyVisibleItemPosition();
                        if (firstPos == 0) {
                            pageHost.resetScroll();
                            return;
                        } else if (scrollDeltaY > 0) {
                            pageHost.onScrollUp();
                        } else {
                            pageHost.onScrollDown();
                        }
                    }
                    // Cleared so the next state change acts only on scrolling that happens after
                    // this one.
                    scrollDeltaY = 0;
                    scrolling = false;
                }


                // Records the latest dy for the fetch check. When a pending audio row is fully off
                // screen, on either side, a player is shown through onElementMarked unless one is
                // already showing. For example, pending index 12 with rows 3..8 visible triggers
                // it. When the row is back in view after such an autoplay, the player is hidden.
                // All of this is skipped while the horizontal player owns the audio.
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrolling = true;
                    scrollDeltaY = dy;
                    if (pendingElement != null && pendingElementIndex > -1 &&
                            (currentAudio == null || currentAudio.getVolume() != 2)) {
                        firstVisible = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                        lastVisible = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findLastVisibleItemPosition();
                        if (firstVisible < pendingElementIndex && lastVisible < pendingElementIndex) {
                            autoPlayOnScroll = true;
                            if (minimizedAudioView.getVisibility() == View.GONE && verticalAudioPlayer.getVisibility() == View.GONE) {
                                onElementMarked(pendingElement);
                            }
                        } else if (firstVisible > pendingElementIndex && lastVisible > pendingElementIndex) {
                            autoPlayOnScroll = true;
                            if (minimizedAudioView.getVisibility() == View.GONE && verticalAudioPlayer.getVisibility() == View.GONE) {
                                onElementMarked(pendingElement);
                            }
                        } else if (currentAudio != null && currentAudio.isAutoplay() && autoPlayOnScroll) {
                            autoPlayOnScroll = false;
                            if (!audioFullscreen) {
                                hideMinimizedPlayer(currentAudio.isLooping());
                            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !forceVerticalAudio) {
                                hideAudioPlayers(currentAudio.isLooping());
                            } else {
                                hideAudioPlayers(currentAudio.isLooping());
                            }

                        }
                    }


                }
            });
            // Registers this fragment for the view's callbacks and passes on the externally set
            // highlight, flashcard and social handlers.
            contentView.setBookPage(bookPage);
            contentView.setToolbarBackgroundListener(this);
            contentView.setInteractiveTapListener(this);
            contentView.setPipCallback(this);
            contentView.setStateChangeListener(this);
            contentView.setEmbeddedAssessmentListener(this);
            contentView.setRecyclerTouchListener(this);
            contentView.setFootnoteParseListener(this);
            contentView.setHighlightListener(highlightListener);
            contentView.setFlashcardHandler(flashcardHandler);
            contentView.setSocialPostHandler(socialPostHandler);
            if (pageHost != null) {
                pageHandler = pageHost.getPageHandler();
                if (pageHandler != null) {
                    contentView.setPageHandler(pageHandler);
                }
            }
            if (this.getUserVisibleHint()) {
                contentView.setDarkToolbarIcons(true);
                getActivity().invalidateOptionsMenu();
            }
            // Cleared so the next onResume loads the page; progress shows until loading completes.
            parseRequested = false;
            showProgress();
            if (pageHost != null) {
                contentView.setBottomEmptySpaceHeight(pageHost.getbottomEmptySpaceHeight());
            }
            if (contentView != null) {
                if (pinchZoomEnabled) {
                    contentView.setPinchZoomListener(this);
                }
            }
        }
    }

    @Override
    public void onLinkOpened(String url) {
        pageHost.openUrl(url);
    }

    public void addHighlight(@NonNull CITHighlight highlight) {
        contentView.addOrUpdateHighlight(highlight);
    }

    /**
     * First jumps so the row sits at the top edge, then scrolls by the offset in pixels once the
     * delay has passed. Nothing happens before the RecyclerView exists.
     */
    public void scrollToPosition(int position, int offset) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            // The second step runs 600 ms later with the offset value. Callers in this class pass
            // 0 as the offset.
            this.recyclerView.postDelayed(() -> scrollToPositionDelayed(offset), 600L);
        }
    }

    /**
     * Removes every '#' from the reference, so "#fig1" becomes "fig1", then returns the
     * description of the first LongDescriptionContentElement with that label, ignoring case. The
     * search runs synchronously on the caller's thread. When nothing matches, the result is null.
     */
    @Override
    public String getCaptionText(String reference) {
        List<Element> list = getElements();
        if (reference != null && list != null) {
            String label = reference.replace("#", "");
            LongDescriptionContentElement description = io.reactivex.Observable.fromIterable(list)
                    .filter(element -> isLongDescriptionMatch(label, element))
                    .cast(LongDescriptionContentElement.class)
                    .blockingFirst(null);
            if (description != null) {
                return description.getDescription();
            }
        }
        return null;
    }

    public boolean canScrollDownList() {
        return canScrollDown(recyclerView);
    }

    public void jumpToHighlight(CITHighlight highlight, int position) {
        contentView.scrollToSocialPost(highlight, position, false);
    }

    /**
     * Runs synchronously over the assessment elements and removes each unattempted assessment
     * entry in place; blockingSubscribe only drives the pipeline.
     */
    public void filterAttemptedAssessments() {
        List<Element> list = elements;
        if (list != null) {
            io.reactivex.Observable.fromIterable(list)
                    .filter(element -> isAssessmentElement(element))
                    .map(element -> removeUnattemptedAssessments(element))
                    .blockingSubscribe();
        }
    }

    public void refreshHighlights() {
        if (contentView != null) {
            contentView.refreshHighlights();
        }
    }

    /**
     * The highlight is kept for onViewCreated and also added right away, so contentView must
     * already exist.
     */
    public void setHighlight(@NonNull CITHighlight highlight) {
        this.highlight = highlight;
        if (highlight != null) {
            contentView.addOrUpdateHighlight(highlight);
        }
    }

    public void setAiStudyToolIconId(Integer aiStudyToolIconId) {
        this.aiStudyToolIconId = aiStudyToolIconId;
    }

    /**
     * The offline alert shows only when the fragment is resumed and a network message is pending.
     * On the first visibility before rendering, the page is rendered or loaded, provided the view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && networkMessagePending) {
            showOfflineMessage();
        }
        if (isVisibleToUser) {
            if (contentView != null) {
                contentView.setDarkToolbarIcons(true);
                if (!pageRendered) {
                    if (preloaded) {
                        renderPage();
                    } else {
                        loadPageContent();
                    }
                }
            }
        }
    }

    @Override
    public JournalElement getJournalElement(String id) {
        return pageHost.getJournalElement(id);
    }

    public void setKeepProgressVisible(boolean keepProgressVisible) {
        this.keepProgressVisible = keepProgressVisible;
    }

    public void setAllCaps(boolean allCaps) {
        if (contentView != null) {
            contentView.setAllCaps(allCaps);
        }
    }

    public void enableMinimizedAudio() {
        minimizedAudioView.setEnabled(true);
    }

    public void setAppDesignType(DesignVariant appDesign) {
        this.designType = appDesign;
    }

    public void setCitationsEnabled(boolean citationsEnabled) {
        this.citationsEnabled = citationsEnabled;
    }

    public void canEditBounds(boolean canEdit) {
        this.canEditBounds = canEdit;
    }

    /**
     * Takes the first element matching the id. A popover resolves to its first child, which must
     * exist, and a single-item popover marks a Figure as opened from it. A graph resolves to its
     * last GraphDivElement child. Anything else resolves to itself. A multi-item popover opens the
     * gallery instead. Otherwise the target is marked linked and shown.
     */
    @Override
    public void onTextTapped(String targetId) {
        if (elements == null) {
            return;
        }
        io.reactivex.Observable<Element> source = io.reactivex.Observable.fromIterable(elements)
                .filter(candidate -> matchesTargetId(targetId, candidate));
        Element target = null;
        Element match = source.blockingFirst(null);
        if (match != null) {
            boolean isPopover = match instanceof PopoverContentElement;
            if (isPopover) {
                PopoverContentElement popover = (PopoverContentElement) match;
                target = popover.getChildren().get(0);
                if (!popover.hasMultipleItems() && target instanceof Figure) {
                    ((Figure) target).setOpenedFromPopover(true);
                }
            } else if (match instanceof GraphElement) {
                for (Element child : ((GraphElement) match).getChildren()) {
                    if (child instanceof GraphDivElement) {
                        target = child;
                    }
                }
            } else {
                target = match;
            }
            if (target != null) {
                if (match instanceof Audio) {
                    target.setStyleClass("audio");
                }
                if (isPopover) {
                    PopoverContentElement popover = (PopoverContentElement) match;
                    if (popover.hasMultipleItems()) {
                        pageHost.openGallery(popover.getChildren(), bookPage);
                        return;
                    }
                }
                target.setLinked(true);
                pageHost.showElement(target);
            }
        }
    }

    public void setFullscreenVideo(boolean enabled) {
        this.fullscreenVideo = enabled;
    }

    public void setFontSizeLevel(int fontSizeLevel) {
        this.fontSizeLevel = fontSizeLevel;
    }

    public void setFootnotesEnabled(boolean footnotesEnabled) {
        this.footnotesEnabled = footnotesEnabled;
    }

    /**
     * The second flag becomes preloaded, which decides between renderPage and loadPageContent.
     */
    public void setRestoredContent(List<Element> restoredContent, boolean containsPageAction) {
        elements = restoredContent;
        preloaded = containsPageAction;
    }

    public Element findElement(String id) {
        return contentView.getElementById(id);
    }

    public void setFlashcardHandler(HighlightListener flashcardHandler) {
        this.flashcardHandler = flashcardHandler;
    }

    /**
     * Scrolls smoothly to the video's row and rebinds it, except during layout or when the
     * position is -1.
     */
    @Override
    public void onPipClose(int position) {
        CiteLogger.logInfo(TAG, "onScrollToEmbeddedPlayer: " + position);
        if (contentView != null && contentView.getRecyclerView() != null && !contentView.getRecyclerView().isComputingLayout()
                && contentView.getRecyclerView().getAdapter() != null && position != -1) {
            NVPPIPWindowService.Companion.setEmbedRequested(false);
            contentView.getRecyclerView().smoothScrollToPosition(position);
            contentView.getRecyclerView().getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Returns null when no list is set or the position is past its end; the position must not be
     * negative.
     */
    public Element getElementAt(int position) {
        return elements != null && elements.size() > position ? elements.get(position) : null;
    }

    public void setFont(int fontId) {
        if (contentView != null) {
            contentView.setFont(fontId);
        }
    }
}

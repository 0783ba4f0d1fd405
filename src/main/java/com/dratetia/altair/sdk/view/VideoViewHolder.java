/*
 * Shows a video element through a VideoView. The view receives options fixed at construction
 * (embedding, transcript search, player theme, full screen and picture-in-picture) plus per-bind
 * scale, case, spacing and highlight settings. One create overload supplies custom highlight
 * listeners and leaves the full screen listener, stat listener and stat null with
 * picture-in-picture off; the other supplies those and leaves the highlight listeners null. On
 * each bind the holder picks a playback stat whose id matches the element, anchors the social post
 * icons, binds the video and clears old icons. It also caches a map of child views, which a rebind
 * marks stale.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;
import com.dratetia.aquila.media.video.VideoStat;

import java.util.HashMap;
import java.util.Map;

import chatbot.listeners.TextSelectionListener;
import chatbot.listeners.ElementClickListener;
import app.model3.CitPageNumber;
import app.player.listeners.VideoStatListener;
import app.selection.SelectionActionListener;

public class VideoViewHolder extends ElementViewHolder {

    private Context context;
    private VideoView videoView;
    /**
     * Passed to the view's setAnnotationEnabled on every bind, separately from the per-bind
     * annotation flag.
     */
    private boolean autoplay;
    private SelectionActionListener textSelectionListener;

    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private TextSelectionListener customViewHighlightListener;
    private ElementClickListener showHideHighlightListener;
    /**
     * The element cast on bind; getElement returns it.
     */
    private Video video;
    private Map<String, View> viewMap;
    private boolean viewMapStale = false;
    private float lineSpacing;
    private boolean embedded = false;
    private boolean transcriptSearchEnabled = false;
    private boolean novyPlayerTheme = false;
    private boolean newFullScreenVideo = false;
    private NVPEmbeddedView.FullScreenListener fullScreenListener;
    private VideoStatListener videoStatListener;
    /**
     * Used on bind only when its id matches the bound element; setVideoStat replaces it for later
     * binds.
     */
    private VideoStat videoStat;
    private boolean pipEnabled = false;
    private NVPEmbeddedView.PipCallback pipCallback;

    /**
     * The Boolean parameters are unboxed on assignment, so a null would throw; both create
     * overloads pass primitives, which autobox to non-null values.
     */
    private VideoViewHolder(View view, SelectionActionListener textSelectionListener,
                            boolean autoplay, TextSelectionListener customViewHighlightListener,
                            ElementClickListener showHideHighlightListener, Boolean embedded,
                            Boolean transcriptSearchEnabled, Boolean novyPlayerTheme, Boolean newFullScreenVideo,
                            NVPEmbeddedView.FullScreenListener fullScreenListener, VideoStatListener videoStatListener,
                            VideoStat videoStat, boolean pipEnabled, NVPEmbeddedView.PipCallback pipCallback) {
        super(view);
        this.context = view.getContext();
        this.videoView = view.findViewById(R.id.video_view);
        this.autoplay = autoplay;
        this.textSelectionListener = textSelectionListener;
        this.flashcardIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
        this.socialPostIconContainer = view.findViewById(R.id.relSocialPostIconContainer);
        this.customViewHighlightListener = customViewHighlightListener;
        this.showHideHighlightListener = showHideHighlightListener;
        this.embedded = embedded;
        this.transcriptSearchEnabled = transcriptSearchEnabled;
        this.novyPlayerTheme = novyPlayerTheme;
        this.newFullScreenVideo = newFullScreenVideo;
        this.fullScreenListener = fullScreenListener;
        this.videoStatListener = videoStatListener;
        this.videoStat = videoStat;
        this.pipEnabled = pipEnabled;
        this.pipCallback = pipCallback;
    }

    /**
     * Obtains an instance of the video view holder.
     *
     * @param parent The parent view group in which the view holder will hold a view.
     * @param textSelectionListener Listener for notifying about text selection by user.
     * @param autoplay Flag indicating if the text selection and highlight is enabled
     * @return Instance of the VideoViewHolder
     */
    public static VideoViewHolder create(ViewGroup parent, SelectionActionListener textSelectionListener,
                                         boolean autoplay, TextSelectionListener customViewHighlightListener,
                                         ElementClickListener showHideHighlightListener,
                                         boolean embedded, boolean transcriptSearchEnabled, boolean novyPlayerTheme, boolean newFullScreenVideo,
                                         NVPEmbeddedView.PipCallback pipCallback) {
        // Inflate the view for the video
        FrameLayout containerLayout = ElementViewHolder.createContainer(parent);
        // Inflate with a root returns that root, so the holder's item view is the base class
        // container.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_video,
                containerLayout);
        // Leaves the full screen listener, stat listener and stat null, and turns
        // picture-in-picture off.
        return new VideoViewHolder(itemView, textSelectionListener, autoplay, customViewHighlightListener,
                showHideHighlightListener, embedded, transcriptSearchEnabled, novyPlayerTheme, newFullScreenVideo,
                null, null, null, false, pipCallback);

    }

    // Anchor the social post icons to the bottom end corner.
    private void layoutControls() {
        // The cast requires the container's layout params to be FrameLayout params. Gravity puts
        // the container at the bottom end, and 8 dp converted to pixels keeps it off the bottom
        // edge. This runs on every bind, so a recycled holder gets the same placement.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)socialPostIconContainer.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.bottomMargin = ViewUtils.dpToPx(8);
        socialPostIconContainer.setLayoutParams(layoutParams);

    }


    public static VideoViewHolder create(ViewGroup parent, SelectionActionListener textSelectionListener,
                                         boolean autoplay, boolean embedded, boolean transcriptSearchEnabled,
                                         boolean novyPlayerTheme, boolean newFullScreenVideo,
                                         NVPEmbeddedView.FullScreenListener fullScreenListener,
                                         VideoStatListener videoStatListener, VideoStat videoStat, boolean pipEnabled, NVPEmbeddedView.PipCallback pipCallback) {
        // Inflate the view for the video
        FrameLayout containerLayout = ElementViewHolder.createContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_video,
                containerLayout);
        // Leaves both custom highlight listeners null, so bindElement skips passing them to the
        // view.
        return new VideoViewHolder(itemView, textSelectionListener, autoplay, null, null,
                                    embedded, transcriptSearchEnabled, novyPlayerTheme, newFullScreenVideo,
                                    fullScreenListener, videoStatListener, videoStat, pipEnabled, pipCallback);
    }

    /**
     * Same caching as the slideshow holder: created on first use, refilled when empty, cleared and
     * refilled after a bind marks it stale.
     */
    public Map<String, View> getViewMap() {
        // Create mapping of the views in item View
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }

        if (viewMapStale) {
            viewMap.clear();
            collectElementViews(videoView, viewMap);
            viewMapStale = false;
        } else if (viewMap.size() == 0) {
            collectElementViews(videoView, viewMap);
        }

        return viewMap;
    }

    /**
     * Only bindElement reads this field, so a new stat takes effect on the next bind.
     */
    protected void setVideoStat(VideoStat videoStat) {
        this.videoStat = videoStat;
    }

    @Override
    protected void bindAnnotation(CitPageNumber citePageNumber) {
        videoView.updateCitePageNumber(this, citePageNumber);
    }

    @Override
    protected void addHighlight(CITHighlight citiHighlight) {
        videoView.applyHighlightDetails(citiHighlight);
    }

    /**
     * The element must be a Video, because it is cast without a type check; a null or other
     * element fails here.
     */
    @Override
    public void bindElement(@NonNull Element element, boolean isAnnotationEnabled, float scaleFactor,
                     boolean fromQuickView, boolean isAllCaps, float lineSpacingFactor,
                     HighlightConfig highlightConfig) {
        // Bind the video view
        this.video = (Video) element;

        this.lineSpacing = lineSpacingFactor;
        prepareView(this.videoView, element);
        this.videoView.setScaleValue(scaleFactor);
        // The per-bind annotation flag enables highlighting, while the autoplay flag from
        // construction is what reaches setAnnotationEnabled.
        this.videoView.setHighlightEnabled(isAnnotationEnabled);
        this.videoView.setAllCapsValue(isAllCaps);
        this.videoView.setFromQuickView(fromQuickView);
        // The element lookup, study tool listener and theme mode all come from the base class.
        this.videoView.setParseListener(this.elementLookup);
        this.videoView.setInteractiveTapListener(this.studyToolListener);
        this.videoView.setThemeMode(this.themeMode);
        this.videoView.setTextSelectionListerner(textSelectionListener);
        this.videoView.setAnnotationEnabled(autoplay);
        this.videoView.setHighlightConfig(highlightConfig);
        this.videoView.setAppDesignType(this.getDesignVariant());
        this.videoView.setEmbeddedVideo(this.embedded);
        this.videoView.setTranscriptSearchEnabled(transcriptSearchEnabled);
        this.videoView.setNovyPlayerTheme(novyPlayerTheme);
        this.videoView.setNewFullScreenVideo(newFullScreenVideo);
        this.videoView.setFullScreenListener(fullScreenListener);
        this.videoView.setPipEnabled(pipEnabled);
        this.videoView.setPipCallback(pipCallback);

        // Prefers the holder's own stat when its id matches, otherwise the listener's current stat
        // when that id matches. For example, with a holder stat for "a" and a listener stat for
        // "b", element "b" gets the listener's stat and element "c" gets none. The element id is
        // dereferenced, so it must be non-null whenever either stat exists.
        if (videoStat != null && element.getId().equals(videoStat.getId())){
            this.videoView.setVideoStat(videoStat);
        } else if (videoStatListener != null && videoStatListener.getVideoStat() != null
                && element.getId().equals(videoStatListener.getVideoStat().getId())) {
            this.videoView.setVideoStat(videoStatListener.getVideoStat());
        }
        // The stat listener is passed even when it is null.
        this.videoView.setVideoStatListener(videoStatListener);
        // The custom listeners are set only when present, so the overload that leaves them null
        // never passes null into the view.
        if (customViewHighlightListener != null) {
            this.videoView.setCustomViewHighlightListener(customViewHighlightListener);
        }
        if (showHideHighlightListener != null) {
            this.videoView.setShowHideCustomHighlightlistener(showHideHighlightListener);
        }
        // The icon container is placed before the video is bound.
        layoutControls();
        // Runs after every setter above, so the view already holds all options when it binds the
        // video.
        this.videoView.bindVideo(this, video);

        // Remove the flashcard and social icons that may be present.
        this.flashcardIconContainer.removeAllViews();
        // Clears icons left from the previous element so a recycled holder does not show them.
        this.socialPostIconContainer.removeAllViews();
    }

    @Override
    public void clearState() {
        // Asks the video view to reapply its scale.
        videoView.applyScale();
    }

    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }

    @Override
    public void applyCharacterCase() {
        videoView.applyAllCapsToViews();
    }

    @Override
    protected Element getElement() {
        return this.video;
    }

    @Override
    public void applyLineSpacing() {
        videoView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int selectionColor) {
        // Only the view's selection color is updated; no highlight info is returned.
        videoView.applySelectionColor(null, selectionColor);
        return null;
    }

    @Override
    protected View drawHighlight(String divId, int startIndex, int endIndex, int color) {
        return videoView.findHighlightView(divId, startIndex, endIndex, color);
    }

    @Override
    protected void showTopHighlight(CITHighlight citeHighlight) {
        if (citeHighlight == null) {
            return;
        }
        addFlashcardIcon(context, videoView, (ViewGroup) this.itemView,
                flashcardIconContainer, citeHighlight, textSelectionListener);

    }

    @Override
    protected void hideHighlights() {
        videoView.clearHighlightSelection();
    }

    @Override
    protected void removeHighlight(CITHighlight citiHighlight) {
        // Delegates to the view's applyHighlight with no null check, unlike the icon methods.
        videoView.applyHighlight(citiHighlight);
    }

    @Override
    protected void setFilter(String searchString) {
        videoView.applyHighlightText(this, searchString);
    }

    @Override
    protected void showBottomHighlight(CITHighlight citiHighlight) {
        if (citiHighlight == null) {
            return;
        }
        addSocialPostIcons(context, videoView, (ViewGroup) this.itemView,
                socialPostIconContainer, citiHighlight, textSelectionListener);
        // After the icons are added, the same highlight is also handed to the video view.
        videoView.setHighlight(citiHighlight);
    }

    @Override
    protected boolean isSelectable() {
        // The element counts as selectable only while the video view reports a selection.
        return videoView.hasSelection();
    }
}

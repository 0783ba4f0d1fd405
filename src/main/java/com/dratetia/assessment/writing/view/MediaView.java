/*
 * Builds a vertical column of assessment content from typed data blocks: HTML text, audio
 * launchers with an inline player, video and image thumbnails loaded through Picasso, preformatted
 * or spanned text, and code input editors. accept and renderData clear the view and walk the
 * blocks in order, adding one child per block, while setMediaItem appends a single audio launcher.
 * A tap on a launcher or thumbnail runs MediaClickListener, which opens an image or video
 * activity, or fills audioSource, binds the inline player through refreshAudioView and calls
 * playAudio. PlaybackListener resets the player when a track completes and hands the playing
 * instance to the registered audio listener, while opens and closes are pushed as analytics
 * bundles through logContentAction.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import app.callbacks.ActionType2;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;

import callback.Callback2;

import app.codeinput.CodeInputEditorView;
import app.codeinput.CodeInputView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.AudioPlayer;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData;
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.assessment.display.QuestionContentHelper;

import app.resource.callbacks.EditorSubmitListener;
import app.resource.callbacks.ResponseListener;

import image.CiteImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;

import app.di2.AssessmentSdk;

import assessment.ui2.AppHelper;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.SpanTextBuilder;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;

/**
 * Also serves as the Callback2 consumer for an Activity, so a caller can pass this view wherever
 * activities are delivered and have accept render them.
 */
public class MediaView extends LinearLayout implements Callback2<Activity> {
    /**
     * Bound lazily by refreshAudioView on the first audio tap; until then it is null, which is why
     * the touch, hide and playback code checks it first.
     */
    private AudioPlayerView audioPlayerView;
    /**
     * Created in refreshAudioView or replaced through setLocalPlayback; stopAudio does nothing
     * while it is null.
     */
    private LocalPlayback localPlayback;
    private CardView audioCardView;
    /**
     * A null value also marks that refreshAudioView has not yet bound the player views; once set,
     * later calls skip the binding and reuse the same player.
     */
    private TextView audioTitleView = null;
    /**
     * -1 means no position. setMediaItem fills it, and refreshAudioView then forwards it to the
     * audio listener's seekTo.
     */
    private int mediaPosition = -1;
    /**
     * Raw HTML title from setMediaItem; refreshAudioView renders it as plain text with line breaks
     * removed.
     */
    private String title;
    /**
     * Sent as the chapter title by stopAudio. accept overwrites it with the activity title
     * whenever the prompt has data.
     */
    private String fileName;
    /**
     * Filled by MediaClickListener on an audio tap; playAudio does nothing while it is empty.
     */
    private String audioSource;
    /**
     * When true, an audio block's value is played as it stands, with no URL rewriting in
     * MediaClickListener.
     */
    private boolean fromMediaShareInstructor;

    private EditorSubmitListener codeInputEditorCallback;
    private ResponseListener codeCompileSubmissionListener;
    private app.callbacks.PlaybackListener audioClickListener;
    /**
     * Static, so every MediaView shares one loader; it is built with the application context, so
     * the static field holds no view or activity context.
     */
    private static Picasso citeImageLoader;

    public MediaView(Context context, AttributeSet attrs) {
        // Passes a defStyleAttr of 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation stacks the children top to bottom in the order the render methods
        // add them.
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds an analytics bundle in which screenName fills four keys. The resource id and chapter
     * title default to a placeholder, and the chapter title is replaced only when a resource id is
     * also given. For example, stopAudio passes fileName with a null id, so both keys keep the
     * placeholder; a video tap passes a null chapter and the block value as id, so only the id is
     * filled, cut to 36 characters.
     */
    private void logContentAction(String chapterTitle,
                                  String learningResourceId,
                                  String action,
                                  String contentType,
                                  String screenName) {

        final Bundle eventBundle = new Bundle();
        eventBundle.putString("content_type", contentType);
        eventBundle.putString("screen_id", screenName);
        eventBundle.putString("view_title", screenName);
        eventBundle.putString("section_title", screenName + " view");
        eventBundle.putString("screen_name", screenName);
        eventBundle.putString("action_type", action);
        eventBundle.putString("learning_resource_id", "Value Not Available");
        eventBundle.putString("chapter_title", "Value Not Available");

        if (learningResourceId != null) {
            eventBundle.putString("learning_resource_id", truncateTitle(learningResourceId));
            if (chapterTitle != null) {
                eventBundle.putString("chapter_title", truncateTitle(chapterTitle));
            } else {
                eventBundle.putString("chapter_title", "Value Not Available");
            }

        }

        // Sent under the event name "action_on_content", with null as the second argument.
        AssessmentSdk.getInstance().onPushMessage(eventBundle, null, "action_on_content");
    }

    // Limits a value to its first 36 characters.
    private String truncateTitle(String value) {
        // A 50-character id comes back as its first 36 characters; values of 36 or fewer
        // characters, and null, are returned unchanged.
        return value != null && value.length() > 36 ? value.substring(0, 36) : value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the inline player is showing, a drag inside this column asks this view and,
        // through it, every ancestor not to intercept. An enclosing scroll container then leaves
        // the drag to the player, for example its seek bar. The request is released on up or
        // cancel.
        if (audioPlayerView != null && audioPlayerView.getVisibility() == VISIBLE) {
            if (getChildCount() > 0) {
                View lastChild = getChildAt(getChildCount() - 1);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    lastChild.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastChild.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // This view never claims a gesture itself; it only toggles the disallow flag above and
        // lets every event reach its children.
        return false;
    }

    /**
     * Changes only visibility: it hides the player and its title and brings the launcher back.
     * Unlike stopAudio, it leaves playback running and sends no event.
     */
    public void hidePlaybackViews() {
        if (audioPlayerView != null && audioPlayerView.getVisibility() == VISIBLE) {
            ViewUtils2.hide(audioPlayerView);
        }
        if (audioTitleView != null && audioTitleView.getVisibility() == View.VISIBLE) {
            ViewUtils2.hide(audioTitleView);
        }
        // findViewById returns the first container with this id in the hierarchy, so with several
        // launchers only the first one is shown again.
        View view = findViewById(R.id.listen_audio_container);
        if (view != null && View.GONE == view.getVisibility()) {
            ViewUtils2.show(view);
        }
    }

    public void stopAudio() {
        if (localPlayback != null) {
            // Logged before stopping. Because the resource id is null, logContentAction sends the
            // placeholder for both the id and the chapter title.
            logContentAction(fileName, null, ActionType2.CLOSED.getValue(), ContentType2.AUDIO.getValue(), ScreenName.AudioViewerScreen.getValue());
            localPlayback.stop();
            // Rewinding to 0 makes the next play start from the beginning rather than from the
            // stop point.
            localPlayback.seekTo(0);
            ViewUtils2.show(findViewById(R.id.listen_audio_container));
            ViewUtils2.hide(audioPlayerView);
        }
    }

    public void applyTopPadding() {
        // Sets the top padding from a dimension and zero elsewhere, replacing any padding already
        // on the view. accept and every addHtmlTextView call run it.
        int H = DisplayUtils.dimenToDp(getContext(), R.dimen.preferred_item_margin_h);
        int V = 0;
        this.setPadding(0, H, 0, V);
    }

    /**
     * Appends an audio launcher without clearing existing children. When the item has a title, it
     * replaces the file name, rendered from HTML with line breaks removed, so close events carry
     * the visible title.
     */
    public void setMediaItem(@NonNull MediaItem mediaItem) {
        mediaPosition = mediaItem.getMediaPosition();
        fileName = mediaItem.getFileName();
        title = mediaItem.getTitle();
        fileName = title != null ? AppHelper.fromHtml(title).toString().replaceAll("\n", "") : fileName;
        Activity.Data data = new Activity.Data();
        data.type = "audio";
        data.value = mediaItem.getSource();
        // A source with this prefix marks the item as shared, so the click plays it unchanged.
        // This method only sets the flag to true and never clears it.
        if (data.value.startsWith("https://cite")) {
            setFromMediaShareInstructor(true);
        }
        // Adds the themed launcher whose click, through MediaClickListener, later binds and starts
        // the inline player.
        addListenAudioView(getContext(), data);
    }

    @Override
    public void accept(Activity activity) {
        // Clears previous content first, so repeated calls replace the view rather than append to
        // it.
        removeAllViews();
        applyTopPadding();
        if (activity != null) {
            Activity.Prompt prompt = activity.getPrompt();
            if (prompt != null) {
                Activity.Content content = prompt.content;
                if (content != null) {
                    Activity.Data[] dataArray = content.data;
                    if (dataArray != null && dataArray.length > 0) {
                        // fileName takes the activity title only when the prompt has at least one
                        // block.
                        fileName = activity.title;
                        // Only string, audio, video, image and preformattedText blocks are
                        // rendered; any other type is skipped. Unlike renderData, each string
                        // block gets its own text view.
                        for (int index = 0; index < dataArray.length; index++) {

                            Activity.Data data = dataArray[index];
                            String type = data.type;
                            if ("string".equalsIgnoreCase(type)) {
                                String value = data.value;
                                // Values are trimmed, and a string that is blank after trimming
                                // adds no view.
                                value = value.trim();
                                if (!TextUtils.isEmpty(value)) {
                                    addStringText(value);
                                }
                            } else if ("audio".equalsIgnoreCase(type)) {
                                addAudioView(data);
                            } else if ("video".equalsIgnoreCase(type)) {
                                // Videos and images both pass false, so no zoom icon shows in this
                                // path; renderData marks images as zoomable.
                                addMediaThumbnail(data, false);
                            } else if ("image".equalsIgnoreCase(type)) {
                                addMediaThumbnail(data, false);
                            } else if ("preformattedText".equalsIgnoreCase(type)) {
                                // Nothing is added unless codeSpannedText is non-empty. When it
                                // is, the formatted lines are preferred and the plain spanned text
                                // is the fallback.
                                if (!TextUtils.isEmpty(data.codeSpannedText)) {
                                    FormattedTextContent formattedTextContent = data.formattedTextContent;
                                    if (formattedTextContent != null && formattedTextContent.getLines() != null && data.formattedTextContent.getLines().toString().length() > 0) {
                                        addMediaText(QuestionContentHelper.formatFormattedText(data.formattedTextContent));
                                    } else {
                                        addMediaText(data.codeSpannedText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges runs of consecutive string blocks into one text view. Every other known block type
     * first flushes the pending text, so the on-screen order follows the list. Pending text is
     * also flushed when the last block is a string or a new_line. A null or empty list leaves the view empty.
     * Unknown types are skipped and do not flush. The disable argument is not read.
     */
    public void renderData(List<Activity.Data> dataList, Boolean disable) {
        removeAllViews();
        if (dataList != null && dataList.size() > 0) {
            // Collects consecutive string and new_line blocks so that they end up in a single text
            // view; every flush below clears it so no text is shown twice.
            SpanTextBuilder builder = new SpanTextBuilder();
            for (int index = 0; index < dataList.size(); index++) {
                Activity.Data data = dataList.get(index);
                String type = data.type;
                if ("string".equalsIgnoreCase(type)) {
                    String value = data.value;
                    boolean newLine = data.addNewLine;
                    // A break is inserted before a string flagged addNewLine only when text is
                    // already pending. For example, "A", then "B" flagged, then an image leaves
                    // "A", "<br/>", "B" pending, flushed as one view before the thumbnail.
                    if (builder.build().length() > 0 && newLine) {
                        builder.appendText("<br/>");
                    }
                    appendFormattedText(builder, data, value);
                    // Other block types flush the pending text, but when the last block is a
                    // string nothing follows it, so this flush keeps trailing text from being
                    // lost.
                    if (index == dataList.size() - 1) {
                        if (!TextUtils.isEmpty(builder.build().toString())) {
                            addHtmlTextView(builder);
                        }
                        builder.clear();
                    }
                } else if ("audio".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    addAudioView(data);
                } else if ("video".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    addMediaThumbnail(data, false);
                } else if ("image".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    // Only in this path are images marked zoomable, which shows the zoom icon on
                    // the thumbnail.
                    addMediaThumbnail(data, true);
                } else if ("mathML".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    // mathML is drawn as an image thumbnail; addMediaThumbnail sizes it from the
                    // block's extra width and height.
                    addMediaThumbnail(data, false);
                } else if ("preformattedText".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    if (!TextUtils.isEmpty(data.codeSpannedText)) {
                        FormattedTextContent formattedTextContent = data.formattedTextContent;
                        if (formattedTextContent != null && formattedTextContent.getLines() != null && data.formattedTextContent.getLines().toString().length() > 0) {
                            addMediaText(QuestionContentHelper.formatFormattedText(data.formattedTextContent));
                        } else {
                            addMediaText(data.codeSpannedText);
                        }
                    }
                } else if ("codeInputEditor".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    if (!TextUtils.isEmpty(data.codeSpannedText)) {
                        // A codeInputEditor block may carry its prompt text, shown above the
                        // editor.
                        addAssessmentText(data.codeSpannedText);
                    }
                    // The editor is added even when there is no prompt text, and it reads the
                    // listener fields at this moment.
                    addCodeInputEditor(data.codeInputEditorViewData);
                } else if ("spannedText".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(builder.build().toString())) {
                        addHtmlTextView(builder);
                    }
                    builder.clear();
                    // Adds only the text; no editor follows, unlike the codeInputEditor branch.
                    if (!TextUtils.isEmpty(data.codeSpannedText)) {
                        addAssessmentText(data.codeSpannedText);
                    }
                } else if ("new_line".equalsIgnoreCase(type)) {
                    // Adds a break only between pieces of text, never at the start. It flushes
                    // pending text only when it is the last block.
                    if (builder.build().length() > 0) {
                        builder.appendText("<br/>");
                    }
                    if (index == dataList.size() - 1) {
                        if (!TextUtils.isEmpty(builder.build().toString())) {
                            addHtmlTextView(builder);
                        }
                        builder.clear();
                    }
                }
            }
        }
    }

    /**
     * Accepts a String, SpanTextBuilder, Spanned or SpannableStringBuilder; any other object adds
     * an empty text view. The String branch keeps only the plain text of the HTML, trimmed, so
     * styling and links are lost, while the span branches keep the spans and make links tappable.
     */
    public void addHtmlTextView(Object data) {

        // The themed context is used only to resolve the text color; the layout itself is inflated
        // with the plain context.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        ViewGroup parent = null;
        boolean attached = false;
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cite_media_textviews, parent, attached);
        // Pads this container, not the new text view, and repeats the same top padding on every
        // call.
        applyTopPadding();
        textView.setId(View.generateViewId());
        textView.setTextColor(QuestionContentHelper.getThemeColor(wrapper, R.attr.assessmentSummaryViewTextPrimaryColor));
        textView.setFocusable(false);
        if (data instanceof String) {
            String txt = data.toString();
            textView.setText(Html.fromHtml(txt).toString().trim());
        } else if (data instanceof SpanTextBuilder) {
            SpanTextBuilder spanTextBuilder = (SpanTextBuilder) data;
            SpannableStringBuilder spannableStringBuilder = spanTextBuilder.build();
            // The text and the primary text color resource are passed to applyStickerColorFilter
            // before display.
            QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            textView.setText(TextUtils.isEmpty(spannableStringBuilder) ? "" : spannableStringBuilder, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes link spans respond to taps, and a highlight color of 0 is
            // transparent, so tapped text shows no highlight.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        } else if (data instanceof Spanned) {
            // The Spanned is appended into a mutable builder, and it is that builder which the
            // filter call and setText receive.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            Spanned spanned = (Spanned) data;
            builder.append(spanned);
            QuestionContentHelper.applyStickerColorFilter(builder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            textView.setText(TextUtils.isEmpty(builder) ? "" : builder, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        } else if (data instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) data;
            QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            textView.setText(TextUtils.isEmpty(spannableStringBuilder) ? "" : spannableStringBuilder, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        }
        addView(textView);
    }

    public void setAudioClickListener(app.callbacks.PlaybackListener audioClickListener) {
        this.audioClickListener = audioClickListener;
    }

    /**
     * Read only when addCodeInputEditor builds a view, so it must be set before accept or
     * renderData to reach those editors.
     */
    public void setCodeCompileSubmissionListener(ResponseListener codeCompileSubmissionListener) {
        this.codeCompileSubmissionListener = codeCompileSubmissionListener;
    }

    /**
     * Like the compile listener, it is copied into each editor at creation; setting it later does
     * not update editors already shown.
     */
    public void setCodeInputEditorCallback(EditorSubmitListener codeInputEditorCallback) {
        this.codeInputEditorCallback = codeInputEditorCallback;
    }

    /**
     * The parameter only sets fromMediaShareInstructor, which decides whether audio values bypass
     * URL rewriting.
     */
    public void setFromMediaShareInstructor(boolean showStartPoint) {
        fromMediaShareInstructor = showStartPoint;
    }

    /**
     * Only affects a player that is already bound; before refreshAudioView it is a no-op and the
     * playback is not kept. The localPlayback field is updated as well, so stopAudio acts on the
     * instance the player uses.
     */
    public void setLocalPlayback(LocalPlayback audioPlayBack) {
        if (audioPlayerView != null) {
            localPlayback = audioPlayBack;
            audioPlayerView.setPlayBack(audioPlayBack);
        }
    }

    public void addCodeInputEditor(CodeInputEditorViewData data) {
        if ("codeCompile".equalsIgnoreCase(data.getInputType())) {
            CodeInputView codeInputView = new CodeInputView(getContext());
            codeInputView.setEditorCallBack(codeInputEditorCallback);
            codeInputView.setCodeCompileSubmissionListener(codeCompileSubmissionListener);
            codeInputView.setId(View.generateViewId());
            codeInputView.setData(data);
            addView(codeInputView);

        } else if (data.isSimple()) {
            CodeInputEditorView codeInputEditorView = new CodeInputEditorView(getContext());
            codeInputEditorView.setEditorCallBack(codeInputEditorCallback);
            codeInputEditorView.setId(View.generateViewId());
            codeInputEditorView.setData(data);
            addView(codeInputEditorView);
        } else {
            CodeInputView codeInputView = new CodeInputView(getContext());
            codeInputView.setEditorCallBack(codeInputEditorCallback);
            codeInputView.setId(View.generateViewId());
            codeInputView.setData(data);
            addView(codeInputView);
        }
    }

    private void appendFormattedText(SpanTextBuilder spanTextBuilder, Activity.Data data, String value) {
        if (!TextUtils.isEmpty(value)) {
            // If the parsed HTML holds any character style span, the parsed text is appended and
            // inlineMarkUp is ignored. Otherwise the raw value, not the parsed text, is appended,
            // styled from the markup list.
            Spanned spanned = AppHelper.fromHtml(value);
            Object[] styleSpans = spanned.getSpans(0, spanned.length(), CharacterStyle.class);
            if (styleSpans.length > 0) {
                QuestionContentHelper.appendSpannedText(spanned, spanTextBuilder);
            } else {
                List<String> markUps = data.inlineMarkUp;
                if (markUps != null && markUps.size() > 0) {
                    // Styles combine with OR. For example, ["strong", "emphasis"] gives NORMAL 0,
                    // then 0 | BOLD 1 = 1, then 1 | ITALIC 2 = 3, which is BOLD_ITALIC, applied as
                    // one StyleSpan.
                    int style = Typeface.NORMAL;
                    for (String markUp : markUps) {
                        if (markUp.equalsIgnoreCase("inlinecode") || markUp.equalsIgnoreCase("strong")) {
                            style |= Typeface.BOLD;
                        } else if (markUp.equalsIgnoreCase("emphasis")) {
                            style |= Typeface.ITALIC;
                        }
                    }
                    // A list holding only unrecognised markups leaves the style at NORMAL, so the
                    // value is appended without a span.
                    if (style != Typeface.NORMAL) {
                        spanTextBuilder.appendText(value, new StyleSpan(style));
                    } else {
                        spanTextBuilder.appendText(value);
                    }
                } else {
                    spanTextBuilder.appendText(value);
                }
            }
        }
    }

    private void setAudioBackgroundColorForCardView(CardView audioCardView) {
        // Used while audio is active, by refreshAudioView; the summary color below is applied once
        // playback completes.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        if (audioCardView != null) {
            audioCardView.setCardBackgroundColor(QuestionContentHelper.getThemeColor(themeWrapper, R.attr.assessmentAudioPlayerCardBackgroundColor));
        }
    }

    private void setCardBackgroundColorForAudioView(CardView audioCardView) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        if (audioCardView != null) {
            // Restores the summary card color after PlaybackListener ends a track.
            audioCardView.setCardBackgroundColor(QuestionContentHelper.getThemeColor(themeWrapper, R.attr.assessmentSummaryViewCardBackgroundColor));
        }
    }

    private void refreshAudioView() {
        // On the first call the player views are bound and a new LocalPlayback is created and
        // attached; later calls reuse them. findViewById searches this view's children, so the
        // layout holding R.id.audio_player must already have been added.
        if (audioTitleView == null) {
            audioPlayerView = findViewById(R.id.audio_player);
            audioPlayerView.setTheme(QuestionContentHelper.getReadingTheme());
            // Routes completion and state changes to the inner PlaybackListener, which resets the
            // UI and reports the playing instance.
            audioPlayerView.setEventListener(new PlaybackListener());
            audioPlayerView.applyContextualLayout();
            audioPlayerView.setTrackTitleVisible(false);
            audioPlayerView.setPlaybackSpeedVisible(false);
            audioPlayerView.setSkipButtonsVisible(true);
            localPlayback = new LocalPlayback(getContext(), false);
            audioPlayerView.setPlayBack(localPlayback);
            audioTitleView = findViewById(R.id.audio_title);
            audioCardView = findViewById(R.id.audio_card_view);
        }
        setAudioBackgroundColorForCardView(audioCardView);
        // Runs only after setMediaItem has set a position and a listener is registered; the
        // listener is told to seek to that position and the launcher is hidden.
        if (audioClickListener != null && -1 != mediaPosition) {
            audioClickListener.seekTo(mediaPosition);
            ViewUtils2.hide(findViewById(R.id.listen_audio_container));

        }
        if (audioTitleView != null) {
            ViewUtils2.show(audioTitleView);
            // A null title shows an empty label; otherwise the HTML is rendered to plain text and
            // newlines are removed.
            audioTitleView.setText(title != null ? AppHelper.fromHtml(title).toString().replaceAll("\n", "") : "");
        }
    }

    /**
     * Calls super first in both overrides, so DelegatingPlayerListener still handles every event
     * before the UI changes here.
     */
    private class PlaybackListener extends DelegatingPlayerListener {
        @Override
        public void onPlaybackComplete() {
            super.onPlaybackComplete();
            // Returns early when there is no player or the state is already STATE_NONE, so the
            // reset below runs once per completed playback.
            if (audioPlayerView == null || audioPlayerView.getCurrentPlaybackState() == PlaybackStateCompat.STATE_NONE) {
                return;
            }
            if (audioPlayerView.getPlayBack() != null) {
                // Stops and rewinds to 0 so the next tap replays from the start.
                audioPlayerView.getPlayBack().stop();
                audioPlayerView.getPlayBack().seekTo(0);
            }
            audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
            // Empties the seek bar and resets the state before hiding the player, so it reopens in
            // a fresh state.
            audioPlayerView.setSeekBarFull(false);
            ViewUtils2.hide(audioPlayerView);
            ViewUtils2.show(findViewById(R.id.listen_audio_container));
            setCardBackgroundColorForAudioView(audioCardView);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Acts only on STATE_PLAYING with a registered listener and a bound player, handing
            // that player to the listener as a LocalPlayback.
            if (state != null && PlaybackStateCompat.STATE_PLAYING == state.getState() && audioClickListener != null && audioPlayerView != null) {
                AudioPlayer audioPlayer = audioPlayerView.getPlayBack();
                if (audioPlayer != null) {
                    audioClickListener.setPlayback((LocalPlayback) audioPlayer);
                }
            }
        }
    }

    private void playAudio() {
        // Does nothing before refreshAudioView has bound a player or while no source has been
        // chosen.
        if (audioPlayerView != null && audioPlayerView.getPlayBack() != null && !TextUtils.isEmpty(audioSource)) {
            // Clears the completed flag before setting the new track, so the player does not treat
            // the new track as already finished.
            audioPlayerView.setPlaybackCompleted(false);
            // audioSource is passed both as the first argument and as the parsed Uri, with 0 and
            // the label "Record" as the other values.
            Track track = Track.create(audioSource, 0, null, "Record", null, Uri.parse(audioSource));
            audioPlayerView.getPlayBack().setTrack(track, true);
        }
    }

    /**
     * Always returns a one-element list, which Collections.singletonList makes immutable. A
     * caption is attached only when fileName is non-empty.
     */
    public static List<ImageItem> createImageItem(String fileName, String src, String type) {
        List<Content> imageCaptionContentList;
        ImageItem item = new ImageItem();
        if (!TextUtils.isEmpty(fileName)) {
            imageCaptionContentList = new ArrayList<>();
            imageCaptionContentList.add(Content.from(fileName));
            item.caption = imageCaptionContentList;
        }
        item.src = src;
        item.type = type;
        return Collections.singletonList(item);
    }

    /**
     * A null input gives an empty list, never null; each transcript copies id, lang, type, src and
     * title.
     */
    private static ArrayList<Transcript> convertTranscripts(ArrayList<VideoTranscript> transcripts) {
        ArrayList<Transcript> transcriptsList = new ArrayList<>();
        if (transcripts != null) {
            for (VideoTranscript transcriptItem : transcripts) {
                Transcript transcript = new Transcript();
                transcript.id = transcriptItem.getId();
                transcript.lang = transcriptItem.getLang();
                transcript.type = transcriptItem.getType();
                transcript.src = transcriptItem.getSrc();
                transcript.title = transcriptItem.getTitle();
                transcriptsList.add(transcript);
            }
        }

        return transcriptsList;
    }

    private final class MediaClickListener implements OnClickListener {
        /**
         * The block this listener opens; its type decides which branch onClick takes.
         */
        private final Activity.Data clickedData;
        private String previewUrl;

        public MediaClickListener(String previewUrl, Activity.Data data) {
            this.previewUrl = previewUrl;
            this.clickedData = data;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            String type = clickedData.type;
            // Images open even offline, since addMediaThumbnail loads a non-network value as a
            // local file; every other type needs a connection.
            if (DisplayUtils.isNetworkConnected(context) ||
                    "image".equalsIgnoreCase(type)) {
                if ("image".equalsIgnoreCase(type)) {
                    Activity.Extra figure = clickedData.extra;
                    // Opens the lightbox at index 0 of a one-item list, captioned from the figure
                    // caption when extra is present.
                    context.startActivity(ImageLightboxActivity.createBrisaBexIntent(context, MediaView.createImageItem(figure == null ? null : figure.figcaption, clickedData.value, type), 0,
                            ImageViewerActivity.class, null, null, QuestionContentHelper.getUserPreferenceTheme(), false, R.drawable.ic_bot,
                            false, null));
                } else if ("video".equalsIgnoreCase(type)) {
                    logContentAction(null, clickedData.value, ActionType2.OPENED.getValue(), ContentType2.VIDEO.getValue(), ScreenName.VideoViewerScreen.getValue());
                    // A network URL is used as is. Anything else is treated as an asset id and
                    // formatted into the media host URL with an mp4 mime type. A missing extra
                    // gives no transcripts.
                    String videoUrl = URLUtil.isNetworkUrl(clickedData.value) ?
                            clickedData.value : String.format("https://mediaplayer.host.example/assets/_pmd.true/%s?mimeType=%s", clickedData.value, "mp4");
                    context.startActivity(NovyVideoPlayerActivityImpl.newIntentWithTranscripts(context, videoUrl, MediaView.convertTranscripts(clickedData.extra == null ? null : clickedData.extra.videoTranscriptArrayList)));
                } else if ("audio".equalsIgnoreCase(type)) {
                    // Picks the audio source. Shared items and network URLs play as they stand;
                    // any other value is formatted into the media host URL with mp3 as the mime
                    // type, so an id such as abc ends up in the path of that URL.
                    if (fromMediaShareInstructor) {
                        audioSource = clickedData.value;
                    } else if (URLUtil.isNetworkUrl(clickedData.value)) {
                        audioSource = clickedData.value;
                    } else {
                        audioSource = String.format("https://mediaplayer.host.example/assets/_pmd.true/%s?mimeType=%s", clickedData.value, "mp3");
                    }
                    // Binding must come first: playAudio checks for a bound player and would
                    // otherwise return without playing.
                    refreshAudioView();
                    ViewUtils2.hide(findViewById(R.id.listen_audio_container));
                    ViewUtils2.show(audioPlayerView);
                    playAudio();
                }
            } else {
                // Offline taps show a dialog only for audio and video; any other type reaching
                // this branch shows nothing.
                int msgId = -1;
                switch (type) {
                    case "audio":
                        msgId = R.string.error_connectivity_audios;
                        break;
                    case "video":
                        msgId = R.string.error_connectivity_videos;
                        break;
                }
                if (msgId != -1) {
                    DialogManager.getInstance().showMessageDialog(context,
                            context.getString(msgId),
                            DialogManager.DialogType.OTHERS, false);
                }
            }
        }
    }

    /**
     * Used by setMediaItem. It is inflated with the themed context, and only the inner container
     * takes the click, which is also the view the playback code later hides and shows.
     */
    private void addListenAudioView(Context context, Activity.Data data) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        ViewGroup parent = null;
        boolean attachToRoot = false;
        View linearLayout = LayoutInflater.from(themeWrapper).inflate(R.layout.view_play_audio, parent, attachToRoot);
        linearLayout.setId(View.generateViewId());
        linearLayout.findViewById(R.id.listen_audio_container).setOnClickListener(new MediaClickListener(null, data));
        addView(linearLayout);
    }

    /**
     * Used by accept and renderData. The whole row is clickable, and it is inflated with the plain
     * context, unlike the themed launcher from setMediaItem.
     */
    public void addAudioView(Activity.Data data) {
        ViewGroup parent = null;
        boolean attachToRoot = false;
        View linearLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_listen_audios, parent, attachToRoot);
        linearLayout.setId(View.generateViewId());

        TextView audioTextView = linearLayout.findViewById(R.id.listen_audio_view);
        Drawable[] drawables = audioTextView.getCompoundDrawables();
        int colorResourceId = R.color.pearson_green;
        int color = ContextCompat.getColor(getContext(), colorResourceId);
        // getCompoundDrawables returns four slots, null where no drawable is set, so null slots
        // are skipped and the rest are tinted with SRC_IN.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        linearLayout.setOnClickListener(new MediaClickListener(null, data));
        addView(linearLayout);
    }

    /**
     * Adds one thumbnail card per block. Videos load a network value, the formatted asset URL or,
     * when present, extra.thumbnailURL; images and mathML load their value. Any other type leaves
     * the URL null, so no image is requested, but the click listener is still attached.
     */
    private void addMediaThumbnail(@NonNull final Activity.Data data, boolean zoomable) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup parent = null;
        boolean attachToRoot = false;
        View view = inflater.inflate(R.layout.view_thumb_image_videos, parent, attachToRoot);
        view.setId(View.generateViewId());

        final View progressBar = view.findViewById(R.id.progressBar);
        final ImageView thumbImageView = view.findViewById(R.id.thumb_image_view);
        // Fresh ids are given to the image and the play button so that several thumbnails in one
        // column do not share ids.
        thumbImageView.setId(View.generateViewId());

        final View playButton = view.findViewById(R.id.video_play_btn);
        View zoomIcon = view.findViewById(R.id.zoomIcon);
        playButton.setId(View.generateViewId());
        if (zoomable) {
            ViewUtils2.show(zoomIcon);
        } else {
            ViewUtils2.hide(zoomIcon);
        }
        String extension = "jpg";
        String type = data.type;
        String url = null;
        float width;
        float height;

        if ("video".equalsIgnoreCase(type)) {
            url = URLUtil.isNetworkUrl(data.value) ? data.value :
                    String.format("https://mediaplayer.host.example/assets/_pmd.true/%s?mimeType=%s", data.value, extension);

        } else if ("image".equalsIgnoreCase(type) ||
                "mathML".equalsIgnoreCase(type)) {
            ViewUtils2.hide(playButton);
            url = data.value;
        }

        // Both sides use the smallest screen width, giving a square crop target unless mathML
        // overrides it.
        width = DisplayUtils.getSmallestScreenWidth(getContext());
        height = DisplayUtils.getSmallestScreenWidth(getContext());


        String hostApp = AssessmentSdk.getInstance().getHostAppName();
        if ("video".equalsIgnoreCase(type) &&
                data.extra != null && !TextUtils.isEmpty(data.extra.thumbnailURL)) {
            url = data.extra.thumbnailURL;
        }
        if ("mathML".equalsIgnoreCase(type)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            thumbImageView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(data.extra.width) && !TextUtils.isEmpty(data.extra.height)) {
                // The extra width and height are parsed as integers and passed through dpToPx;
                // when either is empty, the square default stays.
                width = QuestionContentHelper.dpToPx(Integer.parseInt(data.extra.width));
                height = QuestionContentHelper.dpToPx(Integer.parseInt(data.extra.height));
            }
            // mathML hides the spinner at once, before loading starts.
            ViewUtils2.hide(progressBar);
        }

        if (url != null) {
            Picasso imageLoader;
            // For the host app name compared here, one Picasso instance with CiteImageDownloader
            // is built on first use and reused. Other hosts use the shared instance.
            if ("Cite".equalsIgnoreCase(hostApp)) {
                if (citeImageLoader == null) {
                    citeImageLoader = new Picasso.Builder(getContext().getApplicationContext())
                            .downloader(new CiteImageDownloader(getContext().getApplicationContext()))
                            .build();
                }
                imageLoader = citeImageLoader;
            } else {
                imageLoader = Picasso.get();
            }
            RequestCreator request;
            // A network URL is loaded remotely; any other value is loaded as a local file path.
            if (URLUtil.isNetworkUrl(url)) {
                request = imageLoader
                        .load(url)
                        .centerCrop()
                        .resize((int) width, (int) height);
            } else {
                request = imageLoader
                        .load(new File(url))
                        .centerCrop()
                        .resize((int) width, (int) height);
            }
            if (request != null) {
                // mathML gets no placeholder or error drawable, so nothing shows in its place
                // until the load finishes.
                if (!"mathML".equalsIgnoreCase(type)) {
                    request.placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder);
                }
                final String finalType = type;
                request.into(thumbImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        ViewUtils2.hide(progressBar);
                        ViewUtils2.show(thumbImageView);
                        if ("mathML".equalsIgnoreCase(finalType)) {
                            // After a successful load, mathML is tinted with the primary text
                            // color.
                            thumbImageView.setColorFilter(ContextCompat.getColor(getContext(), QuestionContentHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
                        }

                        // The play button ends up visible only for videos; image and mathML hide
                        // it.
                        playButton.setVisibility("image".equalsIgnoreCase(finalType) || "mathML".equalsIgnoreCase(finalType) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure only the spinner is hidden; non-mathML thumbnails keep their
                        // error placeholder.
                        ViewUtils2.hide(progressBar);
                    }
                });
            }
        }

        thumbImageView.setOnClickListener(new MediaClickListener(url, data));
        addView(view);
    }

    /**
     * Shows preformatted text in a themed, non-focusable view with tappable links, after the same
     * filter call used by the other text methods.
     */
    public void addMediaText(Spanned data) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        ViewGroup parent = null;
        boolean attachToRoot = false;
        TextView textView = (TextView) LayoutInflater.from(wrapper).inflate(R.layout.view_media_textviews, parent, attachToRoot);
        textView.setId(View.generateViewId());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(data);
        QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
        textView.setText(TextUtils.isEmpty(spannableStringBuilder) ? "" : spannableStringBuilder, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
        textView.setFocusable(false);
        addView(textView);
    }

    /**
     * Handles the same input types as addHtmlTextView but inflates a different layout with the
     * themed context. It leaves this view's padding and the text color as they are.
     */
    public void addAssessmentText(Object data) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        ViewGroup parent = null;
        boolean attachToRoot = false;
        TextView textView = (TextView) LayoutInflater.from(wrapper).inflate(R.layout.view_assessment_textviews, parent, attachToRoot);
        textView.setId(View.generateViewId());
        if (data instanceof String) {
            String txt = data.toString();
            textView.setText(Html.fromHtml(txt).toString().trim());
        } else if (data instanceof SpanTextBuilder) {
            SpanTextBuilder spanTextBuilder = (SpanTextBuilder) data;
            SpannableStringBuilder spannableStringBuilder = spanTextBuilder.build();
            QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            textView.setText(TextUtils.isEmpty(spannableStringBuilder) ? "" : spannableStringBuilder, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        } else if (data instanceof Spanned) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String rawData = data.toString();
            HtmlCompat.fromHtml(rawData, HtmlCompat.FROM_HTML_MODE_LEGACY);
            Spanned spanned = (Spanned) data;
            builder.append(spanned);
            QuestionContentHelper.applyStickerColorFilter(builder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            textView.setText(TextUtils.isEmpty(builder) ? "" : builder, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        } else if (data instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) data;
            QuestionContentHelper.applyStickerColorFilter(spannableStringBuilder, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            textView.setText(TextUtils.isEmpty(spannableStringBuilder) ? "" : spannableStringBuilder, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(0);
        }

        textView.setFocusable(false);
        addView(textView);
    }

    /**
     * Renders the string as HTML with AppHelper.fromHtml. No movement method is set, so link spans
     * in it do not react to taps.
     */
    public void addStringText(String data) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        ViewGroup parent = null;
        boolean attachToRoot = false;
        TextView textView = (TextView) LayoutInflater.from(wrapper).inflate(R.layout.view_media_textviews, parent, attachToRoot);
        textView.setId(View.generateViewId());
        textView.setText(AppHelper.fromHtml(data));
        textView.setFocusable(false);
        addView(textView);
    }
}

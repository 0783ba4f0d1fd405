/*
 * Builds the launch intent for the video player. It turns a URL into a YouTube, progressive or HLS
 * source and packs the thumbnail, audio descriptions, transcripts, chapter and the cookie and
 * preview flags as extras. The activity adds nothing to the base player beyond this static
 * factory.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.MediaHelper;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.video.VideoPlayerActivity;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource;
import com.dratetia.aquila.media.video.source.YouTubeSource;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiteVideoPlayerActivity extends VideoPlayerActivity {

    public static Intent createVideoIntent(@NonNull Context context,
                                           @NonNull String videoUrl,
                                           @NonNull Content content,
                                           @NonNull String thumbnail,
                                           Map<String, String> customKeys,
                                           long sessionDuration,
                                           long startTime,
                                           long endTime,
                                           long seekTo,
                                           ArrayList<AudioDescription> audioDescriptions,
                                           ArrayList<Transcript> transcripts,
                                           VideoChapter videoCheck,
                                           boolean enforceLoadUriWithCookies,
                                           boolean shouldPreviewThumbnail) {

        Intent intent = new Intent(context, CiteVideoPlayerActivity.class);
        // With a null URL the intent carries only its target class and no extras.
        if (videoUrl != null) {
            String videoId = MediaHelper.getYoutubeVideoId(videoUrl);
            boolean isYoutube = !TextUtils.isEmpty(videoId);
            // matches() needs the whole URL to be non-blank characters ending in .m4v or .mp4 in
            // any letter case. A URL ending in v.MP4 is progressive, but v.mp4?t=1 is not, because
            // the query follows the extension.
            Pattern r = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)"); // Pattern for progressive
            Matcher m = r.matcher(videoUrl);
            boolean isProgressive = m.matches();            //check if uri is for m4v or mp4
            if (videoUrl.contains("link.theplatform.com"))   //theplatform links are treated as progressive
                isProgressive = true;
            // YouTube is tested first, so a YouTube URL is never treated as progressive. Anything
            // that is neither YouTube nor progressive becomes HLS; its URI is parsed as given when
            // cookies are enforced and is otherwise built with buildM3uUriFromString.
            intent.putExtra("VideoPlayerActivity.SOURCE", isYoutube ? new YouTubeSource(videoId, content, MediaHelper.parseUri(videoUrl)) :
                    isProgressive ? new ProgressiveMediaSource("nonYoutubeVideoId", content, MediaHelper.parseUri(videoUrl),
                            null, seekTo, sessionDuration, startTime, endTime, customKeys) :
                            new HlsSource("nonYoutubeVideoId", content,
                                    enforceLoadUriWithCookies ? MediaHelper.parseUri(videoUrl) : MediaHelper.buildM3uUriFromString(videoUrl),
                                    seekTo, sessionDuration, startTime, endTime, customKeys));

            intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnail);
            // Always true, whatever the caller passes.
            intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true);

            intent.putExtra("VideoPlayerActivity.AUDIO_DESCRIPTION", audioDescriptions);
            intent.putExtra("VideoPlayerActivity.AUDIO_TRANSCRIPT", transcripts);

            intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoCheck);

            intent.putExtra("VideoPlayerActivity.ACCEPT_ALL_COOKIES", enforceLoadUriWithCookies);

            intent.putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", shouldPreviewThumbnail);
        }
        return intent;
    }
}

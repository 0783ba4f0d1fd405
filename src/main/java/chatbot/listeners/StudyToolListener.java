/*
 * Callback contract between study-content views and their host. The views report element
 * completion, clicks, expansion, marking and dismissal, link and text taps, highlight changes and
 * AI study tool option toggles. They also ask the host for element text, chapter and transcript
 * data, and video intents built from a position.
 */
package chatbot.listeners;

import android.content.Intent;
import android.util.Pair;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.StackElement;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.video.VideoData;
import com.dratetia.aquila.media.video.VideoStat;

import java.util.ArrayList;

public interface StudyToolListener {
   void setElementCompleted(Element element, boolean completed);

   void updateStackElementState(StackElement element, boolean first, boolean second);

   void onElementClicked(Element element);

   void onLinkOpened(String link);

   String getElementText(Element element);

   void onElementExpanded(Element element);

   Pair<VideoChapter, ArrayList<Transcript>> loadChaptersAndTranscripts(Element element);

   Intent createVideoIntent(VideoData videoData, VideoStat videoStat, long position);

   void onAIStudyToolOptionTapped(AiStudyToolInfo info, boolean selected);

   void onTextTapped(String text);

   void setTextHighlighted(String text, boolean highlighted);

   /**
    * Default no-ops, so implementers override only the element callbacks they need.
    */
   default void onElementHighlighted(Element element) {
   }

   default void onElementDismissed(Element element) {
   }

   void onElementMarked(Element element);

   void onLinkTapped(String link);
}

/*
 * Listener for user actions on reader content: taps on interactives, glossary terms, LoRef items
 * and audio, study-tool option toggles and download requests. It also serves lookups for protected
 * asset data and interactive thumbnails.
 */
package app.reader.callbacks;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.data.AiStudyToolInfo;

import java.util.List;

import app.model3.ProtectedAssetData;

public interface ContentActionListener {
  /**
   * Overloaded: this form takes one element and returns an Object, while the next takes a page's
   * element list and returns nothing.
   */
  Object onInteractiveTapped(CITElement interactiveElement);

  void onInteractiveTapped(List<Element> elements, CITBookPage currentPage);

  void onAIStudyToolOptionTapped(AiStudyToolInfo aiStudyToolInfo, boolean isChecked);

  ProtectedAssetData getCiteProtectedAssetData(String assetId);

  void onGlossaryTapped(CITElement citGlossaryElement);

  boolean onListenToAudioTapped(CITElement citElement);

  void onLoRefTapped(String serverId);

  void onDownloadTapped(String fileUrl, String fileName, String itemName, String highlightId, Long fileSize);

  String getInteractiveThumbnail(Element element);
}

/*
 * Displays Spannable text and layers highlight spans over it: user annotations kept as
 * SelectionInfo records, plus transient read-along highlights for the whole text, one sentence and
 * one word. Each transient highlight is a pair of spans, a BackgroundColorSpan and an
 * UnderlineBackgroundSpan, kept in fields so the next call or a clear method can remove the old
 * pair first. MathML image spans inside a highlighted sentence or word are flagged as highlighted
 * instead of relying on background color alone. A SelectionCursorController, built in every
 * constructor and registered for touch mode changes, drives selection handles, and this view gives
 * it Layout-based conversions between text offsets and pixel positions. Every method casts
 * getText() to Spannable, so the text must be set as a Spannable; highlightConfig must be set
 * before annotations are added.
 */
package com.dratetia.altair.sdk.annotations.viewcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.sylevik.SentenceMathml;
import com.dratetia.altair.sdk.model.sylevik.WordMathml;
import com.dratetia.altair.sdk.util.RangeMap;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.view.SyleVikSpotlight;
import app.content.view.CiteConstants;
import app.content.view.CiteLogger;
import app.content.view.HighlightBackgroundSpan;
import app.content.view.MathMlImageSpan;
import app.content.view.UnderlineBackgroundSpan;
import gl.CursorStateListener;
import gl.SelectionCursorController;
import app.design.DesignVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectableTextView extends AppCompatTextView {

  /**
   * Compared in addSelectionInfo against the CiteConstants tint, highlight and soft colors to
   * choose the accent color and name of the HighlightBackgroundSpan; also the color used by
   * addDefaultSelection and the fallback of getSelectionColor.
   */
  private int defaultSelectionColor;
  /**
   * Kept in insertion order; the last entry is treated as the current selection by
   * getCursorSelection, removeLastSelection and isCursorAtEnd. addSelectionInfo keeps at most one
   * entry for each exact start and end pair.
   */
  private List<SelectionInfo> selectionInfoList = new ArrayList<>();
  private SelectionCursorController cursorController;
  private CursorStateListener cursorStateListener;
  /**
   * -1 marks a size that was never set; the value is only stored and returned here.
   */
  private float defaultFontSize = -1;
  private int decorationValue;
  private DesignVariant appDesignType = DesignVariant.DESIGN_1;
  /**
   * Values 0, 1 and 2 enable the tint branches in addSelectionInfo; also passed to
   * ViewUtils.getBackgroundColor and to each SelectionInfo.
   */
  private int themeMode = 1;
  /**
   * Spans added by highlightAllText, kept so the next call or clearCursorHighlight can remove
   * them.
   */
  private CharacterStyle allBackgroundSpan;
  private UnderlineBackgroundSpan allCursorSpan;
  /**
   * Word highlight pair with wordCursorSpan, replaced on each highlightWord call.
   */
  private CharacterStyle wordBackgroundSpan;
  /**
   * Sentence highlight pair with sentenceCursorSpan, replaced on each highlightSentence call.
   */
  private CharacterStyle sentenceBackgroundSpan;
  /**
   * Extra sentence-colored spans laid over annotations by applySelectionSpans; null when none have
   * been added since the last clearSelectionSpans.
   */
  private ArrayList<CharacterStyle> decorationSpans;
  /**
   * The MathML span last flagged by highlightWord; reset by clearWordHighlight, clearHighlights
   * and highlightSentence.
   */
  private MathMlImageSpan activeWordSpan;
  private UnderlineBackgroundSpan wordCursorSpan;
  private UnderlineBackgroundSpan sentenceCursorSpan;
  private RangeMap sentenceMathmlOffset, offset;
  private HighlightConfig highlightConfig;
  private int elementType;
  /**
   * MathML spans flagged by highlightSentence; created on first use and only appended to here, so
   * unflagging walks every span collected since then.
   */
  private ArrayList<MathMlImageSpan> mathmlWordSpans;
  private boolean hasInlineImage;
  private HashMap<Integer, Integer> syleVikWordOffset;
  private boolean allCaps = false;
  private boolean hasMathMl, hasBlockCode, hasAnswerLine;
  /**
   * Start of the last highlighted sentence, so applySelectionSpans runs only when the sentence
   * changes while allCaps is on.
   */
  private int highlightStart = -1;
  /**
   * Passed to every HighlightBackgroundSpan built in addSelectionInfo.
   */
  private Float leadingMargin = 0f;
  private String resourceId;
  private String parentId;

  public SelectableTextView(Context context) {
    super(context);
    initCursor();
  }

  public SelectableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initCursor();
  }

  public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initCursor();
  }

  /**
   * Re-sets the current Spannable as the text only when allCaps is on, so the view processes it
   * again after span edits; every highlight and clear method ends with this call.
   */
  private void refreshText() {
    if (allCaps) {
      setText((Spannable) getText());
    }
  }

  /**
   * Writes the x of the offset and the bottom of its line into point, both relative to (x, y);
   * with no layout yet it leaves (-1, -1). Example: offset x 120, line bottom 48, x 20, y 8 gives
   * (100, 40).
   */
  private void getOffsetLocation(int offset, int x, int y, int[] point) {
    point[0] = point[1] = -1;
    Layout layout = getLayout();
    if (layout != null) {
      int line = layout.getLineForOffset(offset);
      int bottom = layout.getLineBottom(line);
      point[0] = (int) layout.getPrimaryHorizontal(offset) - x;
      point[1] = bottom - y;
    }
  }

  /**
   * The controller exists from construction on; getViewTreeObserver is null-checked here, and
   * onAttachedToWindow registers it again.
   */
  private void initCursor() {
    cursorController = new SelectionCursorController(this);
    final ViewTreeObserver treeObserver = getViewTreeObserver();
    if (treeObserver != null) {
      treeObserver.addOnTouchModeChangeListener(cursorController);
    }
  }

  private boolean isLineStartOffset(int offset) {
    return offset > 0 && getLayout().getLineForOffset(offset)
        == getLayout().getLineForOffset(offset - 1) + 1;
  }

  /**
   * Clears selection span
   */
  private void clearSelectionSpans() {
    // Both callers check that decorationSpans is non-null and non-empty before calling, since this
    // loop dereferences it; the list is dropped afterwards so applySelectionSpans starts a new
    // one.
    for (CharacterStyle spans : decorationSpans) {
      ((Spannable) getText()).removeSpan(spans);
    }
    decorationSpans = null;
    setText((Spannable) getText());
  }

  /**
   * Clears the sentence, word, selection, and cursor highlights if present
   */
  public void clearHighlights() {
    // Clears sentence, MathML and decoration highlights only; the word pair and the all-text pair
    // have their own clear methods. The fields keep the removed spans, and removing a span no
    // longer attached has no effect.
    if (sentenceBackgroundSpan != null) {
      ((Spannable) getText()).removeSpan(sentenceBackgroundSpan);
    }
    if (sentenceCursorSpan != null) {
      ((Spannable) getText()).removeSpan(sentenceCursorSpan);
    }
    // Unflags each MathML span collected for sentences and forgets the active word span.
    if (mathmlWordSpans != null) {
      for (MathMlImageSpan span : mathmlWordSpans) {
        span.setHighlighted(false);
      }
      activeWordSpan = null;
    }
    if (decorationSpans != null && decorationSpans.size() > 0) {
      clearSelectionSpans();
    }
    refreshText();
  }

  /**
   * Clears the word highlight if present
   */
  public void clearWordHighlight() {
    // Removes the word pair; the fields keep the removed spans for the next removal.
    if (wordBackgroundSpan != null) {
      ((Spannable) getText()).removeSpan(wordBackgroundSpan);
    }
    if (wordCursorSpan != null) {
      ((Spannable) getText()).removeSpan(wordCursorSpan);
    }
    // Flipping the MathML span flag changes no span range, so the text is set again to redraw the
    // image.
    if (activeWordSpan != null) {
      activeWordSpan.setHighlighted(false);
      activeWordSpan = null;
      setText((Spannable) getText());
    }
    refreshText();
  }

  /**
   * Remove selection based on start and end offset
   *
   * @param start selection start offset
   * @param end selection end offset
   */
  public void removeSelectionRange(int start, int end) {
    // Walks backwards so removing index i does not shift entries still to be visited; every entry
    // with this exact range is removed, after its own remove(null).
    for (int i = selectionInfoList.size() - 1; i >= 0; i--) {
      SelectionInfo info = selectionInfoList.get(i);
      if ((info.getStart() == start) && (info.getEnd() == end)) {
        info.remove(null);
        selectionInfoList.remove(i);
      }
    }
  }

  /**
   * Remove last inserted selection
   *
   * @param clearSelection clear the selection view if true
   */
  public void removeLastSelection(boolean clearSelection) {
    // Only calls remove on the last entry, passing this view when clearSelection is true; the
    // entry itself stays in selectionInfoList.
    if (!selectionInfoList.isEmpty()) {
      selectionInfoList.get(selectionInfoList.size() - 1).remove(clearSelection ? this : null);
    }
  }

  /**
   * Builds a SelectionInfo with highlight spans for start to start + length, selects it and stores
   * it as the newest entry. The color argument is not read in this method.
   */
  public void addSelectionInfo(int highlightColor, final int start, final int length,
      final int color, final boolean calculateElementOffSet,
      final boolean isDeleteAnnotationEnabled) {

    int requestedEnd = start + length;
    int end = requestedEnd;

    if (end >= getText().length()) {
      end = getText().length();
    }

    // Only ranges fully inside the text with positive length are stored; a range past the end is
    // dropped, not trimmed. Example: text length 50, start 45: length 5 gives 45..50 and is
    // stored, length 10 gives 55 and nothing happens, length 0 fails end > start.
    if (requestedEnd <= getText().length() && end > start) {

      SelectionInfo info;

      // V1 uses highlightColor at alpha 150 for the background, for example 0xFF336699 becomes
      // 0x96336699, with a fixed dark teal "green" HighlightBackgroundSpan, isAppStyle false, and
      // none of the design, config, theme or resource id setters applied below.
      if (highlightConfig.getHighlightType() == HighlightConfig.HighlightType.V1) {
        int color2 = Color.argb(150, Color.red(highlightColor), Color.green(highlightColor),
            Color.blue(highlightColor));
        info = new SelectionInfo(getText(), new BackgroundColorSpan(color2),
            new HighlightBackgroundSpan(CiteConstants.colorDarkTeal, start, end, getGravity(),
                "green", false, ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
            calculateElementOffSet, isDeleteAnnotationEnabled);
        info.select(null);
      } else {

        // Only V3 draws in app style; any type other than V1 or V3 takes this branch with
        // isAppStyle false.
        boolean isAppStyle = highlightConfig.getHighlightType() == HighlightConfig.HighlightType.V3;

        // The chain keys on defaultSelectionColor, not highlightColor: it picks the accent color
        // and name of the HighlightBackgroundSpan, while the BackgroundColorSpan always uses
        // highlightColor. The four tint colors need themeMode 0 to 2; the highlight and soft
        // colors match in any theme.
        int selectionColor = getDefaultSelectionColor();

        if (selectionColor == CiteConstants.colorTintTeal
            && (themeMode == 2 || themeMode == 1 || themeMode == 0)) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorDarkTeal, start, end, getGravity(),
                  "green", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorTintPink
            && (themeMode == 2 || themeMode == 1 || themeMode == 0)) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorMagenta, start, end, getGravity(),
                  "pink", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorTintAmber
            && (themeMode == 2 || themeMode == 1 || themeMode == 0)) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorOrange, start, end, getGravity(),
                  "yellow", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorTintBlue
            && (themeMode == 2 || themeMode == 1 || themeMode == 0)) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorDeepBlue, start, end, getGravity(),
                  "blue", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorHighlightTeal) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorLightTeal, start, end, getGravity(),
                  "green", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorHighlightPink) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorLightPink, start, end, getGravity(),
                  "pink", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorHighlightAmber) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorLightAmber, start, end, getGravity(),
                  "yellow", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorHighlightSky) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorLightBlue, start, end, getGravity(),
                  "blue", isAppStyle,
                  ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorSoftBlue) {
          // The soft colors pass an empty name to the span.
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorMutedBlue, start, end, getGravity(),
                  "", isAppStyle, ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorSoftSky) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorMutedSky, start, end, getGravity(), "",
                  isAppStyle, ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else if (selectionColor == CiteConstants.colorSoftSlate) {
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(CiteConstants.colorMutedSlate, start, end, getGravity(),
                  "", isAppStyle, ViewUtils.getBackgroundColor(getContext(), themeMode, elementType),
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        } else {
          // An unmatched color, or a tint color under another theme mode, gets accent 0 and
          // background 0.
          info = new SelectionInfo(getText(), new BackgroundColorSpan(highlightColor),
              new HighlightBackgroundSpan(0, start, end, getGravity(), "", isAppStyle, 0,
                  getLeadingMargin(), this, calculateElementOffSet, highlightColor), start, end,
              calculateElementOffSet, isDeleteAnnotationEnabled);
        }

        // Only non-V1 entries receive the design type, config, theme mode and resource id.
        info.setApplicationType(appDesignType);
        info.setHighlightConfig(highlightConfig);
        info.setThemeMode(themeMode);
        info.select(null);
        info.setResourceId(getResourceId());
      }
      // Remove the duplicated annotation if present
      for (int i = 0; i < selectionInfoList.size(); i++) {
        // Drops the first earlier entry with the same start and end, without calling its remove,
        // so the list holds one entry per range; the new entry, already selected above, is then
        // appended and becomes the current selection.
        if ((selectionInfoList.get(i).getStart() == start) && (
            selectionInfoList.get(i).getEnd() == end)) {
          selectionInfoList.remove(i);
          break;
        }
      }
      // Added the newly created annotation
      selectionInfoList.add(info);
    }
  }

  //add default selection
  public void addDefaultSelection(final int start, final int length, int color,
      boolean calculateElementOffSet, boolean isDeleteAnnotationEnabled) {
    // Uses defaultSelectionColor as the highlight color, which then also drives the accent chain
    // in addSelectionInfo.
    addSelectionInfo(defaultSelectionColor, start, length, color, calculateElementOffSet,
        isDeleteAnnotationEnabled);
  }

  public void addSelectionSpan(final int start, final int length, boolean calculateElementOffSet,
      boolean isDeleteAnnotationEnabled) {
    // Passes -1 as the color argument.
    addDefaultSelection(start, length, -1, calculateElementOffSet,
        isDeleteAnnotationEnabled);
  }

  /**
   * Shows both handles for the range and makes them touchable; an AssertionError from the
   * controller is logged so a failed display does not crash the caller.
   */
  public void startCursor(int start, int end) {
    try {
      cursorController.showHandles(start, end);
      cursorController.setHandlesTouchable(true);
    } catch (AssertionError error) {
      CiteLogger.logError("AssertionError", "=" + error);
    }
  }

  /**
   * Same result as isCursorVisible: whether the controller has an active selection.
   */
  public boolean isCursorActive() {
    return cursorController.isSelectionActive();
  }

  /**
   * Replaces any earlier all-text pair. A color of -1 means the SyleVikSpotlight element color.
   * Both spans use SPAN_INCLUSIVE_INCLUSIVE over 0 to length, so text inserted at either edge is
   * covered too.
   */
  public void highlightAllText(int color) {
    if (allBackgroundSpan != null) {
      ((Spannable) getText()).removeSpan(allBackgroundSpan);
    }
    if (allCursorSpan != null) {
      ((Spannable) getText()).removeSpan(allCursorSpan);
    }
    allCursorSpan = new UnderlineBackgroundSpan(
        color != -1 ? color : getResources().getColor(SyleVikSpotlight.getElementColor()), 0,
        ((Spannable) getText()).length(), getGravity(),
        ViewUtils.getBackgroundColor(getContext(), themeMode, elementType));
    allBackgroundSpan = new BackgroundColorSpan(
        color == -1 ? getResources().getColor(SyleVikSpotlight.getElementColor()) : color);
    ((Spannable) getText()).setSpan(allBackgroundSpan, 0, ((Spannable) getText()).length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    ((Spannable) getText()).setSpan(allCursorSpan, 0, ((Spannable) getText()).length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    refreshText();
  }

  @Override
  public void draw(Canvas canvas) {
    // Only delegates to the superclass.
    super.draw(canvas);
  }

  /**
   * Highlights a sentence in the text
   *
   * @param start the offset of the start of the sentence
   * @param end the offset of the end of the sentence
   * @param color the color for the sentence highlight
   * @param sentenceMathml SentenceMathml object if sentence contains mathml data
   */
  public void highlightSentence(int start, int end, int color, SentenceMathml sentenceMathml) {

    // An overlong sentence is trimmed, unlike in addSelectionInfo, then an empty range returns
    // early. Example: length 40, start 30, end 45 becomes 30..40; start 40 then returns.
    if (end > ((Spannable) getText()).length()) {
      end = ((Spannable) getText()).length();
    }

    if (start >= end) {
      return;
    }

    if (sentenceBackgroundSpan != null) {
      ((Spannable) getText()).removeSpan(sentenceBackgroundSpan);
    }
    if (sentenceCursorSpan != null) {
      ((Spannable) getText()).removeSpan(sentenceCursorSpan);
    }

    // Unflags the MathML spans of earlier sentences before the new sentence is processed.
    if (mathmlWordSpans != null && mathmlWordSpans != null) {
      for (MathMlImageSpan span : mathmlWordSpans) {
        span.setHighlighted(false);
      }
      activeWordSpan = null;
    }

    // With allCaps on, decoration spans are rebuilt only when the sentence start changes;
    // highlightStart is updated either way, so a repeated call for the same sentence skips the
    // rebuild.
    if (allCaps && highlightStart != start) {
      if (decorationSpans != null && decorationSpans.size() > 0) {
        clearSelectionSpans();
      }
      applySelectionSpans(start, end);
    }

    highlightStart = start;

    // For each MathML word, finds the image spans in its range, taking min and max so reversed
    // offsets still work, then flags, colors and records them so later calls can unflag them.
    if (sentenceMathml != null && sentenceMathml.isSentenceHasMathml()) {
      Spanned spanned = ((Spannable) getText());
      if (mathmlWordSpans == null) {
        mathmlWordSpans = new ArrayList<>();
      }
      if (sentenceMathml.getMathmlList() != null) {
        for (WordMathml math : sentenceMathml.getMathmlList()) {
          MathMlImageSpan[] spans = spanned.getSpans(
              Math.min(math.getWordStartOffset(), math.getWordEndOffset()),
              Math.max(math.getWordStartOffset(), math.getWordEndOffset()), MathMlImageSpan.class);
          for (MathMlImageSpan span : spans) {
            span.setHighlighted(true);
            span.setHighlightColor(
                color != -1 ? color
                    : getResources().getColor(SyleVikSpotlight.getSentenceColor()));
            mathmlWordSpans.add(span);
          }
        }
      }
    }

    // A color of -1 means the SyleVikSpotlight sentence color for both spans.
    sentenceBackgroundSpan = new BackgroundColorSpan(
        color != -1 ? color : getResources().getColor(SyleVikSpotlight.getSentenceColor()));
    sentenceCursorSpan = new UnderlineBackgroundSpan(
        color == -1 ? getResources().getColor(SyleVikSpotlight.getSentenceColor()) : color,
        start, end, getGravity(),
        ViewUtils.getBackgroundColor(getContext(), themeMode, elementType));
    ((Spannable) getText()).setSpan(sentenceBackgroundSpan, start, end,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    ((Spannable) getText()).setSpan(sentenceCursorSpan, start, end,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    refreshText();
  }

  public DesignVariant getAppDesignType() {
    return appDesignType;
  }

  /**
   * Returns the newest annotation, or a new empty SelectionInfo that is not stored when the list
   * is empty.
   */
  public SelectionInfo getCursorSelection() {
    SelectionInfo selectionInfo;
    if (!selectionInfoList.isEmpty()) {
      selectionInfo = selectionInfoList.get(selectionInfoList.size() - 1);
    } else {
      selectionInfo = new SelectionInfo();
    }

    return selectionInfo;
  }

  public int getDecorationValue() {
    return decorationValue;
  }

  public float getDefaultFontSize() {
    return defaultFontSize;
  }

  /**
   * Gets the default selection color
   *
   * @return the default selection color
   */
  public int getDefaultSelectionColor() {
    return defaultSelectionColor;
  }

  public HighlightConfig getHighlightConfig() {
    return highlightConfig;
  }

  public Float getLeadingMargin() {
    return leadingMargin;
  }

  public RangeMap getOffset() {
    return offset;
  }

  public String getParentId() {
    return parentId;
  }

  public HashMap<Integer, Integer> getSyleVikWordOffset() {
    return syleVikWordOffset;
  }

  public String getResourceId() {
    return resourceId;
  }

  /**
   * Own scroll plus the parent's scroll, minus the parent's window x and left padding;
   * getNearestOffset adds this to a touch x to reach layout coordinates. Example: no scrolling,
   * parent at window x 16 with padding 8 gives -24, so touch x 100 maps to 76.
   */
  public int getScrollXInternal() {
    int sx = getScrollX();
    if (getParent() instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) getParent();
      sx += vg.getScrollX();

      vg.getLocationInWindow(scrollLocation);
      sx -= scrollLocation[0];
      sx -= vg.getPaddingLeft();
    }
    return sx;
  }

  /**
   * Shared buffer overwritten by both internal scroll methods, so no array is allocated per call.
   */
  private final int[] scrollLocation = new int[2];

  /**
   * Unlike the x version, this uses this view's own window y and ignores padding.
   */
  public int getScrollYInternal() {
    int sy = getScrollY();
    if (getParent() instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) getParent();
      sy += vg.getScrollY();

      this.getLocationInWindow(scrollLocation);
      sy -= scrollLocation[1];
    }
    return sy;
  }

  public List<SelectionInfo> getSelectionInfoList() {
    return selectionInfoList;
  }

  public RangeMap getSentenceMathmlOffset() {
    return sentenceMathmlOffset;
  }

  /**
   * Highlights a word in the text
   *
   * @param start the offset of the start of the word
   * @param end the offset of the end of the word
   * @param color the color for the word highlight
   * @param wordMathml WordMathml object if word contains mathml data
   */
  public void highlightWord(int start, int end, int color, WordMathml wordMathml) {
    // Trims an overlong word to the text end, then returns on an empty range.
    if (end > getText().length()) {
      end = ((Spannable) getText()).length();
    }
    if (start >= end) {
      return;
    }

    if (wordBackgroundSpan != null) {
      ((Spannable) getText()).removeSpan(wordBackgroundSpan);
    }
    if (wordCursorSpan != null) {
      ((Spannable) getText()).removeSpan(wordCursorSpan);
    }

    if (activeWordSpan != null) {
      activeWordSpan.setHighlighted(false);
      activeWordSpan = null;
    }

    // Every MathML span in the range is flagged; activeWordSpan keeps the last one returned, and
    // that span is the one later unflagged.
    if (wordMathml != null && wordMathml.getWordHasMathml()) {
      Spanned spanned = ((Spannable) getText());
      for (MathMlImageSpan span : spanned.getSpans(Math.min(start, end), Math.max(start, end),
          MathMlImageSpan.class)) {
        activeWordSpan = span;
        activeWordSpan.setHighlighted(true);
        activeWordSpan.setHighlightColor(
            color != -1 ? color : getResources().getColor(SyleVikSpotlight.getSpotlightColor()));
      }
    }

    // A color of -1 means the SyleVikSpotlight spotlight color for both spans.
    wordBackgroundSpan = new BackgroundColorSpan(
        color != -1 ? color : getResources().getColor(SyleVikSpotlight.getSpotlightColor()));
    ((Spannable) getText()).setSpan(wordBackgroundSpan, start, end,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    wordCursorSpan = new UnderlineBackgroundSpan(
        color == -1 ? getResources().getColor(SyleVikSpotlight.getSpotlightColor()) : color,
        start, end, getGravity(),
        ViewUtils.getBackgroundColor(getContext(), themeMode, elementType));
    ((Spannable) getText()).setSpan(wordCursorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    refreshText();
  }

  /**
   * When offset sits exactly at the right edge of its line and offset + 1 opens the next line, the
   * location of offset + 1 is reported, which is the start of the following line rather than past
   * the right edge.
   */
  public void getCursorLocation(int offset, int x, int y, int[] point) {
    if (offset < getText().length()) {
      Layout layout = getLayout();
      if (layout != null && isLineStartOffset(offset + 1)) {
        float right = layout.getPrimaryHorizontal(offset);
        int line = layout.getLineForOffset(offset);
        float lineRight = layout.getLineRight(line);
        if (right == lineRight) {
          offset++;
        }
      }
    }
    getOffsetLocation(offset, x, y, point);
  }

  @Override
  public boolean isAllCaps() {
    return allCaps;
  }

  @Override public boolean isCursorVisible() {
    return cursorController.isSelectionActive();
  }

  /**
   * If offset opens a line, reports the right end and bottom of the line before it, so a position
   * at a line break is drawn after the last character of the previous line; otherwise it reports
   * the same point as getOffsetLocation.
   */
  public void getPreviousLineLocation(int offset, int x, int y, int[] point) {
    if (offset > 0) {
      Layout layout = getLayout();
      if (layout != null && isLineStartOffset(offset)) {
        int line = layout.getLineForOffset(offset - 1);
        float lineRight = layout.getLineRight(line);
        int bottom = layout.getLineBottom(line);
        point[0] = (int) lineRight - x;
        point[1] = bottom - y;
        return;
      }
    }
    getOffsetLocation(offset, x, y, point);
  }

  /**
   * Matches in either order so reversed start and end work; the loop keeps going, so the last
   * matching entry wins, and with no match a new empty SelectionInfo is returned. The flag becomes
   * true when a match is found.
   */
  public SelectionInfo getSelectionAt(int offset) {
    boolean startEndLocationNotSet = false;
    SelectionInfo selectionInfo1 = null;
    for (SelectionInfo info : selectionInfoList) {
      if ((offset >= info.getStart() && offset <= info.getEnd()) || (
          offset >= info.getEnd() && offset <= info.getStart())) {
        startEndLocationNotSet = true;
        selectionInfo1 = info;
      }
    }

    if (!startEndLocationNotSet) {
      selectionInfo1 = new SelectionInfo();
    }

    return selectionInfo1;
  }

  /**
   * Returns the background color of the last entry with this exact range that holds a
   * BackgroundColorSpan, or defaultSelectionColor if none does.
   */
  public int getSelectionColor(int start, int end) {
    int color = defaultSelectionColor;

    for (SelectionInfo info : selectionInfoList) {
      final Object characterStyle = info.getSpan();
      if ((info.getStart() == start) && (info.getEnd() == end)
          && characterStyle instanceof BackgroundColorSpan) {
        BackgroundColorSpan span = (BackgroundColorSpan) characterStyle;
        color = span.getBackgroundColor();
      }
    }
    return color;
  }

  /**
   * Maps a drag position to a text offset near the current offset, returning -1 with no layout.
   */
  public int getNearestOffset(int toX, int toY, int offset) {

    Layout layout = getLayout();
    if (layout == null) return -1;

    // convert to scroll relative coordinates
    int y = toY + getScrollYInternal();
    int x = toX + getScrollXInternal();

    // figure out the line the touch event is on
    int touchLine = getLayout().getLineForVertical(y);

    // move back to the end of the previous line when the touch is closer to it
    if (isLineStartOffset(offset)) {
      // The threshold is the midpoint between the previous line's end and the touch line's right
      // edge. Example: end x 300, right 400 gives 350, so touch x 360 moves offset back by one.
      int startOfLineX = (int) layout.getPrimaryHorizontal(offset - 1);
      int right = (int) layout.getLineRight(touchLine);
      if (x > right - (right - startOfLineX) / 2) offset--;
    }

    // now where does the offset lie?
    final int offsetLine = layout.getLineForOffset(offset);
    final int offsetTop = layout.getLineTop(offsetLine);
    final int offsetbot = layout.getLineBottom(offsetLine);
    // Half the line height. Example: a 40 px line gives 20, so a touch that lands on the next line
    // but less than 20 px below this line's bottom stays on this line.
    final int hotZone = (offsetbot - offsetTop) / 2;

    // if touch event maps to one of the neighboring lines...
    // and the actual touch is reasonably near the neighbor
    // choose the neighbor
    if ((touchLine == offsetLine + 1 && y - offsetbot < hotZone) || (touchLine == offsetLine - 1
        && offsetTop - y < hotZone)) {
      // the touch line is calculated based on touch height
      // which may be off to the outside of this line
      // so override with offset line (reasonably close)
      touchLine = offsetLine;
    }

    // find the offset nearest the touch event
    offset = layout.getOffsetForHorizontal(touchLine, x);

    // at the end of a line, take the next offset when the touch is past the middle of the rest of the line
    if (offset < getText().length() - 1 && isLineStartOffset(
        offset + 1)) {
      // Same midpoint test at a line end. Example: offset x 380, right 400 gives 390, so touch x
      // 395 moves to the next offset; the check skips the last two offsets.
      int startOfLineX = (int) layout.getPrimaryHorizontal(offset);
      int right = (int) layout.getLineRight(touchLine);
      if (x > right - (right - startOfLineX) / 2) offset++;
    }

    return offset;
  }

  /**
   * Expects layout coordinates with padding already removed; -1 when there is no layout yet.
   */
  public int getOffsetForCoordinate(int x, int y) {
    Layout layout = getLayout();
    if (layout != null) {
      int line = layout.getLineForVertical(y);
      return layout.getOffsetForHorizontal(line, x);
    }
    return -1;
  }

  /**
   * The first lookup removes only left padding and only decides whether to step left when the
   * character starts right of the touch; otherwise the result comes from getOffsetForCoordinate
   * with both paddings removed, which gives -1 without a layout.
   */
  public int getOffsetAtTouch(int windowX, int windowY) {
    Layout layout = getLayout();
    if (layout != null) {
      int line = layout.getLineForVertical(windowY);
      int offset = layout.getOffsetForHorizontal(line, windowX - getPaddingLeft());
      int primaryX = (int) layout.getPrimaryHorizontal(offset);
      if (primaryX > windowX) {
        //offset was picked based on distance, but left side of character should be visible
        return layout.getOffsetToLeftOf(offset);
      }
    }
    return getOffsetForCoordinate(windowX - getPaddingLeft(), windowY - getPaddingTop());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Removing first keeps a single registration when the one made in the constructor is still
    // present.
    final ViewTreeObserver treeObserver = getViewTreeObserver();
    treeObserver.removeOnTouchModeChangeListener(cursorController);
    treeObserver.addOnTouchModeChangeListener(cursorController);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters before the superclass detaches the view.
    getViewTreeObserver().removeOnTouchModeChangeListener(cursorController);
    super.onDetachedFromWindow();
  }

  /**
   * Indicates if cursor is at end
   *
   * @return true if cursor is at end
   */
  public boolean isCursorAtEnd() {
    // True when the larger of the newest annotation's start and end equals the text length.
    boolean cursorAtEnd;
    int currentIndex =
        getCursorSelection().getEnd() > getCursorSelection().getStart() ? getCursorSelection()
            .getEnd() : getCursorSelection().getStart();
    cursorAtEnd = currentIndex == getText().length();
    return cursorAtEnd;
  }

  public void setCursorFlag(boolean accessibility) {
    // Same effect as setStartCursorTouchable.
    cursorController.setHandlesTouchable(accessibility);
  }

  /**
   * Sets all caps
   *
   * @param allCaps true if all caps, false otherwise
   */
  @Override
  public void setAllCaps(final boolean allCaps) {
    // Kept locally because refreshText and highlightSentence depend on it, and isAllCaps returns
    // this copy.
    this.allCaps = allCaps;
    super.setAllCaps(allCaps);
  }

  public void setAppDesignType(DesignVariant appDesignType) {
    this.appDesignType = appDesignType;
  }

  public void setDecorationValue(int decorationValue) {
    this.decorationValue = decorationValue;
  }

  /**
   * Sets the default font size
   *
   * @param fontSize the font size to be set
   */
  public void setDefaultFontSize(float fontSize) {
    this.defaultFontSize = fontSize;
  }

  /**
   * Sets default selection color
   *
   * @param selectionColor the default selection color
   */
  public void setDefaultSelectionColor(int selectionColor) {
    // Affects only annotations added after this call, through addSelectionInfo.
    defaultSelectionColor = selectionColor;
  }

  /**
   * Sets element type
   *
   * @param elemetType the element type
   */
  public void setElemetType(int elemetType) {
    this.elementType = elemetType;
  }

  public void setHasAnswerLine(boolean hasAnswerLine) {
    this.hasAnswerLine = hasAnswerLine;
  }

  public void setHasBlockCode(boolean hasBlockCode) {
    this.hasBlockCode = hasBlockCode;
  }

  public void setHasInlineImage(boolean hasInlineImage) {
    this.hasInlineImage = hasInlineImage;
  }

  public void setHasMathMl(boolean hasMathMl) {
    this.hasMathMl = hasMathMl;
  }

  public void setHighlightConfig(HighlightConfig highlightConfig) {
    this.highlightConfig = highlightConfig;
  }

  public void setLeadingMargin(Float leadingMargin) {
    this.leadingMargin = leadingMargin;
  }

  public void setOffset(RangeMap offset) {
    this.offset = offset;
  }

  public void setOnCursorStateChangedListener(CursorStateListener listener) {
    this.cursorStateListener = listener;
    // The listener is also handed to the controller, which reports cursor changes through it.
    cursorController.setListener(listener);
  }

  /**
   * Set the parent id of the text, view is created for
   *
   * @param parentId the parent id
   */
  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  public void setSyleVikWordOffset(HashMap<Integer, Integer> syleVikWordOffset) {
    this.syleVikWordOffset = syleVikWordOffset;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }

  public void setSentenceMathmlOffset(RangeMap sentenceMathmlOffset) {
    this.sentenceMathmlOffset = sentenceMathmlOffset;
  }

  public void setStartCursorTouchable(boolean touchable) {
    cursorController.setHandlesTouchable(touchable);
  }

  /**
   * Set the theme mode
   *
   * @param themeMode the theme mode
   */
  public void setThemeMode(int themeMode) {
    // applyTheme is a static call on SyleVikSpotlight, not tied to this view; the highlight
    // methods read their -1 fallback colors from SyleVikSpotlight later.
    SyleVikSpotlight.applyTheme(themeMode);
    this.themeMode = themeMode;
  }

  public int getThemeMode() {
    return themeMode;
  }

  /**
   * Check the MathML Span at a particular index
   *
   * @param editable the spannable text to check
   * @param index the index of the annotation
   * @return the locked state of the first MathML span at the index, false if there is none
   */
  public boolean isWordHighlighted(CharSequence editable, int index) {
    // Only a SpannableString is examined; other CharSequence types, SpannableStringBuilder
    // included, return false. The zero-length query at index finds spans that cover that position.
    if (editable instanceof SpannableString) {
      SpannableString spannableString = (SpannableString) editable;
      MathMlImageSpan[] mathMlImageSpans =
          spannableString.getSpans(index, index, MathMlImageSpan.class);
      if (mathMlImageSpans.length > 0) {
        return mathMlImageSpans[0].isLocked();
      }
    }
    return false;
  }

  public boolean hasInlineImage() {
    return hasInlineImage;
  }

  public boolean hasMathMl() {
    return hasMathMl;
  }

  /**
   * Lays a sentence-colored background from each annotation's start to the sentence end, not the
   * annotation end. The two checks together accept annotations with start <= annotation start <=
   * end. Example: sentence 10..40 with annotations starting at 5, 20 and 50 adds one span, 20..40.
   */
  public void applySelectionSpans(int start, int end) {
    if (selectionInfoList != null) {
      for (int i = 0; i < selectionInfoList.size(); i++) {

        if (selectionInfoList.get(i).getSpan() != null
            && selectionInfoList.get(i).getSpan() instanceof BackgroundColorSpan) {
          int annotationStart = selectionInfoList.get(i).getStart();
          if (annotationStart <= end || annotationStart == start) {
            if (decorationSpans == null) {
              decorationSpans = new ArrayList<CharacterStyle>();
            }
            if (annotationStart >= start) {
              BackgroundColorSpan span =
                  new BackgroundColorSpan(
                      getResources().getColor(SyleVikSpotlight.getSentenceColor()));
              ((Spannable) getText()).setSpan(span, annotationStart, end,
                  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
              decorationSpans.add(span);
            }
          }
        }
      }
    }
  }

  /**
   * Clears the highlighted text
   */
  public void clearCursorHighlight() {
    // Removes the all-text pair set by highlightAllText; the fields keep the removed spans.
    if (allBackgroundSpan != null) {
      ((Spannable) getText()).removeSpan(allBackgroundSpan);
    }
    if (allCursorSpan != null) {
      ((Spannable) getText()).removeSpan(allCursorSpan);
    }
    refreshText();
  }
}

package ui.text;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Read-only view of a laid-out text block, including its rotation and corner points.
 */
public interface TextLayout {
  String getText();
  Rect getBounds();
  int getLineCount();
  int getRotation();
  Point[] getCorners();
}

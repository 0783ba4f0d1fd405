package scan.result;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import geometry.GeometryTransforms;

import ui.text.TextLayout;

import util.ResultCopier;

/** A scan result whose bounds and corner points are transformed by an optional matrix. */
public class TransformedScanResult {

  private final TextLayout result;
  private final Rect bounds;
  private final Point[] points;

  /**
   * Create a new TransformedScanResult.
   *
   * @param result TextLayout
   * @param matrix Matrix to apply to the bounds and corner points. If null we won't apply any matrix.
   */
  public TransformedScanResult(@NonNull TextLayout result, Matrix matrix) {
    this.result = ResultCopier.copy(result);

    // Bounds and corners are read from the argument, not from the copy kept in result. Each
    // transform call has no return value used, so it changes the returned object directly.
    Rect bounds = result.getBounds();
    // With a null matrix the bounds are kept as returned; null bounds stay null.
    if (bounds != null && matrix != null) {
      GeometryTransforms.transformRect(bounds, matrix);
    }
    this.bounds = bounds;

    Point[] corners = result.getCorners();
    // With a null matrix or null corners, points gets the corners exactly as returned, which may
    // be null.
    if (corners != null && matrix != null) {
      GeometryTransforms.transformPoints(corners, matrix);
    }
    this.points = corners;
  }

  public Point[] getPoints() {
    return points;
  }

  public String getText() {
    return result.getText();
  }

  public int getFormat() {
    // 0 and values above 4096 are reported as -1.
    int rotation = result.getRotation();
    if (rotation != 0) {
      return rotation > 4096 ? -1 : rotation;
    }
    return -1;
  }

  public int getRotation() {
    return result.getRotation();
  }
}

/*
 * Records an outline as path steps plus a parallel list of shadow steps. lineTo and addArc each
 * append a path step and its shadow, then advance the end point and the current shadow angle; a
 * turn between edges gets an extra corner-arc shadow. applyToPath replays the path steps into a
 * Path. createShadowOperation closes the last turn and snapshots the shadows into one drawable
 * operation. resetWithAngles, called by the constructor and reset, clears both lists and the pen
 * state.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shadow.ShadowRenderer;

import java.util.ArrayList;
import java.util.List;

public class ShapePath {

  /**
   * Current shadow direction in degrees; each edge moves it, and addArcToAngle fills the turn
   * toward a new value.
   */
  @Deprecated
  public float currentAngle;
  @Deprecated
  public float endAngle;
  private final List<PathOperation> operations = new ArrayList<>();
  /**
   * Holds one shadow per edge plus corner arcs that have no counterpart in operations.
   */
  private final List<ShadowOperation> shadowOperations = new ArrayList<>();

  private boolean containsIncompleteShape;

  @Deprecated
  public float startX;
  @Deprecated
  public float startY;
  @Deprecated
  public float endX;
  @Deprecated
  public float endY;

  public ShapePath() {
    reset(0, 0);
  }

  public void reset(float startX, float startY) {
    // Starts the shadow at 270 degrees with zero sweep, so endAngle is also 270.
    resetWithAngles(startX, startY, 270, 0);
  }

  public void resetWithAngles(float startX, float startY, float startAngle, float sweepAngle) {
    setStartX(startX);
    setStartY(startY);
    setEndX(startX);
    setEndY(startY);
    setCurrentAngle(startAngle);
    // For example, start 270 plus sweep 180 gives 450 % 360 = 90; a negative sum stays negative
    // under Java's %.
    setEndAngle((startAngle + sweepAngle) % 360f);
    operations.clear();
    shadowOperations.clear();
    containsIncompleteShape = false;
  }

  public void lineTo(float x, float y) {
    PathLineOperation operation = new PathLineOperation();
    operation.targetX = x;
    operation.targetY = y;
    operations.add(operation);
    // Built from the end point before it moves, so the shadow spans from the old end to (x, y).
    LineShadowOperation shadowOperation = new LineShadowOperation(operation, getEndX(), getEndY());

    // Edge angle plus 270 gives the shadow direction. A segment from (0,0) to (10,10) has angle
    // 45, so the direction is 315; right after reset, the turn from 270 adds a 45-degree corner
    // arc.
    addShadowOperation(
        shadowOperation,
        shadowOperation.getAngle() + 270f,
        shadowOperation.getAngle() + 270f);

    setEndX(x);
    setEndY(y);
  }

  private void addShadowOperation(
      ShadowOperation operation, float startShadowAngle, float endShadowAngle) {
    // The corner arc goes in before the edge's own shadow, so the shadows run in outline order.
    addArcToAngle(startShadowAngle);
    shadowOperations.add(operation);
    // Set even when addArcToAngle skipped the corner, so the next turn is measured from this edge.
    setCurrentAngle(endShadowAngle);
  }

  private void addArcToAngle(float endShadowAngle) {
    // Don't add if the current shadow angle is what we're asking for.
    if (getCurrentAngle() == endShadowAngle) {
      return;
    }

    // How far are we from where we want to go?
    float shadowSweep = ((endShadowAngle - getCurrentAngle()) + 360f) % 360f;

    // Sweeps over 180 degrees are not added.
    if (shadowSweep > 180f) {
      return;
    }

    // A zero-size rectangle at the current end point, so the arc marks the corner there.
    PathArcOperation operation =
        new PathArcOperation(
            getEndX(),
            getEndY(),
            getEndX(),
            getEndY());

    operation.setStartAngle(getCurrentAngle());
    operation.setSweepAngle(shadowSweep);
    shadowOperations.add(new ArcShadowOperation(operation));
    setCurrentAngle(endShadowAngle);
  }

  @NonNull
  ShadowOperation createShadowOperation(final Matrix transform) {
    // Closes the final turn toward endAngle; a repeated call adds no further arc, because either
    // currentAngle now equals endAngle or the sweep is skipped again.
    addArcToAngle(getEndAngle());

    // The transform and the shadow list are copied, so later edges or changes to transform do not
    // affect the returned operation.
    final Matrix matrix = new Matrix(transform);
    final List<ShadowOperation> operations = new ArrayList<>(shadowOperations);
    return new ShadowOperation() {
      @Override
      public void draw(
          Matrix matrixIgnored,
          ShadowRenderer shadowRenderer,
          int shadowElevation,
          Canvas canvas) {
        for (ShadowOperation operation : operations) {
          operation.draw(matrix, shadowRenderer, shadowElevation, canvas);
        }
      }
    };
  }

  public void applyToPath(Matrix transform, Path path) {
    for (int i = 0, size = operations.size(); i < size; i++) {
      operations.get(i).applyTo(transform, path);
    }
  }

  float getEndX() {
    return endX;
  }

  private void setEndX(float endX) {
    this.endX = endX;
  }

  float getEndY() {
    return endY;
  }

  private void setEndY(float endY) {
    this.endY = endY;
  }

  float getStartX() {
    return startX;
  }

  private void setStartX(float startX) {
    this.startX = startX;
  }

  float getStartY() {
    return startY;
  }

  private void setStartY(float startY) {
    this.startY = startY;
  }

  private float getCurrentAngle() {
    return currentAngle;
  }

  private void setCurrentAngle(float currentShadowAngle) {
    this.currentAngle = currentShadowAngle;
  }

  private float getEndAngle() {
    return endAngle;
  }

  private void setEndAngle(float endShadowAngle) {
    this.endAngle = endShadowAngle;
  }

  public abstract static class PathOperation {

    protected final Matrix matrix = new Matrix();

    public abstract void applyTo(Matrix transform, Path path);
  }

  public static class PathLineOperation extends PathOperation {

    private float targetX;
    private float targetY;

    @Override
    public void applyTo(@NonNull Matrix transform, @NonNull Path path) {
      // Maps the path back into local coordinates, appends the line there, then maps the whole
      // path forward again, so targetX and targetY are in the shape's own space.
      Matrix inverse = matrix;
      transform.invert(inverse);
      path.transform(inverse);
      path.lineTo(targetX, targetY);
      path.transform(transform);
    }
  }

  public static class PathArcOperation extends PathOperation {

    /**
     * Shared by all arcs and overwritten on each applyTo call.
     */
    private static final RectF rectF = new RectF();

    @Deprecated public float left;
    @Deprecated public float top;
    @Deprecated public float right;
    @Deprecated public float bottom;
    @Deprecated public float startAngle;
    @Deprecated public float sweepAngle;

    public PathArcOperation(float left, float top, float right, float bottom) {
      setLeft(left);
      setTop(top);
      setRight(right);
      setBottom(bottom);
    }

    @Override
    public void applyTo(@NonNull Matrix transform, @NonNull Path path) {
      Matrix inverse = matrix;
      transform.invert(inverse);
      path.transform(inverse);
      rectF.set(getLeft(), getTop(), getRight(), getBottom());
      // With forceMoveTo false, Path.arcTo first draws a line from the last point to the arc's
      // start.
      path.arcTo(
          rectF,
          getStartAngle(),
          getSweepAngle(),
          false);
      path.transform(transform);
    }

    private float getLeft() {
      return left;
    }

    private void setLeft(float left) {
      this.left = left;
    }

    private float getTop() {
      return top;
    }

    private void setTop(float top) {
      this.top = top;
    }

    private float getRight() {
      return right;
    }

    private void setRight(float right) {
      this.right = right;
    }

    private float getBottom() {
      return bottom;
    }

    private void setBottom(float bottom) {
      this.bottom = bottom;
    }

    private float getStartAngle() {
      return startAngle;
    }

    private void setStartAngle(float startAngle) {
      this.startAngle = startAngle;
    }

    private float getSweepAngle() {
      return sweepAngle;
    }

    private void setSweepAngle(float sweepAngle) {
      this.sweepAngle = sweepAngle;
    }
  }

  public void addArc(
      float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
    PathArcOperation operation = new PathArcOperation(left, top, right, bottom);
    operation.setStartAngle(startAngle);
    operation.setSweepAngle(sweepAngle);
    operations.add(operation);
    ArcShadowOperation shadowOperation = new ArcShadowOperation(operation);
    float endAngle = startAngle + sweepAngle;
    // A negative sweep turns the shadow 180 degrees: start 180 with sweep -90 gives shadow angles
    // 0 and (90 + 180) % 360 = 270.
    boolean drawShadowOnInside = sweepAngle < 0;

    addShadowOperation(
        shadowOperation,
        /* startShadowAngle= */ drawShadowOnInside ? (startAngle + 180f) % 360f : startAngle,
        /* endShadowAngle= */ drawShadowOnInside ? (endAngle + 180f) % 360f : endAngle);

    // The end point lies on the ellipse at endAngle. For rect (0,0,100,100) ending at 270 degrees
    // it is about (50 + 50·0, 50 - 50) = (50, 0).
    float endShadowX = (left + right) * 0.5f + ((right - left) / 2f) * (float) Math.cos(Math.toRadians(endAngle));
    float endShadowY = (top + bottom) * 0.5f + ((bottom - top) / 2f) * (float) Math.sin(Math.toRadians(endAngle));
    setEndX(endShadowX);
    setEndY(endShadowY);
  }

  abstract static class ShadowOperation {
    static final Matrix identityMatrix = new Matrix();
    final Matrix matrix = new Matrix();

    public final void drawIdentity(
        ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
      draw(identityMatrix, shadowRenderer, shadowElevation, canvas);
    }

    public abstract void draw(
        Matrix transform, ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas);
  }

  static class LineShadowOperation extends ShadowOperation {

    private final PathLineOperation operation;
    private final float startX;
    private final float startY;

    public LineShadowOperation(PathLineOperation operation, float startX, float startY) {
      this.operation = operation;
      this.startX = startX;
      this.startY = startY;
    }

    @Override
    public void draw(
        Matrix transform,
        @NonNull ShadowRenderer shadowRenderer,
        int shadowElevation,
        @NonNull Canvas canvas) {
      float deltaY = operation.targetY - startY;
      float deltaX = operation.targetX - startX;
      // A zero-height rect as long as the edge, laid along the x axis from the origin.
      RectF rect = new RectF(0, 0, (float) Math.hypot(deltaY, deltaX), 0);
      matrix.set(transform);
      // Pre-translating to the start and pre-rotating by the edge angle maps that rect onto the
      // edge before transform applies.
      matrix.preTranslate(startX, startY);
      matrix.preRotate(getAngle());
      shadowRenderer.drawEdgeShadow(canvas, matrix, rect, shadowElevation);
    }

    float getAngle() {
      // atan of dy/dx yields degrees between -90 and 90. A vertical edge divides by zero to
      // ±Infinity and gives ±90, and a zero-length edge gives NaN.
      return (float)
          Math.toDegrees(Math.atan((operation.targetY - startY) / (operation.targetX - startX)));
    }
  }

  static class ArcShadowOperation extends ShadowOperation {

    private final PathArcOperation arc;

    public ArcShadowOperation(PathArcOperation arc) {
      this.arc = arc;
    }

    @Override
    public void draw(
        Matrix transform,
        @NonNull ShadowRenderer shadowRenderer,
        int shadowElevation,
        @NonNull Canvas canvas) {
      float startAngle = arc.getStartAngle();
      float sweepAngle = arc.getSweepAngle();

      // Passes transform straight through rather than the scratch matrix, together with the arc's
      // own rectangle and angles.
      shadowRenderer.drawCornerShadow(
          canvas,
          transform,
          new RectF(arc.getLeft(), arc.getTop(), arc.getRight(), arc.getBottom()),
          shadowElevation,
          startAngle,
          sweepAngle);
    }
  }

  boolean containsIncompleteShape() {
    return containsIncompleteShape;
  }
}

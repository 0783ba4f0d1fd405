package shape;

import androidx.annotation.NonNull;

/**
 * Implemented by types that accept a ShapeAppearanceModel; the model must not be null.
 */
public interface ShapeAppearanceAware {

  void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);

}

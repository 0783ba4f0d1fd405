/*
 * Single-method contract for objects that accept a ShapeAppearanceModel.
 */
package shape;

import androidx.annotation.NonNull;
import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceAware {

  void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);

}

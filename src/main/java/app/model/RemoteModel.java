/*
 * Value type for a remote model identified by modelName, baseModel and modelType. equals, hashCode
 * and toString all use those three fields, and the two static EnumMaps are keyed by the df.a_2
 * enum.
 */
package app.model;

import androidx.annotation.NonNull;

import app.tasks.l_2;

import ed.y_2;
import ed.z_2;

import java.util.EnumMap;
import java.util.Map;

import mc.h_2;

public abstract class RemoteModel {
  private static final Map typeCache =
      new EnumMap<>(df.a_2.class);

  @NonNull
  public static final Map typeRegistry =
      new EnumMap<>(df.a_2.class);

  private String modelName;
  private df.a_2 baseModel;
  private l_2 modelType;

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof rather than a class comparison lets instances of different subclasses compare
    // equal when their three fields match.
    if (!(o instanceof RemoteModel)) {
      return false;
    }
    RemoteModel other = (RemoteModel) o;
    return h_2.a(this.modelName, other.modelName)
        && h_2.a(this.baseModel, other.baseModel)
        && h_2.a(this.modelType, other.modelType);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields that equals compares, so any change to one method's fields must
    // be mirrored in the other.
    return h_2.b(modelName, baseModel, modelType);
  }

  @Override
  @NonNull
  public String toString() {
    y_2 toStringHelper = z_2.a("RemoteModel");
    toStringHelper.a("modelName", this.modelName);
    toStringHelper.a("baseModel", baseModel);
    toStringHelper.a("modelType", modelType);
    return toStringHelper.toString();
  }
}

/*
 * Immutable zoom settings that pair a ZoomCallback with a zoom level. The Builder requires the
 * callback up front, and equals and hashCode cover both fields.
 */
package barcode;

import androidx.annotation.NonNull;

import util.HashUtils;

public class ZoomSuggestionOptions {

  private final float zoomLevel;

  private final ZoomCallback zoomCallback;

  public final float getZoomLevel() {
    return zoomLevel;
  }

  @NonNull
  public final ZoomCallback getZoomCallback() {
    return zoomCallback;
  }

    /**
     * Package-private, so instances come from Builder.build; the marker is not stored, and build
     * passes null for it.
     */
    ZoomSuggestionOptions(ZoomCallback zoomCallback, float zoomLevel, ZoomSuggestionOptionsMarker marker) {
        this.zoomCallback = zoomCallback;
        this.zoomLevel = zoomLevel;
    }

  @Override
  public boolean equals(Object o) {
      if (o == this) {
          return true;
      }

    if (!(o instanceof ZoomSuggestionOptions)) {
      return false;
    }
    ZoomSuggestionOptions zoomSuggestionOptions = (ZoomSuggestionOptions) o;
    // zoomLevel uses float ==, so NaN never equals itself and 0.0f equals -0.0f.
    return HashUtils.equal(zoomCallback, zoomSuggestionOptions.zoomCallback)
        && zoomLevel == zoomSuggestionOptions.zoomLevel;
  }

  @Override
  public int hashCode() {
    return HashUtils.hash(zoomCallback, zoomLevel);
  }

  public static class Builder {

      private final ZoomCallback zoomCallback;
      private float zoomLevel;

      public Builder(@NonNull ZoomCallback zoomCallback) {
          this.zoomCallback = zoomCallback;
      }

    @NonNull
    public ZoomSuggestionOptions build() {
      return new ZoomSuggestionOptions(this.zoomCallback, this.zoomLevel, null);
    }
  }

  public interface ZoomCallback {

      /**
       * Receives a suggested zoom ratio and reports back a boolean.
       */
      boolean onZoomSuggested(float zoomRatio);
  }
}

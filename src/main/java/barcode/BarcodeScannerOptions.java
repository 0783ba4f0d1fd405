/*
 * Immutable scanner settings: format bit flags, an all-potential-barcodes flag, an executor and
 * zoom suggestion options. They are built through the nested Builder, and equals and hashCode
 * compare them field by field.
 */
package barcode;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import util.HashUtils;

public class BarcodeScannerOptions {

  /**
   * Bitwise OR of the requested format flags, or 0 when the Builder never set any.
   */
  private final int barcodeFormats;

  private final ZoomSuggestionOptions zoomSuggestionOptions;

  private final Executor executor;

    private final boolean enableAllPotentialBarcodes;

  public final int getBarcodeFormats() {
    return barcodeFormats;
  }

  public final ZoomSuggestionOptions getZoomSuggestionOptions() {
    return zoomSuggestionOptions;
  }

  public final Executor getExecutor() {
    return executor;
  }

    public final boolean isEnableAllPotentialBarcodes() {
        return enableAllPotentialBarcodes;
    }

    /**
     * Package-private, so callers go through Builder.build; the marker argument is not stored, and
     * build passes null for it.
     */
    BarcodeScannerOptions(int barcodeFormats, boolean enableAllPotentialBarcodes, Executor executor, ZoomSuggestionOptions zoomSuggestionOptions, BarcodeScannerOptionsMarker marker) {
        this.barcodeFormats = barcodeFormats;
        this.enableAllPotentialBarcodes = enableAllPotentialBarcodes;
        this.executor = executor;
        this.zoomSuggestionOptions = zoomSuggestionOptions;
    }

  @Override
  public boolean equals(Object other) {
      if (other == this) {
          return true;
      }

    if (!(other instanceof BarcodeScannerOptions)) {
      return false;
    }
    BarcodeScannerOptions otherOptions = (BarcodeScannerOptions) other;
    // The primitive fields compare with ==, while the executor and the zoom options go through
    // HashUtils.equal.
    return barcodeFormats == otherOptions.barcodeFormats
        && enableAllPotentialBarcodes == otherOptions.enableAllPotentialBarcodes
        && HashUtils.equal(executor, otherOptions.executor)
        && HashUtils.equal(zoomSuggestionOptions, otherOptions.zoomSuggestionOptions);
  }

  @Override
  public int hashCode() {
      // Hashes the same four fields that equals compares.
      return HashUtils.hash(this.barcodeFormats, this.enableAllPotentialBarcodes, this.executor, this.zoomSuggestionOptions);
  }

  public static class Builder {

    private int barcodeFormats = 0;
    private boolean enableAllPotentialBarcodes;
    private ZoomSuggestionOptions zoomSuggestionOptions;
    private Executor executor;

    @NonNull
    public Builder setBarcodeFormats(
        int barcodeFormat, @NonNull int... barcodeFormats) {
      // The first argument replaces any earlier value, then each extra format is ORed in; flags 1,
      // 2 and 4 give 7, and a repeated flag changes nothing.
      this.barcodeFormats = barcodeFormat;
      // A caller can still pass a null array explicitly, and that leaves only the first format.
      if (barcodeFormats != null) {
          for (int i = 0; i < barcodeFormats.length; ++i) {
              this.barcodeFormats |= barcodeFormats[i];
          }
      }

      return this;
    }

    @NonNull
    public Builder setZoomSuggestionOptions(@NonNull ZoomSuggestionOptions zoomSuggestionOptions) {
      this.zoomSuggestionOptions = zoomSuggestionOptions;
      return this;
    }

    @NonNull
    public BarcodeScannerOptions build() {
      // Copies the current values, so later builder changes do not alter options already built.
      return new BarcodeScannerOptions(this.barcodeFormats, this.enableAllPotentialBarcodes, this.executor, this.zoomSuggestionOptions, null);
    }
  }
}

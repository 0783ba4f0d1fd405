/*
 * Returns a scanner for the given options after checking them with ResultCopier.checkNotNull, by
 * having the BarcodeScannerImpl from SessionDependency.getInstance create one.
 */
package barcode;

import androidx.annotation.NonNull;

import app.barcode.BarcodeScannerImpl;
import app.tasks.SessionDependency;

import util.ResultCopier;

public class BarcodeScanning {

  @NonNull
  public static BarcodeScanner getClient(@NonNull BarcodeScannerOptions options) {
    ResultCopier.checkNotNull(options, "You must provide a valid BarcodeScannerOptions.");
    return SessionDependency.getInstance()
        .get(BarcodeScannerImpl.class)
        .create(options);
  }

}

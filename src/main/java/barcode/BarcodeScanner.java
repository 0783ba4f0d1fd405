/*
 * Contract for an asynchronous barcode scanner: process turns one InputImage into a Task holding a
 * list of TransformedScanResult.
 */
package barcode;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;

import input.InputImage;

import java.io.Closeable;
import java.util.List;

import api.Releasable;
import scan.result.TransformedScanResult;

public interface BarcodeScanner extends Closeable, LifecycleObserver, Releasable {
  @NonNull
  Task<List<TransformedScanResult>> process(@NonNull InputImage image);

  /**
   * With this annotation, a Lifecycle that this scanner observes calls close when it reaches
   * ON_DESTROY.
   */
  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void close();
}

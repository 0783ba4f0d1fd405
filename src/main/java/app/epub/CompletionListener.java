/*
 * Callback that PageExtractor invokes on the main thread with the built PXE.
 */
package app.epub;

import com.melvivik.android.gutenberg.model.PXE;

public interface CompletionListener {
    void onCompleted(PXE pxe);
}

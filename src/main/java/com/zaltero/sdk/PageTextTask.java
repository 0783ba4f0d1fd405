/*
 * Background task that saves the document to path under the library lock, running the progressive
 * save until it stops. With a loading handle present the save uses flags 0 and the handle then
 * processes the saved file with the real flags; without one the flags go straight to startSaveAs.
 */
package com.zaltero.sdk;

import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.fileio.DocumentHandle;
import com.zaltero.sdk.pdf.PDFDoc;

class PageTextTask extends Task {
    protected PageTextTask(DocManager docManager, PDFDoc doc, String filePath, int flags, CallBack callBack) {
        super(callBack);

        mDocManager = docManager;
        this.doc = doc;
        this.path = filePath;
        this.flags = flags;
        this.handle = mDocManager.getLoadingCallback();
    }

    protected PDFDoc getDoc() {
        return doc;
    }

    private PDFDoc doc;
    private String path;
    private int flags;
    private boolean saved = false;
    private DocumentHandle handle;

    @Override
    protected void execute() {
        if (mStatus != 1) return;
        mStatus = 2;
        try {
            LibraryScope.getInstance().acquire();

            if (doc == null || doc.isEmpty()) {
                throw new PDFException(6);
            }

            int progress = 1;

            Progressive progressive = doc.startSaveAs(path, (handle!=null?0:flags), null);
            // resume is called while it returns 1; only 2 counts as finished, and any other value
            // leaves saved false and ends with error 6.
            while (progress == 1) {
                progress = progressive.resume();
            }
            if (progress == 2) {
                saved = (handle!=null)? handle.handleSavedFile(path, flags) : true;
            }
            if (saved) {
                mErr = 0;
                mStatus = 3;
            } else {
                mErr = 6;
                mStatus = -1;
            }
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            LibraryScope.getInstance().release();
        }
    }
}

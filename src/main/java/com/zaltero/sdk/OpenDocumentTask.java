/*
 * Opens a PDF from a file path or from an in-memory byte array and sets the document manager up
 * for it. The task runs once through execute, which moves mStatus from 1 to 2 while it works, then
 * to 3 on success or -1 on failure, with mErr holding the error code. Some protected documents are
 * handed to a DocumentHandle, which can swap in a decrypted path, unwrap the document or prepare
 * decryption before the document is loaded again. The document is then opened as XFA if the
 * manager reports a valid XFA document, and the page count and maximum page sizes come from
 * whichever form is used. All native work runs between acquire and release on the shared
 * LibraryScope.
 */
package com.zaltero.sdk;

import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.fileio.DocumentHandle;

class OpenDocumentTask extends Task {
    private String filePath;
    private byte[] password;
    private byte[] fileData = null;
    private PDFDoc doc;
    private XFADoc xfaDoc = null;

    protected int pageCount;

    private DocumentHandle rmsManager;
    private boolean xfaMode = false;

    protected boolean isXfaMode() {
        return xfaMode;
    }

    protected XFADoc getXfaDoc() {
        return xfaDoc;
    }

    /**
     * The password is copied into a new array, so later changes to the caller's array do not
     * affect loading; the byte array constructor does the same.
     */
    protected OpenDocumentTask(DocManager mDocManager, String path, byte[] password, Task.CallBack back) {
        super(back);

        this.doc = null;
        this.mDocManager = mDocManager;
        this.filePath = path;
        if (password == null) {
            this.password = null;
        }
        else {
            this.password = new byte[password.length];
            System.arraycopy(password, 0, this.password, 0, password.length);
        }

    }

    protected OpenDocumentTask(DocManager mDocManager, byte[] data, byte[] password, Task.CallBack back) {
        super(back);

        this.filePath = null;
        this.doc = null;
        this.mDocManager = mDocManager;
        // The data array itself is kept, not copied, so the caller must leave it unchanged until
        // the document has loaded.
        this.fileData = data;
        if (password == null) {
            this.password = null;
        }
        else {
            this.password = new byte[password.length];
            System.arraycopy(password, 0, this.password, 0, password.length);
        }
    }

    @Override
    protected boolean canCancel() {
        // Once started, opening cannot be cancelled.
        return false;
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void execute() {
        // Only a task still in status 1 runs, so a second call to execute does nothing.
        if (mStatus != 1) {
            return;
        }

        mStatus = 2;

        try {
            LibraryScope.getInstance().acquire();

            // A document left from an earlier run is freed before a new one is created.
            if (null != doc && !doc.isEmpty()) {
                doc.delete();
                doc = null;
            }

            xfaMode = false;

            boolean needLoad = true;

            if (filePath != null) {
                boolean useRms = false;

                // A .ppdf path first registers a security callback; error 7 from that registration
                // ends the task with that error, while any other failure still goes on to the
                // DocumentHandle path.
                if (filePath.toLowerCase().endsWith(".ppdf")) {
                    try {
                        Library.registerSecurityCallback("MicrosoftIRMServices", null);
                    } catch (PDFException e) {
                        if (e.getLastError() == 7) {
                            mErr = 7;
                            mStatus = -1;
                            return;
                        }
                    }

                    useRms = true;
                }

                if (useRms) {
                    rmsManager = getOrCreateRMSManager();

                    rmsManager.prepareFile(filePath);

                    // From here on the decrypted file is opened in place of the original path, and
                    // needLoad is cleared so the manager is not set up again from the plain
                    // document.
                    filePath = rmsManager.getDecryptedFilePath();

                    needLoad = false;

                    mDocManager.setXfaEnabled(rmsManager.hasFullAccess());
                    mDocManager.setFocusPageIndex(rmsManager.getUserPermissions());
                }

                doc = new PDFDoc(filePath);
            } else if (fileData != null) {
                doc = new PDFDoc(fileData);
            }

            if (null == doc || doc.isEmpty()) {
                mErr = 6;
                mStatus = -1;
                return;
            }

            // Codes 0 and 11 both let loading go on; 11 is dealt with below through the
            // DocumentHandle.
            mErr = doc.load(password);
            if (0 != mErr && 11 != mErr) {
                mStatus = -1;
                return;
            }

            if (!isCDRM(doc)) {
                boolean wrapper = doc.isWrapper();

                // A wrapper document, or one that failed with code 11, is passed to a
                // DocumentHandle only when a filter type is found; otherwise needLoad is still
                // cleared and the manager settings from this branch are skipped.
                if (wrapper || mErr == 11) {
                    int filterType = DocumentHandle.getFilterType(doc);
                    if (filterType != -1) {
                        rmsManager = getOrCreateRMSManager();
                        rmsManager.setFilterType(filterType);

                        if (wrapper) {
                            // The unwrapped document replaces the wrapper and must be loaded again
                            // with the same password.
                            doc = rmsManager.unwrapDocument(doc, filePath, fileData, null);
                            if (null == doc || doc.isEmpty()) {
                                mErr = 6;
                                mStatus = -1;
                                return;
                            }

                            mErr = doc.load(password);
                        }

                        if (mErr == 11) {
                            rmsManager.prepareDecryption(doc);
                            mErr = doc.load(password);
                        }

                        // Here any nonzero code ends the task, so the code 11 that was let through
                        // earlier is only accepted once decryption has succeeded.
                        if (0 != mErr) {
                            mStatus = -1;
                            return;
                        }

                        mDocManager.setXfaEnabled(rmsManager.hasFullAccess());
                        mDocManager.setFocusPageIndex(doc.getUserPermissions());
                    }

                    needLoad = false;
                }
            }

            if (needLoad) {
                // For an encrypted document, XFA is enabled only when the password type is 3; an
                // unencrypted document always enables it.
                mDocManager.setXfaEnabled(doc.isEncrypted() ? 3 == doc.getPasswordType() : true);
                mDocManager.setFocusPageIndex(doc.getUserPermissions());
            }

            xfaDoc = mDocManager.loadXfaDoc(doc);
            xfaMode = mDocManager.isXfaDocValid(xfaDoc);
            // An XFA page count can differ from the PDF page count, so sizes are measured from
            // whichever document will be displayed.
            if (xfaMode) {
                pageCount = xfaDoc.getPageCount();
                mDocManager.updateXfaMaxPageSizes(xfaDoc, 0, pageCount);
            }
            else {
                pageCount = doc.getPageCount();
                mDocManager.updateMaxPageSizes(doc, 0, pageCount);
            }

            // A document with no pages is treated as a failure with error 6.
            if (pageCount <= 0) {
                doc.delete();
                doc = null;

                mStatus = -1;
                mErr = 6;
                return;
            }

            mStatus = 3;
            mErr = 0;
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;

            // For error 25 the document may still be usable: if it reports any pages, the task
            // succeeds anyway.
            if (mErr == 25) {
                try {
                    pageCount = doc.getPageCount();
                    if (pageCount > 0) {
                        mStatus = 3;
                        mErr = 0;
                    } else {
                        doc.delete();
                        doc = null;

                        mStatus = -1;
                        mErr = 6;
                    }
                } catch (PDFException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            // On any failure the DocumentHandle is released, the loading callback is cleared and
            // the document is freed, so callers never get a half-opened document.
            if (mErr != 0) {
                if (rmsManager != null) {
                    try {
                        rmsManager.release();
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                    mDocManager.setLoadingCallback(null);
                }
                if (null != doc) {
                    doc.delete();
                    doc = null;
                }
            }

            // Release matches the acquire at the start of the try and runs on every path,
            // including the early returns.
            LibraryScope.getInstance().release();
        }
    }

    @Override
    public String toString() {
        return "OpenDocumentTask";
    }

    protected PDFDoc getPdfDoc() {
        return doc;
    }
}

/*
 * Background task that opens a document from a URL or a local Uri, may unwrap a wrapped file
 * through a document handle, sets owner and permission state on the document manager, and
 * registers the pages. execute runs only from status 1 and holds the library lock throughout; it
 * ends at status 3 with a loaded doc, or at -1 with an error code. Loader error 11 is not final:
 * it goes on to the wrapper path, where, given a wrapper id, the handle applies a password and
 * reloads.
 */
package com.zaltero.sdk;

import android.net.Uri;

import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.fileio.DocumentHandle;
import com.zaltero.sdk.pdf.PDFDoc;

class OpenUrlTask extends Task {
    private boolean fromUrl;
    private String cachePath;
    private PDFDoc doc = null;
    private byte[] bytes = null;
    private Uri uri;
    private String url;
    private boolean useDefaultCache = false;
    private boolean downloadAll = false;
    private PDFViewCtrl.HttpRequestProperties requestProperties;

    private XFADoc xfaDoc = null;
    private boolean xfaLoaded = false;

    protected int pageCount;
    private DocumentHandle handle;

    protected XFADoc getXfaDoc() {
        return xfaDoc;
    }

    protected boolean isXfaLoaded() {
        return xfaLoaded;
    }

    public OpenUrlTask(DocManager docManager, Uri uri, byte[] bytes, String cachePath, CallBack callback) {
        super(callback);
        this.uri = uri;
        fromUrl = false;
        init(docManager, bytes, cachePath);
    }

    public OpenUrlTask(DocManager docManager, String url, byte[] bytes, PDFViewCtrl.CacheOption cacheOption, PDFViewCtrl.HttpRequestProperties requestProperties, CallBack callback) {
        super(callback);
        this.url = url;
        fromUrl = true;
        this.requestProperties = requestProperties;
        cachePath = SDKUtil.getInstance().getDefaultCachePath();
        downloadAll = false;
        useDefaultCache = true;
        if(cacheOption != null ){
            String cachFile = cacheOption.getCacheFile();
            // A cache file replaces the default only when its trimmed length exceeds 4, e.g. "
            // a.pdf " (5 after trimming) is used and "x.db" is not; downloadAll is read either
            // way.
            if(cachFile != null && cachFile.trim().length() > 4) {
                useDefaultCache = false;
                cachePath = cachFile;
            }
            downloadAll = cacheOption.isDownloadAll();
        }
        init(docManager, bytes, cachePath);
    }

    private void init(DocManager mDocManager, byte[] bytes, String cachePath) {
        this.mDocManager = mDocManager;
        this.cachePath = cachePath;
        // The bytes are copied, so later changes by the caller don't reach the load; null stays
        // null.
        if (bytes == null) {
            this.bytes = null;
        } else {
            this.bytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, this.bytes, 0, bytes.length);
        }
    }

    /**
     * Cannot be cancelled, so TaskManager.cancelTask and cancelAll leave it queued.
     */
    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    public String toString() {
        return "AsyncOpenDocumentTask";
    }

    @Override
    protected void execute() {
        if (mStatus != 1)
            return;
        mStatus = 2;
        try {
            LibraryScope.getInstance().acquire();

            // A doc from an earlier run is deleted before the loader replaces it.
            if (doc != null && !doc.isEmpty()) {
                doc.delete();
            }

            DocumentLoader loader;
            if (fromUrl) {
                loader = new DocumentLoader(url, bytes, cachePath, 0, useDefaultCache, downloadAll, requestProperties, mDocManager);
            } else {
                loader = new DocumentLoader(uri, bytes, cachePath);
            }

            doc = loader.getDoc();

            mErr = loader.getError();
            xfaLoaded = false;

            if (mErr == 0 || mErr == 11) {
                if (doc != null && !doc.isEmpty()) {
                	boolean needSetPermit = true;
                	if(isCDRM(doc)){
                		needSetPermit=true;
                	}
                	else{
                		// A non-wrapped file that loaded with no error takes the normal permission
                		// path; otherwise a wrapped file, or a file with error 11, goes through
                		// the handle below.
                		boolean isRMSFile = doc.isWrapper();
                		if( !isRMSFile && mErr != 11){
                			needSetPermit = true;
                		}else{
                			int wrapperId = DocumentHandle.getWrapperId(doc);
                			// A wrapper id of -1 skips the handle, so owner and permissions are
                			// not set on this path.
                			if (wrapperId != -1) {
                				handle = getOrCreateRMSManager();
                				handle.setWrapperId(wrapperId);
                				if (isRMSFile) {
                					// The wrapped content is read through a reader given the
                					// wrapper offset as its known size, then loaded with the same
                					// bytes.
                					HttpFileReader httpFileReader = createReader(handle.getReadMode(), doc.getWrapperOffset());
                					PDFDoc rmsDoc = handle.openWrappedDoc(doc, null, null,
                							httpFileReader);
                					doc = rmsDoc;
                					if (doc == null || doc.isEmpty()) {
                						mErr = 6;
                						mStatus = -1;
                						return;
                					}
                					mErr = doc.load(bytes);

                				}
                				// Error 11 makes the handle apply its password, and the load is
                				// retried once.
                				if (mErr == 11) {
                					handle.applyPassword(doc);
                					mErr = doc.load(bytes);
                				}

                				if (mErr != 0) {
                					mStatus = -1;
                					return;
                				}
                				
                				mDocManager.setOwner(handle.isOwner());
                				mDocManager.setUserPermissions(doc.getUserPermissions());

                			}
                			
                			// the wrapped document's permissions are set above, or not at all
                			needSetPermit = false;
                		}
                	}
                	
                	if(needSetPermit){
                		// Owner unless the file is encrypted with a password type other than 3;
                		// e.g. an unencrypted file gives owner true.
                		mDocManager.setOwner(doc.isEncrypted() && 3 != doc.getPasswordType() ? false : true);
	                    mDocManager.setUserPermissions(doc.getUserPermissions());
                	}

                    xfaDoc = mDocManager.getXFADoc(doc);
                    // When the XFA document is loaded it supplies the page count and pages in
                    // place of the plain PDF.
                    if (xfaLoaded = mDocManager.isXFALoaded(xfaDoc)) {
                        pageCount = xfaDoc.getPageCount();
                        mDocManager.initPages(xfaDoc, 0, pageCount);
                    } else {
                        pageCount = doc.getPageCount();
                        mDocManager.initPages(doc, 0, pageCount);
                    }

                    // A document with no pages counts as a failure with error 6.
                    if (pageCount > 0) {
                    	mStatus = 3;
                    	mErr = 0;
                    	return;
                    } else {
                        doc.delete();
                        doc = null;
                        mStatus = -1;
                        mErr = 6;
                    	return;
                    }
                    
                }
            }
            mStatus = -1;
        } catch (PDFException e) {
            mErr = e.getLastError();
            mStatus = -1;
        } finally {
            // Any nonzero error, including after the early returns above, deletes and clears the
            // doc before the lock is released.
            if (mErr != 0) {
                if (doc != null) {
                    doc.delete();
                    doc = null;
                }
            }

            LibraryScope.getInstance().release();
        }
    }


    @Override
    protected void prepare() {
    }
    
    protected PDFDoc getDoc(){
    	return doc;
    }
    
    /**
     * Read mode 1 gets a reader over the same URL or Uri with the given size; any other mode gets
     * the default reader.
     */
    private HttpFileReader createReader(int readMode, int knownSize) {
        if (readMode == 1) {
            return  (fromUrl) ? new HttpFileReader(
            		url, cachePath, knownSize, useDefaultCache, downloadAll, requestProperties, mDocManager)
                    : new HttpFileReader(uri, cachePath, knownSize);
        }
        return new HttpFileReader();
    }
}

/*
 * Closes an open PDFDoc as a task that cannot be cancelled. It runs only when the status is 1. It
 * releases and clears the DocManager's loading handle, then deletes the document, ending with
 * status 3 and error 0. A PDFException instead leaves its error code and status -1. exeSuccess
 * also requires error code 0 before deferring to the base check.
 */
package com.zaltero.sdk;

import com.zaltero.sdk.fileio.DocumentHandle;
import com.zaltero.sdk.pdf.PDFDoc;

class CloseDocumentTask extends Task
{
	private PDFDoc doc;

	protected CloseDocumentTask(DocManager docManager, PDFDoc doc , CallBack callback) {
		super(callback);
		mDocManager = docManager;
		this.doc = doc;
	}
	
	protected PDFDoc getDoc(){
		return doc;
	}
	
	@Override
	protected void execute() {
		// Any status other than 1 ends the task with error 6, and neither the document nor the
		// handle is touched.
		if(mStatus != 1)
		{
			mErr = 6;
			return;
		}
		
		mStatus = 2;
		try {
			// Library calls sit between acquire and release, and the finally block keeps the two paired
			// even on failure.
			LibraryScope.getInstance().acquire();
			// A null or empty document goes through the catch block, so the task ends with its
			// error code and status -1.
			if(doc == null || doc.isEmpty())
				throw new PDFException(6);
			DocumentHandle handle = mDocManager.getLoadingCallback();
			if (handle != null) {
				handle.release();
			}
			mDocManager.setLoadingCallback(null);
			doc.delete();
			// Clearing the field makes getDoc return null after the delete, not a deleted
			// document.
			doc = null;
			mErr = 0;
			mStatus = 3;
		} catch(PDFException e) 
		{
			mErr = e.getLastError();
			mStatus = -1;
		} finally
		{
			LibraryScope.getInstance().release();
		}
	}
	
	@Override
	protected boolean canCancel()
	{
		return false;
	}
	
	@Override
	protected boolean exeSuccess()
	{
        if(errorCode() != 0)
        	return false;
        return super.exeSuccess();
	}

	@Override
	protected void prepare() {
		
	}

	@Override
	public String toString() {
		return "CloseDocumentTask";
	}
}

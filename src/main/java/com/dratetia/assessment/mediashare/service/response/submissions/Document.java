/*
 * Holds one document's fields as a bean for a media-share submission. The caller fills title,
 * description, file name, url, content and document type, context, section and user through
 * setters. The class offers no getter for any of these, so they cannot be read back through it.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

/**
 * A document (an image or a PDF) attached to a media-share submission: the uploaded file and the
 * section, user and context it belongs to.
 */
public class Document {
    private String docId;
    private String title;
    private String description;
    private String fileName;
    private String url;
    private String contentType;
    private String docType;
    private String contextId;
    private String contextType;
    private String sectionId;
    private String userId;

    /**
     * docId has no setter, so this getter returns only a value placed in the field other than
     * through this class. On an object built with the setters alone it returns null.
     */
    public String getDocId() {
        return docId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

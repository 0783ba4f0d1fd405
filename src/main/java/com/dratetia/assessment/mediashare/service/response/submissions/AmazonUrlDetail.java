package com.dratetia.assessment.mediashare.service.response.submissions;

/**
 * A signed upload url for one file, and the file name under which the upload is stored.
 */
public class AmazonUrlDetail {
    private String signedUrl;
    private String fileName;

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getFileName() {
        return fileName;
    }
}

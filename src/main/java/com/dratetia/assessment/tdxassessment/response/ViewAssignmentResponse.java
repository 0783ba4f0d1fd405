/*
 * Bundles a status, code, correlation id, html and launch script in public fields; toString shows
 * only html and launchScript.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

public class ViewAssignmentResponse {

    public String status;
    public int code;
    public String correlationId;

    public String html;
    public String launchScript;


    @Override
    public @NonNull
    String toString() {
        return "ViewAssignmentResponse{" +
                "html='" + html + '\'' +
                ", launchScript=" + launchScript +
                '}';
    }
}

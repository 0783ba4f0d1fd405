/*
 * Supplies the policy URL for a given assessment type string.
 */
package app.reader.callbacks;

public interface CiteAssessmentViewHandler {
    String getCiteAssessmentPolicyUrl(String type);
}

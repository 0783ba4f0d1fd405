/*
 * Read-only set of per-environment endpoints plus the environment's name. Environment2 supplies
 * one implementation per constant, and ContentUrls reads it through
 * AssessmentSdk.getEnvironment().
 */
package app.env;

public interface EnvironmentConfig {

	String getItemAnalysisUrl();

	String getBaseUrl();

	String getGlpUrl();

	String getEnvironmentName();

	String getXformerUrl();

	String getTdxAltRootUrl();

	String getAggregationUrl();

	String getDaharaUrl();

	String getApiRootUrl();

	String getKalturaUrl();

	String getTdxRootUrl();

	String getDijitViewerUrl();

	String getGridWebviewUrl();

	String getMediaServiceUrl();

	String getYoutubeUrl();

	String getXlitemRootUrl();

	String getLasApiUrl();

	String getAssessmentApiUrl();

	String getReviseUrl();
}

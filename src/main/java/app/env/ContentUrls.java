/*
 * Builds the URLs the app loads assessment content from, reading the current environment, user and
 * token from AssessmentSdk each time it runs. getLaunchUrl defers to buildLaunchUrl, which joins
 * the grid webview URL with course, env, user, encoded LAS endpoint, status and token query
 * parameters. getBrixBridgeUrl picks a bridge script path from the environment name.
 */
package app.env;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.di2.AssessmentSdk;

import assessment.ui2.AddLogger;

public class ContentUrls {

	private static final String TAG = "b";

	public static ContentUrls getInstance() {
		return SingletonHolder.getInstance();
	}

	private Observable<String> buildLaunchUrl(String courseId, String assignmentId, String activityId, String contentStatus) throws Exception {
		String lasPaf = getLasPafUrl();
		try {
			// The LAS endpoint is itself a URL placed inside a query value, so its colon and
			// slashes are percent-encoded; if encoding throws, the raw URL is kept and the error
			// is only logged.
			lasPaf = URLEncoder.encode(lasPaf, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			AddLogger.logErrorWithThrowable(TAG, "Encoding error", uee);
		}

		AssessmentSdk sdk = AssessmentSdk.getInstance();
		EnvironmentConfig env = sdk.getEnvironment();

		String launchUrl = env.getGridWebviewUrl() + "?courseId=" + courseId;
		String environmentName = env.getEnvironmentName().toLowerCase();

		// Production adds no env parameter; the staging variants share "stg" and "qaint" maps to "qa"
		if(!"prod".equalsIgnoreCase(environmentName)) {
			if("stgb".equalsIgnoreCase(environmentName) || "stge".equalsIgnoreCase(environmentName)) {
				launchUrl += "&env=stg";
			} else if("qaint".equalsIgnoreCase(environmentName)) {
				launchUrl += "&env=qa";
			} else {
				launchUrl += "&env=" + environmentName;
			}
		}

		// The remaining values are appended as given; for example, a null user id becomes the text
		// "null" in the query.
		launchUrl += "&assignmentId=" + assignmentId + "&activityId=" + activityId + "&userId=" + sdk.getLoggedInUserId() + "&las=" + lasPaf + "&contentStatus=" + contentStatus + "&flowType=normal&token=" + sdk.getAuthToken();

		return Observable.just(launchUrl);
	}

	public String getLasPafUrl() {
		return AssessmentSdk.getInstance().getEnvironment().getBaseUrl() + "las-paf";
	}

	public String getBrixBridgeUrl() {
		String environmentName = AssessmentSdk.getInstance().getEnvironment().getEnvironmentName().toLowerCase();
		// For example, STGB gives .../mobile/stg/brixBridge.js and DEV gives
		// .../mobile/dev/brixBridge.js.
		String publishEnv = "stgb".equalsIgnoreCase(environmentName) || "stge".equalsIgnoreCase(environmentName)
				? "stg"
				: environmentName;
		return String.format("https://content.learnhub.example/content/mobile/%s/brixBridge.js", publishEnv);
	}

	public Observable<String> getLaunchUrl(String courseId, String assignmentId, String activityId, String contentStatus) {
		// defer runs buildLaunchUrl once per subscription, so each subscriber sees the environment
		// and token current at that moment, and an exception from it arrives as onError.
		return Observable.defer(() -> buildLaunchUrl(courseId, assignmentId, activityId, contentStatus));
	}

	private ContentUrls() {

	}

	/**
	 * The holder class creates the single instance the first time getInstance reaches it.
	 */
	public static final class SingletonHolder {
		private static final ContentUrls INSTANCE = new ContentUrls();

		static ContentUrls getInstance() {
			return INSTANCE;
		}
	}
}

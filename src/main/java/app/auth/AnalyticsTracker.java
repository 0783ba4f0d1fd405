package app.auth;

import java.io.IOException;

import app.di2.AssessmentSdk;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor of the SDK's media clients: each request carries the host's current auth token
 * (X-Authorization), read from the SDK when the request goes out.
 */
public class AnalyticsTracker implements Interceptor {

    /** The mime type of the media the learner is uploading (set when an upload starts). */
    private String mimeType;

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String authToken = AssessmentSdk.getInstance().getAuthToken();
        Request.Builder builder = chain.request().newBuilder();
        if (authToken != null) {
            builder.header("X-Authorization", authToken);
        }
        return chain.proceed(builder.build());
    }
}

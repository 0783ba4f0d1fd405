/*
 * Receives the location data for a social post.
 */
package app.reader.callbacks;

import app.model3.SocialPostLocationData;

public interface LocationListener {
    void getSocialPostLocation(SocialPostLocationData socialPostLocationData);
}

package callbacks;

import app.model2.StringHolder;

/**
 * The reader's answer to a holder that shows an embedded assessment: the url of a resource the
 * page names, and the saved study content once it is loaded.
 */
public interface ContentCallback {
    String getResourceUrl(String resource);

    void onAccountDataLoaded(StringHolder studyContent);
}

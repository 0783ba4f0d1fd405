package app.net;

import java.util.Map;

/**
 * Mutate headers before they are applied to outgoing HTTP requests.
 */
public interface HeaderCustomizer {

    /**
     * Receives a copy of the configured headers, so changes never touch the stored map.
     */
    void customize(Map<String, String> headers);
}

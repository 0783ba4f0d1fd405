package callbacks;

/**
 * The host of an interactive graph tool: it receives the graph's drawn input (its JSON) when the
 * user is done with the graph.
 */
public interface GraphInteractionListener {
    void returnResult(String jsonStringData);
}

/*
 * Contract for an asynchronous point calculator: a graph is pushed once it is ready, and computed
 * points come back through the callback.
 */
package app.graph;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Point;

public interface GraphEvaluator {

    void pushGraph(Graph graph);
    boolean isReady();
    void setCallback(PointsCallback callback);

    interface PointsCallback {
        void accept(Point[] points);
    }
}

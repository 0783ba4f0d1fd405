/*
 * Computes graph points in a WebView that has no place in the layout, loading a bundled page and
 * talking to it through a JavaScript bridge. When the page finishes loading the fragment marks
 * itself ready and notifies the activity. pushGraph then hands the graph to the page as JSON, and
 * the page's answer arrives in postMessage, which passes the parsed points to the registered
 * callback.
 */
package app.graph;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Point;

/**
 * A headless GraphEvaluator running in a Fragment.
 */
public class WebGraphFragment extends Fragment implements GraphEvaluator {


    private GraphEvaluator.PointsCallback pointsCallback;
    private ReadyListener readyListener;

    WebView webView;
    /**
     * False from view creation until the page finishes loading, and again after the view is
     * destroyed.
     */
    boolean ready = false;

    @Override
    public void pushGraph(Graph graph) {
        if (graph == null) {
            // A null graph goes straight to postMessage without the page, so the callback is still
            // invoked.
            postMessage("");
            return;
        }

        // Graphs pushed while the fragment isn't resumed are dropped and not queued.
        if (!isResumed()) {
            return;
        }

        if (ready) {
            // The graph is serialized with nulls kept, then encoded again as a JSON string so it
            // becomes a quoted, escaped JavaScript string argument.
            String json = new GsonBuilder().serializeNulls().create().toJson(graph);
            String script = "dratetia.createDataTableInstance("+new Gson().toJson(json)+")";
            webView.evaluateJavascript(script, null);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setCallback(PointsCallback callback) {
        this.pointsCallback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity a = getActivity();
        readyListener = a instanceof ReadyListener? (ReadyListener)a : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView gets a 0×0 size and null is returned, so the fragment shows nothing.
        webView = new WebView(getContext());
        ready = false;

        // not added to activity layout
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        webView.setLayoutParams(params);

        // Since the fragment returns no view, the framework doesn't call onViewCreated, so it is
        // called here to set up the WebView.
        onViewCreated(webView, savedInstanceState);

        return null; // headless
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registers this fragment under "AndroidBridge" so the page can call postMessage.
        webView.addJavascriptInterface(this, "AndroidBridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // ready must be set before onReady, because applyGraph checks isReady during that
                // call.
                ready = true;
                if (readyListener!=null) {
                    readyListener.onReady();
                }
            }
        });

        webView.loadUrl("file:///android_asset/graph_bridge/index.html");
    }

    @Override
    public void onDestroyView() {
        // Cleared first so no graph is pushed into the WebView while it is being destroyed.
        ready = false;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Callback from the JS web page with updated points, passed on to the pointsCallback.
     */
    @JavascriptInterface
    public void postMessage(String pointsJson) {

        // Bridge calls run on a WebView background thread, so the callback receives points off the
        // UI thread; without a callback the message is ignored.
        if (this.pointsCallback != null) {
            Point[] transformed = new Gson().fromJson(pointsJson, Point[].class);
            this.pointsCallback.accept(transformed);
        }
    }

    public interface ReadyListener {
        void onReady();
    }

}

package html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an assignment's launch page (written: QuizPresenter hands it the view-assignment HTML and
 * turns the map into its LaunchScript): the name and value of every named input of the page, as a
 * map. A page that cannot be read goes to onParseFailure instead.
 */
public class HtmlParser2 {

    public interface ParseCallback {
        void onParseSuccess(Map<String, String> map);

        void onParseFailure(Exception ex);
    }

    public void parse(String html, ParseCallback callback) {
        Map<String, String> map = new HashMap<>();
        try {
            for (Element input : Jsoup.parse(html).select("input[name]")) {
                map.put(input.attr("name"), input.attr("value"));
            }
        } catch (Exception ex) {
            callback.onParseFailure(ex);
            return;
        }
        callback.onParseSuccess(map);
    }
}

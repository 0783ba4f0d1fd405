/*
 * Turns a JSON asset into a flat list of Elements for an Rx stream. load defers the work, so the
 * asset is read and parsed only when a subscriber arrives, and again for each one. parseElements
 * reads the asset text and parses it with Gson. It maps the top-level cells with a text parser,
 * then maps each item through a mapper chosen from the ElementMapperProvider.
 */
package app.elements;

import android.app.Activity;

import app.content.view.CiteLogger;

import app.reader.callbacks.BookDataSource;

import com.google.gson.Gson;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.ParagraphAudioElement;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import parser.TextElementParser;

public class ElementLoaderImpl implements ElementLoader {

    private Activity activity;
    private ElementMapperProvider parser;

    public ElementLoaderImpl(Activity activity, ElementMapperProvider parser) {
        this.activity = activity;
        this.parser = parser;
    }

    @Override
    public io.reactivex.Observable<List<Element>> load(final String fileUrl, final BookDataSource bookDataSource) {
        // Because of defer, an exception thrown while parsing reaches the subscriber as an error
        // instead of escaping from load.
        return io.reactivex.Observable.defer(() -> parseElements(fileUrl));
    }

    /**
     * Method to parse elements from the given json asset file
     *
     * @param fileUrl asset path of the json file
     * @return stream emitting the list of parsed {@link Element}s
     */
    private io.reactivex.Observable parseElements(String fileUrl) throws Exception {
        List<Element> elementList = new ArrayList<>();

        String fileData = readAsset(activity, fileUrl);
        JsonPufElement pufElement = new Gson().fromJson(fileData, JsonPufElement.class);

        // Each cell gets its own TextElementParser and is mapped first, so cell elements come
        // before all item elements in the result.
        if (pufElement.getCells() != null && pufElement.getCells().size() > 0) {
            for (JsonPufElement thisElement : pufElement.getCells()) {
                TextElementParser bp = new TextElementParser();
                Element elem = bp.map(thisElement);
                elementList.add(elem);
            }
        }

        // Items are copied into a new list, and a null item list yields no item elements.
        List<Element> elements = pufElement.getItems() != null
                ? new ArrayList<Element>(pufElement.getItems()) : new ArrayList<Element>();

        for (int i = 0; i < elements.size(); i++) {
            Element elem = elements.get(i);
            // Items that are not JsonPufElement instances are neither mapped nor added.
            if (elements.get(i) instanceof JsonPufElement) {

                //Returns the appropriate parser
                JsonPufElement tempItem = ((JsonPufElement) elements.get(i));
                ElementMapperProvider.ElementMapper pa;
                // Tables key the mapper on type plus footnote2. A textBlock whose heading equals
                // "paragraph" ignoring case and that holds audio uses the PARAGRAPH_AUDIO key. All
                // other items use type plus kind. For example, a textBlock headed "Paragraph" with
                // one inline audio entry is looked up as ("PARAGRAPH_AUDIO", "Paragraph").
                if (tempItem.getType().equals("table")) {
                    pa = parser.getFallbackMapper(tempItem.getType(), tempItem.getFootnote2());
                } else if ("textBlock".equalsIgnoreCase(tempItem.getType()) &&
                        "paragraph".equalsIgnoreCase(tempItem.getHeading()) && hasAudio(tempItem.getInlineContents())) {
                    pa = parser.getFallbackMapper("PARAGRAPH_AUDIO", tempItem.getHeading());
                } else {
                    pa = parser.getFallbackMapper(tempItem.getType(), tempItem.getKind());
                }

                elem = pa.map((JsonPufElement) elem);
                // A paragraph-audio result is flattened: its child elements are added in its
                // place, and the wrapper itself is not added.
                if (elem instanceof ParagraphAudioElement) {
                    ParagraphAudioElement paragraphElement = (ParagraphAudioElement) elem;
                    elementList.addAll(paragraphElement.getElements());
                } else {
                    elementList.add(elem);
                }

            }
        }
        return io.reactivex.Observable.just(elementList);
    }

    /**
     * Returns true at the first inline content whose type is "audio" in any case. A null or empty
     * list gives false.
     */
    private boolean hasAudio(List<InlineContent> inlineContents) {
        if (inlineContents != null) {
            for (InlineContent inlineContent : inlineContents) {
                if ("audio".equalsIgnoreCase(inlineContent.getType()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8. An
     * IOException is logged and the method returns null.
     */
    public static String readAsset(Activity activity, String filename) {
        String result = null;

        try {
            InputStream is = activity.getAssets().open(filename);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            result = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            CiteLogger.logThrowable("JsonParserImpl", "Exception", ex);
        }

        return result;
    }
}

/*
 * Declares loading a content file into a stream that emits its parsed elements as a list.
 */
package app.elements;

import app.reader.callbacks.BookDataSource;

import com.dratetia.altair.sdk.model.Element;

import io.reactivex.Observable;

import java.util.List;

public interface ElementLoader {
      public Observable<List<Element>> load(String fileUrl, final BookDataSource bookDataSource);
}

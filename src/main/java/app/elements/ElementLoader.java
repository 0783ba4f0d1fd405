package app.elements;

import app.reader.callbacks.BookDataSource;

import com.dratetia.altair.sdk.model.Element;

import io.reactivex.n_2;

import java.util.List;

public interface ElementLoader {
      /**
       * Emits the elements read from the file at fileUrl.
       */
      public n_2<List<Element>> load(String fileUrl, final BookDataSource bookDataSource);
}

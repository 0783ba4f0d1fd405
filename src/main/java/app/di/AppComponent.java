/*
 * Declares the three injection entry points that fill fields on the session, a service base and
 * the reader fragment.
 */
package app.di;

import app.base.BaseComponent;
import cite.reader.CiteReaderFragment;

public interface AppComponent {

  void injectApplication(AppSession appSession);

  void injectService(BaseComponent baseComponent);

  void injectModule(CiteReaderFragment citeReader);
}

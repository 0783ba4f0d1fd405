/*
 * Component that stores a single text string given at construction.
 */
package widgets;

import app.base.BaseComponent;

public class TextItem extends BaseComponent {
    private String text;
    public TextItem(final String text) {
        this.text = text;
    }
}

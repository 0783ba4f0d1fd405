/*
 * Declares the SVGImageView attribute array and each attribute's index.
 */
package com.caverock.androidsvg;

public final class R$styleable {
    private R$styleable() {}

    public static final int[] SVGImageView = {
            R$attr.css,
            R$attr.svg
    };

    /**
     * Positions match the array order above.
     */
    public static final int SVGImageView_css = 0;
    public static final int SVGImageView_svg = 1;
}

/*
 * Holds integer resource ids for the css and svg attributes.
 */
package com.caverock.androidsvg;

public final class R$attr {
    private R$attr() {}

    public static final int css = 0x7f04031d;

    public static final int svg = 0x7f040862;
}

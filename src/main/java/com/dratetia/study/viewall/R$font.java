/*
 * Gives each font a fixed int id as a compile-time constant, copied into callers when they
 * compile.
 */
package com.dratetia.study.viewall;

public final class R$font {
    public static final int hind = 0x7f090008;
    public static final int hind_bold = 0x7f090009;
    public static final int hind_medium = 0x7f09000b;
    public static final int hind_semibold = 0x7f09000d;
    public static final int tt_commons = 0x7f090021;
    public static final int tt_commons_bold = 0x7f090022;
    public static final int tt_commons_medium = 0x7f090024;

    private R$font() {
    }
}

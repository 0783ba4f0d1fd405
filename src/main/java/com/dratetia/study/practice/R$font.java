/*
 * Maps font names to fixed int constants that rise in declaration order, read statically and
 * inlined into callers at compile time.
 */
package com.dratetia.study.practice;

public final class R$font {
    public static final int hind = 2131296264;
    public static final int hind_bold = 2131296265;
    public static final int hind_medium = 2131296267;
    public static final int hind_semibold = 2131296269;
    public static final int tt_commons = 2131296289;
    public static final int tt_commons_bold = 2131296290;
    public static final int tt_commons_medium = 2131296292;

    private R$font() {
    }
}

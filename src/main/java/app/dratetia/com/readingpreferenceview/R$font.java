/*
 * Maps font names to fixed int identifiers as public compile-time constants, with no methods and
 * no state. Names are listed alphabetically and the values rise with them, from 2131296258 to
 * 2131296297.
 */
package app.dratetia.com.readingpreferenceview;

public final class R$font {
    public static final int arial_normal = 2131296258;
    public static final int basier_circle_regular = 2131296260;
    public static final int basier_square_regular = 2131296262;
    /**
     * The five hind_ names rise by one, from 2131296265 to 2131296269.
     */
    public static final int hind_bold = 2131296265;
    public static final int hind_light = 2131296266;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;
    public static final int palatino = 2131296273;
    public static final int sourcesanspro = 2131296285;
    public static final int times_new_roman = 2131296286;
    public static final int tt_commons_bold = 2131296290;
    public static final int ttcommons_demibold = 2131296295;
    public static final int ttcommons_medium = 2131296296;
    public static final int vardanai = 2131296297;

    private R$font() {
    }
}

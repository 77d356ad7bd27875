/*
 * Holds public static final int constants, one per font name, with no behaviour, so callers read
 * fields directly and nothing must be called first.
 */
package app.dratetia.com.readingpreferenceview;

public final class R$font {
    /**
     * Values rise in name order but skip numbers, such as 2131296258 to 2131296260, so never step
     * between fonts by arithmetic.
     */
    public static final int arial_normal = 2131296258;

    public static final int basier_circle_regular = 2131296260;
    public static final int basier_square_regular = 2131296262;

    public static final int hind_bold = 2131296265;
    public static final int hind_light = 2131296266;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;

    public static final int palatino = 2131296270;

    public static final int sourcesanspro = 2131296273;
    public static final int times_new_roman = 2131296274;
    public static final int tt_commons_bold = 2131296278;
    public static final int ttcommons_demibold = 2131296280;
    public static final int ttcommons_medium = 2131296281;
    public static final int vardanai = 2131296282;
    private R$font() {
    }
}

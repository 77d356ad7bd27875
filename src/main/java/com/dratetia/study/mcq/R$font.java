/*
 * Holds five int constants set by literals, rising from 2131296264 with 2131296266 skipped; a
 * private constructor blocks instances.
 */
package com.dratetia.study.mcq;

public final class R$font {
    public static final int hind = 2131296264;
    public static final int hind_bold = 2131296265;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;

    private R$font() {
    }
}
